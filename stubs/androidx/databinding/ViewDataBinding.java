// Stand-in for androidx.databinding.ViewDataBinding (data binding runtime; Google's Maven only, not
// reachable here): the base of the generated layout bindings, holding the bound root view.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private View root;

    protected ViewDataBinding() {
    }

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
