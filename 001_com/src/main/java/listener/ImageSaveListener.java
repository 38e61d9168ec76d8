package listener;

import android.graphics.Bitmap;

import model.MessageItem;

/**
 * Save/share request for the image of a message-box row.
 */
public interface ImageSaveListener {
    void onSaveImage(MessageItem item, Bitmap bitmap);
}
