package app.valritor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.features.valritor.mainpage.ValriTorMainPageActivity;
import com.qihoo.smarthome.app.features.valritor.newdevicesharehandle.NewDeviceQrShareSureActivity;
import com.qihoo.smarthome.app.features.valritor.phoneshare.PhoneAddActivity;
import com.qihoo.smarthome.app.features.valritor.phoneshare.PhoneShareActivity;
import com.qihoo.smarthome.app.features.valritor.permissionmanage.ValriTorActivity;
import com.qihoo.smarthome.app.features.valritor.sharetypeselect.ShareSelectTypeActivity;
import com.qihoo.smarthome.app.util.net.RetrofitHelper;
import com.qihoo.smarthome.app.util.net.WebServiceHelper;
import com.qihoo.smarthome.sweeper.AppStart;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.settings.UserInfoManager;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import share.ShareApi;
import standin.SignedInOwner;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a robot between two accounts on the cloud stand-in, through the share pages: Ann
 * (1001) owns robot SN-1 and invites Bob (1002) by phone number; Bob accepts from his received
 * shares; Ann stops sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRobotTest {

    private CloudServer cloud;
    private Application app;

    @Before
    public void startCloud() throws IOException {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.startWithRobot(app, "SN-1");
        cloud.clean().addAccount("1001", "Ann", "13800000001");
        cloud.clean().addAccount("1002", "Bob", "13800000002");
        signIn("1001");
        System.setProperty("smarthome.app.url", cloud.url());
        RetrofitHelper.rebuildInstance();
        WebServiceHelper.WebServiceHelperHolder.INSTANCE.clean();
    }

    @After
    public void stopCloud() {
        System.clearProperty("smarthome.app.url");
        System.clearProperty("camera.picture");
        RxJavaPlugins.reset();
        cloud.stop();
    }

    /** The phone's user becomes this account, with its Q/T cookies. */
    private void signIn(String qid) {
        UserInfo user = new UserInfo();
        user.qid = qid;
        user.q = "q" + qid;
        user.t = "t" + qid;
        user.setSessionId("sid-" + qid);
        UserInfoManager.getInstance(app).setUserInfo(user);
        cloud.clean().signIn(qid);
    }

    private static String texts(View view) {
        List<String> texts = new ArrayList<>();
        AppStart.collectTexts(view, texts);
        return String.join(", ", texts);
    }

    /** Waits until the view's visible texts, joined by ", ", match the pattern (dates are the phone's local ones). */
    private static void waitForTexts(View view, String pattern) throws InterruptedException {
        for (int i = 0; i < 700 && !texts(view).matches(pattern); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertTrue(texts(view), texts(view).matches(pattern));
    }

    private static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 700 && !condition.get(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertTrue(condition.get());
    }

    /** The activity that the app started last, of this type, created and shown. */
    private <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private boolean robotListed(String sn) {
        for (DeviceInfo device : CleanClient.getCleanApi().getDevList().blockingFirst().getData().getList()) {
            if (sn.equals(device.getSn())) {
                return true;
            }
        }
        return false;
    }

    /** The page as a camera sees it on the phone's screen: drawn into a PNG, which the setting camera.picture names. */
    private static void cameraSees(Activity page) throws IOException {
        View screen = page.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = File.createTempFile("camera", ".png");
        png.deleteOnExit();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("camera.picture", png.getPath());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningTheOwnersQrCodeOpensTheAcceptPageThatListsTheRobot() throws Exception {
        // Bob (camera allowed) scans on his share page: first that page itself, which has no QR code.
        signIn("1002");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ValriTorMainPageActivity sharePage = Robolectric.buildActivity(ValriTorMainPageActivity.class).setup().get();
        cameraSees(sharePage);
        sharePage.findViewById(R.id.btn_sr_sweep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // A file that isn't a picture opens nothing either.
        File text = File.createTempFile("camera", ".txt");
        text.deleteOnExit();
        Files.write(text.toPath(), "not a picture".getBytes());
        System.setProperty("camera.picture", text.getPath());
        sharePage.findViewById(R.id.btn_sr_sweep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Then Ann's QR code page for SN-1, on her phone.
        signIn("1001");
        FragmentsActivity qr = Robolectric.buildActivity(FragmentsActivity.class, new Intent(app, FragmentsActivity.class)
                .putExtra(FragmentsActivity.EXTRA_TYPE, "my_qr_code").putExtra("sn", "SN-1")).setup().get();
        ImageView image = qr.findViewById(com.qihoo.smarthome.R.id.image_qr_code);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        cameraSees(qr);
        signIn("1002");
        sharePage.findViewById(R.id.btn_sr_sweep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewDeviceQrShareSureActivity accept = started(NewDeviceQrShareSureActivity.class).get();
        accept.findViewById(R.id.sweep_accept_button).performClick();
        waitFor(accept::isFinishing);
        assertTrue(robotListed("SN-1"));
    }

    @Test
    public void sharingByPhoneNumberInvitesTheAccountAndListsIt() throws Exception {
        ShareSelectTypeActivity.start(app, "", "SN-1", 3, false, "Hall", "S7");
        ActivityController<ShareSelectTypeActivity> share = started(ShareSelectTypeActivity.class);
        View users = share.get().findViewById(R.id.tv_userlist);
        waitForTexts(users, "Shared users \\(0\\)");

        share.get().findViewById(R.id.ly_phone_number_invite).performClick();
        PhoneAddActivity phone = started(PhoneAddActivity.class).get();
        ((EditText) phone.findViewById(R.id.edit_text)).setText("12345");
        phone.findViewById(R.id.btn_add_share).performClick();
        PhoneShareActivity confirm = started(PhoneShareActivity.class).get();
        confirm.findViewById(R.id.btn_sure_share).performClick();
        waitFor(() -> "Invalid phone number".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());

        confirm.finish();
        ((EditText) phone.findViewById(R.id.edit_text)).setText("13800000002");
        phone.findViewById(R.id.btn_add_share).performClick();
        PhoneShareActivity confirm2 = started(PhoneShareActivity.class).get();
        confirm2.findViewById(R.id.btn_sure_share).performClick();
        waitFor(confirm2::isFinishing);
        assertTrue(phone.isFinishing());

        ShadowDialog.getLatestDialog().dismiss();
        share.pause().resume();
        waitForTexts(users, "Shared users \\(1\\)");
        waitForTexts(share.get().findViewById(R.id.listview), "Bob, 20[0-9.]+ waiting for acceptance, Stop sharing");
    }

    @Test
    public void theInvitedAccountAcceptsAndLosesTheRobotWhenSharingStops() throws Exception {
        // The received list loads on resume and again on its tab; with its requests run on the main
        // looper, both have answered once it is idle, so no list from before the tap on Accept
        // comes after it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        WebServiceHelper.WebServiceHelperHolder.INSTANCE.getWebservice(ShareApi.class)
                .inviteByPhone(3, "SN-1", "13800000002", "").blockingFirst();

        signIn("1002");
        ValriTorMainPageActivity received = Robolectric.buildActivity(ValriTorMainPageActivity.class).setup().get();
        received.findViewById(R.id.btn_myreceive).performClick();
        View receivedList = received.findViewById(R.id.received_listview);
        waitForTexts(receivedList, "Hall, From Ann, Accept, Delete");
        shadowOf(Looper.getMainLooper()).idle();
        receivedList.findViewById(R.id.received_text).performClick();
        waitForTexts(receivedList, "Hall, From Ann, Accepted, Delete");
        assertTrue(robotListed("SN-1"));

        signIn("1001");
        ValriTorMainPageActivity mine = Robolectric.buildActivity(ValriTorMainPageActivity.class).setup().get();
        View shareList = mine.findViewById(R.id.share_listview);
        waitForTexts(shareList, "Hall, Shared with Bob");
        ((ViewGroup) shareList).getChildAt(0).performClick();
        ActivityController<ShareSelectTypeActivity> share = started(ShareSelectTypeActivity.class);
        View users = share.get().findViewById(R.id.listview);
        waitForTexts(users, "Bob, [0-9.]+ accepted");
        ((ViewGroup) users).getChildAt(0).performClick();
        ValriTorActivity user = started(ValriTorActivity.class).get();
        user.findViewById(R.id.stop_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_positive_btn).performClick();
        waitFor(user::isFinishing);

        signIn("1002");
        assertFalse(robotListed("SN-1"));
    }
}
