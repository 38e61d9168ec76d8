/*
 * Defines the greenDAO schema at version 69 over five DAO types: the constructor registers their
 * configs, the static helpers create or drop all five tables, and newSession builds a DaoSession
 * from the registered configs. OpenHelper creates the tables on first open, and DevOpenHelper
 * rebuilds them on any version change, discarding stored rows.
 */
package app.sweeper.db;

import android.content.Context;
import android.util.Log;

import com.qihoo.smarthome.sweeper.db.autogen.DeviceInfoDao;
import com.qihoo.smarthome.sweeper.db.autogen.SweeperDao;
import com.qihoo.smarthome.sweeper.db.autogen.SweeperMessageDao;
import com.qihoo.smarthome.sweeper.db.autogen.SweeperSupportDao;
import com.qihoo.smarthome.sweeper.db.autogen.SystemMessageDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    public DaoMaster(Database db) {
        // The version 69 here must match the one passed to the open helper and the one in the
        // creation log, or version checks and upgrades would disagree.
        super(db, 69);
        // Each registration adds a DaoConfig to daoConfigMap; DaoSession looks up all five classes
        // there, so removing one makes session creation fail.
        registerDaoClass(SweeperDao.class);
        registerDaoClass(SweeperMessageDao.class);
        registerDaoClass(SweeperSupportDao.class);
        registerDaoClass(SystemMessageDao.class);
        registerDaoClass(DeviceInfoDao.class);
    }

    /**
     * With ifNotExists false, table creation fails if a table already exists, which is why
     * onCreate passes false only for a fresh database.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SweeperDao.createTable(db, ifNotExists);
        SweeperMessageDao.createTable(db, ifNotExists);
        SweeperSupportDao.createTable(db, ifNotExists);
        SystemMessageDao.createTable(db, ifNotExists);
        DeviceInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        SweeperDao.dropTable(db, ifExists);
        SweeperMessageDao.dropTable(db, ifExists);
        SweeperSupportDao.dropTable(db, ifExists);
        SystemMessageDao.dropTable(db, ifExists);
        DeviceInfoDao.dropTable(db, ifExists);
    }

    public DaoSession newSession() {
        // The default session uses a per-session identity scope, so loading the same key twice in
        // one session returns the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The name selects the database file; the version is fixed at 69, so a larger version
            // stored on the device is not handled here.
            super(context, name, 69);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 69");
            createAllTables(db, false);
        }
    }

    /**
     * Drops all tables on upgrade.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
