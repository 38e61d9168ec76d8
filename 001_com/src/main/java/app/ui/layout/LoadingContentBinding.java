/*
 * Holds direct references to a loading layout's views: an animation view, a content container, a
 * title text and a divider. The constructor passes the binding component, root and localFieldCount
 * on to ViewDataBinding. It then stores each given view in a public, non-final field, so callers
 * reach the views without looking them up by id.
 */
package app.ui.layout;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class LoadingContentBinding extends ViewDataBinding {
    public LottieAnimationView animationView;

    public RelativeLayout contentLayout;

    public TextView titleText;

    public View dividerView;

    protected LoadingContentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            LottieAnimationView animationView, RelativeLayout contentLayout, TextView titleText, View dividerView) {
        super(bindingComponent, root, localFieldCount);
        this.animationView = animationView;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.dividerView = dividerView;
    }
}
