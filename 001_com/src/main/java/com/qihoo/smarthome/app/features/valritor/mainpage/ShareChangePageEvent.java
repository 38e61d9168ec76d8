/*
 * Carries the index of the page now shown; the presenter reloads only on index 0.
 */
package com.qihoo.smarthome.app.features.valritor.mainpage;

public class ShareChangePageEvent {
    public int currentPage;

    public ShareChangePageEvent(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() { return this.currentPage; }
}
