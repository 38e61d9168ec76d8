package com.q360.lannonex.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.q360.common.module.FCSdkConfig;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.lannonex.api.bean.FCResDeviceCodeInfo;
import com.q360.lannonex.api.logic.FcCodeInfoCache;
import com.q360.lannonex.api.model.ConfModeUtils;
import com.q360.lannonex.api.utils.FCNetFetchConfigure;
import com.q360.voice.base.iface.IDataCallback;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.retrofit.api.Error;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import bootstrap.AppContextHolder;
import standin.cloud.CloudServer;
import standin.cloud.NetConfigService;

/**
 * Adding a robot starts from its product's network-configuration record, fetched from the cloud
 * (here the stand-in on 127.0.0.1) and cached with its ETag, and from a one-time device code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetConfigFetchTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.setApplication(RuntimeEnvironment.getApplication());
        cloud = CloudServer.start();
        FCSdkConfig.ServerUrls.appConfigUrl = cloud.url() + NetConfigService.APP_CONFIG_PATH.substring(1);
        FCSdkConfig.ServerUrls.codeUrl = cloud.url() + NetConfigService.CODE_PATH.substring(1);
        cloud.netConfig().addProduct(new JSONObject()
                .put("product_key", "pk-sweeper")
                .put("product_name", "Sweeper")
                .put("connect_method", "wifi")
                .put("extra", new JSONObject().put("wifi_config",
                        new JSONObject().put("method", new JSONArray().put(1).put(2)).put("freq", "2.4G"))));
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    private static Object find(String pk) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCacheOrNet(pk, new IDataCallback<DeviceConfInfo2>() {
            @Override
            public void success(DeviceConfInfo2 data) {
                result.set(data);
            }

            @Override
            public void failure(Error error) {
                result.set(error);
            }
        });
        return await(result);
    }

    @Test
    public void fetchesProductRecordAndReadsItsModes() throws Exception {
        Object result = find("pk-sweeper");
        assertTrue("got " + result, result instanceof DeviceConfInfo2);
        DeviceConfInfo2 info = (DeviceConfInfo2) result;
        assertEquals("Sweeper", info.getProduct_name());
        assertArrayEquals(new SupportMode[]{SupportMode.AP, SupportMode.BLE}, ConfModeUtils.parseSupportModes(info));
        assertEquals(SupportMode.AP, ConfModeUtils.getDefaultMode(info));
        assertTrue(ConfModeUtils.isPrimaryMode(info, SupportMode.AP));
        assertEquals(1, ConfModeUtils.findModeIndex(info, SupportMode.BLE));
        assertEquals(-1, ConfModeUtils.findModeIndex(info, SupportMode.QR_CODE_RECEIVE));

        // Now cached: found again without asking the cloud.
        int requests = cloud.netConfig().configRequests();
        assertEquals(info.getProduct_key(), FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCache("pk-sweeper").getProduct_key());
        assertEquals(requests, cloud.netConfig().configRequests());
    }

    @Test
    public void unknownProductFailsAndUnchangedConfigurationIsReadLocally() throws Exception {
        Object result = find("pk-unknown");
        assertTrue("got " + result, result instanceof Error);
        assertEquals(-16, ((Error) result).getCode());
        // Asked again with the saved ETag, the cloud answers 304 and the local copy is read.
        result = find("pk-unknown");
        assertTrue("got " + result, result instanceof Error);
        assertEquals(-16, ((Error) result).getCode());
        assertEquals(1, cloud.netConfig().notModifiedAnswers());
    }

    @Test
    public void anEmptyProductListFailsTheLookupInsteadOfLeavingItWaiting() throws Exception {
        CloudServer empty = CloudServer.start();
        try {
            FCSdkConfig.ServerUrls.appConfigUrl = empty.url() + NetConfigService.APP_CONFIG_PATH.substring(1);
            Object result = find("pk-none");
            assertTrue("got " + result, result instanceof Error);
            assertEquals(-16, ((Error) result).getCode());
        } finally {
            empty.stop();
        }
    }

    @Test
    public void bleConnectMethodAlwaysUsesBle() {
        DeviceConfInfo2 info = new DeviceConfInfo2();
        info.setConnect_method("ble");
        assertEquals(SupportMode.BLE, ConfModeUtils.getDefaultMode(info));
        assertNull(ConfModeUtils.parseSupportModes(info));
    }

    @Test
    public void deviceCodeIsFetchedOnceAndCached() throws Exception {
        AtomicReference<FCResDeviceCodeInfo> first = new AtomicReference<>();
        FcCodeInfoCache.fetchCodeInfo(new MvpModel.ResultCallback<FCResDeviceCodeInfo>() {
            @Override
            public void success(FCResDeviceCodeInfo result) {
                first.set(result);
            }

            @Override
            public void failure(Error error) {
            }
        });
        assertNotNull(await(first));
        assertEquals(cloud.netConfig().codes().get(0), first.get().getCode());

        AtomicReference<FCResDeviceCodeInfo> second = new AtomicReference<>();
        FcCodeInfoCache.fetchCodeInfo(new MvpModel.ResultCallback<FCResDeviceCodeInfo>() {
            @Override
            public void success(FCResDeviceCodeInfo result) {
                second.set(result);
            }

            @Override
            public void failure(Error error) {
            }
        });
        assertEquals(first.get().getCode(), await(second).getCode());
        assertEquals(1, cloud.netConfig().codes().size());
    }
}
