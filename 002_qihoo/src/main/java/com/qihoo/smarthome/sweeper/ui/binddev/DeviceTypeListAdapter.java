/*
 * Feeds a RecyclerView with one row per device type, each showing the type's name and its list
 * image loaded with Glide. Rows report taps to a single listener by adapter position, and callers
 * turn that position back into a DevTypeInfo with getDevTypeInfo.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.entity.DevTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeListAdapter extends RecyclerView.Adapter {
    private ItemClickListener itemClickListener;

    /**
     * Owned by the adapter: setDevTypes copies entries into it instead of keeping the caller's
     * list.
     */
    private List<DevTypeInfo> devTypes = new ArrayList<>();
    private Context context;

    public DeviceTypeListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_device_type_info, parent, false);
        return new TypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TypeViewHolder) {
            TypeViewHolder typeViewHolder = (TypeViewHolder) viewHolder;
            typeViewHolder.nameText.setText(devTypes.get(position).getName());
            // Loads through the context given to the constructor, not through the parent view's
            // context.
            Glide.with(context).load(devTypes.get(position).getListImg()).into(typeViewHolder.iconImage);

            // The listener is set on each bind, replacing the one left by the holder's previous
            // item.
            typeViewHolder.itemView.setOnClickListener(v -> onItemClick(typeViewHolder, v));
        }
    }

    final void onItemClick(TypeViewHolder typeViewHolder, View view) {
        if (itemClickListener != null) {
            // The position is read at click time rather than captured at bind time, so it follows
            // later moves; it is -1 (RecyclerView.NO_POSITION) once the holder has left the
            // adapter.
            itemClickListener.onItemClick(typeViewHolder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return devTypes.size();
    }

    public void setDevTypes(List<DevTypeInfo> devTypes) {
        // Replaces the contents; the passed list is not kept, so later changes to it do not reach
        // the adapter.
        this.devTypes.clear();
        this.devTypes.addAll(devTypes);
    }

    public DevTypeInfo getDevTypeInfo(int position) {
        // Both bounds are checked, so a negative position, such as -1, returns null.
        if (position >= 0 && position < devTypes.size()) {
            return devTypes.get(position);
        }
        return null;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    static class TypeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView iconImage;

        public TypeViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.text_type_name);
            iconImage = (ImageView) itemView.findViewById(R.id.image_type_icon);
        }
    }
}
