package component;

/**
 * Creates ServiceHub's services from their classes (public no-argument constructor).
 */
public class PresenterFactory {
    private static final PresenterFactory INSTANCE = new PresenterFactory();

    public static PresenterFactory getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> clazz) {
        try {
            return clazz.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
        }
    }
}
