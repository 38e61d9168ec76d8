/*
 * Holds direct references to a loading-tips layout's views: a Lottie loading animation, a confirm
 * button, a message text and the root container. The constructor hands the binding component, root
 * view and local field count to ViewDataBinding. It then stores each given view in a public field,
 * so callers use the views without looking them up by id.
 */
package app.ui.layout;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.style.CustomDrawableButton;

public abstract class LoadingTipsBinding extends ViewDataBinding {
    public LottieAnimationView loadingAnimation;

    public CustomDrawableButton confirmButton;

    public TextView messageText;

    public RelativeLayout rootLayout;

    protected LoadingTipsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            LottieAnimationView loadingAnimation, CustomDrawableButton confirmButton, TextView messageText,
            RelativeLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.loadingAnimation = loadingAnimation;
        this.confirmButton = confirmButton;
        this.messageText = messageText;
        this.rootLayout = rootLayout;
    }
}
