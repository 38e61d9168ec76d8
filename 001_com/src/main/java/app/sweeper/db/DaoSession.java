/*
 * Builds one greenDAO session over a database: each of the five DAO configs is cloned from the
 * master's map and given this session's identity scope, then a DAO is created for each and
 * registered under its entity class. Because the configs are copies, sessions made from the same
 * master keep separate identity caches. Only the message and system-message DAOs have public
 * getters here.
 */
package app.sweeper.db;

import com.qihoo.smarthome.sweeper.db.autogen.DeviceInfoDao;
import com.qihoo.smarthome.sweeper.db.autogen.SweeperDao;
import com.qihoo.smarthome.sweeper.db.autogen.SweeperMessageDao;
import com.qihoo.smarthome.sweeper.db.autogen.SweeperSupportDao;
import com.qihoo.smarthome.sweeper.db.autogen.SystemMessageDao;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperMessage;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.entity.SystemMessage;
import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;

import java.util.Map;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; they carry this session's identity scope and
     * must not be shared with other sessions.
     */
    private final DaoConfig sweeperDaoConfig;
    private final DaoConfig sweeperMessageDaoConfig;
    private final DaoConfig sweeperSupportDaoConfig;
    private final DaoConfig systemMessageDaoConfig;
    private final DaoConfig deviceInfoDaoConfig;

    /**
     * Each DAO is built once in the constructor and lives as long as the session.
     */
    private final SweeperDao sweeperDao;
    private final SweeperMessageDao sweeperMessageDao;
    private final SweeperSupportDao sweeperSupportDao;
    private final SystemMessageDao systemMessageDao;
    private final DeviceInfoDao deviceInfoDao;

    /**
     * daoConfigMap must contain all five DAO classes; a missing entry makes get return null and
     * the clone call throw a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope off the master's shared config, so a
        // second session created with a different IdentityScopeType does not overwrite this one's.
        sweeperDaoConfig = daoConfigMap.get(SweeperDao.class).clone();
        sweeperDaoConfig.initIdentityScope(type);

        sweeperMessageDaoConfig = daoConfigMap.get(SweeperMessageDao.class).clone();
        sweeperMessageDaoConfig.initIdentityScope(type);

        sweeperSupportDaoConfig = daoConfigMap.get(SweeperSupportDao.class).clone();
        sweeperSupportDaoConfig.initIdentityScope(type);

        systemMessageDaoConfig = daoConfigMap.get(SystemMessageDao.class).clone();
        systemMessageDaoConfig.initIdentityScope(type);

        deviceInfoDaoConfig = daoConfigMap.get(DeviceInfoDao.class).clone();
        deviceInfoDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all the configs are ready; each DAO keeps this session
        // for entity operations.
        sweeperDao = new SweeperDao(sweeperDaoConfig, this);
        sweeperMessageDao = new SweeperMessageDao(sweeperMessageDaoConfig, this);
        sweeperSupportDao = new SweeperSupportDao(sweeperSupportDaoConfig, this);
        systemMessageDao = new SystemMessageDao(systemMessageDaoConfig, this);
        deviceInfoDao = new DeviceInfoDao(deviceInfoDaoConfig, this);

        // Mapping each entity class to its DAO lets the session's generic entity operations, such
        // as insert or delete of a Sweeper object, find the right DAO from the object's class.
        registerDao(Sweeper.class, sweeperDao);
        registerDao(SweeperMessage.class, sweeperMessageDao);
        registerDao(SweeperSupport.class, sweeperSupportDao);
        registerDao(SystemMessage.class, systemMessageDao);
        registerDao(DeviceInfo.class, deviceInfoDao);
    }

    /**
     * Returns the same DAO instance on every call, bound to this session's identity scope.
     */
    public SweeperMessageDao getSweeperMessageDao() {
        return sweeperMessageDao;
    }

    public SystemMessageDao getSystemMessageDao() {
        return systemMessageDao;
    }
}
