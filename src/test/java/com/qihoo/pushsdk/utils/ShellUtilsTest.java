package com.qihoo.pushsdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShellUtilsTest {

    @Test
    public void outputIsReturnedOrDiscarded() throws Exception {
        assertEquals("hello\n", ShellUtils.runShellCommand("echo hello", false, 5000));
        assertEquals("", ShellUtils.runShellCommand("echo hello", true, 5000));
    }
}
