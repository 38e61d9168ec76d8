package app.ui.layout;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.style.CustomDrawableButton;

/**
 * Binding with two separate animations, a header, a footer, a content area and one action button.
 */
public abstract class ProgressActionBinding extends ViewDataBinding {
    public LinearLayout contentLayout;

    public LottieAnimationView animationView;

    public CustomDrawableButton actionButton;

    public RelativeLayout headerLayout;

    public LottieAnimationView progressAnimation;

    public RelativeLayout footerLayout;
}
