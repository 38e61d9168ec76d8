/*
 * Menu dialog contract: createView builds the content from an inflater, and showMenu lists varargs
 * items under a title and reports the picked index.
 */
package views;

import android.view.LayoutInflater;
import android.view.View;

public interface DialogView {
    interface OnItemSelectListener {
        void onItemSelect(int index);
    }

    View createView(LayoutInflater inflater);

    void showMenu(OnItemSelectListener onItemSelectListener, CharSequence title, String... items);

    void setTitle(CharSequence title);
}
