package pictureselector.listener;

import pictureselector.entity.PhotoAlbum;

/**
 * Implemented by the picker's host: the photo list asks it to open the camera or hands it the one
 * photo picked.
 */
public interface OnAlbumEventListener {
    void onOpenCamera();

    void onSingleSelected(PhotoAlbum photoAlbum);
}
