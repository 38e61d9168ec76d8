/*
 * Holds the attached view through a WeakReference, so the presenter does not keep the view alive.
 * Once the view is detached or collected, getView returns null and isViewGone returns true.
 * attachView replaces any earlier reference, and destroy only detaches.
 */
package presenter;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import view.BaseView;

public class BasePresenter<V extends BaseView> implements Presenter<V> {

    private WeakReference<V> viewRef;

    /**
     * 释放view引用，防止内存泄漏
     */
    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        if (viewRef != null) {
            return viewRef.get();
        }
        return null;
    }

    /**
     * 判断界面是否已不可用
     */
    public boolean isViewGone() {
        // A Fragment view also counts as gone when it has no activity, its activity is finishing,
        // or it is not added. Any other live view counts as present.
        if (viewRef == null || viewRef.get() == null) {
            return true;
        } else {
            if (viewRef.get() instanceof Fragment) {
                Fragment fragment = (Fragment) viewRef.get();
                return fragment.getActivity() == null || fragment.getActivity().isFinishing() || !fragment.isAdded();
            }
        }
        return false;
    }

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void destroy() {
        detachView();
    }

}
