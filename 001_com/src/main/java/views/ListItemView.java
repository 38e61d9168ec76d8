/*
 * List row contract: creates its view, exposes the text view and supplies a Context-based text
 * color.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public interface ListItemView
{
    View createView(LayoutInflater inflater);

    TextView getTextView();

    int getTextColor(Context context);

}
