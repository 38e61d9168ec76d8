package com.qihoo.nettestutils;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import app.evrovia.DnsFormatter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Network-test job: the DNS line of the report for a host that resolves locally. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetTestDnsLineTest {

    @Test
    public void dnsLineListsResolvedAddress() {
        Context context = RuntimeEnvironment.getApplication();
        String line = DnsFormatter.format(context, "127.0.0.1");
        assertTrue(line, line.startsWith(context.getString(com.qihoo.networktest.R.string.dns_result)));
        assertTrue(line, line.contains("127.0.0.1"));
    }
}
