/*
 * Inflates the sec_way_view layout for the given parent without attaching it and keeps its icon
 * and two text views. The caller places getRootView into a container itself. update fills the row
 * and replaces its click handler each time it is called.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

public class SecWayView {

    private ImageView mSecWayImg;
    private TextView mSecWayTitleTV;
    private TextView mSecWaySubtitleTV;

    private View mRootView;

    public SecWayView(Context context, ViewGroup parent) {
        initViews(context, parent);
    }

    private void initViews(Context context, ViewGroup parent) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.sec_way_view, parent, false);
        mSecWayImg = (ImageView) mRootView.findViewById(R.id.qihoo_accounts_sec_way_label);
        mSecWayTitleTV = (TextView) mRootView.findViewById(R.id.qihoo_accounts_sec_way_title);
        mSecWaySubtitleTV = (TextView) mRootView.findViewById(R.id.qihoo_accounts_sec_way_subtitle);
    }

    /**
     * Each call installs a fresh listener on the whole row, replacing the previous one. A null
     * callback is allowed and makes taps do nothing.
     */
    public void update(@DrawableRes int resId, String title, String subtitle, final ActionCallback callback) {
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != callback){
                    callback.call();
                }
            }
        });

        // -1 keeps the current icon. Any other id is first mapped through
        // ResourceReadUtils.getImageResId, and the mapped id is set as the background, not as the
        // image source.
        if(resId != -1) {
            int realResId = ResourceReadUtils.getImageResId(mRootView.getContext(), resId);
            mSecWayImg.setBackgroundResource(realResId);
        }

        mSecWayTitleTV.setText(title);
        mSecWaySubtitleTV.setText(subtitle);
    }

    public View getRootView(){
        return mRootView;
    }
}
