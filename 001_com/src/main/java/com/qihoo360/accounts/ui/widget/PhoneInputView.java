/*
 * Manages the phone number input row: a digits-only field with a clear button and an optional
 * tappable country-code prefix shown in place of the phone icon. The code is stored as display
 * text padded to four characters and read back trimmed; while the prefix is hidden, reads return
 * +86. The prefix click handler is bound once in initViews and calls whatever callback is current,
 * so setCountryCodeListener can be called before or after setup.
 */
package com.qihoo360.accounts.ui.widget;

import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

import app.style.StyleResolver;
import app.ui.TextFieldUtils;

public class PhoneInputView extends BaseInputWidget {

    private View deleteButton;
    private ImageView phoneLabel;
    private View countryCodeLayout;
    private TextView countryCodeText;
    // 国家地区码编辑框布局的监听器
    private ActionCallback countryCodeListener;

    /**
     * Right-pads with spaces to at least four characters. For example, "+1" becomes "+1" plus two
     * spaces, while "+852" and longer strings come back unchanged.
     */
    private String padToFourChars(String origin) {
        StringBuilder countryBuilder = new StringBuilder(origin);
        int realLen = countryBuilder.length();
        int factLen = 4;
        if (realLen < factLen) {
            for (int i = realLen; i < factLen; i++) {
                countryBuilder.append(" ");
            }
        }
        return countryBuilder.toString();
    }

    @Override
    protected void initViews() {
        super.initViews();
        deleteButton = rootView.findViewById(R.id.qihoo_accounts_phone_del);
        phoneLabel = (ImageView) rootView.findViewById(R.id.qihoo_accounts_phone_label);
        countryCodeLayout = rootView.findViewById(R.id.country_code_layout);
        countryCodeText = (TextView) rootView.findViewById(R.id.qihoo_accounts_country_code);

        // A tap does nothing while no listener has been set.
        countryCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countryCodeListener != null) {
                    countryCodeListener.call();
                }
            }
        });

        TextFieldUtils.bindClearButton(host.getAppViewActivity(), inputField, deleteButton);

        // 设置监听器,使得只能输入0-9数字
        getInputField().setKeyListener(new DigitsKeyListener(false, false));
    }

    public String getCountryCode() {
        //判断国家地区码是否存在
        if (countryCodeLayout.getVisibility() == View.VISIBLE) {
            // Trimming removes the padding added by setCountryCode, so "+86 " reads back as "+86".
            return countryCodeText.getText().toString().trim();
        }
        return "+86";
    }

    /**
     * 设置国家地区码是否可以点击
     */
    public void setCountryCodeClickable(boolean enabled) {
        countryCodeLayout.setClickable(enabled);
        // The arrow is shown only while the prefix is clickable.
        View rightArrow = rootView.findViewById(R.id.qihoo_accounts_phone_right_arrow);
        rightArrow.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置国家地区码
     */
    public void setCountryCode(String countryCode) {
        // A null or empty code falls back to the default resource string. A code with no '+'
        // anywhere gets one prepended: "86" becomes "+86", then is padded to "+86 ".
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = StyleResolver.getText(host.getAppViewActivity(), R.string.qihoo_accounts_default_country_code);
        }
        if (!countryCode.contains("+")) {
            countryCode = "+" + countryCode;
        }
        String fixCode = padToFourChars(countryCode);
        countryCodeText.setText(fixCode);
    }

    /**
     * 设置国家地区码是否显示代替手机图标
     */
    public void setCountryCodeVisible(boolean visible) {
        if (visible) {
            phoneLabel.setVisibility(View.GONE);
            countryCodeLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLabel.setVisibility(View.VISIBLE);
            countryCodeLayout.setVisibility(View.GONE);
        }
    }

    public PhoneInputView(BaseViewFragment host, View rootView) {
        super(host, rootView);
    }

    @Override
    protected int getEditTextId() {
        return R.id.qihoo_accounts_phone_et;
    }

    @Override
    protected int getLayoutId() {
        return R.id.qihoo_accounts_phone_input_layout;
    }

    /**
     * 国家地区码编辑框布局的监听器设置
     */
    public void setCountryCodeListener(ActionCallback countryCodeListener) {
        this.countryCodeListener = countryCodeListener;
    }
}
