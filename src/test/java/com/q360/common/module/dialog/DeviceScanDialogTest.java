package com.q360.common.module.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.q360.lannonex.R;
import com.qihoo.local.libdialog.iface.INegativeDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceScanDialogTest {

    public static class Host extends FragmentActivity implements IPositiveDialogListener, INegativeDialogListener {
        final List<String> clicks = new ArrayList<>();

        @Override
        public void onPositiveButtonClicked(int requestCode, Object extra) {
            clicks.add("scan " + requestCode);
        }

        @Override
        public void onNegativeButtonClicked(int requestCode, Object extra) {
            clicks.add("reconfigure " + requestCode);
        }
    }

    private static DeviceScanDialog show(Host host) {
        ((DeviceScanDialog.DeviceScanDialogBuilder) DeviceScanDialog.createBuilder(host, host.getSupportFragmentManager())
                .setRequestCode(21)).showAllowingStateLoss("showEmptyView");
        shadowOf(Looper.getMainLooper()).idle();
        return (DeviceScanDialog) host.getSupportFragmentManager().findFragmentByTag("showEmptyView");
    }

    @Test
    public void eachButtonTellsTheHostWithTheRequestCodeAndCloses() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        show(host).getView().findViewById(R.id.btn_device_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("showEmptyView"));

        show(host).getView().findViewById(R.id.tv_re_config).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, host.clicks.size());
        assertEquals("scan 21", host.clicks.get(0));
        assertEquals("reconfigure 21", host.clicks.get(1));
    }
}
