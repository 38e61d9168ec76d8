/*
 * Reports whether a named WebView feature is supported either by the platform framework or by the
 * installed WebView package.
 */
package webview;

import androidx.webkit.internal.WebViewFeatureInternal;

public class FeatureChecker {
    public static boolean isFeatureSupported(String featureName) {
        WebViewFeatureInternal feature = WebViewFeatureInternal.getFeature(featureName);
        return feature.isSupportedByFramework() || feature.isSupportedByWebView();
    }
}
