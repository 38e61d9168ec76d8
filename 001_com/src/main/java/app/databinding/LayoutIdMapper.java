package app.databinding;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import com.q360.lannonex.R;

public class LayoutIdMapper extends DataBinderMapper {
    /**
     * Maps each layout resource id to a small index. The capacity of 3 matches the three entries.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(3);

    static {
        layoutIds.put(R.layout.activity_lan_connect, 1);
        layoutIds.put(R.layout.activity_lan_scan, 2);
        layoutIds.put(R.layout.fc_activity_mobile_network_active, 3);
    }
}
