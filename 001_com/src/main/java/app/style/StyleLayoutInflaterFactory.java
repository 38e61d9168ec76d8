/*
 * Intercepts view inflation by tag name. The wrapped factory gets the first chance to build the
 * view, and a matching styler builds it otherwise. The styler then applies configured colors,
 * drawables and texts. Tags without a registered styler pass through with whatever the delegate
 * returned, possibly null, and a null return leaves LayoutInflater to create the view itself.
 */
package app.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class StyleLayoutInflaterFactory implements LayoutInflater.Factory {

    private LayoutInflater.Factory delegate;
    private Map<String, BaseViewStyler> styleMap;

    public StyleLayoutInflaterFactory(LayoutInflater.Factory delegate) {
        this.delegate = delegate;
        // Keys are bare tag names, so fully qualified tags such as custom widgets never match a
        // styler.
        styleMap = new HashMap<String, BaseViewStyler>();
        styleMap.put("RelativeLayout", new RelativeLayoutStyler());
        styleMap.put("LinearLayout", new LinearLayoutStyler());
        styleMap.put("TextView", new TextViewStyler());
        styleMap.put("Button", new ButtonStyler());
        styleMap.put("View", new ViewStyler());
        styleMap.put("CheckBox", new CheckBoxStyler());
        styleMap.put("ImageView", new ImageViewStyler());
        styleMap.put("ProgressBar", new ProgressBarStyler());
        styleMap.put("EditText", new EditTextStyler());
        styleMap.put("AutoCompleteTextView", new AutoCompleteTextViewStyler());
        styleMap.put("ListView", new ListViewStyler());
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View v;
        if (delegate != null) {
            v = delegate.onCreateView(name, context, attrs);
        } else {
            v = null;
        }

        BaseViewStyler styler = styleMap.get(name);

        // A view built by the delegate is not skipped: the styler still restyles it below.
        if (v == null && styler != null) {
            v = styler.createView(context, attrs);
        }

        if (styler != null) {
            try {
                styler.applyAttributes(v, context, attrs);
            } catch (Exception e) {
                // styling is best effort; the view is returned unstyled
            }
        }

        return v;
    }
}
