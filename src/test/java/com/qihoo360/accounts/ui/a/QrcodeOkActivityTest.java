package com.qihoo360.accounts.ui.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The QR-code sign-in screen sends the scanned code for the signed-in account at once; when the
 * account service does not answer (the offline stand-in) the screen closes with the scan-failed
 * result (4) for its caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QrcodeOkActivityTest {

    @Test
    public void aScanTheServiceCannotConfirmClosesWithTheFailedResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrcodeOkActivity.class)
                .putExtra("_quc_accounts_qr_code", "https://login.example/qr?data=scan-123")
                .putExtra("_quc_accounts_info", new QihooAccount("ann", "1001", "q-cookie", "t-cookie", false, null));
        Activity activity = Robolectric.buildActivity(QrcodeOkActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(4, shadowOf(activity).getResultCode());
    }

    @Test
    public void theRequestParamsJoinAnExtensionAlreadyRegistered() {
        ClientAuthKey.getInstance().setParamsExtension(tag -> new HashMap<>(Collections.singletonMap("app", "sweeper")));
        Bundle params = new Bundle();
        params.putString("channel", "c1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrcodeOkActivity.class)
                .putExtra("_quc_accounts_qr_code", "https://login.example/qr?data=scan-123")
                .putExtra("_quc_accounts_info", new QihooAccount("ann", "1001", "q-cookie", "t-cookie", false, null))
                .putExtra("qihoo_account_custome_request_params", params);
        Robolectric.buildActivity(QrcodeOkActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, String> sent = ClientAuthKey.getInstance().getParamsExtension().getExtensions("login");
        ClientAuthKey.getInstance().setParamsExtension(null);
        assertEquals("sweeper", sent.get("app"));
        assertEquals("c1", sent.get("channel"));
        assertEquals("4.2.8.1-alert-ui", sent.get("ui_ver"));
    }
}
