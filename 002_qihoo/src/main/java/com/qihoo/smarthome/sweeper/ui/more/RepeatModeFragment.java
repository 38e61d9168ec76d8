/*
 * Presents a fixed list of five repeat modes, codes 0 to 4, in a RecyclerView and returns the
 * chosen one to the calling activity. The inner adapter owns both the list and the selection. The
 * fragment seeds the list in onCreate, marks the mode passed under "data" in its arguments, and
 * reads the selection back when closing. Tapping codes 0 to 3 selects that mode directly. Code 4
 * instead opens a separate screen, whose result comes back through onActivityResult with request
 * code 1000 and is merged into the list.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.entity.RepeatMode;
import com.qihoo.smarthome.sweeper.ui.BaseTitleFragment;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import java.util.ArrayList;
import java.util.List;

public class RepeatModeFragment extends BaseTitleFragment {

    /**
     * Created with the fragment so onCreate can fill it before any view exists; the same instance
     * is attached to the RecyclerView later.
     */
    private RepeatModeAdapter adapter = new RepeatModeAdapter();
    private RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each code is added exactly once, so setSelected, which matches by code, checks at most
        // one entry.
        adapter.addMode(new RepeatMode(0));
        adapter.addMode(new RepeatMode(1));
        adapter.addMode(new RepeatMode(2));
        adapter.addMode(new RepeatMode(3));
        adapter.addMode(new RepeatMode(4));

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Runs after the five modes are added because setSelected only marks entries already
            // in the list; a null value leaves nothing checked.
            RepeatMode repeatMode = (RepeatMode) bundle.getSerializable("data");
            adapter.setSelected(repeatMode);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repeat_mode, container, false);
        setupTitleBar(view, getString(R.string.repeat), false);
        // Attaches the adapter built in onCreate to the RecyclerView with a vertical linear
        // layout.
        onPlusClick(view);
        return view;
    }

    private void onPlusClick(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onBackPressed() {
        // The result is set before the base class handles back, so the selection is already
        // attached when the activity goes away.
        closeActivity();
        return super.onBackPressed();
    }

    @Override
    public void closeActivity() {
        // If nothing was ever selected, no result is set here.
        if (adapter != null) {
            RepeatMode repeatMode = adapter.getSelected();
            Logger.error("repeatMode=" + repeatMode);
            if (repeatMode != null) {
                Intent intent = new Intent();
                intent.putExtra("data", repeatMode);
                setResult(Activity.RESULT_OK, intent);
            }
        }
        super.closeActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data + ")");

        // Only the custom-mode screen started from the adapter uses request code 1000. Its
        // returned mode replaces the period of the code-4 entry and becomes the selection. The
        // list is then redrawn because setSelected does not notify.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            RepeatMode repeatMode = (RepeatMode) data.getSerializableExtra("data");
            Logger.error("repeatMode=" + repeatMode);
            adapter.setSelected(repeatMode);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps a checked flag on each list entry and, separately, the object last passed to
     * setSelected, which is what getSelected returns.
     */
    class RepeatModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<RepeatMode> modes = new ArrayList<>();
        private RepeatMode selectedMode;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_repeat_mode, parent, false);
            return new RepeatModeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof RepeatModeViewHolder) {
                RepeatModeViewHolder repeatModeViewHolder = (RepeatModeViewHolder) holder;
                repeatModeViewHolder.bind(modes.get(position));
                repeatModeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RepeatMode mode = modes.get(position);
                        // the custom mode is edited on its own screen
                        if (mode.mode == 4) {
                            Intent intent = new Intent(getContext(), FragmentsActivity.class);
                            intent.putExtra("type", "custom_repeat_mode");
                            intent.putExtra("data", mode);
                            // The entry is sent with its current period so the custom screen can
                            // start from it; the answer arrives in the fragment's
                            // onActivityResult.
                            startActivityForResult(intent, 1000);
                        } else {
                            // Selection changes only the flags in the list, so the whole list is
                            // redrawn to move the check mark.
                            setSelected(mode);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        public void addMode(RepeatMode mode) {
            modes.add(mode);
        }

        public void setSelected(RepeatMode repeatMode) {
            Logger.error("setSelected(repeatMode=" + repeatMode + ")");
            // A null mode is ignored and the old selection is kept. Otherwise every entry's flag
            // is rewritten: selecting code 2 sets isChecked on the third entry and clears the
            // other four. If no code matches, all flags are cleared but selectedMode keeps its old
            // value.
            if (repeatMode != null) {
                for (RepeatMode re : modes) {
                    Logger.error("re=" + re);
                    if (re.mode == repeatMode.mode) {
                        // Stores the caller's object, not the list entry. The entry gets its own
                        // copy of the period list, so later changes to one list do not reach the
                        // other.
                        selectedMode = repeatMode;
                        re.period = new ArrayList<>(repeatMode.period);
                        re.isChecked = true;
                    } else {
                        re.isChecked = false;
                    }
                }
            }
        }

        public RepeatMode getSelected() {
            return selectedMode;
        }

        @Override
        public int getItemCount() {
            return modes.size();
        }

        class RepeatModeViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            ImageView checkMarkView;

            public RepeatModeViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.text_title);
                checkMarkView = (ImageView) itemView.findViewById(R.id.image_check_mark);
            }

            public void bind(RepeatMode repeatMode) {
                titleView.setText(repeatMode.getDesc(getContext()));
                // The check mark is shown only for the entry whose flag setSelected last set.
                checkMarkView.setVisibility(repeatMode.isChecked ? View.VISIBLE : View.GONE);
            }
        }
    }
}
