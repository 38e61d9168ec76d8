/*
 * Shows system messages in a RecyclerView as one flat list: a title row, then a divider row, then
 * one row per message. The backing list mixes Integer markers with BroadCasetMessage objects.
 * getItemViewType turns each entry into a view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills the row by checking the holder's class. setMessages only
 * rebuilds the list and does not notify the view, so callers must call notifyDataSetChanged
 * afterwards, as the fragment's refreshData does. Image rows and the title row get click listeners
 * that are created with a reference to this adapter.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.content.Intent;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.BroadCasetMessage;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.main.listener.TabSelectListener;
import com.qihoo.smarthome.sweeper.ui.main.viewholder.DividerViewHolder;
import com.qihoo.smarthome.sweeper.ui.main.viewholder.TitleViewHolder;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageAdapter extends RecyclerView.Adapter {
    /**
     * This is a mixed list: Integer entries are markers whose value is their own view type (2 for
     * the title, 3 for the divider), and the other entries are BroadCasetMessage rows.
     */
    private List<Object> items = new ArrayList<>();
    private TabSelectListener listener;
    /**
     * One formatter is shared by all rows for their time text, and setMessages calls
     * updateTodayStart on it each time the list is rebuilt.
     */
    private final MessageTime messageTime = new MessageTime();
    /**
     * Flag value checked with PrefsHelper.hasFlag: the result for 2 sets the sweeper red dot and
     * the result for 4 sets the system red dot on the title row.
     */
    private int titleType = 0;
    /**
     * Created lazily from the first parent's context and reused for every later row.
     */
    private LayoutInflater inflater;
    private Fragment fragment;

    public SystemMessageAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        // View types: 0 is a text message, 1 an image message, 2 the title row and 3 the divider.
        // These must stay in step with the values getItemViewType returns.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_system_message_text, parent, false);
            return new TextViewHolder(view);
        }

        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_system_message_image, parent, false);
            return new ImageViewHolder(view);
        }

        if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_message_sub_title, parent, false);
            return new TitleViewHolder(view);
        }

        if (viewType == 3) {
            View view = inflater.inflate(R.layout.item_message_divider, parent, false);
            return new DividerViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // TextViewHolder and ImageViewHolder are created only for types 0 and 1, and
        // getItemViewType returns those only for BroadCasetMessage entries, so the casts of
        // items.get(position) below match the entry type.
        if (holder instanceof TextViewHolder) {
            BroadCasetMessage msg = (BroadCasetMessage) items.get(position);
            TextViewHolder viewHolder = (TextViewHolder) holder;
            viewHolder.message.setText(msg.getContent());
            viewHolder.time.setText(messageTime.format(SweeperApplication.getInstance(), msg.getCreatDate()));
        } else if (holder instanceof ImageViewHolder) {
            BroadCasetMessage msg = (BroadCasetMessage) items.get(position);
            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            // Glide.with(view) ties the request to that view, and loading into the same ImageView
            // replaces any load left over from the row the recycled holder showed before.
            Glide.with(viewHolder.image).load(msg.getImg_url()).into(viewHolder.image);
            viewHolder.title.setText(msg.getTitle());
            viewHolder.time.setText(messageTime.format(SweeperApplication.getInstance(), msg.getCreatDate()));
            // A new listener is attached on every bind, so a click refers to the message now shown
            // and not to the one this recycled holder last displayed.
            viewHolder.itemView.setOnClickListener(SystemMessageItemClickListener.create(this, msg));
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            // The red dots are read from titleType only at bind time, so a change to titleType
            // shows only after a rebind. The fragment's setTitleType does that by calling
            // notifyDataSetChanged.
            viewHolder.setSweeperRedDotVisible(PrefsHelper.hasFlag(titleType, 2));
            viewHolder.setSystemRedDotVisible(PrefsHelper.hasFlag(titleType, 4));
            viewHolder.highlightTab(1);

            viewHolder.sweeperTitle.setOnClickListener(SystemMessageAdapterClickListener.create(this));
            viewHolder.settingIcon.setOnClickListener(SystemMessageAdapterItemClickListener.create(this));
        }
    }

    /*package*/ final void openLink(BroadCasetMessage msg, View v) {
        // First tries an ACTION_VIEW intent for the link URL. If starting it throws, for example
        // because no app handles the URI, it logs the error and opens the same URL, titled with
        // the message title, in the in-app WebViewActivity.
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(msg.getLink_url())));
        } catch (Exception e) {
            com.qihoo.common.util.Logger.error("open external browser error=" + e);
            WebViewActivity.start(fragment.getContext(), msg.getLink_url(), msg.getTitle());
        }
    }

    /*package*/ final void onViewAllClicked(View v) {
        // When no listener has been set, the click does nothing.
        if (listener != null) {
            listener.onTabSelected(0);
        }
    }

    /*package*/ void onSettingsClicked(View v) {
        FragmentsActivity.startFragmentByName(fragment.getContext(), "message_setting");
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping: a message whose _type is 2 gives view type 0 (text) and one whose _type is 1
        // gives view type 1 (image), while an Integer marker is its own view type. Anything else
        // falls through to 2; for example, a message with _type 3 is drawn as a title row.
        Object item = items.get(position);
        if (item instanceof BroadCasetMessage) {
            BroadCasetMessage msg = (BroadCasetMessage) item;
            if (msg.get_type() == 2) {
                return 0;
            } else if (msg.get_type() == 1) {
                return 1;
            }
        } else if (item instanceof Integer) {
            return (Integer) item;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public void setMessages(List<BroadCasetMessage> messages) {
        // Rebuild order is marker 2, then marker 3, then the messages in the order given. An empty
        // input leaves only [2, 3], which isEmptyState treats as empty.
        messageTime.updateTodayStart();
        items.clear();
        items.add(2);
        items.add(3);
        items.addAll(messages);
    }

    public boolean isEmptyState() {
        // Empty means there are no message rows. That covers size 0, a lone title marker, or
        // exactly the title and divider markers. For example, after setMessages with an empty list
        // the entries are [2, 3] and this returns true, while any third entry makes it false.
        if (items.size() == 0) {
            return true;
        }
        if (items.size() == 1) {
            return items.get(0) instanceof Integer && (Integer) items.get(0) == 2;
        }
        if (items.size() == 2) {
            return items.get(0) instanceof Integer && items.get(1) instanceof Integer &&
                    (Integer) items.get(0) == 2 && (Integer) items.get(1) == 3;
        }
        return false;
    }

    public void setListener(TabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Holder for view type 0: the message text and its time.
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView message;
        public TextView time;

        public TextViewHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.text_message);
            time = itemView.findViewById(R.id.text_time);
        }
    }

    /**
     * Holder for view type 1: the image, title and time. The whole row gets a click listener when
     * it is bound.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView time;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_icon);
            title = itemView.findViewById(R.id.text_title);
            time = itemView.findViewById(R.id.text_time);
        }
    }
}
