/*
 * Binds web-entry items into tiles with an icon, a bold title and a subtitle, showing at most the
 * first two entries. The list comes from setEntries, and a tap on a tile passes its position and
 * entry to the listener set through setOnItemClickListener.
 */
package app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.H5EntryInfo;

import java.util.List;

import listener.ItemClickListener;

public class EntryAdapter extends RecyclerView.Adapter<EntryAdapter.EntryViewHolder> {

    private Context context;
    private List<H5EntryInfo> entries;
    /**
     * Raw type; while it is null, taps are ignored.
     */
    private ItemClickListener clickListener;

    public EntryAdapter(Context context) {
        this.context = context;
    }


    @Override

    public void onBindViewHolder(EntryViewHolder holder, final int position) {
        final H5EntryInfo info = entries.get(position);
        // Even positions show the right spacer and odd ones hide it; in a two-column grid,
        // position 0 gets the gap and position 1 does not.
        if (position % 2 == 0) {
            holder.rightMargin.setVisibility(View.VISIBLE);
        } else {
            holder.rightMargin.setVisibility(View.GONE);
        }
        Glide.with(context)
                .load(info.getIcon())
                .into(holder.image);
        // Set on every bind because holders are reused.
        holder.title.getPaint().setFakeBoldText(true);
        // Null or empty texts become empty strings, so a reused holder never keeps an earlier
        // entry's text.
        holder.title.setText(TextUtils.isEmpty(info.getTitle())?"":String.valueOf(info.getTitle()));
        holder.content.setText(TextUtils.isEmpty(info.getSubTitle())?"":String.valueOf(info.getSubTitle()));
        // A new listener on every bind captures this position and entry.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position, info);
                }
            }
        });
    }

    @Override

    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_advertising, parent, false);
        return new EntryViewHolder(view);
    }

    public void setEntries(List<H5EntryInfo> entries) {
        // Null is ignored, so the previous list stays on screen.
        if (entries == null) {
            return;
        }
        // Keeps the caller's list object itself, not a copy.
        this.entries = entries;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // at most two entries are shown
        if (entries == null){
            return 0;
        }
        // For example, five entries report 2 and one entry reports 1, so onBindViewHolder never
        // reads past index 1.
        if (entries.size() > 2){
            return 2;
        }else {
            return entries.size();
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    class EntryViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout layout;
        private TextView title, content;
        private ImageView image;
        private View rightMargin;

        public EntryViewHolder(View itemView) {
            super(itemView);
            this.layout = (ConstraintLayout) itemView.findViewById(R.id.layout);
            rightMargin = itemView.findViewById(R.id.view_right_margin);
            this.title = (TextView) itemView.findViewById(R.id.tv_title);
            this.content = (TextView) itemView.findViewById(R.id.tv_content);
            this.image = (ImageView) itemView.findViewById(R.id.img_advertising);

        }

    }


}
