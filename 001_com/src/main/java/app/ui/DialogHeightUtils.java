/*
 * Sizes a dialog view from a dimension resource chosen by a view key, either passed in or taken
 * from the fragment's getKey, capped at the screen height and raised to the view's minimum height.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;

public class DialogHeightUtils {

	private static float getDialogHeight(Context context, String tag) {
		if (context == null){
			return 0;
		}

		// Zero means no matching key; it comes back as height 0, which setDialogHeight treats as
		// leaving the view unchanged.
		int id = 0;
        switch (tag) {
            case "qihoo_account_login_view":
                id = R.dimen.qihoo_account_login_view_height;
                break;
            case "qihoo_account_phone_pwd_login_view":
                id = R.dimen.qihoo_account_phone_pwd_view_height;
                break;
            case "qihoo_account_sms_phone_login_view":
                id = R.dimen.qihoo_account_sms_view_height;
                break;
            case "qihoo_account_umc_cu_login_view":
            case "qihoo_account_umc_ct_login_view":
            case "qihoo_account_umc_cm_login_view":
                id = R.dimen.qihoo_account_umc_height;
                break;
            case "qihoo_account_find_pwd":
            case "qihoo_account_find_pwd_input":
                id = R.dimen.qihoo_account_find_pwd_height;
                break;
            case "qihoo_account_sms_captcha_verify_view":
            case "qihoo_account_pwd_captcha_verify_view":
                id = R.dimen.qihoo_account_captcha_height;
                break;
        }
		if (id != 0) {
			return context.getResources().getDimension(id);
		}
		return 0;
	}

	public static void setDialogHeight(Context context, BaseViewFragment viewFragment, String tag, View view){
		if (context == null || view == null){
			return;
		}
		float height;
		if (tag == null){
			height = getDialogHeight(context, viewFragment);
		} else {
			height = getDialogHeight(context, tag);
		}
		// The dimension is truncated to int before capping, e.g. 812.6 px on a 780 px screen gives
		// 780; a null activity gives screen height 0, which also ends the method below.
		height = Math.min(DisplayUtils.getScreenHeight(viewFragment.getAppViewActivity()), (int) height);
		if (height == 0){
			return;
		}
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// The minimum-height floor is applied after the zero check, so it cannot make an unmatched
		// key resize the view.
		if (height < view.getMinimumHeight()) {
			height = view.getMinimumHeight();
		}
		// Existing params are changed in place; new MATCH_PARENT-wide params are created only when
		// the view has none.
		if (layoutParams != null){
			layoutParams.height = (int)height;
		} else {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)height);
			view.setLayoutParams(layoutParams);
		}
	}

	private static float getDialogHeight(Context context, BaseViewFragment viewFragment) {
		if (context == null || viewFragment == null){
			return 0;
		}
		return getDialogHeight(context, viewFragment.getKey());
	}

	public static void setDialogHeight(Context context, BaseViewFragment viewFragment,  View view){
		if (context == null || view == null){
			return;
		}
		setDialogHeight(context, viewFragment, null, view);
	}
}
