package com.qihoo.smarthome.app.features.messagebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qihoo.smarthome.app.features.login.bean.CamUserInfo;
import com.qihoo.smarthome.app.features.login.util.AccUtil;
import com.qihoo.smarthome.app.features.messagebox.datarepo.MessageBoxDataRepo;
import com.qihoo.smarthome.app.features.messagebox.entity.BroadCasetMessage;
import com.qihoo.smarthome.app.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageBoxDataRepoTest {

    private final MessageBoxDataRepo repo = MessageBoxDataRepo.MessageBoxDataRepoHolder.INSTANCE;

    @Before
    public void signIn() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        signInAs("1001");
    }

    private static void signInAs(String qid) {
        CamUserInfo user = new CamUserInfo();
        user.qid = qid;
        AccUtil.getInstance().save(user);
    }

    private static BroadCasetMessage message(int type, long createDate, String title) {
        BroadCasetMessage message = new BroadCasetMessage();
        message._type = type;
        message.creatDate = createDate;
        message.title = title;
        return message;
    }

    /** Pushed messages are kept per account; reading one type leaves the others unread. */
    @Test
    public void messagesAreKeptPerAccountAndMarkedReadByType() {
        repo.saveMessageBox(message(1, 100L, "share"));
        repo.saveMessageBox(message(2, 200L, "system"));
        repo.saveMessageBox(message(-1, 300L, "untyped"));

        assertEquals(2, repo.getUnreadMessage().size());
        List<BroadCasetMessage> all = repo.getAllMessages();
        assertEquals("system", all.get(0).title);
        assertEquals("share", all.get(1).title);

        repo.updateAllByType(1);
        List<BroadCasetMessage> unread = repo.getUnreadMessage();
        assertEquals(1, unread.size());
        assertEquals(2, unread.get(0)._type);

        signInAs("2002");
        assertFalse(repo.hasUnreadMessage());
        signInAs("1001");
        assertTrue(repo.hasUnreadMessage());
    }
}
