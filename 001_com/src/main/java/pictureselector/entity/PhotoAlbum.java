package pictureselector.entity;

/**
 * One photo of an album, as the media store lists it.
 */
public class PhotoAlbum {
    public long _id;
    /** File path of the photo. */
    public String _data;
    public String bucket_id;
    public String mimeType;
    public long date_added;

    @Override
    public String toString() {
        return "PhotoAlbum{" + _id + ", " + _data + "}";
    }
}
