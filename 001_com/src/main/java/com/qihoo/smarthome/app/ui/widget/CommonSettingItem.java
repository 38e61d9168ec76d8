/*
 * A reusable settings row. It inflates a fixed layout into itself, binds eleven child views
 * through ButterKnife, and applies title, description, message, icon, colour and visibility values
 * read from the CommonSettingItem styleable attributes. After construction, the public setters
 * change the same child views at run time: visibility toggles go through Utils.ensureVisbility
 * with VISIBLE or GONE, text setters skip null, and setOnCheckBoxClick reports checkbox clicks to
 * an ISwitchListener. All three constructors end in init, so the bound fields are set before any
 * setter can run.
 */
package com.qihoo.smarthome.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import android.text.TextUtils;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.util.Utils;

/**
 * 复用的详情item样式
 */

public class CommonSettingItem extends RelativeLayout{

    private Context mContext;
    private View containView;
    @BindView(R.id.item_title) TextView mTitle;
    @BindView(R.id.item_left_tip) ImageView mLeftTip;
    @BindView(R.id.item_desc) TextView mDesc;
    @BindView(R.id.arrow_zone) LinearLayout mArrowZone;
    @BindView(R.id.item_right_tip) ImageView mRightTip;
    @BindView(R.id.item_message) TextView mMessage;
    @BindView(R.id.item_checkbox) CheckBox mCheckbox;
    @BindView(R.id.click_zone) View clickZone;
    @BindView(R.id.bottom_line) View bottomLine;
    @BindView(R.id.checkbox_zone) View checkboxZone;
    @BindView(R.id.box_message) TextView boxMsg;
    private ISwitchListener iSwitchListener;

    public CommonSettingItem(@NonNull Context context) {
        this(context, null);
    }

    public CommonSettingItem(@NonNull final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSettingItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(final Context context, AttributeSet attrs, int defStyleAttr) {
        this.mContext =  context;
        // With a null root the layout's own root LayoutParams are not applied, so the view is
        // added with explicit MATCH_PARENT params to fill this RelativeLayout.
        containView = LayoutInflater.from(context).inflate(R.layout.smart_home_common_setting_item_layout, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(containView, params);
        // Binding must come before initView, which writes to the bound fields.
        ButterKnife.bind(this, containView);
        initView(attrs, defStyleAttr);
    }

    private void initView(AttributeSet attrs, int defStyleAttr) {
        // The attributes are read by raw index into the styleable array, so these numbers must
        // match the attribute order of R.styleable.CommonSettingItem.
        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.CommonSettingItem, defStyleAttr, 0);
        // When an attribute is absent, the defaults leave the arrow zone and the message visible
        // and hide the left tip, description, right tip, checkbox zone and bottom line.
        boolean isleftTipVisiable = array.getBoolean(8, false);
        boolean isDescVisiable = array.getBoolean(7, false);
        boolean isArrowzoneVisiable = array.getBoolean(5, true);
        boolean isrightTipVisiable = array.getBoolean(11, false);
        boolean isMessageVisiable = array.getBoolean(10, true);
        boolean isCheckBoxVisiable = array.getBoolean(6, false);
        boolean isLineVisiable = array.getBoolean(9, false);
        String title = array.getString(2);
        String desc = array.getString(0);
        String message = array.getString(1);
        // Index 4 holds the right tip icon resource id.
        int id = array.getResourceId(4, 0);
        int color = array.getColor(3, Color.parseColor("#0d0015"));

        mTitle.setTextColor(color);

        Utils.ensureVisbility(mLeftTip, isleftTipVisiable ? View.VISIBLE : View.GONE);
        Utils.ensureVisbility(mDesc, isDescVisiable ? View.VISIBLE : View.GONE);
        Utils.ensureVisbility(mArrowZone, isArrowzoneVisiable ? View.VISIBLE : View.GONE);
        Utils.ensureVisbility(mRightTip, isrightTipVisiable ? View.VISIBLE : View.GONE);
        Utils.ensureVisbility(mMessage, isMessageVisiable ? View.VISIBLE : View.GONE);
        Utils.ensureVisbility(checkboxZone, isCheckBoxVisiable ? View.VISIBLE : View.GONE);
        Utils.ensureVisbility(bottomLine, isLineVisiable ? View.VISIBLE : View.GONE);

        // Null or empty strings leave the layout's own text in place, unlike setTitle, setDesc and
        // setMessage, which accept an empty string.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            mDesc.setText(desc);
        }
        if (!TextUtils.isEmpty(message)) {
            mMessage.setText(message);
        }

        // Zero means no icon attribute was given, so the layout's image stays.
        if (id != 0) {
            mRightTip.setImageResource(id);
        }
    }

    public void setLeftTipVisiable(boolean isVisiable) {
        Utils.ensureVisbility(mLeftTip, isVisiable ? View.VISIBLE : View.GONE);
    }

    public void setDescVisiable(boolean isVisiable) {
        Utils.ensureVisbility(mDesc, isVisiable ? View.VISIBLE : View.GONE);
    }

    public void setArrowzoneVisiable(boolean isVisiable) {
        Utils.ensureVisbility(mArrowZone, isVisiable ? View.VISIBLE : View.GONE);
    }

    public void setRightTipVisiable(boolean isVisiable) {
        Utils.ensureVisbility(mRightTip, isVisiable ? View.VISIBLE : View.GONE);
    }

    public void setMessageVisiable(boolean isVisiable) {
        Utils.ensureVisbility(mMessage, isVisiable ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles the CheckBox view itself, whereas the layout attribute in initView toggles the
     * surrounding checkboxZone.
     */
    public void setCheckBoxVisialbe(boolean isVisiable) {
        Utils.ensureVisbility(mCheckbox, isVisiable ? View.VISIBLE : View.GONE);
    }

    public void setSwitchChangeListener(ISwitchListener iSwitchListener) {
        this.iSwitchListener = iSwitchListener;
    }

    /**
     * A null title is ignored so the current text stays; an empty string clears it.
     */
    public void setTitle(String title) {
        if (title != null) {
            mTitle.setText(title);
        }
    }

    public void setDesc(String desc) {
        if (desc != null) {
            mDesc.setText(desc);
        }
    }

    public void setMessage(String message) {
        if (message != null ) {
            mMessage.setText(message);
        }
    }

    /**
     * Disabling also makes it non-clickable, so taps no longer toggle it or reach the listener
     * from setOnCheckBoxClick.
     */
    public void setCheckboxEnable(boolean flag) {
        mCheckbox.setEnabled(flag);
        mCheckbox.setClickable(flag);
    }

    public void setCheckboxAlpha(float alpha) {
        mCheckbox.setAlpha(alpha);
    }

    public void setRightTipSrc(int resId) {
        mRightTip.setImageResource(resId);
    }

    public void setCheckState(boolean checked) {
        mCheckbox.setChecked(checked);
    }

    public void setBottomLineVisiable(boolean isVisiable) {
        Utils.ensureVisbility(bottomLine, isVisiable ? View.VISIBLE : View.GONE);
    }

    public void setBoxMsg(String msg) {
        boxMsg.setText(msg);
    }

    public void setBoxMsgVisible(boolean isVisible) {
        Utils.ensureVisbility(boxMsg, isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces any earlier click listener on the checkbox. The CheckBox toggles its state before
     * calling the click listener, so isChecked here is the new state: a tap on an unchecked box
     * reports true. A null listener installs a handler that does nothing.
     */
    public void setOnCheckBoxClick(final ISwitchListener iSwitchListener) {
        mCheckbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iSwitchListener != null) {
                    iSwitchListener.onSwitchChange(mCheckbox, mCheckbox.isChecked());
                }
            }
        });
    }

    /**
     * Returns the message text as currently shown, including text that came from the layout or the
     * attributes.
     */
    public String getMessaage() {
        return mMessage.getText().toString();
    }

    public interface ItemClickListener {
        public void onClick(View v);
    }

    /**
     * Receives the checkbox and its new state after a user click, as wired by setOnCheckBoxClick.
     */
    public interface ISwitchListener {
        public void onSwitchChange(CheckBox checkBox, boolean checked);
    }
}
