package captcha;

/**
 * Whether the slide captcha can be shown. The app ships its slide captcha page
 * (com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity), so it can.
 */
public class SlideCaptchaSupport {
    public static boolean isSupported() {
        return true;
    }
}
