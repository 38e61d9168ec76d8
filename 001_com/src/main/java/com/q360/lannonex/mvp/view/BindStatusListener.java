package com.q360.lannonex.mvp.view;

/**
 * A bind page's end: onBindFinished when the bind flow is over (opens the H5 page after a
 * successful bind, then closes), finishPage to close the page at once.
 */
public interface BindStatusListener {

    void onBindFinished();

    boolean finishPage();
}
