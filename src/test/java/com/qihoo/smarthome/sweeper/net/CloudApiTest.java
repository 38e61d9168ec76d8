package com.qihoo.smarthome.sweeper.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qihoo.smarthome.sweeper.entity.SweepRecordItem;
import com.qihoo.smarthome.sweeper.entity.SweepRecordList;
import com.qihoo.smarthome.sweeper.entity.SweepRecordStatisticInfo;
import com.qihoo.smarthome.sweeper.net.clean.CleanApi;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.clean.ErrorInfoObserver;
import com.qihoo.smarthome.sweeper.net.clean.HeadObserver;
import com.qihoo.smarthome.sweeper.net.entity.BindInfo;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;
import com.qihoo.smarthome.sweeper.net.ota.OtaApi;
import com.qihoo.smarthome.sweeper.net.ota.OtaClient;
import com.qihoo.smarthome.sweeper.net.upload.FileUploadApi;
import com.qihoo.smarthome.sweeper.net.upload.LogClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CleanService;
import standin.cloud.CloudServer;

/** The app's cloud API clients against the stand-in cloud on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudApiTest {
    private CloudServer server;
    private CleanApi api;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        System.setProperty("sweeper.api.url", server.url());
        System.setProperty("sweeper.ota.url", server.url());
        // CleanClient keeps the first client it builds; each test's server has a new port.
        Field cached = CleanClient.class.getDeclaredField("cleanApi");
        cached.setAccessible(true);
        cached.set(null, null);
        api = CleanClient.getCleanApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bindsTheRobotAndSendsItACommand() throws Exception {
        server.clean().robotOnline("SN001", "My robot", "C60");

        List<Head<BindInfo>> bound = new ArrayList<>();
        api.bind("1", "qid1").subscribe(new HeadObserver<BindInfo>() {
            @Override
            public void onSuccess(Head<BindInfo> head) {
                bound.add(head);
            }
        });
        assertEquals("SN001", bound.get(0).getData().getSn());
        assertEquals("C60", bound.get(0).getData().getHardware());
        assertEquals("SN001", api.getDevList().blockingFirst().getData().getList().get(0).getSn());

        ErrorInfo sent = api.sendCommand("SN001", "21005", "{\"mode\":\"smartClean\"}").blockingFirst();

        assertEquals(0, sent.getErrno());
        JSONObject command = server.clean().commands("SN001").get(0);
        assertEquals("21005", command.getString("infoType"));
        assertEquals("{\"mode\":\"smartClean\"}", command.getString("data"));
    }

    @Test
    public void failuresReachTheObserversFailurePath() {
        List<ErrorInfo> failed = new ArrayList<>();
        List<ErrorInfo> succeeded = new ArrayList<>();
        api.sendCommand("UNKNOWN", "21005", "{}").subscribe(new ErrorInfoObserver<ErrorInfo>() {
            @Override
            public void onSuccess(ErrorInfo data) {
                succeeded.add(data);
            }

            @Override
            public void onFailed(ErrorInfo errorInfo) {
                failed.add(errorInfo);
            }
        });
        // No robot waits, so binding fails too and the Head goes to onFailed.
        List<ErrorInfo> bindFailed = new ArrayList<>();
        api.bind("1", "qid1").subscribe(new HeadObserver<BindInfo>() {
            @Override
            public void onFailed(ErrorInfo errorInfo) {
                bindFailed.add(errorInfo);
            }
        });

        assertTrue(succeeded.isEmpty());
        assertEquals(CleanService.ERRNO_NO_DEVICE, failed.get(0).getErrno());
        assertEquals(CleanService.ERRNO_NOT_READY, bindFailed.get(0).getErrorCode());
        assertTrue(server.clean().commands("UNKNOWN").isEmpty());
    }

    @Test
    public void pagesAndDeletesCleanRecords() {
        server.clean().robotOnline("SN002", "Hall", "S6");
        api.bind("1", "qid1").blockingFirst();
        server.clean().addRecord("SN002", "r1", 20, 600);
        server.clean().addRecord("SN002", "r2", 30, 900);
        server.clean().addRecord("SN002", "r3", 40, 1200);

        SweepRecordList first = api.getRecordList("SN002", "", 2).blockingFirst().getData();
        SweepRecordList next = api.getRecordList("SN002", "r2", 2).blockingFirst().getData();
        assertEquals("r3", first.getList().get(0).getCleanId());
        assertEquals("r2", first.getList().get(1).getCleanId());
        assertEquals(1, next.getList().size());
        assertEquals("r1", next.getList().get(0).getCleanId());

        assertEquals(0, api.deleteRecords("SN002", "[\"r3\"]").blockingFirst().getErrno());
        List<SweepRecordItem> left = api.getRecordList("SN002", "", 10).blockingFirst().getData().getList();
        assertEquals(2, left.size());
        assertFalse("r3".equals(left.get(0).getCleanId()));
        SweepRecordStatisticInfo totals = api.getRecordStatistics("SN002").blockingFirst().getData();
        assertEquals(2, totals.getCleanCount());
        assertEquals(50, totals.getCleanArea());
    }

    @Test
    public void findsANewerFirmwareOnTheUpdateServer() {
        server.publish("com.qihoo.smarthome", 120, "1.2.0", "Faster mapping");
        OtaApi ota = OtaClient.create(OtaApi.class);

        OTAInfo newer = ota.getNewVersion(7, "com.qihoo.smarthome", 2, "1.1.0", 110, "SN001").blockingFirst();
        OTAInfo same = ota.getNewVersion(7, "com.qihoo.smarthome", 2, "1.2.0", 120, "SN001").blockingFirst();

        assertNotNull(newer.getResult());
        assertEquals(1, newer.getResult().getHasNew());
        assertEquals(120, newer.getResult().getVersionCode());
        assertEquals("Faster mapping", newer.getResult().getDescByLang());
        assertEquals(0, same.getResult().getHasNew());
    }

    @Test
    public void uploadsALogFile() {
        LogClient.baseUrl = server.url();
        FileUploadApi logApi = LogClient.create(FileUploadApi.class);

        ErrorInfo answer = logApi.uploadFile(1, 2, 3, "app", "log-1.zip", 1000L, 7L, "data", "sign").blockingFirst();

        assertEquals(0, answer.getErrno());
        assertEquals("log-1.zip", server.clean().uploads().get(0));
    }
}
