/*
 * Feeds a RecyclerView with device types, each cell showing the name and the list image loaded by
 * Glide. The adapter keeps its own list, filled by setItems. A tap is reported as the cell's
 * current adapter position to one listener, which looks the entry up again with getItem.
 */
package app.sweeper.bind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.DevTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnItemClickListener listener;
    private List<DevTypeInfo> devices = new ArrayList<>();

    public DeviceTypeAdapter(Context context) {
        this.context = context;
    }

    private void onItemClicked(DeviceTypeViewHolder holder, View view) {
        if (listener != null) {
            listener.onItemClick(holder.getAdapterPosition());
        }
    }

    /**
     * Positions at or past the end yield null instead of throwing.
     */
    public DevTypeInfo getItem(int position) {
        if (position < devices.size()) {
            return devices.get(position);
        }
        return null;
    }


    /**
     * Copies the given entries into the adapter's own list. It does not notify, so the caller must
     * refresh the view.
     */
    public void setItems(List<DevTypeInfo> devTypes) {
        devices.clear();
        devices.addAll(devTypes);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeviceTypeViewHolder) {
            DeviceTypeViewHolder viewHolder = (DeviceTypeViewHolder) holder;
            viewHolder.nameText.setText(devices.get(position).getName());
            Glide.with(context).load(devices.get(position).getListImg()).into(viewHolder.iconView);
            // The click listener is set on each bind and reads the holder's position at click
            // time, so a recycled or moved cell reports its present row.
            viewHolder.itemView.setOnClickListener(v -> onItemClicked(viewHolder, v));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one view type is used, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_type_info, parent, false);
        return new DeviceTypeViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }


    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class DeviceTypeViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView iconView;

        public DeviceTypeViewHolder(final View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_type_name);
            iconView = itemView.findViewById(R.id.image_type_icon);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
