package fragment.base;

/**
 * Presenter of a BaseMvpFragment; detach runs when the fragment's view is torn down.
 */
public interface Presenter {

    void detach();
}
