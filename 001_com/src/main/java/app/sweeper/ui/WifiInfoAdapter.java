/*
 * Binds WifiInfoBean entries to swipeable rows, each row showing its entry and whether it is in
 * use. A row's delete button asks the delete listener and closes the swiped row only when the
 * listener returns true. setWifiList replaces the list and redraws everything.
 */
package app.sweeper.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.common.widget.SwipeItemLayout;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.WifiInfoBean;

import java.util.List;

import app.sweeper.ui2.WifiViewHolder;

public class WifiInfoAdapter extends RecyclerView.Adapter<WifiViewHolder> {

    private WifiItemClickListener clickListener;
    private WifiDeleteListener deleteListener;

    private Context context;
    private List<WifiInfoBean> wifiList;

    public WifiInfoAdapter(Context context, List<WifiInfoBean> wifiList) {
        this.context = context;
        this.wifiList = wifiList;
    }

    @Override
    public void onBindViewHolder(final WifiViewHolder holder, final int position) {
        final WifiInfoBean info = wifiList.get(position);
        holder.bind(info, info.isInUse());

        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onWifiClick(info, position);
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // A true result closes the row's revealed delete action; the cast requires the
                    // row's root view to be a SwipeItemLayout.
                    if (deleteListener.onWifiDelete(info, position)) {
                        ((SwipeItemLayout) holder.itemView).close();
                    }
                }
            }
        });
    }

    @Override
    public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wifi_manager, parent, false);
        return new WifiViewHolder(view);
    }

    /**
     * A null list is ignored, so the adapter keeps showing the previous data.
     */
    public void setWifiList(List<WifiInfoBean> wifiList) {
        if (wifiList != null) {
            this.wifiList = wifiList;
            notifyDataSetChanged();
        }
    }

    public void setDeleteListener(WifiDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return wifiList == null ? 0 : wifiList.size();
    }

    public interface WifiItemClickListener {
        boolean onWifiClick(WifiInfoBean wifiInfoBean, int position);
    }

    /**
     * Return true to have the swiped row closed after the delete.
     */
    public interface WifiDeleteListener {
        boolean onWifiDelete(WifiInfoBean wifiInfoBean, int position);
    }
}
