package com.qihoo360.accounts.ui.base.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The code sent by SMS is taken from the message to fill the code field. */
public class DxInboxContentObserverTest {

    @Test
    public void theFirstFourToEightDigitNumberIsTheCode() {
        assertEquals("482913", DxInboxContentObserver.findCode("Your code is 482913, valid for 10 minutes."));
        assertEquals("7351", DxInboxContentObserver.findCode("7351 is your sign-in code"));
        assertEquals("123456", DxInboxContentObserver.findCode("Call 110: code 123456"));
        assertNull(DxInboxContentObserver.findCode("Your code is 1234567890123"));
        assertNull(DxInboxContentObserver.findCode("No code here"));
        assertNull(DxInboxContentObserver.findCode(null));
    }
}
