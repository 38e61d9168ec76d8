package app.sweeper.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.BackupMapItem;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepRecordData;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.Head;

import app.sweeper.Logger;
import app.sweeper.control.FirmwareUpdateFragment;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import sweeper.MapPresenter;
import sweeper.SweeperMapView;

/**
 * Lists the robot's saved maps, each with a rendered preview; subclasses decide what picking,
 * marking and unmarking an entry do.
 */
public abstract class SweeperBaseFragment extends FirmwareUpdateFragment implements SweeperMapView {
    /** Saved maps asked for at once. */
    private static final int PAGE_SIZE = 10;

    protected final MapListPresenter mapListPresenter = new MapListPresenter();
    private final MapManager mapData = new MapManager();
    private MapPresenter mapPresenter;
    private BackupMapAdapter adapter;
    private View emptyView;

    /** An entry was marked (expanded true) or unmarked in the list. */
    public abstract void onSelectionChanged(BackupMapEntry entry, boolean expanded, BackupMapAdapter.MapViewHolder holder);

    /** An entry's mark was taken off. */
    public abstract void onSelectionCleared(BackupMapEntry entry);

    /** The user picked this map. */
    public abstract void onItemSelected(BackupMapEntry entry);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new BackupMapAdapter(this);
        adapter.setActionListener(mapListPresenter::onItemAction);
        adapter.setFavoriteListener(mapListPresenter::onFavoriteChanged);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_restore_list, container, false);
        setTitleBar(view, getStringSafe(R.string.restore_map), false);
        emptyView = view.findViewById(R.id.layout_empty_list);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapPresenter = new MapPresenter(serialNumber, this);
        mapPresenter.updateSweeperModel();
        mapListPresenter.load();
    }

    @Override
    public void onDestroyView() {
        mapPresenter.disposeSubscription();
        super.onDestroyView();
    }

    private BackupMapEntry buildEntry(BackupMapItem item) {
        int width = getResources().getDisplayMetrics().widthPixels;
        // Previews are full screen width at a 0.56 ratio, e.g. 1080 px wide gives 604 px high.
        int height = (int) (width * 0.56f);
        SweepRecordData record = item.getRecord();
        PathInfo pathInfo = new PathInfo();
        pathInfo.setPosArray(record.getPosArray());
        return new BackupMapEntry(item, new PictureDrawable(
                mapPresenter.recordPicture(width, height, record, pathInfo, Color.WHITE)));
    }

    @Override
    public MapManager getMapView() {
        return mapData;
    }

    @Override
    public void onMapReady() {
    }

    @Override
    public void onMapCenter() {
    }

    @Override
    public void setMapRect(Rect rect) {
    }

    /** Loads the saved maps into the list and hands the user's actions on them to the page. */
    public class MapListPresenter {
        private boolean selectable = true;

        /** Selectable lists show a mark box on each entry; others are picked directly. */
        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
            adapter.setCheckboxVisible(selectable);
        }

        /** The map in use: its entry can't be picked. */
        public void setCleanId(String cleanId) {
            adapter.setCurrentCleanId(cleanId);
        }

        void load() {
            adapter.clear();
            adapter.notifyDataSetChanged();
            CleanClient.getCleanApi().getBackupMapList(serialNumber, "", PAGE_SIZE)
                    .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                    .filter(head -> head.getErrno() == 0 && head.getData() != null && head.getData().getList() != null)
                    .map(Head::getData)
                    .flatMap(list -> Flowable.fromIterable(list.getList()))
                    .map(SweeperBaseFragment.this::buildEntry)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::add, throwable -> Logger.error("load backup maps: " + throwable), this::showEmptyState);
        }

        private void add(BackupMapEntry entry) {
            adapter.addItem(entry);
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        }

        private void showEmptyState() {
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }

        /** Action 0 (use this map) always picks; action 1 (preview tapped) picks only where nothing is marked. */
        void onItemAction(int action, BackupMapEntry entry) {
            if (action == 0 || (action == 1 && !selectable)) {
                onItemSelected(entry);
            }
        }

        void onFavoriteChanged(BackupMapAdapter.MapViewHolder holder, boolean checked, BackupMapEntry entry) {
            onSelectionChanged(entry, checked, holder);
            if (!checked) {
                onSelectionCleared(entry);
            }
        }
    }
}
