package unnamed;

/**
 * Empty marker interface; implementers gain no methods or behavior from it.
 */
public interface Tag {
}
