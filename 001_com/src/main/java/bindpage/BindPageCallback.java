package bindpage;

import com.q360.common.module.services.IBindPage;

import java.lang.ref.WeakReference;

/**
 * Hands the bind results on to a page held weakly, so a bind that outlives its page does not keep
 * it; results for a page already gone are dropped.
 */
public class BindPageCallback implements IBindPage {

    private final WeakReference<IBindPage> pageRef;

    public BindPageCallback(IBindPage page) {
        pageRef = new WeakReference<>(page);
    }

    @Override
    public void onShowBindingView() {
        IBindPage page = pageRef.get();
        if (page != null) {
            page.onShowBindingView();
        }
    }

    @Override
    public void onShowBindSuccessView() {
        IBindPage page = pageRef.get();
        if (page != null) {
            page.onShowBindSuccessView();
        }
    }

    @Override
    public void onShowBindFailureView(int errorCode, String errorMessage) {
        IBindPage page = pageRef.get();
        if (page != null) {
            page.onShowBindFailureView(errorCode, errorMessage);
        }
    }

    @Override
    public void onFinishView() {
        IBindPage page = pageRef.get();
        if (page != null) {
            page.onFinishView();
        }
    }
}
