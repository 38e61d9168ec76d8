/*
 * Builds one row of a tappable list of verification options. The constructor inflates the row
 * without attaching it, and bind fills in icon, title and subtitle and sets the tap callback.
 * getView hands the row to the caller, who must add it to a container.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

import app.style.StyleResolver;

/**
 * 安全验证填写数字验证码,公用的list
 */
public class SecWayItemView {

    private View view;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;

    public SecWayItemView(Context context, ViewGroup root) {
        initViews(context, root);
    }

    /**
     * 构造数字验证码list
     */
    private void initViews(Context context, ViewGroup root) {
        view = LayoutInflater.from(context).inflate(R.layout.sec_way_view, root, false);
        iconView = (ImageView) view.findViewById(R.id.qihoo_accounts_sec_way_label);
        titleView = (TextView) view.findViewById(R.id.qihoo_accounts_sec_way_title);
        subtitleView = (TextView) view.findViewById(R.id.qihoo_accounts_sec_way_subtitle);
    }

    /**
     * 绑定标签点击数据方法
     */
    public void bind(int imageId, String title, String subTitle, final ActionCallback callback) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null callback, the row is tappable but does nothing.
                if (callback != null) {
                    callback.call();
                }
            }
        });
        // -1 means keep the layout's icon; any other id is resolved through StyleResolver and then
        // set as the background.
        if (imageId != -1) {
            imageId = StyleResolver.getDrawableIdentifier(view.getContext(), imageId);
            iconView.setBackgroundResource(imageId);
        }
        titleView.setText(title);
        subtitleView.setText(subTitle);
    }

    /**
     * 获取view
     */
    public View getView() {
        return view;
    }

}
