/*
 * Extends the base title bar with a larger header that has its own title, subtitle, background
 * image and, in full-page mode, a logo. The constructor reads a full-page flag from the view
 * bundle. When the flag is set and the stub is found, it inflates the full-page header and records
 * this in isInflate. Each text update afterwards branches on that flag to choose the full-page
 * views or the special-title views. Titles written here also blank the base bar's own title
 * through setTitle(""). Outside full-page mode, subtitle updates switch the root layout between a
 * 75 dp and an 85 dp height and toggle a blank spacer row.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.loader.QucImageLoader;
import app.sweeper.DensityUtil;

public class SpecialTitleBar extends TitleBar {
    private TextView mSpecialTitle;
    private ImageView mBarBackground;
    /**
     * 特殊样式副标题
     */
    private TextView mSpecialSubTitle;
    /**
     * 空行
     */
    private View mBlankRaw;

    /**
     * True only once the constructor has inflated the full-page stub; it stays false when the flag
     * is off or the stub is missing, so every later update falls back to the special-title views.
     */
    private boolean isInflate;
    private ImageView mFullPageImage;
    private TextView mFullPageTitle;
    /**
     * 全屏样式副标题
     */
    private TextView mFullPageSubTitle;
    private LinearLayout mRootLayout;
    /**
     * Taken from the root view and used for string and drawable lookup, image loading and the dp
     * heights.
     */
    private Context mContext;

    public SpecialTitleBar(BaseViewFragment viewFragment, View rootView, Bundle mViewData) {
        super(viewFragment, rootView, mViewData);
        mContext = rootView.getContext();
        mRootLayout = (LinearLayout) rootView.findViewById(R.id.special_title_layout);
        mSpecialTitle = (TextView) rootView.findViewById(R.id.qihoo_accounts_special_title);
        mSpecialSubTitle = (TextView) rootView.findViewById(R.id.qihoo_accounts_special_sub_title);
        mBlankRaw = rootView.findViewById(R.id.blank_raw);
        // Bundle.getBoolean returns false for a missing key, so an absent flag means the plain
        // special style.
        boolean isFullPageStyle = mViewData.getBoolean("qihoo_account_is_full_page");
        if (isFullPageStyle) {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.qihoo_accounts_special_full_title_view_stub);
            // A ViewStub leaves the hierarchy once inflated, so a missing stub returns before
            // isInflate is set, and the full-page fields stay null.
            if (stub == null) {
                return;
            }
            stub.inflate();
            isInflate = true;
            // Looked up on the root view because the inflated content takes the stub's place
            // there.
            mFullPageImage = (ImageView) rootView.findViewById(R.id.qihoo_accounts_title_logo);
            mFullPageTitle = (TextView) rootView.findViewById(R.id.qihoo_accounts_full_title);
            mFullPageSubTitle = (TextView) rootView.findViewById(R.id.qihoo_accounts_full_sub_title);
        }
    }

    /**
     * Reads the title stored under the given key and falls back to the string resource only when
     * the key is absent; a stored empty string is kept. Example: with no such key and a resource
     * reading "Sign in", the header shows "Sign in".
     */
    public void updateSpecialTitle(Bundle mViewData, String afterLoginTitleKye, int qihoo_account_special_title) {
        if (mViewData == null) {
            return;
        }
        String title = mViewData.getString(afterLoginTitleKye);
        if (title == null) {
            title = ResourceReadUtils.getString(mContext, qihoo_account_special_title);
        }

        // In full-page mode the special title is cleared so only the full-page title shows; both
        // branches clear the base bar's title.
        if (isInflate && mFullPageTitle != null) {
            mSpecialTitle.setText("");
            mFullPageTitle.setText(title);
            setTitle("");
        } else {
            mSpecialTitle.setText(title);
            setTitle("");
        }

    }

    /**
     * Uses the same condition as updateSpecialTitle, so it reads back whichever view that method
     * wrote to.
     */
    public String getSpecialTitle() {
        if (isInflate && mFullPageTitle != null) {
            return mFullPageTitle.getText().toString();
        } else {
            return mSpecialTitle.getText().toString();
        }
    }

    /**
     * Has no fallback text. When the key is missing or empty, full-page mode leaves the subtitle
     * view unchanged, while the special style switches to the 75 dp layout and hides the subtitle.
     */
    public void updateSpecialSubTitle(Bundle mViewData, String afterLoginSpecialSubTitle) {
        if (mViewData == null) {
            return;
        }
        String subTitle = mViewData.getString(afterLoginSpecialSubTitle);
        // Returns early so that full-page mode never resizes the root layout.
        if (isInflate && mFullPageSubTitle != null) {
            if (!TextUtils.isEmpty(subTitle)) {
                mFullPageSubTitle.setVisibility(View.VISIBLE);
                mFullPageSubTitle.setText(subTitle);
            }
            return;
        }
        if (TextUtils.isEmpty(subTitle)) {
            show80Height();
        } else {
            show90Height();
            mSpecialSubTitle.setText(subTitle);
        }
    }

    /**
     * Falls back to a string resource when the key is absent. Full-page mode skips only an exact
     * empty string, while the special style always switches to 85 dp and shows the subtitle, even
     * when it is empty.
     */
    public void updateSpecialSubTitle(Bundle mViewData, String defaultSubTitle,
                                      int qihoo_accounts_special_sub_title) {
        if (mViewData == null) {
            return;
        }
        String subTitle = mViewData.getString(defaultSubTitle);
        if (subTitle == null) {
            subTitle = ResourceReadUtils.getString(mContext, qihoo_accounts_special_sub_title);
        }
        if (isInflate && mFullPageTitle != null) {
            if (!"".equals(subTitle)) {
                mFullPageSubTitle.setText(subTitle);
                mFullPageSubTitle.setVisibility(View.VISIBLE);
            }
        } else {
            show90Height();
            mSpecialSubTitle.setText(subTitle);
        }

    }

    /**
     * Same flow, but the fallback is a caller-supplied string, and full-page mode shows the
     * subtitle whatever its value.
     */
    public void updateSpecialSubTitle(Bundle mViewData, String defaultSubTitle,
                                      String subTitleDefaultValue) {
        if (mViewData == null) {
            return;
        }
        String subTitle = mViewData.getString(defaultSubTitle);
        if (subTitle == null) {
            subTitle = subTitleDefaultValue;
        }
        if (isInflate && mFullPageTitle != null) {
            mFullPageSubTitle.setText(subTitle);
            mFullPageSubTitle.setVisibility(View.VISIBLE);
        } else {
            show90Height();
            mSpecialSubTitle.setText(subTitle);
        }
    }

    /**
     * Decodes raw image bytes stored in the bundle into the background view; a null or zero-length
     * array leaves the current background in place.
     */
    public void updateBackground(Bundle mViewData, String qihoo_accounts_titlebar_background) {
        if (mViewData != null) {
            byte[] backgroundImg = mViewData.getByteArray(qihoo_accounts_titlebar_background);
            if (backgroundImg == null || backgroundImg.length == 0) {
                return;
            }
            Bitmap bitmap;
            bitmap = BitmapFactory
                    .decodeByteArray(backgroundImg, 0, backgroundImg.length);
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            mBarBackground.setImageDrawable(bd);
        }
    }

    /**
     * Loads the background from a URL string through QucImageLoader with memory caching; a missing
     * or empty URL does nothing.
     */
    public void updateBackgroundByQuc(Bundle mViewData, String qihoo_accounts_titlebar_background) {
        if (mViewData != null) {
            String backgroundUrl = mViewData.getString(qihoo_accounts_titlebar_background);
            if (!TextUtils.isEmpty(backgroundUrl)) {
                QucImageLoader imageLoader = new QucImageLoader.Builder(mContext).setImageView(mBarBackground).setUrl(backgroundUrl)
                        .hasMemeoryCache(true)
                        .create();
                imageLoader.loadImage();
            }
        }
    }

    // 更新标题栏的logo，如果传输的url是""，则不显示logo
    public void updateLogo(Bundle mViewData) {
        // Acts only in full-page mode. An absent URL key shows the default drawable, an empty
        // string hides the logo, and any other string shows the view, sets the bundle's resource
        // id and starts a URL load into the same view.
        if (mViewData != null) {
            if (isInflate) {
                Drawable logoDefaultDrawable = ResourceReadUtils.getDrawable(mContext, R.drawable.icon_logo_default);
                String logoUrl = mViewData.getString("qihoo_account_full_page_title_logo");
                int logoDefault = mViewData.getInt("qihoo_account_full_page_title_logo_default", 0);
                // A positive resource id from the bundle replaces the built-in default; if that
                // lookup throws, the error is printed and the built-in default stays.
                if (logoDefault > 0) {
                    try {
                        logoDefaultDrawable = ContextCompat.getDrawable(mContext, logoDefault);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                boolean isLogoUrlNull = logoUrl == null;
                boolean isLogoUrlEmpty = "".equals(logoUrl);

                if (isLogoUrlNull) {
                    mFullPageImage.setImageDrawable(logoDefaultDrawable);
                    mFullPageImage.setVisibility(View.VISIBLE);
                } else if (isLogoUrlEmpty) {
                    mFullPageImage.setVisibility(View.GONE);
                } else {
                    mFullPageImage.setVisibility(View.VISIBLE);
                    mFullPageImage.setImageResource(logoDefault);
                    QucImageLoader imageLoader = new QucImageLoader.Builder(mContext)
                            .setImageView(mFullPageImage)
                            .setUrl(logoUrl)
                            .hasMemeoryCache(true)
                            .create();
                    imageLoader.loadImage();
                }
            }
        }
    }

    /**
     * Shows the spacer row, hides the subtitle and sets the root layout height to 75 dp through
     * DensityUtil.dip2px.
     */
    private void show80Height() {
        mBlankRaw.setVisibility(View.VISIBLE);
        mSpecialSubTitle.setVisibility(View.GONE);
        mRootLayout.getLayoutParams().height = DensityUtil.dip2px(mContext, 75);
    }

    /**
     * The inverse of show80Height: hides the spacer, shows the subtitle and sets the height to 85
     * dp.
     */
    private void show90Height() {
        mBlankRaw.setVisibility(View.GONE);
        mSpecialSubTitle.setVisibility(View.VISIBLE);
        mRootLayout.getLayoutParams().height = DensityUtil.dip2px(mContext, 85);
    }
}
