package listbinding;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of the connect-mode list page (fc_connectlist_fragment): the list of connection modes.
 */
public abstract class ConnectListBinding extends ViewDataBinding {
    public RecyclerView recyclerView;
}
