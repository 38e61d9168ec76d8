/*
 * Holds a static table mapping the fc_layout_base_connect_failure layout resource to index 1.
 */
package lannonex;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import com.q360.lannonex.R;

public class LayoutBinderMapper extends DataBinderMapper {

    private static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(R.layout.fc_layout_base_connect_failure, 1);
    }
}
