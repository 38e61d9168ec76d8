package com.qihoo.smarthome.sweeper.ui.binddev;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The Wi-Fi password field keeps only what the robot can take: printable ASCII and whitespace.
 */
public class SelectWiFiFragmentTest {

    @Test
    public void onlyPrintableAsciiAndWhitespaceStayInThePassword() {
        assertEquals("p@ss w0rd!~1", SelectWiFiFragment.filterInvalidChars("p@ss w0rd!~密码1"));
    }
}
