// Stand-in for androidx.databinding.DataBindingUtil (data binding runtime; Google's Maven only, not
// reachable here): inflates a layout and returns the binding that the app's mapper makes for it
// (DataBinderMapperImpl); null for a layout that has no binding.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static DataBinderMapper mapper = new DataBinderMapperImpl();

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
