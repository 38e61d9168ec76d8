package binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of one row of the LAN device page (fc_layout_control_item).
 */
public abstract class FcLayoutControlItemBinding extends ViewDataBinding {
    public ImageView icon;
    public TextView title;
    public TextView description;
}
