/*
 * Base for the item wrappers: holds the root view that subclasses assign, plus the click and
 * selection callbacks.
 */
package app.sweeper.ui2;

import android.view.View;

public class BaseItemView {

    protected View view;

    public View getView() {
        return this.view;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseItemView baseItemView);
    }

    public interface OnSelectListener {
        void onSelectChanged(BaseItemView baseItemView, boolean selected);
    }
}
