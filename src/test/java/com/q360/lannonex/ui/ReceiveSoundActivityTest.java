package com.q360.lannonex.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.BindData;
import com.q360.common.module.services.IBindPage;
import com.q360.common.module.services.IDeviceBindListener;
import com.q360.lannonex.R;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.bean.ModelMsg;
import com.q360.lannonex.api.logic.soundbird.ReceiveSoundModel;
import com.q360.lannonex.api.utils.ViewModelUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import bootstrap.AppContextHolder;

/** The page that listens for the robot's sound reply hands the bytes to the bind listeners, or shows the retry view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "com.qihoo.soundbird",
        shadows = ReceiveSoundActivityTest.NoNativeCodec.class)
public class ReceiveSoundActivityTest {

    /** The sound codec is a native library that the JVM lacks; its loader is skipped, its natives return 0. */
    @Implements(className = "com.qihoo.soundbird.SoundBirdHandler")
    public static class NoNativeCodec {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    private final List<BindData> results = new ArrayList<>();
    private final List<Integer> finished = new ArrayList<>();
    private final IDeviceBindListener listener = new IDeviceBindListener() {
        @Override
        public void onResult(BindData bindData, IBindPage bindPage) {
            results.add(bindData);
        }

        @Override
        public void onBindPageFinished(int pageState) {
            finished.add(pageState);
        }
    };

    @After
    public void tearDown() {
        LannoNexApi.getInstance().removeBindDeviceListener(listener);
    }

    private static ModelMsg msg(int id, Object data) {
        ModelMsg m = new ModelMsg();
        m.id = id;
        m.data = data;
        return m;
    }

    private ActivityController<ReceiveSoundActivity> start() {
        AppContextHolder.setApplication(RuntimeEnvironment.getApplication());
        LannoNexApi.getInstance().addBindDeviceListener(listener);
        Intent intent = new Intent().putExtra("extra_prepare_bind_pk", "pk-1");
        return Robolectric.buildActivity(ReceiveSoundActivity.class, intent).setup();
    }

    @Test
    public void receivedSoundIsDispatchedAsSoundSendResult() {
        ActivityController<ReceiveSoundActivity> controller = start();
        ReceiveSoundActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_listen).getVisibility());

        ReceiveSoundModel model = ViewModelUtils.createActivityViewModelProvider(activity).get(ReceiveSoundModel.class);
        byte[] mac = {1, 2, 3, 4, 5, 6};
        model.getMessages().setValue(msg(1, mac));

        assertEquals(1, results.size());
        assertEquals(SupportMode.SOUND_SEND, results.get(0).getSupportMode());
        assertArrayEquals(mac, results.get(0).getSoundRecvInfo().value);
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertEquals(10, (int) finished.get(0));
    }

    @Test
    public void failureShowsRetryView() {
        ActivityController<ReceiveSoundActivity> controller = start();
        ReceiveSoundActivity activity = controller.get();
        ReceiveSoundModel model = ViewModelUtils.createActivityViewModelProvider(activity).get(ReceiveSoundModel.class);
        model.getMessages().setValue(msg(2, null));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_fail).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.container_listen).getVisibility());
        assertEquals(0, results.size());
        controller.destroy();
        assertEquals(11, (int) finished.get(0));
    }
}
