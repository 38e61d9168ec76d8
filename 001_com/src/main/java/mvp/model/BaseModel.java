/*
 * Empty abstract base that ties app models to the MvpModel interface.
 */
package mvp.model;

import com.q360.voice.base.mvp.model.MvpModel;

public abstract class BaseModel implements MvpModel {
}
