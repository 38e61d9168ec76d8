/*
 * Maps a layout resource id to the ViewDataBinding built for a view inflated from it. A static
 * table turns each registered layout id into a small case number, and getDataBinder switches on
 * that number to choose the binding class. Layouts that are not in the table produce no binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.q360.lannonex.R;

import app.ui.layout.LoadingContentBindingImpl;
import app.ui.layout.LoadingTipsBindingImpl;
import app.ui.layout.ProgressActionBindingImpl;

public class LayoutIdMapper extends DataBinderMapper {
    /**
     * The value 3 is only the initial capacity; the array grows if more layouts are put in.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(3);

    static {
        // The values 1 to 3 are internal case keys for the switch in getDataBinder, so a new
        // layout needs both a put here and a matching case there.
        layoutIds.put(R.layout.activity_lan_connect, 1);
        layoutIds.put(R.layout.activity_lan_scan, 2);
        layoutIds.put(R.layout.fc_activity_mobile_network_active, 3);
    }

    /** The binding of a LAN page's root view: the LAN pairing, LAN scan and mobile-network pages. */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a key that was never put, and 0 matches no case, so any
        // layout not registered above returns null.
        switch (layoutIds.get(layoutId)) {
            case 1:
                return new LoadingTipsBindingImpl(bindingComponent, view);
            case 2:
                return new LoadingContentBindingImpl(bindingComponent, view);
            case 3:
                return new ProgressActionBindingImpl(bindingComponent, view);
            default:
                return null;
        }
    }
}
