package com.qihoo360.accounts.ui.base.p;

/**
 * A user action on a page (a click, a send, a refresh) that the page's presenter handles.
 */
public interface ActionCallback {
    void call();
}
