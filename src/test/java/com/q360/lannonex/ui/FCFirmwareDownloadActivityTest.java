package com.q360.lannonex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.q360.lannonex.R;
import com.q360.lannonex.api.QFCConfig;
import com.q360.lannonex.api.SdkInitializer;
import com.q360.lannonex.api.interfaces.IDeviceUpgradePageProxy;
import com.q360.lannonex.api.interfaces.IDeviceUpgradeStrategy;
import com.q360.lannonex.api.logic.ota.UpdateFileInfo;
import com.q360.lannonex.api.logic.ota.UpgradeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.services.ServiceHub;
import config.ConfigStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FCFirmwareDownloadActivityTest {

    /** Records the download request; the test plays the downloader through the page proxy. */
    private static class RecordingStrategy implements IDeviceUpgradeStrategy {
        String pk;
        IDeviceUpgradePageProxy proxy;

        @Override
        public void onPageFinished() {
        }

        @Override
        public void onDownloadOnly(String pk, IDeviceUpgradePageProxy proxy) {
            this.pk = pk;
            this.proxy = proxy;
        }
    }

    private final RecordingStrategy strategy = new RecordingStrategy();
    private FCFirmwareDownloadActivity activity;
    private View next;

    @Before
    public void setUp() {
        if (ServiceHub.configStore == null) {
            ServiceHub.configStore = new ConfigStore();
        }
        SdkInitializer.sConfig = new QFCConfig.Builder()
                .setUpgradeConfig(new UpgradeConfig.Builder().setUpgradeStrategy(strategy).build()).build();
        Intent start = new Intent().putExtra("extra_prepare_bind_pk", "pk-7").putExtra("extra_prepare_bind_sn", "sn-7");
        activity = Robolectric.buildActivity(FCFirmwareDownloadActivity.class, start).setup().get();
        next = activity.findViewById(R.id.btn_next);
    }

    @Test
    public void downloadsTheFirmwareThenOpensTheUpgradePage() {
        assertEquals("Prepare", next.getTag());
        next.performClick();
        assertEquals("pk-7", strategy.pk);
        assertEquals("Downloading", next.getTag());
        assertFalse(next.isEnabled());

        List<UpdateFileInfo> files = new ArrayList<>(Collections.singletonList(new UpdateFileInfo()));
        strategy.proxy.onFileUpdate(files);
        assertEquals("DownloadDone", next.getTag());
        assertTrue(next.isEnabled());

        ServiceHub.configStore.post(11, null);
        Intent upgrade = shadowOf(activity).getNextStartedActivity();
        assertEquals(FCDeviceUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("sn-7", upgrade.getStringExtra("extra_prepare_bind_sn"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyFileListKeepsDownloadingAndAFailureOffersARetry() {
        next.performClick();
        strategy.proxy.onFileUpdate(Collections.<UpdateFileInfo>emptyList());
        assertEquals("Downloading", next.getTag());

        strategy.proxy.onUpdateFailure(3, "network");
        assertEquals("DownloadFailed", next.getTag());
        next.performClick();
        assertEquals("Downloading", next.getTag());
    }
}
