/*
 * Lets a component hand out its model, a BaseTask subtype I, to callers.
 */
package mvp;

import lazy.BaseTask;

public interface ModelProvider <I extends BaseTask>{
    I getModel();
}
