/*
 * Shows and dismisses a ProgressDialog. Both methods accept null, so a dismiss can follow a show
 * that returned null for a missing activity.
 */
package util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 *
 * 对话框工具
 */
public class DialogUtil {

	/**
	 * 显示进度框
	 *
	 * @param context 上下文
	 * @param msg 提示信息
	 * @param cancelable 是否允许取消
	 * @return  进度框
	 */
	public static ProgressDialog showProgressDialog(Activity context, String msg, boolean cancelable) {
		if (context == null) {
			return null;
		}
		ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(msg);
		pd.setCancelable(cancelable);
		// Touching outside the dialog closes it exactly when the back key can cancel it.
		pd.setCanceledOnTouchOutside(cancelable);
		pd.show();
		return pd;
	}

	/**
	 * 隐藏进度框
	 *
	 * @param pd 进度框
	 */
	public static void dismissProgressDialog(ProgressDialog pd) {
		if (pd != null) {
			pd.dismiss();
		}
	}
}
