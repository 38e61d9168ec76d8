package com.qihoo.smarthome.app.features.valritor.shareuserlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo.smarthome.app.features.valritor.mainpage.MyShareDeviceListContract;
import com.qihoo.smarthome.app.features.valritor.mainpage.MyShareDeviceListContractPresenterImpl;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;
import com.qihoo.smarthome.app.util.AppContext;
import com.qihoo.smarthome.app.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The share lists: the cached page shows first, then the cloud's answer (here: unreachable). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareListsTest {

    @Before
    public void setUp() {
        // Nothing listens there, so every cloud call fails fast.
        System.setProperty("smarthome.app.host", "127.0.0.1:9");
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mySharedDevicesShowCacheThenReportFailedRefresh() throws Exception {
        MyShareModel cached = new MyShareModel();
        cached.errno = 0;
        cached.data = new MyShareModel.Data();
        cached.data.list = new ArrayList<>();
        MyShareModel.ShareDevice device = new MyShareModel.ShareDevice();
        device.sn = "SN-42";
        cached.data.list.add(device);
        AppPreferences.setMyShareDevice(cached);

        final List<MyShareModel> shown = new ArrayList<>();
        final int[] failed = {0};
        MyShareDeviceListContract.MyShareDeviceListContractView view = new MyShareDeviceListContract.MyShareDeviceListContractView() {
            public void setPresenter(MyShareDeviceListContractPresenterImpl presenter) { }
            public void showFirstPageData(MyShareModel model) { shown.add(model); }
            public void showMorePageData(MyShareModel myShareModel) { }
            public void getMoreFailed(String message) { }
            public void doMyInit() { }
            public void getDataFailed() { failed[0]++; }
        };
        new MyShareDeviceListContractPresenterImpl(RuntimeEnvironment.getApplication(), view).getOnePageShareDevice(false);
        waitFor(() -> failed[0] > 0);

        assertEquals(1, shown.size());
        assertEquals("SN-42", shown.get(0).data.list.get(0).sn);
        assertEquals(1, failed[0]);
    }

    @Test
    public void shareUserListShowsTheUsersCachedForThatRobot() throws Exception {
        ShareUserModel cached = new ShareUserModel();
        cached.errno = 0;
        cached.data = new ShareUserModel.Data();
        cached.data.list = new ArrayList<>();
        ShareUserModel.ShareUser user = new ShareUserModel.ShareUser();
        user.nickName = "guest";
        cached.data.list.add(user);
        AppPreferences.setShareUserList(cached, "SN-7");

        final List<ShareUserModel> shown = new ArrayList<>();
        ShareUserListContract.ShareUserListContractView view = new ShareUserListContract.ShareUserListContractView() {
            public void setPresenter(ShareUserListContractPresenterImpl presenter) { }
            public void doMyInit() { }
            public void showShareUserList(ShareUserModel model) { shown.add(model); }
        };
        new ShareUserListContractPresenterImpl(RuntimeEnvironment.getApplication(), view).getShareUserList(1, "SN-7");
        waitFor(() -> !shown.isEmpty());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shown.size());
        assertEquals("guest", shown.get(0).data.list.get(0).nickName);
    }
}
