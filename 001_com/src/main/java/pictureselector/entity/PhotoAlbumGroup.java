package pictureselector.entity;

/**
 * One album: a media-store bucket with its name, photo count and cover photo path.
 */
public class PhotoAlbumGroup {
    public String bucket_id;
    public String bucket_display_name;
    public int bucket_num;
    /** Path of the newest photo, shown as the album cover. */
    public String summary;
    public String mimeType;

    @Override
    public String toString() {
        return "PhotoAlbumGroup{" + bucket_id + ", " + bucket_display_name + ", " + bucket_num + "}";
    }
}
