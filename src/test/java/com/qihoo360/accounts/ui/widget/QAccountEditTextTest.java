package com.qihoo360.accounts.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.qihoo360.accounts.QihooAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The account field of the sign-in pages: it offers the accounts signed in before, fills in the
 * newest one, and puts the account just used on top; on a register page it offers nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QAccountEditTextTest {

    private static QihooAccount account(String name) {
        return new QihooAccount(name, "qid-" + name, "q", "t", false, null);
    }

    private QAccountEditText field() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QAccountEditText field = new QAccountEditText(activity);
        AutoCompleteTextView input = new AutoCompleteTextView(activity);
        input.setId(com.qihoo360.accounts.ui.R.id.qihoo_accounts_auto_complete_input);
        field.addView(input);
        return field;
    }

    @Test
    public void signInFieldFillsTheNewestAccountAndKeepsTheUsedOneOnTop() {
        QAccountEditText field = field();
        field.setLoginStatBoolean(true);
        field.setSavedAccounts(new QihooAccount[]{account("alice@mail.test"), null, account("13800000000"), account("alice@mail.test")});
        ListAdapter offered = field.getInputField().getAdapter();
        assertEquals(2, offered.getCount());

        field.showLastLoggedAccount(true);
        assertEquals("alice@mail.test", field.getText().toString());

        field.getInputField().setText("bob");
        field.saveCurrentAccount();
        assertEquals(3, field.getInputField().getAdapter().getCount());
        assertEquals("bob", field.getInputField().getAdapter().getItem(0));
        // A field that already holds text is left as the user typed it.
        field.showLastLoggedAccount(true);
        assertEquals("bob", field.getText().toString());
    }

    @Test
    public void registerFieldOffersNoSavedAccounts() {
        QAccountEditText field = field();
        field.setLoginStatBoolean(false);
        field.setSavedAccounts(new QihooAccount[]{account("alice@mail.test")});
        assertNull(field.getInputField().getAdapter());
        field.showLastLoggedAccount(true);
        assertEquals("", field.getText().toString());
    }
}
