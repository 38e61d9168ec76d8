package model;

import com.q360.lannonex.R;

import mvp.model.BaseModel;

/**
 * The rows of the LAN device page: title and description per row, and its icon at the same index.
 * Row 0 connects the device to the network; the other rows control it over the local network.
 */
public class ControlModel extends BaseModel {
    private final String[][] items = {
            {"Connect device", "Connect the device to your Wi-Fi network"},
            {"Control on this network", "Control the device directly over the local network"}
    };
    private final int[] iconIds = {R.drawable.fc_ic_lan_connect, R.drawable.fc_ic_lan_control};

    public String[][] getItems() {
        return items;
    }

    public int[] getIconIds() {
        return iconIds;
    }
}
