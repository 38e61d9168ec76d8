/*
 * Turns a list of backup map entries into rows, where each entry pairs a picture with its
 * BackupMapItem data. Each row shows a thumbnail, the start time, a restore button and a favorites
 * checkbox. The adapter owns its list, and addItem, clearItems and setCheckBoxesVisible change
 * state without notifying RecyclerView, so callers must trigger a refresh themselves. Row clicks
 * go to ItemClickListener and checkbox changes go to CheckListener. Both listener fields are read
 * when the event fires, so a listener set after binding still receives events. The row whose clean
 * id matches currentCleanId is shown as the one being edited.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.support.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.entity.BackupMapItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BackupMapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BackupMapItemPicture> items;
    /**
     * Held weakly; it is read only in bind, to get a Context for date formatting.
     */
    private WeakReference<Fragment> fragmentRef;
    private String currentCleanId;
    private ItemClickListener itemClickListener;
    private CheckListener checkListener;
    /**
     * Starts true in the constructor and is applied to each row when it is bound.
     */
    private boolean checkBoxesVisible;

    public BackupMapAdapter(Fragment fragment) {
        items = new ArrayList<>();
        checkBoxesVisible = true;
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, because every row uses the same layout and holder.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backup_map_list, parent, false);
        return new BackupMapHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BackupMapHolder) {
            BackupMapHolder backupMapHolder = (BackupMapHolder) holder;
            backupMapHolder.bind(items.get(position));
            backupMapHolder.checkBox.setVisibility(checkBoxesVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setCheckBoxesVisible(boolean visible) {
        this.checkBoxesVisible = visible;
    }

    public void setCurrentCleanId(String cleanId) {
        this.currentCleanId = cleanId;
    }

    public void addItem(BackupMapItemPicture item) {
        this.items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Returns the live backing list, not a copy, so edits made through it show up after the next
     * refresh.
     */
    public List<BackupMapItemPicture> getItems() {
        return this.items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public class BackupMapHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        public CheckBox checkBox;
        private TextView dateText;
        private Button restoreButton;

        public BackupMapHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.image_thumbnail);
            dateText = (TextView) itemView.findViewById(R.id.text_datetime);
            restoreButton = (Button) itemView.findViewById(R.id.btn_restore_map);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box_mark_backupmap);
        }

        public void bind(final BackupMapItemPicture item) {
            if (item == null) return;
            final BackupMapItem backupMapItem = item.getItem();
            if (backupMapItem == null) return;

            thumbnail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            thumbnail.setImageDrawable(item.getPicture());

            // getStartTime is multiplied by 1000, so it is taken as seconds and passed on as
            // milliseconds: 90 becomes 90000.
            String date = DateUtils.formatDateTime(
                    fragmentRef.get().getContext(),
                    backupMapItem.getStartTime() * 1000L,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME
            );
            dateText.setText(date);
            // TextUtils.equals treats two nulls as equal. So when no current clean id is set, an
            // item whose clean id is null is also marked as editing, and its restore button is
            // disabled.
            boolean isEdittingBackupmap = TextUtils.equals(backupMapItem.getCleanId(), currentCleanId);
            restoreButton.setEnabled(!isEdittingBackupmap);
            restoreButton.setText(isEdittingBackupmap ? R.string.editing : R.string.use_this_map);
            restoreButton.setOnClickListener(v -> onUseClick(item, v));
            thumbnail.setOnClickListener(v -> onDetailClick(item, v));
            checkBox.setText(backupMapItem.getIsCollection() == 0 ? R.string.map_restore_favorites
                    : R.string.map_restore_favorites_added);
            // The old listener is removed before setChecked. Otherwise rebinding a recycled holder
            // would fire the previous item's listener, writing the new checked state into that
            // item and notifying CheckListener with the wrong entry.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(backupMapItem.getIsCollection() != 0);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                    onCheckedChanged(backupMapItem, item, buttonView, isChecked));
        }

        final void onUseClick(BackupMapItemPicture item, View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(0, item);
            }
        }

        final void onDetailClick(BackupMapItemPicture item, View v) {
            Logger.error("start restore map detail");
            if (itemClickListener != null) {
                itemClickListener.onItemClick(1, item);
            }
        }

        final void onCheckedChanged(BackupMapItem backupMapItemData, BackupMapItemPicture backupMapItemPicture, CompoundButton buttonView, boolean isChecked) {
            checkBox.setText(isChecked ? R.string.map_restore_favorites_added : R.string.map_restore_favorites);
            // Writes the choice back to the item data, so a later rebind of this row shows the
            // same checked state and label.
            backupMapItemData.setIsCollection(isChecked ? 1 : 0);
            if (checkListener != null) {
                checkListener.onCheckChanged(this, isChecked, backupMapItemPicture);
            }
        }
    }

    public interface ItemClickListener {

        /**
         * @param action 0 for the use-this-map button, 1 for a click on the thumbnail
         */
        void onItemClick(int action, BackupMapItemPicture item);
    }

    public interface CheckListener {

        void onCheckChanged(BackupMapHolder holder, boolean isChecked, @NonNull BackupMapItemPicture item);
    }
}
