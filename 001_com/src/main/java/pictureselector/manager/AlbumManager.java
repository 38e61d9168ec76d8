package pictureselector.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pictureselector.entity.PhotoAlbum;
import pictureselector.entity.PhotoAlbumGroup;
import pictureselector.utils.Utils;

/**
 * Reads the device's photo albums and their photos from the media store, newest first.
 */
public class AlbumManager {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED
    };

    private static final String ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";

    /**
     * One group per bucket, in the order of each bucket's newest photo; the cover is that photo.
     */
    public static List<PhotoAlbumGroup> doLoadPhotoAlbums(Context context) {
        Map<String, PhotoAlbumGroup> groups = new LinkedHashMap<>();
        Cursor cursor = query(context.getContentResolver(), null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                PhotoAlbum photo = read(cursor);
                PhotoAlbumGroup group = groups.get(photo.bucket_id);
                if (group == null) {
                    group = new PhotoAlbumGroup();
                    group.bucket_id = photo.bucket_id;
                    group.bucket_display_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    group.summary = photo._data;
                    group.mimeType = photo.mimeType;
                    groups.put(photo.bucket_id, group);
                }
                group.bucket_num++;
            }
        } finally {
            Utils.close(cursor);
        }
        return new ArrayList<>(groups.values());
    }

    public static List<PhotoAlbum> doLoadPhoto(Context context, String bucketId) {
        List<PhotoAlbum> photos = new ArrayList<>();
        Cursor cursor = query(context.getContentResolver(),
                MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{bucketId});
        try {
            while (cursor != null && cursor.moveToNext()) {
                photos.add(read(cursor));
            }
        } finally {
            Utils.close(cursor);
        }
        return photos;
    }

    private static Cursor query(ContentResolver resolver, String selection, String[] args) {
        return resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, args, ORDER);
    }

    private static PhotoAlbum read(Cursor cursor) {
        PhotoAlbum photo = new PhotoAlbum();
        photo._id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        photo._data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        photo.bucket_id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
        photo.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
        photo.date_added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
        return photo;
    }
}
