/*
 * Two-tab screen (tab 0 my shares, tab 1 received shares) built on a pager whose scrolling is
 * turned off, plus a tip marker and a camera-gated scan button. The tab opened comes from the
 * "selected" extra, both at creation and on new intents. Button clicks move the pager and update
 * the button selection. The tip is shown when a stored receive marker or flag value 8 is set, or
 * when a received-share event arrives. It is hidden and both stored markers are cleared when tab 1
 * is selected or an accepted-share event arrives. The EventBus subscription is held in a
 * CompositeDisposable that is disposed in onDestroy.
 */
package com.qihoo.smarthome.app.features.valritor.mainpage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.qihoo.smarthome.app.ui.widget.CustomViewPager;
import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;

import com.qihoo.smarthome.app.push.pushevent.HadReceivedShareSuccessEvent;
import com.qihoo.smarthome.app.push.pushevent.ReceivedDeviceShareEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import app.storage.SmartHomePrefs;
import app.event.EventBus;
import app.valritor.ShareEvent;
import app.valritor.SharePagerAdapter;

public class ValriTorMainPageActivity extends BaseActivity implements View.OnClickListener {


    private CustomViewPager viewPager;
    private SharePagerAdapter pagerAdapter;
    private Button shareButton, receiveButton;
    private ImageView shareTipView;
    /**
     * Defaults to the share tab. It is replaced only when an intent carries the "selected" extra.
     */
    private int selectedTab = 0;
    private CompositeDisposable disposables;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ValriTorMainPageActivity.class));
    }

    private void initViews() {
        viewPager = findViewById(R.id.view_pager);
        shareButton = findViewById(R.id.btn_myshare);
        receiveButton = findViewById(R.id.btn_myreceive);
        shareTipView = findViewById(R.id.share_tip);

        shareButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_sr_sweep).setOnClickListener(this);

        if(getIntent() != null && getIntent().hasExtra("selected")) {
            selectedTab = getIntent().getIntExtra("selected", 0);
        }

        disposables = new CompositeDisposable();

        // Page changes here come from the setCurrentItem calls driven by buttons and intents.
        viewPager.setScrollable(false);
        pagerAdapter = new SharePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                EventBus.getInstance().post(new ShareEvent(position));
                // Opening the receive tab clears both stored markers so the tip does not come back
                // on the next launch. The 8 cleared here is the same flag value tested below.
                if (position == 1) {
                    shareTipView.setVisibility(View.GONE);
                    SmartHomePrefs.setReceiveShareDevice(false);
                    SmartHomePrefs.clearFlags(8);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        int flags = SmartHomePrefs.getFlags();
        // The tip shows if either stored marker is set. The receive boolean and flag 8 are checked
        // independently.
        if(SmartHomePrefs.isReceiveShareDevice() || SmartHomePrefs.hasFlag(flags, 8)) {
            shareTipView.setVisibility(View.VISIBLE);
        } else {
            shareTipView.setVisibility(View.GONE);
        }
        // onPageSelected never updates the buttons, so every setCurrentItem in this class is
        // followed by updateTabs.
        viewPager.setCurrentItem(selectedTab);
        updateTabs(selectedTab);
        // Events are delivered on the main thread because the consumer changes view visibility.
        disposables.add(EventBus.getInstance().observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // A received share shows the tip. An accepted share hides it and clears the
                        // same stored state that opening tab 1 clears.
                        if (o instanceof ReceivedDeviceShareEvent) {
                            shareTipView.setVisibility(View.VISIBLE);
                        } else if (o instanceof HadReceivedShareSuccessEvent){
                            if (shareTipView.getVisibility() == View.VISIBLE) {
                                shareTipView.setVisibility(View.GONE);
                            }
                            SmartHomePrefs.setReceiveShareDevice(false);
                            SmartHomePrefs.clearFlags(8);
                        }
                    }
                }));
    }

    /**
     * Index 0 selects the share button and 1 the receive button. Any other index, such as 2 from
     * the extra, leaves both unselected.
     */
    private void updateTabs(int index) {
        shareButton.setSelected(index == 0);
        receiveButton.setSelected(index == 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_myshare) {
            viewPager.setCurrentItem(0);
            updateTabs(0);
        } else if (id == R.id.btn_myreceive) {
            viewPager.setCurrentItem(1);
            updateTabs(1);
        } else if (id == R.id.btn_sr_sweep) {
            // The scanner opens only after camera permission is granted. A denial does nothing.
            performCodeWithPermission(getString(R.string.requires_permission_access_camera), new BaseActivity.PermissionCallback() {

                @Override
                public void onGranted() {
                    openScanner();
                }

                @Override
                public void onDenied() {

                }
            }, Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_manage_mainpage_layout);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the EventBus consumer from touching this activity's views after it is
        // destroyed.
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the following getIntent calls see the new intent. Without the extra, the
        // previous selectedTab is reapplied.
        setIntent(intent);
        if(getIntent() != null && getIntent().hasExtra("selected")) {
            selectedTab = getIntent().getIntExtra("selected", 0);
        }
        viewPager.setCurrentItem(selectedTab);
        updateTabs(selectedTab);
    }

    private void openScanner() {
        // The scan request goes out as a local broadcast with this action, so it is delivered only
        // within this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.qihoo.smarthome.open.qr.scan.ACTION"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
