package app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.H5EntryInfo;

import java.util.List;
import java.util.Set;

import listener.ItemClickListener;

/**
 * One service list of the personal center: an icon and title per entry, with a "new" dot on
 * displayed entries whose title the user has not opened yet.
 */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {

    private Context context;
    private List<H5EntryInfo> entries;
    private Set<String> seenTitles;
    private ItemClickListener<H5EntryInfo> clickListener;

    public ServiceAdapter(Context context, List<H5EntryInfo> list, Set<String> seenTitles) {
        this.context = context;
        this.entries = list;
        this.seenTitles = seenTitles;
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, final int position) {
        final H5EntryInfo info = entries.get(position);
        Glide.with(context).load(info.getIcon()).into(holder.image);
        holder.title.setText(TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle());
        boolean isNew = info.isDisplay() && seenTitles != null && !seenTitles.contains(info.getTitle());
        holder.newFlag.setVisibility(isNew ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(position, info);
            }
        });
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_center_service, parent, false);
        return new ServiceViewHolder(view);
    }

    /** The titles seen changed after the entry at position was opened: redraw its dot. */
    public void setNewFlags(int position, Set<String> seenTitles) {
        this.seenTitles = seenTitles;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }

    public void setOnItemClickListener(ItemClickListener<H5EntryInfo> listener) {
        this.clickListener = listener;
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private View newFlag;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.img_icon);
            this.title = (TextView) itemView.findViewById(R.id.tv_title);
            this.newFlag = itemView.findViewById(R.id.view_new_flag);
        }
    }
}
