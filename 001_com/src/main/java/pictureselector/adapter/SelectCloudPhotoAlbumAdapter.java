package pictureselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qihoo.smarthome.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pictureselector.entity.PhotoAlbumGroup;

/**
 * The album list of the picker's popup: cover, name and photo count, with the chosen album
 * highlighted.
 */
public class SelectCloudPhotoAlbumAdapter extends BaseAdapter {
    private final Context context;
    private final List<PhotoAlbumGroup> groups = new ArrayList<>();
    private final Set<String> highlightIds = new HashSet<>();

    public SelectCloudPhotoAlbumAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PhotoAlbumGroup> data) {
        groups.clear();
        if (data != null) {
            groups.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearHighlightNodes() {
        highlightIds.clear();
        notifyDataSetChanged();
    }

    public void addHighlightXid(String bucketId) {
        highlightIds.add(bucketId);
        notifyDataSetChanged();
    }

    public boolean isHighlighted(String bucketId) {
        return highlightIds.contains(bucketId);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public PhotoAlbumGroup getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_album_item, parent, false);
        }
        PhotoAlbumGroup group = getItem(position);
        ((TextView) convertView.findViewById(R.id.album_name)).setText(group.bucket_display_name);
        ((TextView) convertView.findViewById(R.id.album_count)).setText(String.valueOf(group.bucket_num));
        convertView.findViewById(R.id.album_selected).setVisibility(isHighlighted(group.bucket_id) ? View.VISIBLE : View.INVISIBLE);
        ImageView cover = (ImageView) convertView.findViewById(R.id.album_cover);
        if (group.summary != null && !group.summary.isEmpty()) {
            Glide.with(context).load(new File(group.summary)).into(cover);
        } else {
            cover.setImageDrawable(null);
        }
        return convertView;
    }
}
