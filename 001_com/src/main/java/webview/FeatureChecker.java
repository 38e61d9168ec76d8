package webview;

import androidx.webkit.internal.WebViewFeatureInternal;

public class FeatureChecker {
    public static boolean isFeatureSupported(String str) {
        WebViewFeatureInternal feature = WebViewFeatureInternal.getFeature(str);
        return feature.isSupportedByFramework() || feature.isSupportedByWebView();
    }
}
