/*
 * Concrete BaseModel with no members, so it can be instantiated directly.
 */
package mvp.model;

public class DefaultModel extends BaseModel {
}
