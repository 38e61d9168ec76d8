/*
 * Shows up to two web-entry tiles in a two-column grid, using the "advertising" list from the
 * fragment arguments and replacing it whenever a local config-result broadcast carries a new one.
 * onCreate reads the arguments, onCreateView inflates the view and registers the receiver,
 * onViewCreated builds the grid and adapter and does the first refresh, and onDestroyView
 * unregisters. Each refresh prunes the shared adList in place and hides the grid when nothing is
 * left. Tapping a tile hands its entry to WebLinks.handleH5Entry.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sweeper.Logger;
import app.sweeper.control.DeviceBindBaseFragment;
import app.settings.WebLinks;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.H5EntryInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import listener.ItemClickListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AdvertisingFragment extends DeviceBindBaseFragment {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private EntryAdapter adapter;
    /**
     * Starts empty and is replaced from the arguments or a broadcast, so it can be null when the
     * argument or extra is missing; refreshAdList prunes it in place.
     */
    private List<H5EntryInfo> adList = new ArrayList<>();

    /**
     * A matching broadcast swaps in the list carried under the "advertising" extra and redraws the
     * grid.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.error("HomeAdvertisingFragmentReceiver (context=" + context + ", intent=" + intent + ")");
            if (TextUtils.equals(action, "com.qihoo.smarthome.ACTION_HOME_COMMON_CONFIG_RESULT_AD")) {
                adList = (List<H5EntryInfo>) intent.getSerializableExtra("advertising");
                refreshAdList();
            }

        }
    };

    public AdvertisingFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            adList = (List<H5EntryInfo>) arguments.getSerializable("advertising");
            Logger.error("advertising=" + adList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_home_advertising, container, false);
        initViews(root);
        if (getContext() != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.qihoo.smarthome.ACTION_HOME_COMMON_CONFIG_RESULT_AD");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getContext() != null) {
            // Pairs with the registration in onCreateView, so broadcasts stop reaching views that
            // have been torn down.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Two columns match EntryAdapter, which shows at most two entries and gives the
        // even-position tile a right spacer.
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EntryAdapter(getContext());
        adapter.setOnItemClickListener(new ItemClickListener<H5EntryInfo>() {
            @Override
            public void onItemClick(int position, H5EntryInfo adMainInfo) {
                Logger.error("click(adMainInfo=" + adMainInfo + ")");
                WebLinks.handleH5Entry(getContext(), adMainInfo, null);

            }
        });
        recyclerView.setAdapter(adapter);
        refreshAdList();
    }

    private void refreshAdList() {
        // Null and empty lists both hide the grid without touching the adapter.
        if (adList == null || adList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            // drop the entries that are not shown for this version
            Iterator<H5EntryInfo> iterator = adList.iterator();
            while (iterator.hasNext()) {
                H5EntryInfo bean = iterator.next();
                // An entry stays if isDisplay is true, or if isVersionDisplay is true and its
                // minimum version is 4 or less; for example, 3 keeps it and 5 removes it.
                // Iterator.remove lets entries be dropped during the loop without a
                // ConcurrentModificationException.
                if (bean.isDisplay() || (bean.isVersionDisplay() && bean.getDisplayMiniVersion() <= 4)) {
                } else {
                    iterator.remove();
                }
            }
            // Filtering can empty a list that was non-empty, so it is checked again before it
            // reaches the adapter.
            if (adList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                return;
            }
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            // The adapter keeps this same list object, which later refreshes go on pruning.
            adapter.setEntries(adList);
        }

    }

    private void initViews(View root) {
        this.recyclerView = root.findViewById(R.id.recycler_view);


    }


}
