/*
 * Resolves colors, strings and drawables for the account UI and applies them to views, with
 * configured overrides taking priority over the app's own resources. A numeric resource id becomes
 * a resource name, then usually a key through StyleResourceManager.readName, then a ResourceItem.
 * A non-empty item value replaces the default, and the item type (color, tint_drawable, selector
 * or drawable) decides how it is used. The setters return without touching the view when no item
 * is found for the key.
 */
package com.qihoo360.accounts.ui.base.factory;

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

public class ResourceReadUtils {

    /**
     * 表示空字符串的标志
     */
    public static final String EMPTY_STRING = "%EMPTY%";
    
    public static final String TYPE_COLOR = "color";
    
    @SuppressWarnings("deprecation")
	public static int getColor(Context context, ResourceItem item){
        if(!TextUtils.isEmpty(item.getValue())){
        	return Color.parseColor(item.getValue());
        }
    	Resources res = context.getResources();
        int resId = res.getIdentifier(item.getId(), TYPE_COLOR, context.getPackageName());
		int color; 
		// The getColor overload that takes a theme exists from API 23; older devices use the
		// deprecated one-argument call.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			color = res.getColor(resId, null);
		}else{
			color = res.getColor(resId);
		}
        return color;
    }

    @SuppressWarnings("deprecation")
	public static int getColor(Context context, int resId){
    	// Looks up the override item by context and id; without an override value, the original
    	// resId itself is resolved.
    	ResourceItem item = StyleResourceManager.getImpl().getResourceItem(context, resId);
        if(!TextUtils.isEmpty(item.getValue())){
        	return Color.parseColor(item.getValue());
        }
		int color;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			color = context.getResources().getColor(resId, null);
		}else {
			color = context.getResources().getColor(resId);
		}
        return color;
    }

    /**
     * 获取String
     * @param context 上下文
     * @param stringRes 取值的String id
     * @return 返回String
     */
    public static String getString(Context context, int stringRes){
        // The full resource name is passed through readName to get the key that
        // StringResourceManager is queried with.
        String resourceName = StyleResourceManager.readName(context.getResources().getResourceName(stringRes));
        String customString = EMPTY_STRING;
        try {
            StyleResourceManager.getImpl();
            customString = StringResourceManager.getInstance().getString(resourceName);
		} catch (Exception e) {
			customString = EMPTY_STRING;
		}
        // There are three outcomes: null or empty gives the app string for stringRes, the marker
        // gives "", and anything else is returned as the custom text.
        if (TextUtils.isEmpty(customString)){
            return context.getString(stringRes);
        }else {
            return EMPTY_STRING.equals(customString) ? "" : customString;
        }
    }

    /**
     * 根据String id 设置文本
     */
    public static void setText(TextView textView, int stringResId){
        // Unlike getString there is no exception guard here, and an empty key leaves the view's
        // current text as it is.
        String resourceName = StyleResourceManager.readName(textView.getContext().getResources().getResourceName(stringResId));
        
        if(TextUtils.isEmpty(resourceName)) return;
        
        String customString = StringResourceManager.getInstance().getString(resourceName);
        
        if (TextUtils.isEmpty(customString)){
            textView.setText(stringResId);
        } else {
            textView.setText(EMPTY_STRING.equals(customString) ? "" : customString);
        }
    }

    /**
     * 获取drawable selector
     * item有颜色的话是纯色的
     * @param context 上下文
     * @param item 每个格子的信息
     * @return 返回drawable
     */
    public static Drawable getPureColorSelector(Context context, ResourceItem item) {
		// The item id is treated as a drawable name in the app package; the item value is passed
		// on as the custom color.
		int draw = context.getResources().getIdentifier(item.getId(), "drawable", context.getPackageName());

        return getPureColorSelector(context, draw, item.getValue());
    }

    public static Drawable getPureColorSelector(Context context, int drawableRes, String customColor){
        // Without a custom color the plain drawable is returned, with no pressed state.
        if (TextUtils.isEmpty(customColor)){
            return context.getResources().getDrawable(drawableRes);
        }
        // 按下状态
        final int[] MAIN_SEL = new int[]{android.R.attr.state_pressed};
        
        StateListBuilder slist = new StateListBuilder();
        
        Drawable drawable = context.getResources().getDrawable(drawableRes);

        //颜色按下变暗10%
        int colorInt = Color.parseColor(customColor);
        // Lowers HSV brightness by 0.1: mid gray #808080 (V≈0.50) becomes about #666666 (V≈0.40).
        // HSVToColor produces an opaque color, so the pressed color drops any alpha given in
        // customColor.
        float[] hsv = new float[3];
        Color.colorToHSV(colorInt, hsv);
        hsv[2] -= 0.1f;
        int colorDown = Color.HSVToColor(hsv);

        // The pressed entry is added before the wildcard catch-all. The wildcard entry gets a
        // second Drawable instance from the constant state, so each entry carries its own object
        // under its own color filter.
        slist.addState(MAIN_SEL, drawable, new PorterDuffColorFilter(colorDown, PorterDuff.Mode.SRC_ATOP));
        slist.addState(StateSet.WILD_CARD,
                drawable.getConstantState().newDrawable(),
                new PorterDuffColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP));
        return slist;
    }

    /**
     * 根据 item 的信息获取 tint drawable
     * 或者是color 或者是drawable，如果都没有就用默认的
     * @param context 上下文
     * @param item 每个item的信息
     * @return 返回 drawable
     */
    public static Drawable getTintDrawable(Context context, ResourceItem item){
        // Starts from the drawable named by the item id. An empty value returns it at once,
        // without setting bounds. A color value tints it with SRC_IN. A drawable value swaps it
        // for the drawable named by the value. Any other type keeps the default untinted.
        String color = item.getValue();

        Drawable drawable = getDefaultDrawable(context, item);

        if (TextUtils.isEmpty(color)) {
            return drawable;
        } else if (TYPE_COLOR.equalsIgnoreCase(item.getType())) {
            int colorInt = Color.parseColor(color);
            // A parsed value of 0, as from "#00000000", skips the tint instead of making the
            // drawable fully transparent.
            if(colorInt != 0)   drawable.setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);
        }else if ("drawable".equalsIgnoreCase(item.getType())){
            drawable = getDrawable(context, item);
        }

        // A drawable value that names no loadable drawable falls back to the id's default here.
        if(drawable == null)     drawable = getDefaultDrawable(context, item);
        // Bounds are set to the intrinsic size because setCompoundDrawables, used by setCheckBox,
        // draws with the bounds already on the drawable.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        return drawable;
    }

    private static Drawable getDefaultDrawable(Context context, ResourceItem item){
        // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
        // Resources.NotFoundException.
        int rawId = context.getResources().getIdentifier(item.getId(), "drawable", context.getPackageName());

        return context.getResources().getDrawable(rawId);
    }

    /**
     * 获得新的drawable文件id
     */
    public static int getImageResId(Context context, int origResId){
    	// Returns origResId when there is no override or its value is empty. Otherwise the value
    	// is resolved as a drawable name, which yields 0 if no such drawable exists.
    	String key = StyleResourceManager.readName(context.getResources().getResourceName(origResId));
    	ResourceItem resourceItem = StyleResourceManager.getImpl().getResourceItem(key);
    	String img = resourceItem == null ? null : resourceItem.getValue();
    	if (resourceItem == null || TextUtils.isEmpty(img)) {
    		return origResId;
    	}
    	
    	return context.getResources().getIdentifier(img, "drawable", context.getPackageName());
    }
    
    /**
     * 根据 drawable 的信息获取 drawable
     * @param context 上下文
     * @param key drawable 的信息
     * @return 返回 drawable
     */
    public static Drawable getDrawable(Context context, int key){
        // Uses the override drawable when it loads; otherwise it returns the app's own drawable
        // for key.
        String keyName = StyleResourceManager.readName(context.getResources().getResourceName(key));
        ResourceItem resourceItem = StyleResourceManager.getImpl().getResourceItem(keyName);
		Drawable draw = getDrawable(context, resourceItem);
		if(draw == null){
			draw = context.getResources().getDrawable(key);
		}
		return draw;
    }

    /**
     * 根据 drawable 的信息获取 drawable
     * @param context 上下文
     * @param rItem drawable 的信息
     * @return 返回 drawable
     */
    public static Drawable getDrawable(Context context, ResourceItem rItem){
    	// The value names a drawable in the app package. An empty value, or one that fails to load
    	// (for example id 0), gives null so that callers can fall back.
    	String value = rItem.getValue();
    	
    	if(TextUtils.isEmpty(value)) return null;
    	
        int drawId = context.getResources().getIdentifier(value, "drawable", context.getPackageName());
        try {
			return context.getResources().getDrawable(drawId);
		} catch (Exception e) {
			return null;
		}
    }
    
    /**
     * 设置ListView的分割线
     */
    @SuppressWarnings("deprecation")
	public static void setListDivider(Context context, ListView lv, String key) {
        // Unlike setBackground, a color item goes through getTintDrawable, so the divider is a
        // tinted copy of the drawable named by the item id rather than a flat color.
        ResourceItem rItem = StyleResourceManager.getImpl().getResourceItem(key);

        if(rItem == null)   return ;

        if (TYPE_COLOR.equalsIgnoreCase(rItem.getType())) {
			lv.setDivider(getTintDrawable(context, rItem));
        } else if ("tint_drawable".equalsIgnoreCase(rItem.getType())){
        	lv.setDivider(getTintDrawable(context, rItem));
        } else if ("selector".equalsIgnoreCase(rItem.getType())){
        	lv.setDivider(getPureColorSelector(context, rItem));
        } else if ("drawable".equalsIgnoreCase(rItem.getType())
        		&& !rItem.getValue().equalsIgnoreCase(rItem.getId())){
        	Drawable drawable = getDrawable(context, rItem);
        	if(drawable != null){
        		lv.setDivider(drawable);
        	}
        }
    }

    public static void setBackground(Context context, View view, int resId){
        // The full resource name is used as the key without readName, unlike getDrawable(int) and
        // getImageResId.
        String key = context.getResources().getResourceName(resId);
        setBackground(context, view, key);
    }

    /**
     * 设置View的背景
     * @param context 上下文
     * @param view 填充View
     * @param key view的key
     */
    @SuppressWarnings("deprecation")
	public static void setBackground(Context context, View view, String key){
        ResourceItem rItem = StyleResourceManager.getImpl().getResourceItem(key);

        if(rItem == null)   return;

        // Here a color item becomes a flat background color, not a tinted drawable.
        if (TYPE_COLOR.equalsIgnoreCase(rItem.getType())) {
			view.setBackgroundColor(getColor(context, rItem));
        } else if ("tint_drawable".equalsIgnoreCase(rItem.getType())){
        	// View.setBackground exists from API 16; older devices use the deprecated
        	// setBackgroundDrawable.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                view.setBackground(getTintDrawable(context, rItem));
            } else {
                view.setBackgroundDrawable(getTintDrawable(context, rItem));
            }
        } else if ("selector".equalsIgnoreCase(rItem.getType())){
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                view.setBackground(getPureColorSelector(context, rItem));
            } else {
                view.setBackgroundDrawable(getPureColorSelector(context, rItem));
            }
        } else if ("drawable".equalsIgnoreCase(rItem.getType())
        		&& !rItem.getValue().equalsIgnoreCase(rItem.getId())){
        	Drawable drawable = getDrawable(context, rItem);
        	if(drawable != null){
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
	        		view.setBackground(drawable);
	            } else {
	            	view.setBackgroundDrawable(drawable);
	            }
        	}
        }
    }

    /**
     * 设置TextView文本颜色
     * @param context 上下文
     * @param textView TextView
     * @param key 文本颜色的key
     */
    public static void setTextColor(Context context, TextView textView, String key){
        ResourceItem rItem = StyleResourceManager.getImpl().getResourceItem(key);

        // The item is fetched before the empty-key check; either a missing item or an empty key
        // leaves the text color unchanged.
        if(rItem == null || TextUtils.isEmpty(key)) return;
        
        textView.setTextColor(getColor(context, rItem));
    }

    /**
     * 设置EditView的提示文本颜色
     * @param context 上下文
     * @param editText EditView
     * @param key EditText 的key
     */
    public static void setHintTextColor(Context context, EditText editText, String key){
        ResourceItem rItem = StyleResourceManager.getImpl().getResourceItem(key);

        if(rItem == null || TextUtils.isEmpty(key)) return;

        // The same lookup rule as setTextColor applies, but it sets the hint color instead.
        editText.setHintTextColor(getColor(context, rItem));
    }

    /**
     * 设置CheckBox Drawable
     * @param context 上下文
     * @param checkBox CheckBox
     * @param key checkBox的key
     */
    public static void setCheckBox(Context context, CheckBox checkBox, String key){
        ResourceItem rItem = StyleResourceManager.getImpl().getResourceItem(key);

        if(rItem == null)  return;

        // This branch is case-sensitive, unlike the other type checks; when getDrawable returns
        // null the checkbox keeps its current drawable.
        if(rItem.getType().equals("drawable")){
            Drawable drawable = getDrawable(context, rItem);
            if(drawable == null)  return;
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            checkBox.setCompoundDrawables(drawable, null, null, null);
        }else{
            // Every type other than an exact "drawable" goes through getTintDrawable, and the
            // result is placed as the left compound drawable.
            checkBox.setCompoundDrawables(getTintDrawable(context ,rItem), null, null, null);
        }

    }

    /**
     * 设置ProgressBar
     * @param context 上下文
     * @param progressBar ProgressBar
     * @param key progressBar的key
     */
    public static void setProgressBar(Context context, ProgressBar progressBar, String key){
        ResourceItem ritem = StyleResourceManager.getImpl().getResourceItem(key);

        if(TextUtils.isEmpty(key) || ritem == null)   return;

        // Whatever the item type, the tint drawable replaces only the indeterminate drawable; the
        // determinate progress drawable is left alone.
        Drawable drawable = getTintDrawable(context, ritem);
        if(drawable != null) progressBar.setIndeterminateDrawable(drawable);

    }
}
