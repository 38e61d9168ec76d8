/*
 * Resolves style overrides for inflated views. A resource name maps to a configured ResourceItem:
 * its type (color, tint_drawable, selector or drawable) selects how the view changes, and its
 * value holds a color string or a drawable name. Texts go through the string manager instead. Most
 * methods fall back to the app's own resource when no override value is configured.
 */
package app.style;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo360.accounts.config.StateListBuilder;
import com.qihoo360.accounts.config.StringResourceManager;
import com.qihoo360.accounts.config.StyleResourceManager;
import com.qihoo360.accounts.config.model.ResourceItem;

public class StyleResolver {

    /**
     * Parses the configured value as a color string, so "#FF0000" gives 0xFFFF0000. With no value
     * it reads the color resource itself, using the overload that takes a theme on API 23 and
     * later.
     */
    public static int resolveColor(Context context, int id) {
        ResourceItem entry = StyleResourceManager.getImpl().getResourceItem(context, id);
        if (!TextUtils.isEmpty(entry.getValue())) {
            return Color.parseColor(entry.getValue());
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return context.getResources().getColor(id, null);
            } else {
                return context.getResources().getColor(id);
            }
        }
    }

    /**
     * Works like the id form, but the fallback finds the color by the entry's name within the app
     * package.
     */
    public static int resolveColor(Context context, ResourceItem entry) {
        if (!TextUtils.isEmpty(entry.getValue())) {
            return Color.parseColor(entry.getValue());
        } else {
            Resources res = context.getResources();
            int id = res.getIdentifier(entry.getName(), "color", context.getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return res.getColor(id, null);
            } else {
                return res.getColor(id);
            }
        }
    }

    /**
     * Loads the drawable named by the entry's name, which is the original resource, not by its
     * value.
     */
    private static Drawable resolveDrawableFromEntry(Context context, ResourceItem en) {
        Resources res = context.getResources();
        int id = res.getIdentifier(en.getName(), "drawable", context.getPackageName());
        return context.getDrawable(id);
    }

    /**
     * Maps the id to its full name, normalizes it with readName and loads the drawable named by
     * the configured value. With no value, or a failed load, it returns the drawable of the id
     * itself.
     */
    public static Drawable getDrawable(Context context, int oldId) {
        Resources res = context.getResources();
        String key = res.getResourceName(oldId);
        key = StyleResourceManager.readName(key);
        ResourceItem en = StyleResourceManager.getImpl().getResourceItem(key);
        Drawable ret = loadDrawableByName(context, en);
        if (ret != null) {
            return ret;
        } else {
            return context.getDrawable(oldId);
        }
    }

    /**
     * Looks the value up as a drawable name in the app package. An unknown name gives id 0, and
     * the exception that getDrawable throws for it becomes null, so callers can fall back.
     */
    public static Drawable loadDrawableByName(Context context, ResourceItem en) {
        String name = en.getValue();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "drawable", context.getPackageName());
        try {
            return context.getDrawable(id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the id of the configured replacement drawable, or the given id when no value is
     * configured.
     */
    public static int getDrawableIdentifier(Context context, int oldId) {
        Resources res = context.getResources();
        String key = res.getResourceName(oldId);
        key = StyleResourceManager.readName(key);
        ResourceItem en = StyleResourceManager.getImpl().getResourceItem(key);
        if (!TextUtils.isEmpty(en.getValue())) {
            return res.getIdentifier(en.getValue(), "drawable", context.getPackageName());
        } else {
            return oldId;
        }
    }

    /**
     * With a color, builds a two-state list over the same image: the pressed state is filled with
     * a darker shade, and every other state with the color itself. SRC_ATOP keeps the image's
     * shape. With no color, the plain drawable is returned.
     */
    public static Drawable createPressedSelector(Context context, int id, String pressedColor) {
        if (TextUtils.isEmpty(pressedColor)) {
            return context.getDrawable(id);
        } else {
            int[] state = {android.R.attr.state_pressed};
            StateListBuilder sl = new StateListBuilder();
            Drawable drawable = context.getDrawable(id);
            int color = Color.parseColor(pressedColor);
            float[] colorHSV = new float[3];
            Color.colorToHSV(color, colorHSV);
            // Darkens by lowering the HSV value by 0.1. For example, value 0.8 becomes 0.7, so
            // #CCCCCC turns into roughly #B3B3B3.
            colorHSV[2] -= 0.1f;
            int darken = Color.HSVToColor(colorHSV);
            sl.addState(state, drawable, new PorterDuffColorFilter(darken, PorterDuff.Mode.SRC_ATOP));
            // A second instance is built from the constant state, so each state holds its own
            // drawable and color filter.
            sl.addState(StateSet.WILD_CARD, drawable.getConstantState().newDrawable(), new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            return sl;
        }
    }

    /**
     * The entry's name picks the image, and its value gives the fill color.
     */
    public static Drawable createSelector(Context context, ResourceItem en) {
        Resources res = context.getResources();
        int id = res.getIdentifier(en.getName(), "drawable", context.getPackageName());
        return createPressedSelector(context, id, en.getValue());
    }

    /** The form the carrier login pages call getText by. */
    public static String getString(Context context, int oldId) {
        return getText(context, oldId);
    }

    /**
     * Resolves a string by its normalized resource name. An empty lookup falls back to the app's
     * own string, the marker yields an empty string, and any other configured text is returned as
     * is.
     */
    public static String getText(Context context, int oldId) {
        Resources res = context.getResources();
        String key = res.getResourceName(oldId);
        key = StyleResourceManager.readName(key);
        // "%EMPTY%" marks a text that is configured to be blank
        String text = "%EMPTY%";
        // If the lookup throws, text keeps the marker, so the result is an empty string rather
        // than the app's string.
        try {
            StyleResourceManager.getImpl();
            text = StringResourceManager.getInstance().getString(key);
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(text)) {
            return context.getString(oldId);
        } else if ("%EMPTY%".equals(text)) {
            return "";
        } else {
            return text;
        }
    }

    /**
     * Starts from the drawable named by the entry's name. A color value tints it with SRC_IN,
     * keeping the image's alpha but replacing its colors. A drawable value replaces it, and if
     * that load fails the original is loaded again. Bounds are set to the intrinsic size because
     * setCompoundDrawables draws nothing without them.
     */
    public static Drawable createTintDrawable(Context context, ResourceItem en) {
        Drawable ret = null;
        String cv = en.getValue();
        ret = resolveDrawableFromEntry(context, en);
        if (TextUtils.isEmpty(cv)) {
            return ret;
        }
        if ("color".equalsIgnoreCase(en.getType())) {
            int color = Color.parseColor(cv);
            // A fully transparent value such as "#00000000" parses to 0 and leaves the drawable
            // untinted.
            if (color != 0) {
                ret.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        } else if ("drawable".equalsIgnoreCase(en.getType())) {
            ret = loadDrawableByName(context, en);
        }

        if (ret == null) {
            ret = resolveDrawableFromEntry(context, en);
        }

        ret.setBounds(0, 0, ret.getIntrinsicWidth(), ret.getIntrinsicHeight());

        return ret;
    }

    public static void applyBackground(Context context, View v, int oldId) {
        String key = context.getResources().getResourceName(oldId);
        applyBackgroundByKey(context, v, key);
    }

    /**
     * Does nothing when the key has no entry or the type is unknown. A drawable entry whose value
     * equals its name, ignoring case, is skipped because it would only reload the same image.
     */
    public static void applyBackgroundByKey(Context context, View v, String key) {
        ResourceItem en = StyleResourceManager.getImpl().getResourceItem(key);
        if( en == null) {
            return;
        }
        if ("color".equalsIgnoreCase(en.getType())) {
            v.setBackgroundColor(resolveColor(context, en));
        } else if ("tint_drawable".equalsIgnoreCase(en.getType())) {
            v.setBackground(createTintDrawable(context, en));
        } else if ("selector".equalsIgnoreCase(en.getType())) {
            v.setBackground(createSelector(context, en));
        } else if ("drawable".equalsIgnoreCase(en.getType())) {
            if (!en.getValue().equalsIgnoreCase(en.getName())) {
                Drawable drawable = loadDrawableByName(context, en);
                if (drawable != null) {
                    v.setBackground(drawable);
                }
            }
        }
    }

    /**
     * A drawable entry replaces the left image outright, and any other type goes through
     * createTintDrawable. Both paths set bounds, which setCompoundDrawables needs.
     */
    public static void applyCheckBoxDrawable(Context context, CheckBox checkBox, String key) {
        ResourceItem en = StyleResourceManager.getImpl().getResourceItem(key);
        if(en == null) {
            return;
        }
        if (en.getType().equals("drawable")) {
            Drawable drawable = loadDrawableByName(context, en);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            checkBox.setCompoundDrawables(drawable, null, null, null);
        } else {
            checkBox.setCompoundDrawables(createTintDrawable(context, en), null, null, null);
        }
    }

    /**
     * Applies nothing when the key is empty or has no entry.
     */
    public static void applyHintColor(Context context, EditText editText, String key) {
        ResourceItem en = StyleResourceManager.getImpl().getResourceItem(key);
        if (en != null && !TextUtils.isEmpty( key)) {
           editText.setHintTextColor(resolveColor(context, en));
        }
    }

    /**
     * Mirrors applyBackgroundByKey, except that a color entry becomes a tinted image rather than a
     * plain color, so the entry's name must also name a drawable.
     */
    public static void applyDivider(Context context, ListView listView, String key) {
        ResourceItem en = StyleResourceManager.getImpl().getResourceItem(key);
        if(en == null) {
            return;
        }
        if ("color".equalsIgnoreCase(en.getType())) {
            listView.setDivider(createTintDrawable(context, en));
        } else if ("tint_drawable".equalsIgnoreCase(en.getType())) {
            listView.setDivider(createTintDrawable(context, en));
        } else if ("selector".equalsIgnoreCase(en.getType())) {
            listView.setDivider(createSelector(context,en));
        } else if ("drawable".equalsIgnoreCase(en.getType())) {
            if (!en.getValue().equalsIgnoreCase(en.getName())) {
                Drawable drawable = loadDrawableByName(context, en);
                if (drawable != null) {
                    listView.setDivider(drawable);
                }
            }
        }
    }

    /**
     * Unlike the other apply methods, it sends every entry type through createTintDrawable.
     */
    public static void applyIndeterminateDrawable(Context context, ProgressBar bar, String key) {
        ResourceItem en = StyleResourceManager.getImpl().getResourceItem(key);
        if (!TextUtils.isEmpty(key) && en != null) {
            Drawable drawable = createTintDrawable(context, en);
            if (drawable != null) {
                bar.setIndeterminateDrawable(drawable);
            }
        }
    }

    /**
     * Works like getText but sets the view directly. An id whose normalized name is empty leaves
     * the view unchanged.
     */
    public static void applyText(TextView view, int id) {
        Resources res = view.getContext().getResources();
        String key = res.getResourceName(id);
        key = StyleResourceManager.readName(key);
        if (!TextUtils.isEmpty(key)) {
            String text = StringResourceManager.getInstance().getString(key);
            if (TextUtils.isEmpty(text)) {
                view.setText(id);
            } else if ("%EMPTY%".equals(text)) {
                view.setText("");
            } else {
                view.setText(text);
            }
        }
    }

    /**
     * Uses the same guard as applyHintColor, here for the text color.
     */
    public static void applyTextColor(Context context, TextView view, String key) {
        ResourceItem en = StyleResourceManager.getImpl().getResourceItem(key);
        if (en != null && !TextUtils.isEmpty(key)) {
            view.setTextColor(resolveColor(context, en));
        }
    }
}
