// Stand-in for androidx.databinding.ViewDataBinding (data binding runtime; Google's Maven only, not
// reachable here): the base of the generated layout bindings, holding the bound root view and taking
// the layout's variables.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private View root;

    protected ViewDataBinding() {
    }

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    /** Sets the layout's variable of this id; false when the layout has none. */
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    public View getRoot() {
        return root;
    }
}
