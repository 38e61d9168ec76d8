/*
 * Fills the third-party login row of a page with one inflated icon per platform name that
 * AuthUiApi lists for a given view key. The constructor reads the last-used platform once, so the
 * matching item can carry a last-login badge. updateView(String) clears the row and inflates each
 * item, skipping "qq" in landscape. The private updateView(View, String) then sets each item's
 * visibility, icon, badge and click handler. Clicks read mAuthClickListener when they happen, so
 * setAuthClickListener may be called before or after updateView.
 */
package com.qihoo360.accounts.ui.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo.socialize.AuthApi;
import com.qihoo.socialize.Platform;
import com.qihoo.socialize.PlatformConfig;
import com.qihoo.socialize.handler.SocializeAuthHandler;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.oauth.AuthUiApi;
import app.sweeper.DensityUtil;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItem;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItemFactory;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 授权登录布局
 */
public class AuthLoginInputView {
    private LinearLayout mRootView;

    private LinearLayout mTitleView;
    /**
     * Read once at construction. A later login on another platform does not move the badge until a
     * new instance is created.
     */
    private final String mPlatform;
    private IAuthLoginView.IAuthClickListener mAuthClickListener = null;
    private ViewFragment mViewFragment;
    private LayoutInflater mInflater;

    public AuthLoginInputView(ViewFragment viewFragment, View rootView) {
        Activity activity = viewFragment.getAppViewActivity();
        mPlatform = new LastLoginPlatformSaver(activity).getData();
        mViewFragment = viewFragment;
        mRootView = (LinearLayout) rootView.findViewById(R.id.auth_login_input_layout);
        mTitleView = (LinearLayout) rootView.findViewById(R.id.auth_login_input_title_layout);
        mInflater = LayoutInflater.from(activity);
    }

    /**
     * 更新视图
     */
    public void updateView(String view) {
        // Clearing first keeps repeated calls from stacking duplicate items. The title view is not
        // hidden here, so it stays as earlier calls left it.
        mRootView.removeAllViews();

        ArrayList<String> mAuthItems = AuthUiApi.getInstance().getItems(view);
        // A null item list leaves the row empty.
        if (null == mAuthItems) {
            return;
        }
        for (String item : mAuthItems) {
            // Landscape "qq" entries are dropped before inflation, so they take no space.
            boolean isWindowLandscape = (mViewFragment.getAppViewActivity().getResources()
                    .getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE);
            //关闭qq横屏登录
            if (isWindowLandscape && item.equals("qq")) {
                continue;
            }
            // The item is inflated unattached and then added right away, before it is configured.
            // If the factory has no entry for the name, the empty item stays in the row.
            View inputView = mInflater.inflate(R.layout.auth_login_input_item, mRootView, false);
            mRootView.addView(inputView);

            updateView(inputView, item);
        }

    }

    private boolean isLastLogin(String platformName) {
        // Returns false when no platform was saved, because equals with a null mPlatform gives
        // false. platformName itself must be non-null.
        if (platformName.equals(mPlatform)){
            return true;
        }
        return false;
    }

    /**
     * 设置点击监听器
     */
    public void setAuthClickListener(IAuthLoginView.IAuthClickListener listener) {
        this.mAuthClickListener = listener;
    }

    /**
     * 替换的登录View
     */
    private void updateView(View itemView, final String item) {

        final PassiveShowItem showItem = PassiveShowItemFactory.getInstance().create(item);
        Log.d("AuthLogin","item:"+item);
        if (showItem == null) {
            Log.d("AuthLogin","null item:"+item);
            return;
        }
        // Only auth-login processors are checked against the social SDK. Other items keep their
        // default visibility and do not show the title.
        if (showItem.getProcessor().isAuthLogin()) {
            SocializeAuthHandler handler = AuthApi.get(mRootView.getContext().getApplicationContext()).getHandler(showItem.getPlatformName());
            Platform platform = PlatformConfig.getPlatform(showItem.getPlatformName());

            // Hidden when the SDK has no handler for the platform or the platform is not
            // configured. Because of the short-circuit, isConfigured is called only when a handler
            // exists. The title becomes visible once any checked item passes.
            if (handler == null || !platform.isConfigured()) {
                Log.d("AuthLogin","gone item:"+item);
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                mTitleView.setVisibility(View.VISIBLE);
            }
        }

        ImageView mIconView = (ImageView) itemView.findViewById(R.id.auth_login_icon);
        mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ViewGroup.LayoutParams layoutParams = mIconView.getLayoutParams();
        // The icon is forced to 25 dp square, converted to pixels by DensityUtil, whatever size
        // the layout declares.
        layoutParams.width = DensityUtil.dip2px(mRootView.getContext().getApplicationContext(), 25);
        layoutParams.height = DensityUtil.dip2px(mRootView.getContext().getApplicationContext(), 25);
        mIconView.setLayoutParams(layoutParams);

        mIconView.setImageDrawable(ResourceReadUtils.getDrawable(mViewFragment.getAppViewActivity(), showItem.getMainIconRes()));


        ImageView mLastAuthLoginIconView = (ImageView) itemView.findViewById(R.id.last_auth_login_icon);
        Log.e("xx","showItem.getPlatformName():"+showItem.getPlatformName());
        if (isLastLogin(showItem.getPlatformName())) {
            mLastAuthLoginIconView.setVisibility(View.VISIBLE);
            // The badge image from the layout is kept for a Chinese default locale. Any other
            // language gets icon_last_auth_login instead.
            if (!"zh".equals(Locale.getDefault().getLanguage())) {
                mLastAuthLoginIconView.setImageResource(R.drawable.icon_last_auth_login);
            }
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so items with and without a
            // badge have the same size.
            mLastAuthLoginIconView.setVisibility(View.INVISIBLE);
        }

        // The click passes the platform name and the item's processor to whatever listener is set
        // at click time. With no listener, the click is ignored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAuthClickListener != null) {
                    mAuthClickListener.call( showItem.getPlatformName(), showItem.getProcessor());
                }
            }
        });

    }
}
