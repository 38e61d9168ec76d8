package binding;

import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the LAN device page (fc_activity_device_control): the rows go into container.
 */
public abstract class ControlBinding extends ViewDataBinding {
    public LinearLayout container;
}
