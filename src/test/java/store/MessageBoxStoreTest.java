package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qihoo.smarthome.app.db.GreenDaoUtil;
import com.qihoo.smarthome.app.features.login.bean.CamUserInfo;
import com.qihoo.smarthome.app.features.login.util.AccUtil;
import com.qihoo.smarthome.app.features.messagebox.datarepo.MessageBoxDataRepo;
import com.qihoo.smarthome.app.features.messagebox.entity.BroadCasetMessage;
import com.qihoo.smarthome.sweeper.base.SweeperBaseC;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.SweeperMessage;
import com.qihoo.smarthome.sweeper.entity.SystemMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.sweeper3.SweeperDatabase;
import model.SweeperGroup;

/** The message box's stores over the app database, and the change listeners they drive. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxStoreTest {
    private final AtomicInteger changes = new AtomicInteger();
    private final DeviceCache.Listener listener = changes::incrementAndGet;

    @Before
    public void setUp() {
        SweeperDatabase.getInstance().getSession().getSweeperMessageDao().deleteAll();
    }

    @After
    public void tearDown() {
        DeviceCache.removeListener(listener);
        // The message box's store is process-wide.
        GreenDaoUtil.GreenDaoUtilHolder.INSTANCE.getDaoSession().getMessageBoxEntityDao().deleteAll();
    }

    private static SweeperMessage sweeperMessage(String sn, long time, int code) {
        SweeperMessage message = new SweeperMessage(null, 0, time, code, sn, "m" + code);
        SweeperDatabase.getInstance().getSession().getSweeperMessageDao().insert(message);
        return message;
    }

    @Test
    public void deviceMessagesComeNewestFirstAndChangesReachListeners() {
        sweeperMessage("A", 1000L, 1);
        SweeperMessage newest = sweeperMessage("A", 3000L, 3);
        sweeperMessage("A", 2000L, 2);
        sweeperMessage("B", 5000L, 9);

        List<SweeperMessage> messages = DeviceCache.getMessages("A");
        assertEquals(Arrays.asList(3, 2, 1), Arrays.asList(messages.get(0).getCode(), messages.get(1).getCode(), messages.get(2).getCode()));

        DeviceCache.addListener(listener);
        DeviceCache.deleteMessage(newest);
        assertEquals(1, changes.get());
        assertEquals(2, DeviceCache.getMessages("A").size());

        // A new message is announced on SweeperManager's event stream.
        SweeperManager.getEventProcessor().onNext(new SweeperBaseC());
        assertEquals(2, changes.get());

        DeviceCache.remove("A");
        assertEquals(3, changes.get());
        assertTrue(DeviceCache.getMessages("A").isEmpty());
        assertEquals(1, DeviceCache.getMessages("B").size());

        DeviceCache.removeListener(listener);
        DeviceCache.remove("B");
        assertEquals(3, changes.get());
    }

    /** The system messages are the message-center pushes that PushDelegate stores for the account. */
    @Test
    public void systemMessagesComeNewestFirstAndDeleteRemovesOne() {
        CamUserInfo user = new CamUserInfo();
        user.qid = "1001";
        AccUtil.getInstance().save(user);
        GreenDaoUtil.GreenDaoUtilHolder.INSTANCE.getDaoSession().getMessageBoxEntityDao().deleteAll();
        for (long time : new long[]{10L, 30L, 20L}) {
            BroadCasetMessage pushed = new BroadCasetMessage();
            pushed._type = 2;
            pushed.creatDate = time;
            pushed.content = "c" + time;
            MessageBoxDataRepo.MessageBoxDataRepoHolder.INSTANCE.saveMessageBox(pushed);
        }
        List<SystemMessage> messages = SystemMessageStore.getSystemMessages();
        assertEquals(Arrays.asList(30L, 20L, 10L), Arrays.asList(messages.get(0).getCreateTime(), messages.get(1).getCreateTime(), messages.get(2).getCreateTime()));
        assertEquals("c30", messages.get(0).getContent());

        SystemMessageStore.delete(messages.get(0));
        assertEquals(2, SystemMessageStore.getSystemMessages().size());
        assertEquals(20L, SystemMessageStore.getSystemMessages().get(0).getCreateTime());
    }

    @Test
    public void groupRemovesOnlyItsOwnMessages() {
        SweeperMessage first = new SweeperMessage(1L, 0, 1000L, 1, "A", "");
        SweeperMessage other = new SweeperMessage(2L, 0, 2000L, 2, "A", "");
        SweeperGroup group = new SweeperGroup(Arrays.asList(first), "robot", 0);

        assertFalse(group.removeMessage(other));
        assertEquals(1, group.getMessageCount());
        assertTrue(group.removeMessage(first));
        assertEquals(0, group.getMessageCount());
    }
}
