/*
 * Data-binding mapper holding a layout-id table that its static block creates empty and never
 * fills.
 */
package app.binding;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

public class BindingMapper extends DataBinderMapper {
    static {
        SparseIntArray tmp = new SparseIntArray(0);
        layoutIds = tmp;
    }

    private static final SparseIntArray layoutIds;


    public BindingMapper() {
    }

}
