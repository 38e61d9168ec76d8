/*
 * Option dialog contract: builds its view from an inflater and shows varargs items under a title.
 * showDialog takes an OK label with a ClickListener that receives an int; DialogItem is a marker
 * with no methods.
 */
package views;

import android.view.LayoutInflater;
import android.view.View;

public interface OptionDialogView
{

    interface DialogItem
    {
    }

    interface ClickListener
    {
        void onClick(int which);
    }

    interface ItemClickListener
    {

        void onItemSelect(int which, DialogItem item);
    }

    View createView(LayoutInflater inflater);

    void showDialog(ClickListener ok, String okLabel, CharSequence title, String... items);
}
