/*
 * A RecyclerView row for one Wi-Fi network. bind fills the current-network icon, the name and a
 * signal icon from a WifiInfoBean. The signal strength also sets the name's text color.
 */
package app.sweeper.ui2;

import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.WifiInfoBean;

public class WifiViewHolder extends RecyclerView.ViewHolder {
    private ImageView wifiIcon;
    private TextView wifiName;
    private ImageView levelIcon;
    public View rootView;
    public View layoutItem;
    public View deleteButton;

    public WifiViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        layoutItem = itemView.findViewById(R.id.layout_item);
        wifiIcon = itemView.findViewById(R.id.icon_wifi);
        wifiName = itemView.findViewById(R.id.layout_wifi_name);
        levelIcon = itemView.findViewById(R.id.icon_current_level);
        deleteButton = itemView.findViewById(R.id.btn_delete);
    }

    public void bind(WifiInfoBean info, boolean isCurrentWifi) {
        if (info == null) {
            // A null entry leaves every view as it was.
            return;
        }
        setIconVisible(isCurrentWifi);
        setWifiName(info.getWifiName());
        setSignalLevel(info.getRSSI());
    }

    public void setSignalLevel(int rssi) {
        int numberOfLevels = 4;
        // WifiManager.calculateSignalLevel maps the RSSI onto 0 to numberOfLevels minus 1, so here
        // 0 to 3.
        int level = WifiManager.calculateSignalLevel(rssi, numberOfLevels);
        switch (level) {
            case 0:
                // The weakest level gets the exception icon and grey text; levels 1 to 3 use black
                // text.
                levelIcon.setImageResource(R.drawable.icon_wifi_exce);
                wifiName.setTextColor(Color.parseColor("#999999"));
                break;
            case 1:
                levelIcon.setImageResource(R.drawable.icon_wifi_weak);
                wifiName.setTextColor(Color.parseColor("#000000"));
                break;
            case 2:
                levelIcon.setImageResource(R.drawable.icon_wifi_middle);
                wifiName.setTextColor(Color.parseColor("#000000"));
                break;
            case 3:
                levelIcon.setImageResource(R.drawable.icon_wifi_strong);
                wifiName.setTextColor(Color.parseColor("#000000"));
                break;
            default:
                // Treated like level 0 for any value outside the four cases.
                levelIcon.setImageResource(R.drawable.icon_wifi_exce);
                wifiName.setTextColor(Color.parseColor("#999999"));
                break;
        }
    }

    /**
     * 是否显示WIFI图标
     */
    public void setIconVisible(boolean isVisible) {
        // INVISIBLE keeps the icon's space, so the name does not shift between the current network
        // and other rows.
        wifiIcon.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置WIFI名称
     */
    public void setWifiName(String name) {
        wifiName.setText(name);
    }
}
