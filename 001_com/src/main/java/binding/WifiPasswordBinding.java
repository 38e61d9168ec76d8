package binding;

import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the device password page: its title and the description below it.
 */
public abstract class WifiPasswordBinding extends ViewDataBinding {
    public TextView title;
    public TextView description;
}
