package app.ui.layout;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.q360.lannonex.R;
import com.qihoo.lan.model.activate.QRCodeActivePresenter;

import binding.BindingIds;
import device.config.DeviceInfoViewModel;

/**
 * The binding that the data binding compiler makes from the mobile-network activation page's
 * layout (fc_activity_mobile_network_active): its views looked up by id, and the presenter's model,
 * whose name the text view shows as it changes.
 */
public class ProgressActionBindingImpl extends ProgressActionBinding {
    private final TextView nameText;

    public ProgressActionBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.content_layout), root.findViewById(R.id.animation_view),
                root.findViewById(R.id.action_button), root.findViewById(R.id.header_layout),
                root.findViewById(R.id.progress_animation), root.findViewById(R.id.footer_layout));
        nameText = root.findViewById(R.id.name);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BindingIds.mobileNetActive) {
            return false;
        }
        DeviceInfoViewModel model = ((QRCodeActivePresenter) value).getModel();
        model.addOnPropertyChangedCallback((sender, propertyId) -> {
            if (propertyId == BindingIds._all || propertyId == BindingIds.value) {
                nameText.post(() -> nameText.setText(model.getName()));
            }
        });
        nameText.setText(model.getName());
        return true;
    }
}
