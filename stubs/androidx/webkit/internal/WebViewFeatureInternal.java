// Stand-in for androidx.webkit's WebViewFeatureInternal (androidx.webkit is not served here).
// This host has no WebView provider and no framework WebView feature table, so a feature is
// supported by neither.
package androidx.webkit.internal;

public final class WebViewFeatureInternal {
    private final String name;

    private WebViewFeatureInternal(String name) {
        this.name = name;
    }

    public static WebViewFeatureInternal getFeature(String name) {
        if (name == null || name.isEmpty()) {
            throw new RuntimeException("Unknown feature " + name);
        }
        return new WebViewFeatureInternal(name);
    }

    public boolean isSupportedByFramework() {
        return false;
    }

    public boolean isSupportedByWebView() {
        return false;
    }
}
