/*
 * Base for verification screens: each must open a verify view and a captcha view from a Bundle.
 */
package views;

import android.os.Bundle;

public interface VerifyViewBase {
    void showVerifyView(Bundle params);
    void showCaptchaView(Bundle params);
}
