/*
 * Picks which add-account Activity class to launch, preferring an SSO class found by reflection
 * and otherwise using the bundled activity; the fullscreen flag selects the fullscreen or normal
 * variant in both lookups.
 */
package app.ui;

import android.app.Activity;

import com.qihoo360.accounts.ui.a.AddAccountActivity;
import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;

/**
 * 选择添加账号界面的Activity类，存在SSO版本时优先使用
 */
public class AddAccountActivityChooser {
	public static Class<? extends Activity> getSsoActivityClass(boolean fullscreen) {
		if (fullscreen) {
			Class<?> ssoActivityClass = null;
			try {
				// Any lookup failure, such as the class being absent, leaves the variable null, so
				// the bundled class is returned.
				ssoActivityClass = Class.forName("com.qihoo360.accounts.sso.FullScreenSsoAddAccountActivity");
			} catch (Exception e) {
			}
			return (ssoActivityClass == null) ? FullScreenAddAccountActivity.class : (Class<? extends Activity>) ssoActivityClass;

		} else {
			Class<?> ssoActivityClass = null;
			try {
				ssoActivityClass = Class.forName("com.qihoo360.accounts.sso.SsoAddAccountActivity");
			} catch (Exception e) {
			}
			return (ssoActivityClass == null) ? AddAccountActivity.class : (Class<? extends Activity>) ssoActivityClass;
		}
	}

	public static Class<? extends Activity> getAddAccountActivityClass(boolean fullscreen) {
		if (fullscreen) {
			return FullScreenAddAccountActivity.class;
		} else {
			return AddAccountActivity.class;
		}
	}

}
