/*
 * Creates a ListView and replaces its divider with the configured entry keyed by the divider
 * attribute's resource name. The entry's type picks a tinted, selector or plain drawable, and the
 * background is left alone.
 */
package app.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.qihoo360.accounts.ui.base.R;

public class ListViewStyler extends BaseViewStyler {

    @Override
    public View createView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    public void applyAttributes(View v, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QihooAccountListView);
        StyleResolver.applyDivider(context,(ListView) v, resolveResourceName(context, a, R.styleable.QihooAccountListView_android_divider));
    }
}
