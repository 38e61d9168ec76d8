package app.ui.layout;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.style.CustomDrawableButton;

/**
 * Binding for a loading tip with an animation, a message and a confirm button; all views sit under
 * rootLayout.
 */
public abstract class LoadingTipsBinding extends ViewDataBinding {
    public LottieAnimationView loadingAnimation;

    public CustomDrawableButton confirmButton;

    public TextView messageText;

    public RelativeLayout rootLayout;
}
