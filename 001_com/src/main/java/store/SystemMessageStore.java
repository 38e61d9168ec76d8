package store;

import app.sweeper3.SweeperDatabase;
import com.qihoo.smarthome.sweeper.db.autogen.SystemMessageDao;
import com.qihoo.smarthome.sweeper.entity.SystemMessage;

import java.util.List;

/**
 * The system messages kept in the app's database, as the message box reads and deletes them.
 */
public final class SystemMessageStore {

    private SystemMessageStore() {
    }

    /** Newest first. */
    public static List<SystemMessage> getSystemMessages() {
        return SweeperDatabase.getInstance().getSession().getSystemMessageDao().queryBuilder()
                .orderDesc(SystemMessageDao.Properties.CreateTime)
                .list();
    }

    public static void delete(SystemMessage message) {
        SweeperDatabase.getInstance().getSession().getSystemMessageDao().delete(message);
    }
}
