/*
 * Package-private subclass of the async POST wrapper, created with a null context and request,
 * whose dataArrival always throws AbstractMethodError.
 */
package com.qihoo360.accounts.ui.base.settings;

import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;

class SmsAsyncPostStub extends AsyncStringPostRequestWrapper {
    protected SmsAsyncPostStub() {
        super(null, null);
    }

    @Override
    protected void dataArrival(String data) {
        throw new AbstractMethodError();
    }

}
