package app.ui.layout;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.q360.lannonex.R;

/**
 * The binding that the data binding compiler makes from the mobile-network activation page's
 * layout (fc_activity_mobile_network_active): its views looked up by id.
 */
public class ProgressActionBindingImpl extends ProgressActionBinding {
    public ProgressActionBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.content_layout), root.findViewById(R.id.animation_view),
                root.findViewById(R.id.action_button), root.findViewById(R.id.header_layout),
                root.findViewById(R.id.progress_animation), root.findViewById(R.id.footer_layout));
    }
}
