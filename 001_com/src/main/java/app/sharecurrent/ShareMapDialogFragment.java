/*
 * Shows a full-screen dialog that shares either a cleaning map or a plain local image to social
 * targets, or saves it as a picture. For type 0, it takes share info and an optional 3D bitmap
 * from the holder singletons that showShareDialog fills. When the area-rank request returns, it
 * builds two ShareCurrentFragment pages in a ViewPager and keeps the tab styling in step with the
 * pager. For type 1, it shows only the image decoded from imgPath, with the returned message and a
 * QR code. A share-notice request supplies the QR bitmap and weibo caption, which pages read
 * through dataProvider. Each button tap captures the visible content as JPEG bytes and hands them
 * to ShareHelper, or asks the current page to compose a video when no still can be captured; a
 * local broadcast later reports successful shares to the server.
 */
package app.sharecurrent;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.smarthome.sweeper.net.clean.CleanClient;

import com.qihoo.common.widget.RoundImageView;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseActivity;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.entity.ShareInfo;
import com.qihoo.smarthome.sweeper.entity.ShareNotice;
import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.net.entity.Head;

import app.common.AppUtils;
import app.common.QrCodeUtils;
import app.common.StatReporter;
import app.sweeper.Logger;
import app.settings.BitmapHolder;
import app.settings.ShareInfoHolder;
import app.image.ShareHelper;
import app.carpet.PathLayer;
import app.carpet.SweepAreaLayer2;
import app.pager.transform.ZoomOutPageTransformer;
import sweeper.MapPresenter;
import sweeper.SweeperMapView;
import app.sweeper.ui2.BaseItemView;
import app.sweeper.ui2.IconItemView;
import app.sweeper.ui2.LoadingOverlay;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * <b>功能描述：</b><br>
 * 分享地图对话框
 */
public class ShareMapDialogFragment extends SweepDialogCallbackFragment implements BaseItemView.OnItemClickListener, SweeperMapView, View.OnClickListener,
    ViewPager.OnPageChangeListener {
    /**
     * Device key used for MapPresenter, SweeperPresenter, the sweeper model lookup and the
     * area-rank request; it is read from the arguments only when type is 0.
     */
    private String sn;

    private String title;
    private boolean showSmartArea;
    /**
     * Read in refreshShareView: -1 leaves the map mode as it is, 2 selects idle, 1 selects auto,
     * and any other value selects off.
     */
    private int mapMode = -1;
    /**
     * Caption from the share notice, passed only when sharing through weiboButton; it stays null
     * until the notice arrives.
     */
    private String weiboContent;
    private String shareNoticeText;
    /**
     * QR image built from the notice URL or loaded from assets. It stays null until the notice
     * request succeeds, so pages built earlier receive it later through onPageSelected or
     * dataProvider.
     */
    private Bitmap qrBitmap;
    private PointF sweeperPos;
    // 地图数据的管理类
    private MapManager sweepMap = new MapManager();

    private View rootLayout;

    // 分享当前布局
    private View layoutTop;
    private TextView shareTitleCurrent;
    private TextView shareTitleAll;
    private View shareTitleCurrentLine;
    private View shareTitleAllLine;
    private ViewPager viewPager;

    // 只有图片分享的布局
    private View layoutOnly;
    private RoundImageView imgOnly;
    private ImageView imageOnlyQr;
    private TextView textOnlyMessage;

    /**
     * Built in setupPages with exactly two pages: position 0 is the type 0 page and position 1 is
     * the type 1 page.
     */
    private SweepPagerAdapter pagerAdapter;
    private List<ShareCurrentFragment> fragments = new ArrayList<>();
    /**
     * Pager position last reported by onPageSelected; it picks which page receives the QR and
     * which page is captured.
     */
    private int selectedIndex = 0;
    /**
     * Starts at -1 so that the first setSelectedTab(0) call is not skipped by its early return for
     * an unchanged index.
     */
    private int currentPage = -1; // 当前选择的tab，0：表示分享当前，1：表示分享全部
    /**
     * First pager position that counts as the second tab, and the page that the second tab title
     * scrolls to.
     */
    private int sharePageIndex = 1;

    // 其他布局
    private LinearLayout cancelLayout; // 取消按钮

    private IconItemView wechatFriendButton; // 分享到微信好友按钮
    private IconItemView wechatCircleButton; // 分享到朋友圈按钮
    private IconItemView weiboButton; // 分享到微博按钮
    private IconItemView savePicButton; // 保存图片按钮
    /**
     * Remembered when a video compose starts, so showVideoShareConfirm can name the matching
     * target app.
     */
    private BaseItemView selectedHolder; // 选中的分享按钮

    private SweeperPresenter sweeperPresenter;
    private SweeperSupport sweeperSupport;
    private MapPresenter mapController;
    private LoadingOverlay loadingView;
    /**
     * Random value from 50 to 9998 that onViewCreated generates once per view for type 0, then
     * passes to both pages.
     */
    private int houseWorth;// 房价
    // 3D地图分享的图片
    private Bitmap shareBitmap;
    private int type;// 0表示地图图片分享,1表示仅仅只是图片纯分享
    private int imgWidth;
    private String imgPath;// 纯图片本地传的图片路径
    private int imgHeight;
    private boolean is3D;// 是否是3D地图分享的
    private SweepShareInfo sweepShareInfo;// 清扫信息

    /**
     * Called before the base class handles the dismiss, and only if it was set before the dialog
     * closes.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 准备页面的数据
     *
     * @param shareMessage 需要分享的消息
     */
    private void setupPages(String shareMessage) {
        // Pages are rebuilt from scratch on each call, so a repeated share-info result replaces
        // the pager contents instead of appending to them.
        fragments.clear();
        ShareCurrentFragment current = new ShareCurrentFragment();
        Bundle currentBundle = new Bundle();
        currentBundle.putString("sn", sn);
        currentBundle.putBoolean("is3D", is3D);
        // Width and height are stored only for 3D, so the page can scale the bitmap that
        // dataProvider supplies.
        if(is3D) {
            currentBundle.putInt("width", imgWidth);
            currentBundle.putInt("height", imgHeight);
        }
        currentBundle.putInt("houseWorth", houseWorth);
        currentBundle.putString("shareMessage", shareMessage);
        currentBundle.putBoolean("playVideo", false);
        currentBundle.putInt("type", 0);
        // Without share info, or without its map info, the page falls back to mopOn 0 and subModel
        // "total".
        currentBundle.putInt("mopOn", sweepShareInfo != null ? sweepShareInfo.getMopOn() : 0);
        currentBundle.putString("subModel", sweepShareInfo != null && sweepShareInfo.getMapInfo() != null ? sweepShareInfo.getMapInfo().getSubMode() :"total");
        current.setArguments(currentBundle);
        current.setDataProvider(dataProvider);
        current.setListener(dismissCallback);

        ShareCurrentFragment all = new ShareCurrentFragment();
        Bundle allBundle = new Bundle();
        allBundle.putString("sn", sn);
        // The second page never uses the 3D bitmap. It plays video only when the share info
        // reports a clean time above 0.
        allBundle.putBoolean("is3D", false);
        allBundle.putInt("houseWorth", houseWorth);
        allBundle.putString("shareMessage", shareMessage);
        allBundle.putInt("type", 1);
        allBundle.putInt("mopOn", sweepShareInfo != null ? sweepShareInfo.getMopOn() : 0);
        allBundle.putString("subModel", sweepShareInfo != null && sweepShareInfo.getMapInfo() != null ? sweepShareInfo.getMapInfo().getSubMode() :"total");
        allBundle.putBoolean("playVideo", sweepShareInfo != null && sweepShareInfo.getCleanTime() > 0);
        all.setArguments(allBundle);
        all.setDataProvider(dataProvider);
        all.setListener(dismissCallback);
        // Pager position 0 holds the type 0 fragment and position 1 the type 1 fragment, matching
        // the tabs. onPageSelected treats positions below sharePageIndex (1) as tab 0.
        fragments.add(current);
        fragments.add(all);
        // The adapter uses the child fragment manager, so the pages live and die with this
        // dialog's view.
        pagerAdapter = new SweepPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Hides the overlay that requestShareInfo showed; this is the only place the type 0
        // success path hides it.
        loadingView.hide();
    }

    // 防重复点击
    private long lastClickTime = 0;

    /**
     * Reads the arguments; without arguments, every field keeps its default, so type stays 0 and
     * sn stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent theme with no title bar lets the dialog cover the screen while the layout
        // draws its own background.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        type = arguments.getInt("type", 0);
        Logger.error("ShareMapDialogFragmentV3 mType=" + type);
        if(type == 1) {
            imgPath = arguments.getString("imgPath");
            // When the caller passes no size, 1080 by 1920 is used; initViews relies only on the
            // ratio of the two values.
            imgWidth = arguments.getInt("width", 1080);
            imgHeight = arguments.getInt("height", 1920);
        } else {
            sn = arguments.getString("sn");
            title = arguments.getString("title");
            sweeperPos = arguments.getParcelable("sweeperPos");
            showSmartArea = arguments.getBoolean("showSmartArea");
            mapMode = arguments.getInt("mapMode", -1);
            is3D = arguments.getBoolean("is3D", false);

            // If reading from a holder fails, the error is logged and the affected fields stay
            // null; later code checks sweepShareInfo and shareBitmap for null before using them.
            try {
                // The share info and the 3D bitmap travel through holder singletons, not the
                // Bundle, because showShareDialog parks them there before it creates this
                // fragment.
                sweepShareInfo = ShareInfoHolder.INSTANCE.takeShareInfo();
                if (is3D) {
                    shareBitmap = BitmapHolder.instance.takeBitmap();
                    imgWidth = arguments.getInt("width", 1080);
                    imgHeight = arguments.getInt("height", 1920);
                }
            } catch (Exception e) {
                Logger.error("ShareMapDialogFragmentV3 exception=" + e);
            }
            Logger.error("ShareMapDialogFragmentV3 is3D=" + is3D + ",mSweepShareInfo=" + sweepShareInfo + ",mShareBitmap="+shareBitmap);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which is why
        // it happens before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fragment_share_map_v3, null);
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.layout);
        // 分享所有
        viewPager = view.findViewById(R.id.viewpager);

        // 分享当前布局
        layoutTop = view.findViewById(R.id.layout_top);

        layoutOnly = view.findViewById(R.id.layout_only);
        textOnlyMessage = view.findViewById(R.id.text_only_message);
        imgOnly = view.findViewById(R.id.img_only);
        imageOnlyQr = view.findViewById(R.id.image_only_qr);
        // For type 1 with an empty imgPath, no visibilities are changed here, so the layout's own
        // defaults stay in effect.
        if (type == 1) {
            if(!TextUtils.isEmpty(imgPath)) {
                layoutOnly.setVisibility(View.VISIBLE);
                layoutTop.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                imgOnly.setImageBitmap(bitmap);
                ViewGroup.LayoutParams layoutParams = imgOnly.getLayoutParams();
                // The resize is posted so that it runs after layout gives the view a height. Width
                // is height times imgWidth over imgHeight; for example, a height of 1200 with 1080
                // by 1920 gives a width of 675.
                imgOnly.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = imgOnly.getHeight();
                        // A height of 0 means the view has not been measured yet, so the image
                        // keeps its original layout size.
                        if(layoutParams != null && height > 0) {
                            layoutParams.width = (int) (height * 1.0f / imgHeight * imgWidth);
                            layoutParams.height = height;
                            imgOnly.setLayoutParams(layoutParams);
                        }
                    }
                });
            }
        }else{
            layoutOnly.setVisibility(View.GONE);
            layoutTop.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            shareTitleCurrent = view.findViewById(R.id.share_title_current);
            shareTitleCurrentLine = view.findViewById(R.id.share_title_current_line);
            shareTitleAll = view.findViewById(R.id.share_title_all);
            shareTitleAllLine = view.findViewById(R.id.share_title_all_line);
            shareTitleCurrent.setOnClickListener(this);
            shareTitleAll.setOnClickListener(this);
            // Only the map layout gets the page listener; without it, tab styling and QR handoff
            // would not follow swipes.
            viewPager.setOnPageChangeListener(this);
            viewPager.setPageTransformer(false, new ZoomOutPageTransformer());
            viewPager.setPageMargin(30);//两页间的距离
            // A limit of 3 keeps both pages attached, so each page keeps its state and can be
            // captured even when it is off screen.
            viewPager.setOffscreenPageLimit(3);
        }
        loadingView = new LoadingOverlay(view.findViewById(R.id.layout_loading));
        loadingView.setClickableState(true);

        // Each IconItemView reports taps to onItemClick through the this listener;
        // handleShareClick then tells targets apart by comparing against these four fields.
        wechatFriendButton = new IconItemView(view.findViewById(R.id.layout_share_firend),
            R.drawable.button_share_wechat_friends_v3, getString(R.string.wechat_friend), this);
        wechatCircleButton = new IconItemView(view.findViewById(R.id.layout_share_circle_of_firends),
            R.drawable.button_share_wechat_circle_of_friends_v3, getString(R.string.wechat_friends), this);
        weiboButton = new IconItemView(view.findViewById(R.id.layout_share_sina_webo),
            R.drawable.button_share_sina_webo_v3, getString(R.string.sina_webo), this);
        savePicButton = new IconItemView(view.findViewById(R.id.layout_share_save_pic),
            R.drawable.button_save_pic_v3, getString(R.string.save_picture), this);

        cancelLayout = view.findViewById(R.id.layout_cancel);
        // The cancel button and both tab titles share onClick, which dispatches on the view id.
        cancelLayout.setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放内存
        dataProvider = null;
        dismissCallback = null;
    }

    /**
     * Unregisters the receiver that onViewCreated registered. Presenters exist only for type 0, so
     * their teardown is gated the same way.
     */
    @Override
    public void onDestroyView() {
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resultReceiver);
        }
        if (type == 0) {
            if (mapController != null) {
                mapController.disposeSubscription();
            }
            if (sweeperPresenter != null) {
                sweeperPresenter.onDestroy();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    /**
     * The presenters are created before refreshShareView runs, because it sets the map mode
     * through mapController and requestShareInfo later reads that controller's native mode.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (type == 0) {
            mapController = new MapPresenter(sn, this);
            mapController.updateSweeperModel();
            sweeperPresenter = new SweeperPresenter(sn, this);
            sweeperPresenter.onCreate();
            sweeperSupport = SweeperManager.querySweeperSupport(sn);
            SweepAreaLayer2 blockLayer = mapController.getBlockAreaLayer();
            // Block cleaning on the block layer is turned on only when the sweeper's support
            // record reports it as 1.
            if (sweeperSupport != null) {
                blockLayer.setSupportBlockClean(sweeperSupport.getSupportBlockClean() == 1);
            }
            PathLayer pathLayer = mapController.getPathLayer();
            if (pathLayer != null && sweepShareInfo != null) {
                pathLayer.setPathStyle(sweepShareInfo.getShowPathType());
            }
            // nextInt(9999) returns 0 to 9998; any result below 50 is raised to 50, so 12 becomes
            // 50 and 731 stays 731.
            houseWorth = new Random().nextInt(9999);
            if (houseWorth < 50) {
                houseWorth = 50;
            }
        }
        refreshShareView();
        // Registered only after the views and the request calls are set up; it is matched by the
        // unregister in onDestroyView.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(resultReceiver, new IntentFilter(
                "com.qihoo.smarthome.share.result.ACTION"));
    }

    /**
     * For type 0, it applies the default tab and map mode, then starts both network loads for
     * either type.
     */
    @SuppressLint("CheckResult")
    private void refreshShareView() {
        if (type == 0) {
            // 设置tab默认为分享当前
            setSelectedTab(0);
            if (mapMode != -1) {
                if (mapMode == 2) {
                    mapController.setIdleMode();
                } else if (mapMode == 1) {
                    mapController.setAutoMode();
                } else {
                    mapController.setOffMode();
                }
            }
        }

        postShareInfoRequest();
        loadShareNotice();
    }

    /**
     * Posting the request to the view pager delays it to a later main-thread pass, instead of
     * running it inside onViewCreated.
     */
    @SuppressLint("CheckResult")
    private void postShareInfoRequest() {
        viewPager.post(this::requestShareInfo);
    }

    @SuppressLint("CheckResult")
    private void loadShareNotice() {
        // For type 1, or when no sweeper is cached for sn, the notice is requested with an empty
        // model.
        String model = "";
        if (type == 0) {
            Sweeper sweeper = SweeperManager.getOrCreate(sn).getSweeper();
            if (sweeper != null) {
                model = sweeper.getModel();
            }
        }

        // The request runs on the io scheduler, and the notice or error is handled on the main
        // thread.
        CleanClient.getCleanApi().getShareNotice(model).compose(observeEvent(BaseDialogFragment.Event.DESTROY_VIEW)).map(Head::getData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(shareNotice -> onShareNoticeLoaded(shareNotice),
            throwable -> onShareNoticeError(throwable));
    }

    private void onShareNoticeLoaded(ShareNotice shareNotice) {
        Logger.error("getShareNotice -> accept(shareNotice=" + shareNotice + ")");
        weiboContent = shareNotice.getWeiboContent();
        shareNoticeText = shareNotice.getNotice();
        if (TextUtils.isEmpty(shareNotice.getQrUrl())) {
            // 没有二维码地址时使用本地的二维码
            qrBitmap = loadBitmapFromAssets("icon_qr_code.png");
        } else {
            // The QR is rendered at 600 by 600 from the notice URL; with no URL, the bundled asset
            // is used instead.
            qrBitmap = QrCodeUtils.createQrBitmap(shareNotice.getQrUrl(), 600, 600, false);
        }
        if (type == 0) {
            // Only the selected page gets the QR here. If the notice arrives before setupPages,
            // the list is empty and the step is skipped; onPageSelected and dataProvider cover the
            // pages later.
            if (fragments != null && fragments.size() > selectedIndex) {
                // 设置二维码
                fragments.get(selectedIndex).setShareBitmap(qrBitmap);
            }
        } else {
            if (imageOnlyQr != null) {
                // 设置二维码
                imageOnlyQr.setImageBitmap(qrBitmap);
            }
        }
    }

    /**
     * Only logs the error; qrBitmap stays null, and the QR setters are never called.
     */
    private static void onShareNoticeError(Throwable throwable) {
        Logger.error("getShareNotice -> accept(throwable=" + throwable + ")");
    }

    private void requestShareInfo() {
        // Scene is 0 for type 1 or without share info. Otherwise it takes the controller's native
        // mode, with 0 or below mapped to 1, so -1 becomes 1 and 3 stays 3.
        int scene = 0;
        if (sweepShareInfo != null && type == 0) {
            int shareMode = mapController.getNativeMode();
            scene = shareMode <= 0 ? 1 : shareMode;
        }

        // The overlay is hidden by setupPages, by the type 1 branch of onShareInfoLoaded, or by
        // onShareInfoError.
        loadingView.showDeferred();
        CleanClient.getCleanApi().getAreaRank(sn, scene).compose(observeEvent(BaseDialogFragment.Event.DESTROY_VIEW)).subscribeOn(Schedulers.io())
            .map(Head::getData).observeOn(AndroidSchedulers.mainThread()).subscribe(shareInfo -> onShareInfoLoaded(shareInfo),
            throwable -> onShareInfoError(throwable));
    }

    /**
     * For type 0, the pages are built with the returned message. For type 1, only the text is set,
     * and the overlay is hidden only when the message view exists.
     */
    private void onShareInfoLoaded(ShareInfo shareInfo) {
        Logger.error("initData -> areaRank() - accept(shareInfo=" + shareInfo + ")");
        if(type == 0) {
            setupPages(shareInfo.getMessage());
        }else{
            if(textOnlyMessage != null) {
                loadingView.hide();
                textOnlyMessage.setText(shareInfo.getMessage());
            }
        }
    }

    /**
     * Hides the overlay and shows a network error toast; no pages are built, so the pager stays
     * empty.
     */
    private void onShareInfoError(Throwable throwable) {
        loadingView.hide();
        Logger.error("initData -> areaRank() - accept(throwable=" + throwable + ")");
        ToastUtils2.showToast(getContext(), com.qihoo.smarthome.R.string.error_network_anomaly, Toast.LENGTH_LONG);
    }

    /**
     * The pages read these fields at call time, so a QR or bitmap that arrives after the pages
     * were built is still returned on later reads.
     */
    ShareDataProvider dataProvider = new ShareDataProvider() {
        @Override
        public Bitmap getQrBitmap() {
            return qrBitmap;
        }

        @Override
        public SweepShareInfo getSweepShareInfo() {
            return sweepShareInfo;
        }

        @Override
        public Bitmap getShareBitmap() {
            return shareBitmap;
        }
    };

    /**
     * Called by a page once its composed video is saved; it opens the dialog that offers to launch
     * the target app.
     */
    ShareVideoListener dismissCallback = new ShareVideoListener() {
        @Override
        public void onVideoSaved() {
            showVideoShareConfirm();
        }
    };

    @SuppressLint("CheckResult")
    private void handleShareClick(BaseItemView view) {
        // Debounce: a second tap within 1500 ms of the last accepted tap returns without doing
        // anything.
        long delta = 1500;
        if (SystemClock.elapsedRealtime() - lastClickTime < delta) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // The image is captured once, before branching. Null bytes mean the current content must
        // be shared as a composed video instead of a still.
        byte[] bytes = captureShareImage();
        if (view == wechatFriendButton) {
            // A still image is shared at once through channel 0 with an empty caption. The flag is
            // set so that a later ok broadcast triggers the server report.
            if(bytes != null) {
                mIsSendShareResult = true;
                ShareHelper.shareImage(getContext(), 0, "", bytes);
            } else {
                // On API 33 and above, the video path runs without asking for storage permission.
                // Below it, WRITE_EXTERNAL_STORAGE must be granted first, and a denial drops the
                // tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    executeShare(view);
                } else {
                    requestPermissions(getString(R.string.request_permission_storage_download_img_tips),
                            new BaseActivity.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    executeShare(view);
                                }

                                @Override
                                public void onDenied() {
                                    // 用户拒绝权限
                                }
                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            // The event is reported for every accepted tap on this button, whether the still or
            // the video path was taken.
            StatReporter.onEventSimple(getContext(), "3098");
        } else if (view == wechatCircleButton) {
            if(bytes != null) {
                // 设置发送分享返回的结果
                mIsSendShareResult = true;
                // Channel 1 is used for wechatCircleButton, also with an empty caption.
                ShareHelper.shareImage(getContext(), 1, "", bytes);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    executeShare(view);
                } else {
                    requestPermissions(getString(R.string.request_permission_storage_download_img_tips),
                            new BaseActivity.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    executeShare(view);
                                }

                                @Override
                                public void onDenied() {
                                    // 用户拒绝权限
                                }
                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            StatReporter.onEventSimple(getContext(), "1011");
            StatReporter.onEventSimple(getContext(), "3100");
        } else if (view == weiboButton) {
            if(bytes != null) {
                // 设置发送分享返回的结果
                mIsSendShareResult = true;
                // Channel 2 is the only channel that receives a caption, which is the notice's
                // weiboContent; it may still be null if the notice failed.
                ShareHelper.shareImage(getContext(), 2, weiboContent, bytes);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    executeShare(view);
                } else {
                    requestPermissions(getString(R.string.request_permission_storage_download_img_tips),
                            new BaseActivity.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    executeShare(view);
                                }

                                @Override
                                public void onDenied() {
                                    // 用户拒绝权限
                                }
                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            StatReporter.onEventSimple(getContext(), "1013");
            StatReporter.onEventSimple(getContext(), "3102");
        } else if (view == savePicButton) {
            // Saving clears the flag, so a later ok broadcast does not report a share. On API 33
            // and above, the bytes are written without a permission request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if(bytes != null) {
                    mIsSendShareResult = false;
                    File file = AppUtils.saveBytesToFile(getContext(), bytes, "jpg");
                    // A null file means the save did not produce a path, and no toast is shown.
                    if (file != null) {
                        ToastUtils2.showTextToast(getContext(), getString(R.string.save_ok) + " " + file.getPath(), Toast.LENGTH_SHORT);
                    }
                } else {
                    executeShare(view);
                }
                StatReporter.onEventSimple(getContext(), "1014");
            } else {
                // Below API 33, both the save and the video fallback wait for the storage
                // permission, and the stat event is reported only when it is granted.
                requestPermissions(getString(R.string.request_permission_storage_download_img_tips),
                        new BaseActivity.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                if(bytes != null) {
                                    mIsSendShareResult = false;
                                    File file = AppUtils.saveBytesToFile(getContext(), bytes, "jpg");
                                    if (file != null) {
                                        ToastUtils2.showTextToast(getContext(), getString(R.string.save_ok) + " " + file.getPath(), Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    executeShare(view);
                                }
                                StatReporter.onEventSimple(getContext(), "1014");
                            }

                            @Override
                            public void onDenied() {
                                // 用户拒绝权限
                            }
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Set by a share through ShareHelper and cleared by a save; notifyShareResult reports to the
     * server only while it is true.
     */
    private boolean mIsSendShareResult = false;

    /**
     * Uses the tab index as the pager position, which holds because each tab maps to one page.
     * Only a page whose share type is not 0 starts a compose, so type 1 and still-image pages do
     * nothing here.
     */
    private void executeShare(BaseItemView view) {
        ShareCurrentFragment currentFragment = null;
        if (type == 0 && fragments != null && fragments.size() > currentPage) {
            currentFragment = fragments.get(currentPage);
        }
        if (currentFragment != null && currentFragment.getShareType() != 0) {
            selectedHolder = view;
            currentFragment.startComposeVideo();
        }
    }

    /**
     * Returns JPEG bytes, or null when no still applies. For type 0, a page of share type 0 is
     * always captured, and other pages are captured only when the share info reports a clean time
     * of 0 or below.
     */
    public byte[] captureShareImage() {
        Bitmap bitmap = null;
        if(type == 1) {
            // Renders the whole image-only layout, including the message and QR, into one bitmap.
            bitmap = BitmapUtils.createBitmapFromView(layoutOnly);
        } else if (fragments == null || fragments.size() == 0 || fragments.size() < selectedIndex || fragments.get(currentPage) == null) {
            return null;
        } else {
            ShareCurrentFragment currentFragment = fragments.get(selectedIndex);
            if (currentFragment.getShareType() == 0) {
                bitmap = currentFragment.captureMapBitmap(true, null);
            } else if (sweepShareInfo != null && sweepShareInfo.getCleanTime() <= 0) {
                bitmap = currentFragment.captureMapBitmap(true, null);
            }
        }
        if(bitmap != null) {
            return compressToJpeg(bitmap);
        } else {
            return null;
        }
    }

    /**
     * The bitmap is encoded at JPEG quality 80 into memory; nothing is written to disk here.
     */
    private byte[] compressToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }

    /**
     * Only a matching action with result "ok" triggers a report; failed or cancelled results are
     * ignored.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.qihoo.smarthome.share.result.ACTION")) {
                String shareType = intent.getStringExtra("from");
                String result = intent.getStringExtra("result");
                if (TextUtils.equals(result, "ok")) {
                    notifyShareResult(shareType);
                }
            }
        }
    };

    /**
     * Maps the "from" value to a report type: "wechat" gives 1, "webo" gives 2, and anything else,
     * including null, gives 0.
     */
    @SuppressLint("CheckResult")
    private void notifyShareResult(String from) {
        Logger.error("notifyShareResult(from=" + from + ") mIsSendShareResult=" + mIsSendShareResult);
        if (mIsSendShareResult) {
            int shareType = 0;
            if (TextUtils.equals(from, "wechat")) {
                shareType = 1;
            } else if (TextUtils.equals(from, "webo")) {
                shareType = 2;
            }

            // The report result and any error are only logged, with no effect on the UI.
            CleanClient.getCleanApi().shareActivity(shareType).compose(observeEvent(BaseDialogFragment.Event.DESTROY_VIEW)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(errorInfoHead -> onNotifyResultLoaded(errorInfoHead),
                throwable -> onNotifyResultError(throwable));
        }
    }

    private static void onNotifyResultLoaded(Head errorInfoHead) {
        Logger.error("notifyShareResult -> accept(errorInfoHead=" + errorInfoHead + ")");
    }

    private static void onNotifyResultError(Throwable throwable) {
        Logger.error("notifyShareResult -> accept(throwable=" + throwable + ")");
    }

    /**
     * 弹出分享清扫结果对话框
     *  @param fm                      the fm
     * @param sweepShareInfo          the sweepShareInfo
     * @param sweeperPos              the sweeperPos
     * @param showSmartArea           the showSmartArea
     * @param title           the title
     * @param mapMode       分享地图界面设置地图的模式；-1：使用默认的设置
     * @param is3D       是否是3D地图分享
     * @param shareBitmap       是3D分享的时候，传递图片
     * @return the ShareMapDialogFragment
     */
    public static ShareMapDialogFragment showShareDialog(FragmentManager fm, SweepShareInfo sweepShareInfo, PointF sweeperPos,
                                                         boolean showSmartArea, String title, int mapMode, boolean is3D, Bitmap shareBitmap,
                                                         int width, int height) {
        // The share info is parked before the try, so onCreate can take it. A null sweepShareInfo
        // makes getSn throw inside the try, so the call logs and returns null without showing a
        // dialog.
        ShareInfoHolder.INSTANCE.setShareInfo(sweepShareInfo);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("sn", sweepShareInfo.getSn());
            if (sweeperPos != null) {
                bundle.putParcelable("sweeperPos", sweeperPos);
            }
            bundle.putBoolean("showSmartArea", showSmartArea);
            bundle.putString("title", title);
            bundle.putInt("mapMode", mapMode);
            bundle.putBoolean("is3D", is3D);
            // The bitmap and size are stored only for a non-null 3D bitmap; otherwise onCreate
            // falls back to 1080 by 1920 when is3D is set.
            if(is3D && shareBitmap != null){
                BitmapHolder.instance.setBitmap(shareBitmap);
                bundle.putInt("width", width);
                bundle.putInt("height", height);
            }
            ShareMapDialogFragment shareMapDialogFragment = new ShareMapDialogFragment();
            shareMapDialogFragment.setArguments(bundle);
            // Any exception from show, such as committing after the host's state is saved, is
            // caught, and the method returns null.
            shareMapDialogFragment.show(fm, "share_map_dialog_fragment");
            return shareMapDialogFragment;
        } catch (Exception e1) {
            Logger.error("showDialog() -> exception: " + e1);
        }
        return null;
    }

    /**
     * 弹出分享清扫结果对话框
     *
     * @param fm                      the fm
     * @param sweepShareInfo          the sweepShareInfo
     * @param sweeperPos              the sweeperPos
     * @param showSmartArea           the showSmartArea
     * @param title           the title
     * @return the ShareMapDialogFragment
     */
    public static ShareMapDialogFragment showSimpleShareDialog(FragmentManager fm, SweepShareInfo sweepShareInfo, PointF sweeperPos, boolean showSmartArea,
                                                               String title) {
        // Uses map mode -1, so the current mode is kept, with no 3D bitmap and a size of 0 by 0.
        return showShareDialog(fm, sweepShareInfo, sweeperPos, showSmartArea, title, -1, false, null, 0, 0);
    }

    /**
     * Saving has nothing to open, so it returns early. The default text names wechat; the circle
     * target changes only the message, and the weibo target changes both the message and the
     * confirm text.
     */
    private void showVideoShareConfirm() {
        if (selectedHolder == savePicButton) {
            return;
        }
        String message = getString(R.string.share_video_message, getString(R.string.wechat_name));
        String confirmText = getString(R.string.share_video_confirm, getString(R.string.wechat_name));
        if (selectedHolder == wechatCircleButton) {
            message = getString(R.string.share_video_message, getString(R.string.wechat_friends));
        } else if (selectedHolder == weiboButton) {
            message = getString(R.string.share_video_message, getString(R.string.sina_webo_name));
            confirmText = getString(R.string.share_video_confirm, getString(R.string.sina_webo_name));
        }
        new AlertDialogFragment.Builder().message(message)
                .cancelText(getString(R.string.cancel)).confirmText(confirmText).clickListener((dialog, which) -> onWeiboDialogClick(dialog, which))
                .build().show(getChildFragmentManager(), "dialog_share_video");
    }

    /**
     * Only the positive button acts: it opens weibo if that was the target, and wechat for every
     * other target.
     */
    private void onWeiboDialogClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (selectedHolder == weiboButton) {
                AppUtils.openWeibo(getContext(), getString(R.string.no_installed_webo_app));
            } else {
                AppUtils.openWechat(getContext());
            }
        }
    }

    /**
     * The map view callbacks below are deliberately empty, because the shared map only needs the
     * MapManager to draw into.
     */
    @Override
    public MapManager getMapView() {
        return sweepMap;
    }

    @Override
    public void onMapReady() {

    }

    @Override
    public void setMapRect(Rect rect) {

    }

    @Override
    public void onMapCenter() {

    }

    /**
     * 按钮点击事件处理
     *
     * @param holder 选择的按钮项
     */
    @Override
    public void onItemClick(BaseItemView holder) {
        Logger.error("onButtonClick(holder=" + holder + ")");
        // Handling is posted to the root layout, so it runs after the current click dispatch
        // finishes.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                handleShareClick(holder);
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        // Positions below sharePageIndex select tab 0 and the rest select tab 1, so with two
        // pages, 0 maps to tab 0 and 1 to tab 1.
        selectedIndex = position;
        if (selectedIndex < sharePageIndex) {
            setSelectedTab(0);
        } else {
            setSelectedTab(1);
        }

        // 设置二维码
        if(qrBitmap != null &&fragments != null && fragments.size() > position) {
            fragments.get(position).setShareBitmap(qrBitmap);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Returns early if the index is unchanged. The selected title gets 20 dip text and its
     * underline, while the other title gets 15 dip text with its underline hidden.
     */
    public void setSelectedTab(int index) {
        if (currentPage == index) {
            return;
        }
        currentPage = index;
        if (index == 0) {
            shareTitleCurrent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            shareTitleCurrentLine.setVisibility(View.VISIBLE);

            shareTitleAll.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            shareTitleAllLine.setVisibility(View.GONE);
        } else {
            shareTitleCurrent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            shareTitleCurrentLine.setVisibility(View.GONE);

            shareTitleAll.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            shareTitleAllLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_cancel) {
            // Dismiss waits 100 ms, and the loss-allowing variant avoids an exception if the host
            // state has already been saved.
            cancelLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            }, 100);
        } else if (id == R.id.share_title_current) {
            // The tab is styled before scrolling; the onPageSelected call that follows makes
            // setSelectedTab return early.
            setSelectedTab(0);
            viewPager.setCurrentItem(0);
            StatReporter.onEventSimple(getContext(), "3096");

        } else if (id == R.id.share_title_all) {
            setSelectedTab(1);
            viewPager.setCurrentItem(sharePageIndex);
            StatReporter.onEventSimple(getContext(), "3097");
        }
    }
}
