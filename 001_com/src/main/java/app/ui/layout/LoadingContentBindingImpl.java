package app.ui.layout;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.q360.lannonex.R;

/**
 * The binding that the data binding compiler makes from the LAN scan page's layout
 * (activity_lan_scan): its views looked up by id.
 */
public class LoadingContentBindingImpl extends LoadingContentBinding {
    public LoadingContentBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.animation_view), root.findViewById(R.id.content_layout),
                root.findViewById(R.id.title_text), root.findViewById(R.id.divider_view));
    }
}
