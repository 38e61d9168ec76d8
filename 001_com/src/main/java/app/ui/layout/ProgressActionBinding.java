/*
 * Holds direct references to a progress layout's views: two Lottie animation views, an action
 * button, a content container, and header and footer containers. The constructor passes the
 * binding component, root and local field count to ViewDataBinding, then keeps each given view in
 * a public field.
 */
package app.ui.layout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.style.CustomDrawableButton;

public abstract class ProgressActionBinding extends ViewDataBinding {
    public LinearLayout contentLayout;

    public LottieAnimationView animationView;

    public CustomDrawableButton actionButton;

    public RelativeLayout headerLayout;

    public LottieAnimationView progressAnimation;

    public RelativeLayout footerLayout;

    /**
     * The parameter order must match these assignments. animationView and progressAnimation share
     * a type, so swapping those two arguments still compiles but binds each field to the other
     * view.
     */
    protected ProgressActionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            LinearLayout contentLayout, LottieAnimationView animationView, CustomDrawableButton actionButton,
            RelativeLayout headerLayout, LottieAnimationView progressAnimation, RelativeLayout footerLayout) {
        super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.animationView = animationView;
        this.actionButton = actionButton;
        this.headerLayout = headerLayout;
        this.progressAnimation = progressAnimation;
        this.footerLayout = footerLayout;
    }
}
