/*
 * Controls the password input row. A toggle icon switches between masked and plain text, and a
 * clear button empties the field. The window's FLAG_SECURE, which blocks screenshots and screen
 * capture, is kept on while the password is shown or the field has focus. The toggle handler and
 * the focus listener share the passwordVisible and inputFocused flags, and the secure flag is
 * cleared only when the relevant one is false. While the field is attached to a window, a local
 * pause broadcast wipes the typed text and shows a notice. Toggle taps are reported as stat events
 * for two page keys.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.style.StyleResolver;
import app.ui.CompositeFocusListener;
import app.ui.TextFieldUtils;

public class PasswordInputView extends BaseInputWidget {

    private boolean passwordVisible = false;
    private boolean inputFocused = false;
    private PauseReceiver pauseReceiver;

    private View clearButton;
    private ImageView toggleImage;

    public PasswordInputView(BaseViewFragment host, View rootView) {
        super(host, rootView);
    }

    @Override
    protected void initViews() {
        super.initViews();
        clearButton = rootView.findViewById(R.id.qihoo_accounts_password_del);
        toggleImage = (ImageView) rootView.findViewById(R.id.qihoo_accounts_password_img);
        // Applies the starting state before any listener exists: masked text and the hide icon,
        // since passwordVisible defaults to false.
        refreshPasswordVisibility();
        TextFieldUtils.bindClearButton(host.getAppViewActivity(), inputField, clearButton);
        toggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;
                refreshPasswordVisibility();
                reportShowPasswordEvent();
            }
        });

        // Reuses an existing composite focus listener or installs a new one, so other focus
        // callbacks on the field keep firing. If a listener of some other type is already set, the
        // focus tracking below is not added and inputFocused stays false.
        View.OnFocusChangeListener listener = inputField.getOnFocusChangeListener();
        if (listener == null) {
            listener = new CompositeFocusListener();
            inputField.setOnFocusChangeListener(listener);
        }
        if (listener instanceof CompositeFocusListener) {
            ((CompositeFocusListener) listener).addListener(new CompositeFocusListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    inputFocused = hasFocus;
                    // Gaining focus always sets the secure flag. Losing focus clears it only while
                    // the password is masked.
                    if (hasFocus) {
                        host.getAppViewActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    } else {
                        if (!passwordVisible) {
                            host.getAppViewActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                        }
                    }
                }
            });
        }
        inputField.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("qihoo_account_password_pause");
                // Each attach creates a new receiver, and the detach handler unregisters the
                // latest one, so registrations follow the attach and detach cycle one to one.
                pauseReceiver = new PauseReceiver();
                LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(pauseReceiver, filter);

            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if (pauseReceiver != null) {
                    LocalBroadcastManager.getInstance(view.getContext()).unregisterReceiver(pauseReceiver);
                }
            }
        });
    }

    /**
     * Applies passwordVisible. Visible means plain text, the show icon and the secure flag on.
     * Masked means the hide icon, and the flag is cleared only when the field is unfocused. Either
     * way the cursor then moves to the end of the text.
     */
    private void refreshPasswordVisibility() {
        if (passwordVisible) {
            inputField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            int drawableId = StyleResolver.getDrawableIdentifier(host.getAppViewActivity(), R.drawable.qihoo_accounts_password_show);
            toggleImage.setImageResource(drawableId);
            host.getAppViewActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            int drawableId = StyleResolver.getDrawableIdentifier(host.getAppViewActivity(), R.drawable.qihoo_accounts_password_hide);
            toggleImage.setImageResource(drawableId);
            if (!inputFocused) {
                host.getAppViewActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        moveCursorToEnd();
    }

    /**
     * Lets callers force the state. It goes through the same refresh, so masking, icon and secure
     * flag stay in step.
     */
    public void setPasswordVisible(boolean visible) {
        this.passwordVisible = visible;
        refreshPasswordVisibility();
    }

    @Override
    protected int getEditTextId() {
        return R.id.qihoo_accounts_password;
    }

    @Override
    protected int getLayoutId() {
        return R.id.qihoo_accounts_layout_password;
    }

    @Override
    public String getText() {
        return inputField.getText().toString();
    }

    /**
     * 收到暂停广播的处理逻辑
     */
    class PauseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            EditText password = PasswordInputView.this.inputField;
            if (password != null) {
                //清空密码输入框
                password.setText("");
            }
            //Toast提示
            String msg = StyleResolver.getText(context, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_onpause_hint_app_name)
                    + StyleResolver.getText(context, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_onpause_hint_text);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上报密码显隐按钮点击事件
     */
    private void reportShowPasswordEvent() {
        // 获取key字段
        if (TextUtils.isEmpty(host.getKey())) {
            return;
        }
        String key = host.getKey();

        // Only the account-login and phone-password-login page keys report an event; any other key
        // is ignored.
        switch (key) {
            // 账号登录页面
            case "qihoo_account_login_view":
                QHStatManager.getInstance().onEvent("accountLogin_showPwd_button");
                break;
            // 手机号登录页面
            case "qihoo_account_phone_pwd_login_view":
                QHStatManager.getInstance().onEvent("mobieLogin_showPwd_button");
                break;
            default:
                break;
        }
    }
}
