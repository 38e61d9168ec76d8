/*
 * Shows Wi-Fi networks in a drop-down popup under an anchor view and passes a tapped network to
 * the listener only when it can be joined. show records the 5 GHz flag, then updateAdapter either
 * creates the popup or swaps the data in the existing adapter before the popup is sized and shown.
 * bind marks networks with security code 2, and 5 GHz networks while filter5g is false, with a
 * suffix and dimmed styling. handleClick applies the same two checks to drop clicks on those
 * networks.
 */
package com.q360.lannonex.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.q360.common.module.wifi.WifiController;
import com.q360.common.module.wifi.WifiSecurity;
import com.q360.lannonex.R;
import com.q360.lannonex.api.bean.WifiBean;
import com.q360.voice.base.common.widget.ListPopupBase;

import viewholder.AdapterViewHolder;

import listener.OnItemClickListener;

import java.util.List;

import unnamed.BackgroundHelper;

public class WifiListPopup extends ListPopupBase<WifiBean> {
    /**
     * A value of 0 means no extra background. When set, it is applied to the inflated list layout,
     * separately from the fixed drawable passed to the base class.
     */
    private int backgroundRes;
    private boolean filter5g;
    private Context context;
    /**
     * Both suffixes are built on first use and reused for later rows.
     */
    private String notSupportedEapText;
    private String not5gText;

    public WifiListPopup(Context context, OnItemClickListener<WifiBean> listener, @DrawableRes int backgroundRes) {
        super(context, R.drawable.module_home_wifi_list_bg, listener);
        this.backgroundRes = backgroundRes;
        this.context = context;
    }

    private void updateAdapter(List<WifiBean> list) {
        // The adapter used in the else branch is assigned in createView.
        if (popup == null) {
            popup = createPopup(context, list);
        } else {
            adapter.setData(list);
        }
    }

    public void handleClick(AdapterViewHolder holder, WifiBean bean, int position) {
        // Dismissal comes first, so tapping an unsupported network still closes the popup without
        // notifying the listener.
        dismiss();
        if (!filter5g && WifiController.getInstance().is5GHz(bean.getFrequency()))//不支持5G
            return;
        if (bean.getSecurity() == 2)//不支持企业wifi
            return;
        if (listener != null) {
            listener.onItemClick(holder, bean, position);
        }
    }

    @Override
    public void onItemClick(AdapterViewHolder holder, WifiBean bean, int position) {
        handleClick(holder, bean, position);
    }

    protected void bind(AdapterViewHolder holder, WifiBean bean, int position) {
        TextView text = (TextView) holder.getView(R.id.text1);
        ImageView iv = (ImageView) holder.getView(R.id.iv_wifi_level);
        boolean notSupport5g = !filter5g && WifiController.getInstance().is5GHz(bean.getFrequency());
        // Security code 2 is checked before the 5 GHz case, so a 5 GHz network with that code
        // shows only the first suffix.
        if (bean.getSecurity() == 2) {
            if (notSupportedEapText == null)
                notSupportedEapText = "(" + context.getString(R.string.fc_not_supported_wifi_eap) + ")";
            text.setText(bean.getWifiName() + notSupportedEapText);
            // 255 * 0.6 truncates to 153, the same alpha as the 0x99 byte of the text colour, so
            // the icon and text dim equally.
            iv.setImageAlpha((int) (255 * 0.6));
            text.setTextColor(0x99444444);
        } else if (notSupport5g) {
            if (not5gText == null)
                not5gText = context.getString(R.string.fc_not_support_5g);
            text.setText(bean.getWifiName() + not5gText);
            iv.setImageAlpha((int) (255 * 0.6));
            text.setTextColor(0x99444444);
        } else {
            // Rows are recycled, so full alpha and the normal colour must be restored here or a
            // dimmed row's styling would carry over.
            text.setText(bean.getWifiName());
            iv.setImageAlpha(255);
            text.setTextColor(Color.DKGRAY);
        }

        // Open versus locked comes from parsing the capabilities string and does not depend on the
        // getSecurity code used above.
        boolean open = WifiController.getInstance().parseSecurity(bean.getCapabilities()) == WifiSecurity.OPEN;
        if (open) {//开放wifi
            switch (WifiController.rssiToLevel(bean.getLevel())) {
                case 1:
                    iv.setImageResource(R.drawable.ic_wifi_s_gray_1);
                    break;
                case 2:
                    iv.setImageResource(R.drawable.ic_wifi_s_gray_2);
                    break;
                case 3:
                    iv.setImageResource(R.drawable.ic_wifi_s_gray_3);
                    break;
                case 4:
                default:
                    iv.setImageResource(R.drawable.ic_wifi_s_gray_4);
                    break;
            }
        } else {//加密wifi
            switch (WifiController.rssiToLevel(bean.getLevel())) {
                case 1:
                    iv.setImageResource(R.drawable.ic_wifi1_s_lock);
                    break;
                case 2:
                    iv.setImageResource(R.drawable.ic_wifi2_s_lock);
                    break;
                case 3:
                    iv.setImageResource(R.drawable.ic_wifi3_s_lock);
                    break;
                // Unlike the open branch, level 4 has no case of its own and shares the default
                // lock icon with every other unmatched value.
                default:
                    iv.setImageResource(R.drawable.ic_wifi_s_lock);
                    break;
            }
        }
    }

    @Override
    protected LinearLayout createView(Context context, List<WifiBean> list) {
        LinearLayout vertical = new LinearLayout(context);
        vertical.setOrientation(LinearLayout.VERTICAL);
        vertical.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater mInflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.module_fc_layout_wifi_list, null);
        if (backgroundRes != 0) {
            layout.setBackground(BackgroundHelper.getBackground(context, backgroundRes));
        }
        WifiList wifiList = layout.findViewById(R.id.wifi_list);
        wifiList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ListAdapter(context, list, false);
        // Clicks routed to this popup go through onItemClick into handleClick's checks.
        adapter.setOnItemClickListener(this);
        wifiList.setAdapter(adapter);

        vertical.addView(layout);
        return vertical;
    }

    public void show(View view, List<WifiBean> list, boolean filter5g) {
        this.filter5g = filter5g;
        updateAdapter(list);
        // The popup takes the anchor's width. -2 is WRAP_CONTENT, which leaves the WifiList's own
        // bound to limit the height.
        popup.setWidth(view.getWidth());
        popup.setHeight(-2);
        popup.showAsDropDown(view);
    }

    @Override
    protected void bindItem(AdapterViewHolder holder, WifiBean bean, int position) {
        bind(holder, bean, position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_fc_wifi_list_item;
    }
}
