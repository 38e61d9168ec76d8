package pictureselector.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.qihoo.smarthome.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import pictureselector.entity.PhotoAlbum;
import pictureselector.entity.PhotoViewNew;
import pictureselector.listener.OnAlbumEventListener;
import pictureselector.widget.MultiColumnAlbumView;

/**
 * Photos of one album in rows of COLUMN_COUNT squares; the first square opens the camera. In
 * single-choice mode a tap hands the photo to the host, otherwise it toggles the photo's check.
 */
public class LocalPhotoListAdapter extends BaseAdapter {
    public static final int COLUMN_COUNT = 3;

    private final View.OnClickListener openAlbumListener;
    private final View.OnClickListener cameraListener;
    private final ListView listView;
    private final Context context;
    private final boolean singleChoose;
    private final List<PhotoAlbum> photos = new ArrayList<>();
    private final Set<PhotoAlbum> selected = new LinkedHashSet<>();

    public LocalPhotoListAdapter(View.OnClickListener openAlbumListener, View.OnClickListener cameraListener,
                                 ListView listView, Context context, boolean singleChoose) {
        this.openAlbumListener = openAlbumListener;
        this.cameraListener = cameraListener;
        this.listView = listView;
        this.context = context;
        this.singleChoose = singleChoose;
    }

    /**
     * Replaces the photos; the given ones (may be null) start out checked.
     */
    public void setData(List<PhotoAlbum> data, List<PhotoAlbum> checked) {
        photos.clear();
        selected.clear();
        if (data != null) {
            photos.addAll(data);
        }
        if (checked != null) {
            selected.addAll(checked);
        }
        notifyDataSetChanged();
    }

    public void clearAllSelected() {
        selected.clear();
        notifyDataSetChanged();
    }

    public List<PhotoAlbum> getSelected() {
        return new ArrayList<>(selected);
    }

    /** Cells are the camera entry followed by the photos. */
    private int getCellCount() {
        return photos.size() + 1;
    }

    @Override
    public int getCount() {
        return (getCellCount() + COLUMN_COUNT - 1) / COLUMN_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MultiColumnAlbumView row;
        if (convertView instanceof MultiColumnAlbumView) {
            row = (MultiColumnAlbumView) convertView;
        } else {
            row = new MultiColumnAlbumView(context);
            row.setColumnCount(COLUMN_COUNT);
        }
        row.removeAllViews();
        int first = position * COLUMN_COUNT;
        int last = Math.min(first + COLUMN_COUNT, getCellCount());
        for (int cell = first; cell < last; cell++) {
            PhotoViewNew view = new PhotoViewNew(context, null);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (cell == 0) {
                view.setImageResource(R.drawable.photo_camera);
                view.setScaleType(ImageView.ScaleType.CENTER);
                view.setOnClickListener(cameraListener);
            } else {
                bindPhoto(view, photos.get(cell - 1));
            }
            row.addView(view);
        }
        return row;
    }

    private void bindPhoto(final PhotoViewNew view, final PhotoAlbum photo) {
        int mode = singleChoose ? PhotoViewNew.MODE_NORMAL : PhotoViewNew.MODE_SELECTED;
        int type = photo.mimeType != null && photo.mimeType.startsWith("video") ? 4 : 1;
        view.setModeAndCheck(mode, selected.contains(photo), type);
        Glide.with(context).load(new File(photo._data)).into(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singleChoose) {
                    if (context instanceof OnAlbumEventListener) {
                        ((OnAlbumEventListener) context).onSingleSelected(photo);
                    }
                    return;
                }
                if (!selected.remove(photo)) {
                    selected.add(photo);
                }
                view.setCheck(selected.contains(photo));
                if (openAlbumListener != null) {
                    openAlbumListener.onClick(v);
                }
            }
        });
    }
}
