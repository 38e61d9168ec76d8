package com.q360.lannonex.dialog;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.qihoo.smarthome.sweeper.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's scan popup as ScanPopupController shows it for the robots the scan found. */
@RunWith(RobolectricTestRunner.class)
public class FcDeviceScanDialogTest {

    @Test
    public void oneRobotFoundShowsItsNameTheTipAndConnect() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceConfInfo2 product = new DeviceConfInfo2();
        product.setProduct_name("Robot S7");
        ScanDeviceInfo found = new ScanDeviceInfo();
        found.setProductScanName("Robot-S7-1a2b");
        found.setDeviceInfo(product);
        ArrayList<ScanDeviceInfo> devices = new ArrayList<>();
        devices.add(found);
        ((FcDeviceScanDialog.ScanDialogBuilder) FcDeviceScanDialog.createBuilder(host, host.getSupportFragmentManager())
                .setAutoScan(true).setRequestCode(16)).setDevices(devices).showNowAllowingStateLoss("showResultView");
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment popup = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("showResultView");
        List<String> texts = new ArrayList<>();
        AppStart.collectTexts(popup.getDialog().getWindow().getDecorView(), texts);
        assertEquals("[Found Robot S7, Ignore, Connect]", texts.toString());
    }
}
