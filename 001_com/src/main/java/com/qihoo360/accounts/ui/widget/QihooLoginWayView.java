/*
 * Builds the row of other login options inside the login_way_layout container. updateView rebuilds
 * that row from scratch: it inflates four items from one layout (UMC, SMS, account password, phone
 * password), sets their visibility from bundle flags, tints their icons and attaches click
 * handlers. It then adds only the items that fit the screen named by type. A click forwards a
 * target view name and the same bundle to the listener given to setClickListener. The bundle is
 * read on every update and every click, so later changes to it are seen, and the listener may be
 * set before or after updateView.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.v.ILoginWayView;

public class QihooLoginWayView {



    /**
     * The view found by login_way_layout is cast to LinearLayout, so it must be one or the
     * constructor throws ClassCastException.
     */
    private LinearLayout mRootView;

    private LayoutInflater mInflater;

    private Bundle mBundle;

    private ViewFragment mViewFragment;

    /**
     * Null until setClickListener runs; while it is null, every click handler below does nothing.
     */
    private ILoginWayView.ILoginWayClickListener mLoginWayView;

    public QihooLoginWayView(ViewFragment context, View rootView, Bundle bundle) {
        this.mViewFragment = context;
        mRootView = (LinearLayout) rootView.findViewById(R.id.login_way_layout);
        mInflater = LayoutInflater.from(context.getAppViewActivity());
        mBundle = bundle;
    }






    /**
     * type names the screen currently shown, and each branch leaves that screen's own item out.
     * For "qihoo_account_login_view" the row is UMC, SMS, then phone; an unrecognised type leaves
     * the container empty.
     */
    public void updateView(String type) {

        // Clearing first stops repeated calls from stacking duplicate rows.
        mRootView.removeAllViews();

        // Items are inflated with attachToRoot false, so they appear only when addView runs at the
        // end; items no branch adds are discarded.
        final View umcViewItem = mInflater.inflate(R.layout.qihoo_account_layout_choose_login_way_item, mRootView, false);
        final View smsViewItem = mInflater.inflate(R.layout.qihoo_account_layout_choose_login_way_item, mRootView, false);
        final View accountViewItem = mInflater.inflate(R.layout.qihoo_account_layout_choose_login_way_item, mRootView, false);
        final View phoneViewItem = mInflater.inflate(R.layout.qihoo_account_layout_choose_login_way_item, mRootView, false);
        // The UMC item is shown only when qihoo_account_umc_login_way is ct_login, cm_login or
        // cu_login. A missing key returns null, which matches none of these, so the item is
        // hidden.
        if (!("ct_login".equals(mBundle.getString("qihoo_account_umc_login_way"))) && !("cm_login".equals(mBundle.getString("qihoo_account_umc_login_way")))
                && !("cu_login".equals(mBundle.getString("qihoo_account_umc_login_way")))) {
            umcViewItem.setVisibility(View.GONE);
        } else {
            umcViewItem.setVisibility(View.VISIBLE);
        }
        boolean isUseStandardLogin = mBundle.getBoolean("qihoo_is_use_standard_ui_login", false);
        // The only-phone flag sets SMS and account to GONE but does not remove them, so the
        // branches below still add them as children that take no space.
        if (mBundle.getBoolean("qihoo_account_is_only_phone_login", false)) {
            smsViewItem.setVisibility(View.GONE);
            accountViewItem.setVisibility(View.GONE);
        } else {
            smsViewItem.setVisibility(View.VISIBLE);
            accountViewItem.setVisibility(View.VISIBLE);
        }
        // These hide flags work differently from the visibility flags above: they keep the account
        // or phone item out of the container altogether.
        boolean isHideAccountPwd = mBundle.getBoolean("qihoo_is_hide_account_pwd_login", false);
        boolean isHidePhonePwd = mBundle.getBoolean("qihoo_is_hide_phone_pwd_login", false);

        /**
         *
         * 这几个view因为用了相同的布局，所以源头可以一致
         *
         */
        ImageView umcIcon = (ImageView) umcViewItem.findViewById(R.id.qihoo_accounts_login_way_icon);
        // The drawable is wrapped so the tint applies to the wrapper. A tint color of 0 (fully
        // transparent) skips tinting and keeps the icon's own colors; all four icons share this
        // tint resource.
        Drawable umcDrawable =  DrawableCompat.wrap(ResourceReadUtils.getDrawable(mViewFragment.getAppViewActivity(), R.drawable.but_icon_umc));
        if(ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), R.color.qihoo_accounts_umc_login_way_tint) != 0) {
            DrawableCompat.setTintList(umcDrawable,
                    ColorStateList.valueOf(ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), R.color.qihoo_accounts_umc_login_way_tint)));
        }
        umcIcon.setImageDrawable(umcDrawable);
        ((TextView) umcViewItem.findViewById(R.id.qihoo_accounts_login_way_text)).setText(ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), R.string.qihoo_accounts_umc_login));

        ImageView smsIcon = (ImageView) smsViewItem.findViewById(R.id.qihoo_accounts_login_way_icon);
        Drawable smsDrawable =  DrawableCompat.wrap(ResourceReadUtils.getDrawable(mViewFragment.getAppViewActivity(), R.drawable.but_icon_sms));
        if(ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), R.color.qihoo_accounts_umc_login_way_tint) != 0) {
            DrawableCompat.setTintList(smsDrawable,
                    ColorStateList.valueOf(ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), R.color.qihoo_accounts_umc_login_way_tint)));
        }
        smsIcon.setImageDrawable(smsDrawable);
        ((TextView) smsViewItem.findViewById(R.id.qihoo_accounts_login_way_text)).setText(ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), R.string.qihoo_accounts_sms_verify_login_item));

        ImageView accountIcon = (ImageView) accountViewItem.findViewById(R.id.qihoo_accounts_login_way_icon);
        Drawable accountDrawable =  DrawableCompat.wrap(ResourceReadUtils.getDrawable(mViewFragment.getAppViewActivity(), R.drawable.but_icon_account));
        if(ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), R.color.qihoo_accounts_umc_login_way_tint) != 0) {
            DrawableCompat.setTintList(accountDrawable,
                    ColorStateList.valueOf(ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), R.color.qihoo_accounts_umc_login_way_tint)));
        }
        accountIcon.setImageDrawable(accountDrawable);
        ((TextView) accountViewItem.findViewById(R.id.qihoo_accounts_login_way_text)).setText(ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), R.string.qihoo_accounts_login_standard_hint));

        ImageView phoneIcon = (ImageView) phoneViewItem.findViewById(R.id.qihoo_accounts_login_way_icon);
        Drawable phoneDrawable =  DrawableCompat.wrap(ResourceReadUtils.getDrawable(mViewFragment.getAppViewActivity(), R.drawable.but_icon_phone));
        if(ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), R.color.qihoo_accounts_umc_login_way_tint) != 0) {
            DrawableCompat.setTintList(phoneDrawable,
                    ColorStateList.valueOf(ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), R.color.qihoo_accounts_umc_login_way_tint)));
        }
        phoneIcon.setImageDrawable(phoneDrawable);
        ((TextView) phoneViewItem.findViewById(R.id.qihoo_accounts_login_way_text)).setText(ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), R.string.qihoo_accounts_login_phone_title));

        // The click maps the stored UMC way to one of three view names, so ct_login opens the ct
        // view. Any other value does nothing, which also cannot happen from a tap because the item
        // is GONE in that case.
        umcViewItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mLoginWayView != null) {
                    if ("ct_login".equals(mBundle.getString("qihoo_account_umc_login_way"))) {
                        mLoginWayView.call("qihoo_account_umc_ct_login_view", mBundle);
                    } else if ("cm_login".equals(mBundle.getString("qihoo_account_umc_login_way"))) {
                        mLoginWayView.call("qihoo_account_umc_cm_login_view", mBundle);
                    } else if ("cu_login".equals(mBundle.getString("qihoo_account_umc_login_way"))) {
                        mLoginWayView.call("qihoo_account_umc_cu_login_view", mBundle);
                    }
                }
            }
        });
        // Opens the SMS code login screen with the unchanged bundle.
        smsViewItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mLoginWayView != null) {
                    mLoginWayView.call("qihoo_account_sms_phone_login_view", mBundle);
                }
            }
        });
        accountViewItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mLoginWayView != null) {
                    mLoginWayView.call("qihoo_account_login_view", mBundle);
                }
            }
        });
        phoneViewItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mLoginWayView != null) {
                    mLoginWayView.call("qihoo_account_phone_pwd_login_view", mBundle);
                }
            }
        });

        // Example: with the phone-password hide flag set, the account screen shows only UMC and
        // SMS. The account-password hide flag is not needed here because the account item is never
        // added on its own screen.
        if ("qihoo_account_login_view".equals(type)) {
            mRootView.addView(umcViewItem);
            mRootView.addView(smsViewItem);
            if(!isHidePhonePwd) {
                mRootView.addView(phoneViewItem);
            }
        }
        // All three UMC screens share the same list: SMS, then account and phone unless they are
        // hidden.
        if ("qihoo_account_umc_cm_login_view".equals(type) || "qihoo_account_umc_ct_login_view".equals(type)
                || "qihoo_account_umc_cu_login_view".equals(type)) {
            mRootView.addView(smsViewItem);
            if(!isHideAccountPwd) {
                mRootView.addView(accountViewItem);
            }
            if(!isHidePhonePwd) {
                mRootView.addView(phoneViewItem);
            }

        }
        // Example: with way "cm_login" and only the phone-password hide flag set, the SMS screen
        // shows UMC and account, two rows in all.
        if ("qihoo_account_sms_phone_login_view".equals(type)) {
            mRootView.addView(umcViewItem);
            if(!isHideAccountPwd) {
                mRootView.addView(accountViewItem);
            }
            if(!isHidePhonePwd) {
                mRootView.addView(phoneViewItem);
            }

        }
        if ("qihoo_account_phone_pwd_login_view".equals(type)) {
            mRootView.addView(umcViewItem);
            mRootView.addView(smsViewItem);
            if(!isHideAccountPwd) {
                mRootView.addView(accountViewItem);
            }
        }
    }

    /**
     * Replaces any earlier listener. The handlers read the field at click time, so this applies to
     * rows that are already built.
     */
    public void setClickListener(ILoginWayView.ILoginWayClickListener loginWayClickListener) {
        mLoginWayView = loginWayClickListener;
    }
}
