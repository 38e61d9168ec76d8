// Stand-in for androidx.databinding.DataBindingUtil (data binding runtime; Google's Maven only, not
// reachable here): inflates a layout and returns the binding that the mapper makes for it. With no
// generated bindings here, the default mapper makes none, so the result is null.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static DataBinderMapper mapper = new DataBinderMapper();

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return (T) mapper.getDataBinder(null, root, layoutId);
    }
}
