/*
 * Connects a CommonSettingItem to the views of its inflated layout and later disconnects it. bind
 * looks up each required view by id in the source, casts it to the field's declared type and
 * writes it into the item's package-private fields, then returns an InnerUnbinder holding the
 * item. Calling unbind on that object nulls all eleven fields and drops the item, and a second
 * call throws.
 */
package com.qihoo.smarthome.app.ui.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.qihoo.smarthome.R;

public class CommonSettingItem$$ViewBinder<T extends CommonSettingItem> implements ViewBinder<T> {

    public Unbinder bind(final Finder finder, final T target, Object source) {
        Unbinder unbinder = this.createUnbinder(target);
        // The quoted field names appear in the error findRequiredView raises when an id is absent
        // from the source; a missing view aborts bind and leaves the fields already written in
        // place.
        target.mTitle = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.item_title, "field \'mTitle\'"), R.id.item_title, "field \'mTitle\'");
        target.mLeftTip = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.item_left_tip, "field \'mLeftTip\'"), R.id.item_left_tip, "field \'mLeftTip\'");
        target.mDesc = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.item_desc, "field \'mDesc\'"), R.id.item_desc, "field \'mDesc\'");
        target.mArrowZone = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.arrow_zone, "field \'mArrowZone\'"), R.id.arrow_zone, "field \'mArrowZone\'");
        target.mRightTip = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.item_right_tip, "field \'mRightTip\'"), R.id.item_right_tip, "field \'mRightTip\'");
        target.mMessage = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.item_message, "field \'mMessage\'"), R.id.item_message, "field \'mMessage\'");
        target.mCheckbox = (CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.item_checkbox, "field \'mCheckbox\'"), R.id.item_checkbox, "field \'mCheckbox\'");
        // These three fields are declared as plain View, so no cast is needed.
        target.clickZone = (View)finder.findRequiredView(source, R.id.click_zone, "field \'clickZone\'");
        target.bottomLine = (View)finder.findRequiredView(source, R.id.bottom_line, "field \'bottomLine\'");
        target.checkboxZone = (View)finder.findRequiredView(source, R.id.checkbox_zone, "field \'checkboxZone\'");
        target.boxMsg = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.box_message, "field \'boxMsg\'"), R.id.box_message, "field \'boxMsg\'");
        return unbinder;
    }

    /**
     * Protected hook; a subclass binder can override it to return an unbinder that clears further
     * fields.
     */
    protected CommonSettingItem$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new CommonSettingItem$$ViewBinder.InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends CommonSettingItem> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * The target reference is dropped after clearing, so the unbinder no longer keeps the item
         * reachable and any later call throws.
         */
        public final void unbind() {
            if(this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.unbind(this.target);
                this.target = null;
            }
        }

        /**
         * Nulls the same eleven fields that bind assigned, releasing the item's references to its
         * child views.
         */
        protected void unbind(T target) {
            target.mTitle = null;
            target.mLeftTip = null;
            target.mDesc = null;
            target.mArrowZone = null;
            target.mRightTip = null;
            target.mMessage = null;
            target.mCheckbox = null;
            target.clickZone = null;
            target.bottomLine = null;
            target.checkboxZone = null;
            target.boxMsg = null;
        }
    }
}
