/*
 * Feeds a RecyclerView with device types grouped under category headers in one flat list. An entry
 * whose name, model and list image are all empty is a header row of view type 0, titled from
 * categoryTitles by its devType. Every other entry is an info row of view type 1 that shows a name
 * and an image. Only info rows take taps, which reach the listener as adapter positions, and
 * getDevTypeInfo maps a position back to its entry.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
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
import java.util.Map;

public class DeviceTypeListAdapterV2 extends RecyclerView.Adapter {
    private ItemClickListener itemClickListener;

    private List<DevTypeInfo> devTypes = new ArrayList<>();
    private Context context;
    /**
     * Maps a devType value to the header text; until it is set, header rows keep whatever text
     * they already show.
     */
    private Map<Integer, String> categoryTitles;

    public DeviceTypeListAdapterV2(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        // View type 0 gets the header layout; any other value gets the info row layout.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_device_type_categroy, parent, false);
            viewHolder = new CategoryViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_device_type_info_v2, parent, false);
            viewHolder = new InfoViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof InfoViewHolder) {
            InfoViewHolder infoViewHolder = (InfoViewHolder) viewHolder;
            infoViewHolder.nameText.setText(devTypes.get(position).getName());
            Glide.with(context).load(devTypes.get(position).getListImg()).into(infoViewHolder.iconImage);

            // Header rows get no listener, so taps on them never reach itemClickListener.
            infoViewHolder.itemView.setOnClickListener(v -> onItemClick(infoViewHolder, v));
        } else if (viewHolder instanceof CategoryViewHolder) {
            CategoryViewHolder typeViewHolder = (CategoryViewHolder) viewHolder;
            // For example, entries [header with devType 2, S6, S5] and titles {2: "A"} give a row
            // "A" above two info rows; a devType absent from the map gets a null title.
            if (categoryTitles != null) {
                typeViewHolder.titleText.setText(categoryTitles.get(devTypes.get(position).getDevType()));
            }
        }
    }

    final void onItemClick(InfoViewHolder typeViewHolder, View view) {
        if (itemClickListener != null) {
            // Positions count header rows too, so the listener must look entries up through
            // getDevTypeInfo rather than in a list without headers.
            itemClickListener.onItemClick(typeViewHolder.getAdapterPosition());
        }
    }

    @Override
    public int getItemViewType(int position) {
        DevTypeInfo typeInfo = devTypes.get(position);
        // Header detection rests only on these three fields being empty; a null entry is treated
        // as an info row.
        if (typeInfo != null && TextUtils.isEmpty(typeInfo.getName()) && TextUtils.isEmpty(typeInfo.getModel()) && TextUtils.isEmpty(typeInfo.getListImg())) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return devTypes.size();
    }

    public void setCategoryTitles(Map<Integer, String> categoryTitles) {
        this.categoryTitles = categoryTitles;
    }

    public void setDevTypes(List<DevTypeInfo> devTypes) {
        // Replaces the contents with a copy of the entries; header entries must already be in the
        // list, since the adapter adds none.
        this.devTypes.clear();
        this.devTypes.addAll(devTypes);
    }

    public DevTypeInfo getDevTypeInfo(int position) {
        // Both bounds are checked, so a negative position, such as -1, returns null. The returned
        // entry may be a header row.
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

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.text_type_title);
        }
    }

    static class InfoViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView iconImage;

        public InfoViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.text_type_name);
            iconImage = (ImageView) itemView.findViewById(R.id.image_type_icon);
        }
    }
}
