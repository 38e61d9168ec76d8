/*
 * Lets the user pick one image, either from a device photo album or from a new camera shot, and
 * hands its file path back to the calling activity as the "result" extra. onCreate builds the
 * upload fragment, the title bar and the album popup before asking for storage and camera
 * permission, and only then loads the album groups off the main thread. Choosing a group, whether
 * from the popup list or by default, goes through onAlbumSelected, which highlights it, sets the
 * title and forwards it to the fragment. The fragment calls back through OnAlbumEventListener to
 * either finish with a chosen photo or start the camera, whose result arrives in onActivityResult.
 */
package pictureselector.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.common.AppBaseActivity;
import com.qihoo.smarthome.app.log.CLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pictureselector.adapter.SelectCloudPhotoAlbumAdapter;
import pictureselector.entity.PhotoAlbum;
import pictureselector.entity.PhotoAlbumGroup;
import pictureselector.fragment.UploadAllPhotoToAlbumFragment;
import pictureselector.listener.OnAlbumEventListener;
import pictureselector.manager.AlbumManager;
import pictureselector.utils.Constants;
import pictureselector.utils.DensityUtil;
import pictureselector.utils.Utils;

/**
 * 启动上传到相册窗口的activity
 */
public class MainActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnAlbumEventListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    // 本地上传的相册摄像
    public static final String ALBUM_CAMERA_LOCAL_CACHE_DIR = "camera_upload";
    /**
     * Request code for the camera intent; onActivityResult only treats results carrying this code
     * as a captured photo.
     */
    public static final int ALBUM_ADD_LOCAL_IMAGE = 10001;

    private ImageView mViewBack;
    private TextView titleMiddle;
    private TextView btn_right;
    private PopupWindow mPopupWindow;
    /**
     * Sent to the fragment as "isSingleChoose" and also makes getDefaultBucket fall back to the
     * first group.
     */
    private boolean isChooseAvatar = true;
    private TextView choose_thump_dir;
    private ImageView arrow;
    private SelectCloudPhotoAlbumAdapter simpleAdapter;
    private FrameLayout backgroundLayout;
    private ListView listView;
    private UploadAllPhotoToAlbumFragment mUploadFragmentBase;
    private Uri mCurCameraFileUri;
    /**
     * Static so startTakePhotoActivity, which is static, can record where the camera should write;
     * onActivityResult later returns this path.
     */
    private static String mPhotoPath;   // 照片文件路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_select_main);
        // The fragment must exist before initData's callback reaches onAlbumSelected, which
        // forwards the chosen group to it.
        initFragment();
        initView();
        //弹出窗口
        initPopupWindow();
        performCodeWithPermission(getString(R.string.requires_permission_access_storage_and_camera), new PermissionCallback() {
            @Override
            public void hasPermission() {
                // Albums are only queried once both permissions are granted; a refusal closes the
                // activity instead.
                initData();
            }

            @Override
            public void noPermission() {
                finish();
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the pending main-thread callback from touching views and the fragment
        // after the activity is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        super.onDestroy();
    }

    private void initView() {
        mViewBack = (ImageView) findViewById(R.id.btn_back);
        titleMiddle = (TextView) findViewById(R.id.common_title_text);
        arrow = (ImageView) findViewById(R.id.arrow);
        choose_thump_dir = (TextView) findViewById(R.id.choose_thum_dir);
        choose_thump_dir.setOnClickListener(this);
        findViewById(R.id.choose_thum_dir_layout).setOnClickListener(this);

        mViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * 初始化fragment
     */
    private void initFragment() {
        Bundle args = new Bundle();
        args.putBoolean("isSingleChoose", isChooseAvatar);
        mUploadFragmentBase = new UploadAllPhotoToAlbumFragment();
        mUploadFragmentBase.setArguments(args);
        changeFragment(mUploadFragmentBase, true);
    }

    private void changeFragment(Fragment fragment, boolean isReplace) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.simple_fragment, fragment);
        // When isReplace is true nothing goes on the back stack, so pressing back leaves the
        // activity instead of popping to an empty container.
        if (!isReplace)
            transaction.addToBackStack(null);
        transaction.commit();
    }

    Disposable disposable;

    private void initData() {
        // AlbumManager.doLoadPhotoAlbums runs on the io scheduler; the list is delivered on the
        // main thread, where the adapter and views can be changed.
        disposable = Observable
                .just(MainActivity.this)
                .map(new Function<Context, List<PhotoAlbumGroup>>() {
                    @Override
                    public List<PhotoAlbumGroup> apply(@NonNull Context context) throws Exception {
                        return AlbumManager.doLoadPhotoAlbums(context);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PhotoAlbumGroup>>() {
                    @Override
                    public void accept(@NonNull List<PhotoAlbumGroup> photoAlbumGroups) throws Exception {
                        Log.d(TAG, "onNext(photoAlbumGroups=" + photoAlbumGroups + ")");
                        // 默认选中目录
                        PhotoAlbumGroup photoAlbumGroup = getDefaultBucket(photoAlbumGroups);
                        simpleAdapter.setData(photoAlbumGroups);
                        onAlbumSelected(photoAlbumGroup);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Load failures are only logged, so the popup list stays empty and no
                        // album is selected.
                        CLog.e("accept(throwable=" + throwable + ")");
                        boolean isSecurityException = throwable instanceof SecurityException;
                    }
                });

    }

    private void onAlbumSelected(PhotoAlbumGroup albumGroup) {
        // Clearing first means only one group is highlighted at a time.
        simpleAdapter.clearHighlightNodes();
        simpleAdapter.addHighlightXid(albumGroup.bucket_id);

        titleMiddle.setText(albumGroup.bucket_display_name);
        mUploadFragmentBase.onChooseAlbum(albumGroup);
    }

    /**
     * Picks the group to show first; with an empty list it adds one group with a fixed bucket id,
     * zero count and the prompt text as its name, and hides the arrow and the bottom zone so the
     * picker cannot be opened.
     */
    private PhotoAlbumGroup getDefaultBucket(List<PhotoAlbumGroup> photoAlbumGroups) {
        // 设置空图特殊专辑
        if (photoAlbumGroups.size() == 0) {
            PhotoAlbumGroup group = new PhotoAlbumGroup();
            group.bucket_id = "-123456";
            group.bucket_num = 0;
            group.bucket_display_name = getString(R.string.image_display_name_prompt);
            group.summary = "";
            group.mimeType = "image/jpeg";
            photoAlbumGroups.add(group);
            findViewById(R.id.arrow).setVisibility(View.GONE);
            findViewById(R.id.bottomZone).setVisibility(View.GONE);
        }

        // camera的路径是不定的，所以采用枚举的方法，好像是枚举未必能列全，枚举的越多 时间消耗得越多
        PhotoAlbumGroup defaultContainer = null;
        for (String cameraAlbum : Constants.cameraSnap) {
            // Each camera folder name in Constants.cameraSnap is lower-cased with the default
            // locale and turned into the decimal string of its String.hashCode, which is then
            // compared with bucket_id; a hash of -5, for example, is searched for as "-5". The
            // first name that matches stops the loop.
            String objHashCode = String.valueOf(cameraAlbum.toLowerCase(Locale.getDefault()).hashCode());
            defaultContainer = existInList(objHashCode, photoAlbumGroups);
            if (defaultContainer != null)
                break;
        }
            // 选择头像或未找到相机相册时，默认选择第一个相册
        if (defaultContainer == null || (isChooseAvatar))
            defaultContainer = photoAlbumGroups.get(0);
        return defaultContainer;
    }

    /***
     *
     * Helper method to find the album group with the given bucket id in the list
     *
     *
     * @param objHashCode bucket id to look for
     * @param photoAlbumGroups album groups to search
     * @return the matching group, or null if none
     */
    private PhotoAlbumGroup existInList(String objHashCode, List<PhotoAlbumGroup> photoAlbumGroups) {
        // Returns null for a null or empty list or a null id, so callers get null rather than an
        // exception.
        if (photoAlbumGroups == null || photoAlbumGroups.isEmpty() || objHashCode == null)
            return null;

        for (PhotoAlbumGroup object : photoAlbumGroups) {
            // Null entries and groups with an empty bucket_id are skipped, and the first group
            // with an equal id is returned.
            if (object != null && !TextUtils.isEmpty(object.bucket_id) && object.bucket_id.equals(objHashCode)) {
                return object;
            }
        }
        return null;
    }

    /***
     * 初始化pop
     */
    private void initPopupWindow() {
        simpleAdapter = new SelectCloudPhotoAlbumAdapter(MainActivity.this);
        View popView = getLayoutInflater().inflate(R.layout.upload_to_album_popup, null);
        listView = (ListView) popView.findViewById(R.id.listView);
        listView.setDivider(null);
        listView.setAdapter(simpleAdapter);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        RelativeLayout.LayoutParams params;
        // 设置listview显示框的高度为屏幕高度的一半
        int height = DensityUtil.getScreenHeight(MainActivity.this) / 2;
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        listView.setLayoutParams(params);
        backgroundLayout = (FrameLayout) popView.findViewById(R.id.bg);
        // Tapping the dimmed area around the list closes the popup.
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMoreDialog();
            }
        });
        // The popup is as wide as the screen and as tall as its content, which is the half-screen
        // list plus the background layout.
        mPopupWindow = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.popu_animation);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal, including one the window triggers itself, turns the arrow back to
                // point down.
                arrow.setImageResource(R.drawable.arrow_down);
            }
        });
        // Making the window focusable lets it receive key events such as back while it is shown.
        mPopupWindow.setFocusable(true);
    }

    private void showPopup() {
        if (choose_thump_dir != null) {
            arrow.setImageResource(R.drawable.arrow_up);
            // Anchored to the bottom centre of the window and raised by 47 dp, converted to pixels
            // through DensityUtil.
            mPopupWindow.showAtLocation(choose_thump_dir, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dip2px(MainActivity.this, 47));
        }

    }

    public void closeMoreDialog() {
        if (mPopupWindow != null) {
            arrow.setImageResource(R.drawable.arrow_down);
            mPopupWindow.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        // Tapping either the folder label or the layout around it opens the album popup.
        switch (v.getId()) {
            case R.id.choose_thum_dir:
                showPopup();
                break;
            case R.id.choose_thum_dir_layout:
                showPopup();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PhotoAlbumGroup photoAlbumGroup = simpleAdapter.getItem(position);
        onAlbumSelected(photoAlbumGroup);
        closeMoreDialog();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        PhotoAlbumGroup photoAlbumGroup = simpleAdapter.getItem(position);
        onAlbumSelected(photoAlbumGroup);
        closeMoreDialog();
        // Returning true consumes the long press, so no ordinary click follows for the same touch.
        return true;
    }

    /**
     * 打开照相
     *
     */
    @Override
    public void onOpenCamera() {
        Log.e(TAG, "onOpenCamera()");
        // A null Uri means there is no camera feature or no app to handle the capture, and the
        // user has already seen a toast.
        Uri uri = startTakePhotoActivity(this, ALBUM_ADD_LOCAL_IMAGE);
        if (uri != null) {
            setCurrentCameraUri(uri);
        }
    }

    @Override
    public void onSingleSelected(PhotoAlbum photoAlbum) {
        Log.e(TAG, "onSingleSelected(photoAlbum=" + photoAlbum + ")");
        if (photoAlbum != null) {
            Intent data = new Intent();
            // The file path in _data is returned under "result". A null photo is ignored and the
            // activity stays open.
            data.putExtra("result", photoAlbum._data);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /***
     * 设置当前相机的文件URI
     *
     */
    public void setCurrentCameraUri(Uri uri) {
        mCurCameraFileUri = uri;
    }

    /***
     * 调用相机拍照
     */
    public static Uri startTakePhotoActivity(Activity context, int requestCode) {
        // Checks that the device has a camera before creating any directory or path.
        if (!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(
                    context,
                    context.getResources().getString(
                            R.string.share_capture_not_support), Toast.LENGTH_SHORT)
                    .show();
            return null;
        }

        File file = Utils.getSnapshotFile();
        // Captures go into the camera_upload subdirectory of Utils.getSnapshotFile(), which is
        // created if it is missing.
        File customDir = new File(file.getPath() + File.separator + ALBUM_CAMERA_LOCAL_CACHE_DIR);
        if (!customDir.exists())
            customDir.mkdirs();

        Uri fileUri = null;
        // The name is "camera_" plus the current time in milliseconds plus ".jpg". The path is
        // stored before the launch is known to succeed, and the camera app itself creates the
        // file.
        mPhotoPath = customDir.getPath() + File.separator + "camera_" +
                Calendar.getInstance().getTimeInMillis() + ".jpg";
        File mPhotoFile = new File(mPhotoPath);
        // N 及以上通过 FileProvider 提供照片文件的 Uri
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            fileUri = Uri.fromFile(mPhotoFile);
        } else
            fileUri = FileProvider.getUriForFile(context, "com.qihoo.smarthome.provider",
                    mPhotoFile);
        // 指定拍摄照片的路径
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // The camera is started and the Uri returned only when Utils.isIntentSafe accepts the
        // intent; otherwise a toast is shown and null is returned.
        if (Utils.isIntentSafe(context, intent)) {
            context.startActivityForResult(intent, requestCode);
            return fileUri;
        }
        Toast.makeText(
                context,
                context.getResources().getString(
                        R.string.camera_app_not_found_prompt),
                Toast.LENGTH_SHORT).show();
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With EXTRA_OUTPUT set, the image is written to the given file and the returned intent is
        // not used. The stored mPhotoPath is passed back instead, and a cancelled capture leaves
        // the activity open.
        if (requestCode == ALBUM_ADD_LOCAL_IMAGE && resultCode == Activity.RESULT_OK) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", mPhotoPath);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }
}
