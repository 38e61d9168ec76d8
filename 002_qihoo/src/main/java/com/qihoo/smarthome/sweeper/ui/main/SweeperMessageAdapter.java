package com.qihoo.smarthome.sweeper.ui.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.entity.SweeperMessage;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.main.listener.TabSelectListener;
import com.qihoo.smarthome.sweeper.ui.main.viewholder.DividerViewHolder;
import com.qihoo.smarthome.sweeper.ui.main.viewholder.TitleViewHolder;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the sweeper message tab, built like SystemMessageAdapter's: with the sub-title on, the
 * Integer markers 2 (sub-title) and 3 (divider) come first, then the SweeperMessage entries.
 */
public class SweeperMessageAdapter extends RecyclerView.Adapter {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface DeleteListener {
        /** Returns true when the message is gone, so its row is taken out. */
        boolean onMessageDelete(SweeperMessage message, int position);
    }

    private List<Object> items = new ArrayList<>();
    private TabSelectListener tabSelectListener;
    private ItemClickListener itemClickListener;
    private DeleteListener deleteListener;
    private final MessageTime messageTime = new MessageTime();
    private int titleType = 0;
    private boolean showSubtitle;
    private LayoutInflater inflater;
    private Fragment fragment;

    public SweeperMessageAdapter(Fragment fragment, boolean showSubtitle) {
        this.fragment = fragment;
        this.showSubtitle = showSubtitle;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == 2) {
            return new TitleViewHolder(inflater.inflate(R.layout.item_message_sub_title, parent, false));
        }
        if (viewType == 3) {
            return new DividerViewHolder(inflater.inflate(R.layout.item_message_divider, parent, false));
        }
        return new MessageViewHolder(inflater.inflate(R.layout.item_sweeper_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            SweeperMessage msg = (SweeperMessage) items.get(position);
            MessageViewHolder viewHolder = (MessageViewHolder) holder;
            viewHolder.message.setText(msg.getMsg());
            viewHolder.time.setText(messageTime.format(fragment.getContext(), msg.getTime()));
            viewHolder.itemView.setOnClickListener(AdapterPositionClickListener.create(this, position));
            viewHolder.delete.setOnClickListener(AdapterMessageClickListener.create(this, position, msg));
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.setSweeperRedDotVisible(PrefsHelper.hasFlag(titleType, 2));
            viewHolder.setSystemRedDotVisible(PrefsHelper.hasFlag(titleType, 4));
            // Tab 0 is this sweeper-message tab.
            viewHolder.highlightTab(0);
            viewHolder.systemTitle.setOnClickListener(AdapterItemClickListener.create(this));
            viewHolder.settingIcon.setOnClickListener(AdapterViewClickListener.create(this));
        }
    }

    /*package*/ static void onCallbackClick(SweeperMessageAdapter adapter, View v) {
        if (adapter.tabSelectListener != null) {
            // Tab 1 is the system-message tab, reached from the sub-title row.
            adapter.tabSelectListener.onTabSelected(1);
        }
    }

    /*package*/ static void onSettingClick(SweeperMessageAdapter adapter, View v) {
        FragmentsActivity.startFragmentByName(adapter.fragment.getContext(), "message_setting");
    }

    /*package*/ void notifyItemClick(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    /*package*/ void onDeleteClick(int position, SweeperMessage message, View v) {
        if (deleteListener != null && deleteListener.onMessageDelete(message, position)) {
            items.remove(message);
            // The other rows' click listeners hold their bind-time positions, so all are rebound.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof Integer) {
            return (Integer) item;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    /** Puts the messages under the header rows, newest first. */
    public void setMessages(List<SweeperMessage> messages) {
        messageTime.updateTodayStart();
        items.clear();
        if (showSubtitle) {
            items.add(2);
            items.add(3);
        }
        List<SweeperMessage> sorted = new ArrayList<>(messages);
        java.util.Collections.sort(sorted, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        items.addAll(sorted);
    }

    public List<SweeperMessage> getMessages() {
        List<SweeperMessage> messages = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof SweeperMessage) {
                messages.add((SweeperMessage) item);
            }
        }
        return messages;
    }

    /** True when no message follows the header rows. */
    public boolean isEmptyState() {
        return getMessages().isEmpty();
    }

    public void setTabSelectListener(TabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView message;
        public TextView time;
        public View delete;

        public MessageViewHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.text_message);
            time = itemView.findViewById(R.id.text_time);
            delete = itemView.findViewById(R.id.btn_delete);
        }
    }
}
