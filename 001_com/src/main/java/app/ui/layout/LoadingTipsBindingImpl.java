package app.ui.layout;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.q360.lannonex.R;

/**
 * The binding that the data binding compiler makes from the LAN pairing page's layout
 * (activity_lan_connect): its views looked up by id.
 */
public class LoadingTipsBindingImpl extends LoadingTipsBinding {
    public LoadingTipsBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.loading_animation), root.findViewById(R.id.confirm_button),
                root.findViewById(R.id.message_text), root.findViewById(R.id.root_layout));
    }
}
