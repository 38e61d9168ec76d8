package binding;

/**
 * The ids of the bindable properties (data binding's BR): 0 stands for every property.
 */
public final class BindingIds {
    public static final int _all = 0;
    public static final int value = 1;

    private BindingIds() {
    }
}
