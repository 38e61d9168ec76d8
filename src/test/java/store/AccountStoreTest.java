package store;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.qihoo360.accounts.QihooAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The accounts that signed in are listed newest first, each once, at most ten, per key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountStoreTest {

    private static QihooAccount account(String name, String qid) {
        return new QihooAccount(name, qid, "q", "t", false, null);
    }

    @Test
    public void accountsAreListedNewestFirstAndOnce() {
        Context context = RuntimeEnvironment.getApplication();
        AccountStore store = new AccountStore();
        store.setKey("app");
        store.saveAccount(context, account("alice", "1"));
        store.saveAccount(context, account("bob", "2"));
        store.saveAccount(context, account("alice", "1"));

        QihooAccount[] accounts = store.getAccounts(context);
        assertEquals(2, accounts.length);
        assertEquals("alice", accounts[0].getAccountName());
        assertEquals("bob", accounts[1].getAccountName());
        assertEquals("", accounts[0].mQ);

        AccountStore other = new AccountStore();
        other.setKey("other");
        assertEquals(0, other.getAccounts(context).length);
    }

    @Test
    public void onlyTheTenNewestAreKept() {
        Context context = RuntimeEnvironment.getApplication();
        AccountStore store = new AccountStore();
        for (int i = 0; i < 12; i++) {
            store.saveAccount(context, account("user" + i, String.valueOf(i)));
        }
        QihooAccount[] accounts = store.getAccounts(context);
        assertEquals(10, accounts.length);
        assertEquals("user11", accounts[0].getAccountName());
        assertEquals("user2", accounts[9].getAccountName());
    }
}
