package pictureselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.qihoo.smarthome.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import pictureselector.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoPickerTest {

    /** The media store as the picker reads it: two photos of one album, one of another. */
    public static class FakeMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[][] rows = {
                    {1L, "/sdcard/DCIM/Camera/b.jpg", "111", "Camera", "image/jpeg", 20L},
                    {2L, "/sdcard/Download/c.jpg", "222", "Download", "image/jpeg", 15L},
                    {3L, "/sdcard/DCIM/Camera/a.jpg", "111", "Camera", "image/jpeg", 10L}};
            for (Object[] row : rows) {
                if (selection == null || row[2].equals(args[0])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    private static void grantStorageAndCamera() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void picksAPhotoOfTheChosenAlbumAndReturnsItsPath() {
        grantStorageAndCamera();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // Albums are grouped by bucket, newest first; the first one is chosen for an avatar.
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.common_title_text)).getText().toString());
        ListView photoList = findList((ViewGroup) activity.findViewById(R.id.simple_fragment));
        TextView footer = (TextView) activity.findViewById(R.id.choose_footer_txv);
        assertEquals("2 photos", footer.getText().toString());

        // Picking another album in the popup shows its photos.
        activity.findViewById(R.id.choose_thum_dir_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView albums = (ListView) popup.getContentView().findViewById(R.id.listView);
        assertEquals(2, albums.getAdapter().getCount());
        albums.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download", ((TextView) activity.findViewById(R.id.common_title_text)).getText().toString());
        assertEquals("1 photos", footer.getText().toString());

        // The first cell opens the camera; the second is the album's photo, and a tap returns it.
        ViewGroup row = (ViewGroup) photoList.getAdapter().getView(0, null, photoList);
        assertEquals(2, row.getChildCount());
        row.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("/sdcard/Download/c.jpg", result.getStringExtra("result"));
    }

    @Test
    public void theCameraCellWithoutACameraAppShowsAToast() {
        grantStorageAndCamera();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView photoList = findList((ViewGroup) activity.findViewById(R.id.simple_fragment));
        ViewGroup row = (ViewGroup) photoList.getAdapter().getView(0, null, photoList);
        row.getChildAt(0).performClick();
        assertEquals("No camera app found", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closesWhenStorageAndCameraAreRefused() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
