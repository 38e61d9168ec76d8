/*
 * Web page host: exposes its WebView and receives page start, finish, destroy and title updates.
 */
package views;

import android.webkit.WebView;

public interface WebPageView {
    WebView getWebView();

    void onPageFinished();

    void onPageStarted();

    void onPageDestroyed();

    void onUpdateTitle(String title);
}
