package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.R;

import java.util.ArrayList;
import java.util.List;

import app.style.StyleResolver;

/**
 * Account name field of the sign-in pages: the layout puts the one text field
 * (qihoo_accounts_auto_complete_input, which the pages' input widgets read) inside it. On a sign-in
 * page (setLoginStatBoolean(true)) it offers the accounts signed in before in the field's
 * drop-down, can fill in the last one, and remembers the current one after a successful sign-in;
 * on a register page it is a plain field.
 */
public class QAccountEditText extends FrameLayout {
    private final List<String> savedAccounts = new ArrayList<>();
    private boolean loginPage;

    public QAccountEditText(Context context) {
        super(context);
    }

    public QAccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text field that the layout holds inside this view. */
    public AutoCompleteTextView getInputField() {
        return findViewById(R.id.qihoo_accounts_auto_complete_input);
    }

    public Editable getText() {
        return getInputField().getText();
    }

    public void setDropDownWidth(int width) {
        getInputField().setDropDownWidth(width);
    }

    public void setDropDownHeight(int height) {
        getInputField().setDropDownHeight(height);
    }

    public void setHintText(int resId) {
        getInputField().setHint(StyleResolver.getText(getContext(), resId));
    }

    public void setLoginStatBoolean(boolean isLoginPage) {
        loginPage = isLoginPage;
        refreshAdapter();
    }

    /** Newest first; null entries and accounts without a name are skipped. */
    public void setSavedAccounts(QihooAccount[] accounts) {
        savedAccounts.clear();
        if (accounts != null) {
            for (QihooAccount account : accounts) {
                if (account != null && !TextUtils.isEmpty(account.getAccountName()) && !savedAccounts.contains(account.getAccountName())) {
                    savedAccounts.add(account.getAccountName());
                }
            }
        }
        refreshAdapter();
    }

    /** Fills in the newest saved account when asked to and the field is still empty. */
    public void showLastLoggedAccount(boolean show) {
        if (show && loginPage && !savedAccounts.isEmpty() && TextUtils.isEmpty(getText())) {
            getInputField().setText(savedAccounts.get(0));
            getInputField().setSelection(getText().length());
        }
    }

    /** Moves the account now in the field to the top of the saved list. */
    public void saveCurrentAccount() {
        String account = getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            return;
        }
        savedAccounts.remove(account);
        savedAccounts.add(0, account);
        refreshAdapter();
    }

    public void clearErrorState() {
        getInputField().setError(null);
    }

    private void refreshAdapter() {
        if (loginPage) {
            getInputField().setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<>(savedAccounts)));
            getInputField().setThreshold(1);
        } else {
            getInputField().setAdapter(null);
        }
    }
}
