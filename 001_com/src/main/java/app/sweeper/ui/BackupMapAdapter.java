/*
 * Shows a list of backed-up maps in a RecyclerView, one row per entry, with a preview picture,
 * start date, a restore button and a favourite checkbox. Callers fill the list with addItem or
 * clear and set the current clean id and the listeners. None of these methods notify the
 * RecyclerView, so the caller must trigger the redraw. Row taps go to ActionListener with action 0
 * for restore and 1 for the thumbnail. Checkbox changes first update the item's collection flag
 * and then reach FavoriteListener.
 */
package app.sweeper.ui;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.BackupMapItem;

import app.sweeper.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BackupMapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held weakly so the adapter does not keep the fragment alive, but bind reads the fragment's
     * context to format dates, so the fragment must still be reachable whenever rows are bound.
     */
    private WeakReference<Fragment> fragmentRef;

    /**
     * Backing list for all rows; getItems hands out this same list, not a copy, so outside changes
     * show up on the next bind.
     */
    private List<BackupMapEntry> items = new ArrayList<>();

    /**
     * Read on every bind: true shows the favourite checkbox (VISIBLE, 0), false removes it from
     * layout (GONE, 8).
     */
    private boolean checkboxVisible = true;

    /**
     * Rows whose item clean id equals this value count as the map in use, so their restore button
     * is disabled and labelled as editing; TextUtils.equals also treats two nulls as equal.
     */
    private String currentCleanId;

    private FavoriteListener favoriteListener;

    private ActionListener actionListener;

    public BackupMapAdapter(Fragment fragment) {
        super();
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder always returns a MapViewHolder, so every row passes this check.
        if((holder instanceof MapViewHolder)) {
            ((MapViewHolder)holder).bind(this.items.get(position));
            ((MapViewHolder)holder).favoriteCheck.setVisibility(this.checkboxVisible ? 0 : 8);
        }
    }

    /**
     * Appends without any notify call, so the new row appears only after the caller notifies the
     * RecyclerView.
     */
    public void addItem(BackupMapEntry entry) {
        this.items.add(entry);
    }

    public void clear() {
        this.items.clear();
    }

    public List<BackupMapEntry> getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Takes effect only on rows bound after the call.
     */
    public void setCurrentCleanId(String cleanId) {
        this.currentCleanId = cleanId;
    }

    public void setFavoriteListener(FavoriteListener listener) {
        this.favoriteListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Like the clean id, this is applied only when rows are next bound.
     */
    public void setCheckboxVisible(boolean visible) {
        this.checkboxVisible = visible;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MapViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backup_map_list, parent, false));
    }

    public class MapViewHolder extends RecyclerView.ViewHolder {

        private Button restoreButton;

        private TextView dateTimeView;

        /**
         * Public so onBindViewHolder, and FavoriteListener receivers given the holder, can reach
         * the checkbox.
         */
        public CheckBox favoriteCheck;

        private ImageView thumbnailView;

        public MapViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView)itemView.findViewById(R.id.image_thumbnail);
            dateTimeView = (TextView)itemView.findViewById(R.id.text_datetime);
            restoreButton = (Button)itemView.findViewById(R.id.btn_restore_map);
            favoriteCheck = (CheckBox)itemView.findViewById(R.id.check_box_mark_backupmap);
        }

        private void onRestoreClick(BackupMapEntry entry, View view) {
            if(actionListener != null) {
                actionListener.onItemAction(0, entry);
            }
        }

        private void onDetailClick(BackupMapEntry entry, View view) {
            Logger.error("start restore map detail");
            if(actionListener != null) {
                actionListener.onItemAction(1, entry);
            }
        }

        /**
         * Updates the label and the item model before calling the listener, so the listener sees a
         * collection flag that already matches isChecked (1 when checked, 0 when not).
         */
        private void onFavoriteToggled(BackupMapItem mapItem, BackupMapEntry entry, CompoundButton button, boolean isChecked) {
            this.favoriteCheck.setText(isChecked ? R.string.map_restore_favorites_added : R.string.map_restore_favorites);
            mapItem.setIsCollection(isChecked ? 1 : 0);
            if(favoriteListener != null) {
                favoriteListener.onFavoriteChanged(this, isChecked, entry);
            }
        }

        /**
         * Rebinds every view and listener, because recycled holders still carry the previous row's
         * state; a null entry or one with no map item leaves the views unchanged.
         */
        public void bind(BackupMapEntry entry) {
            if((entry != null) && (entry.getMapItem() != null)) {
                BackupMapItem mapItem = entry.getMapItem();
                // software layer so the picture drawable renders
                this.thumbnailView.setLayerType(1, null);
                this.thumbnailView.setImageDrawable(entry.getPreview());
                // 21 = show date, year and time
                String dateText = DateUtils.formatDateTime((fragmentRef.get()).getContext(), mapItem.getStartTime() * 1000L, 21);
                this.dateTimeView.setText(dateText);
                boolean isCurrent = TextUtils.equals(mapItem.getCleanId(), currentCleanId);
                this.restoreButton.setEnabled(!isCurrent);
                this.restoreButton.setText(isCurrent ? R.string.editing : R.string.use_this_map);
                // The lambdas capture this row's entry, so each rebind replaces the listeners left
                // over from the previous row.
                this.restoreButton.setOnClickListener(view -> onRestoreClick(entry, view));
                this.thumbnailView.setOnClickListener(view -> onDetailClick(entry, view));
                this.favoriteCheck.setText(mapItem.getIsCollection() != 0 ? R.string.map_restore_favorites_added : R.string.map_restore_favorites);
                // The old listener is removed before setChecked, so restoring a recycled row's
                // saved state does not fire onFavoriteToggled and report a change the user never
                // made.
                this.favoriteCheck.setOnCheckedChangeListener(null);
                boolean collected = mapItem.getIsCollection() != 0 ? true : false;
                this.favoriteCheck.setChecked(collected);
                this.favoriteCheck.setOnCheckedChangeListener((button, isChecked) -> onFavoriteToggled(mapItem, entry, button, isChecked));
            }
        }
    }


    /**
     * Called after the checkbox label and the item's collection flag have already been updated.
     */
    public interface FavoriteListener {
        void onFavoriteChanged(MapViewHolder holder, boolean isChecked, BackupMapEntry entry);
    }


    /**
     * action is 0 for the restore button and 1 for a tap on the thumbnail.
     */
    public interface ActionListener {
        void onItemAction(int action, BackupMapEntry entry);
    }

}
