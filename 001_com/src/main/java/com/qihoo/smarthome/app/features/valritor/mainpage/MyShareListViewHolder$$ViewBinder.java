/*
 * Binds the avatar, name and share-count views of a list row onto the holder's fields. It returns
 * an Unbinder that nulls those fields again.
 */
package com.qihoo.smarthome.app.features.valritor.mainpage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.qihoo.smarthome.R;

public class MyShareListViewHolder$$ViewBinder<T extends MyShareListViewHolder> implements ViewBinder<T> {

    /**
     * castView casts each found view to the field's type and throws if the layout holds a
     * different kind of view at that id.
     */
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = createUnbinder(target);

        // mDeviceAvatar
        target.mDeviceAvatar = finder.castView((View) finder.findRequiredView(source, R.id.device_avatar, "field 'mDeviceAvatar'"), R.id.device_avatar, "field 'mDeviceAvatar'");

        // mDeviceName
        target.mDeviceName = finder.castView((View) finder.findRequiredView(source, R.id.devcie_name, "field 'mDeviceName'"), R.id.devcie_name, "field 'mDeviceName'");

        // mSharaNum
        target.mSharaNum = finder.castView((View) finder.findRequiredView(source, R.id.share_num, "field 'mSharaNum'"), R.id.share_num, "field 'mSharaNum'");

        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends MyShareListViewHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * Unbinding is one-shot. target is nulled after the fields are cleared, so a second call
         * throws IllegalStateException.
         */
        public final void unbind() {
            if (this.target == null)

            {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(this.target);
            this.target = null;
        }

        /**
         * Clears the three row fields; being protected, it can be overridden to clear further
         * fields.
         */
        protected void unbind(T target) {
            target.mDeviceAvatar = null;
            target.mDeviceName = null;
            target.mSharaNum = null;
        }
    }
}
