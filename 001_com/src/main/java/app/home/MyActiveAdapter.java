/*
 * Binds web-entry items into image-only tiles with rounded corners and passes taps on the image to
 * the listener along with position and entry. Unlike EntryAdapter, it shows every entry, and it
 * cancels an image's pending Glide load when its holder is recycled.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.H5EntryInfo;

import java.util.List;

import listener.ItemClickListener;

public class MyActiveAdapter extends RecyclerView.Adapter<MyActiveAdapter.ActiveViewHolder> {

    private Context context;
    private List<H5EntryInfo> entries;
    private RequestOptions requestOptions = new RequestOptions();
    private ItemClickListener clickListener;

    /**
     * list may be null; getItemCount then reports 0 until setEntries supplies a list.
     */
    public MyActiveAdapter(Context context,List<H5EntryInfo> list) {
        this.context = context;
        this.entries = list;
        int round = 8;
        // Replaces the field's default options; RoundedCorners takes pixels, so the radius is 8 px
        // whatever the screen density.
        this.requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(round));
    }


    @Override

    public void onBindViewHolder(ActiveViewHolder holder, final int position) {
        final H5EntryInfo info = entries.get(position);
        // Skips the memory cache but keeps both source and transformed images on disk, so each
        // bind loads from disk instead of reusing memory.
        Glide.with(context).asDrawable().load(info.getIcon()).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL).apply(requestOptions).into(holder.image);
        // Even positions show the right spacer and odd ones hide it; for example, 0 and 2 show it,
        // while 1 and 3 do not.
        if (position % 2 == 0) {
            holder.rightMargin.setVisibility(View.VISIBLE);
        } else {
            holder.rightMargin.setVisibility(View.GONE);
        }
        // Only the image takes taps, not the rest of the item.
        holder.image.setOnClickListener((view) -> onItemClick(position, info, view));
    }

    private void onItemClick(int position, H5EntryInfo info, View view) {
        if (clickListener!=null){
            clickListener.onItemClick(position, info);
        }
    }

    @Override

    public ActiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_my_active, parent, false);
        return new ActiveViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull ActiveViewHolder holder) {
        super.onViewRecycled(holder);
        ImageView image = holder.image;
        if (image!=null){
            // Cancels the load into the reused ImageView, so a late result for the old entry
            // cannot appear on the new one.
            Glide.with(context).clear(image);
        }
    }

    public void setEntries(List<H5EntryInfo> entries) {
        // Null is ignored, so the previous list stays bound.
        if (entries == null) {
            return;
        }
        this.entries = entries;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return entries == null ? 0 : entries.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    class ActiveViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View rightMargin;

        public ActiveViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.img_advertising);
            this.rightMargin = itemView.findViewById(R.id.view_right_margin);
        }

    }


}
