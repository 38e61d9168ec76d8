/*
 * An abstract Parcelable share payload. Its getType code picks the branch in
 * CommonShareActivity.shareWeibo, and each subclass maps its fields onto the other getters.
 */
package com.qihoo.smarthome.app.common.share;

import android.graphics.Bitmap;
import android.os.Parcelable;

/**
 * 抽象分享得内容数据
 */

public abstract class ShareContent implements Parcelable {
    protected abstract int getType();

    protected abstract String getText();

    protected abstract byte[] getImageData();

    protected abstract Bitmap getThumbnail();

    protected abstract String getTitle();

    protected abstract String getDescription();
}
