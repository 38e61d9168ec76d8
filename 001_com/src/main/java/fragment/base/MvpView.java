/*
 * Contract for views that receive their presenter through a setter.
 */
package fragment.base;

public interface MvpView<T> {

    void setPresenter(T presenter);
}
