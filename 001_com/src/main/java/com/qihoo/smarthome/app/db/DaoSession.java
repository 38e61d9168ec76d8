package com.qihoo.smarthome.app.db;

import com.qihoo.smarthome.app.features.messagebox.entity.MessageBoxEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The message box's DAO session.
 */
public class DaoSession extends AbstractDaoSession {

    private final MessageBoxEntityDao messageBoxEntityDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        DaoConfig messageBoxEntityDaoConfig = daoConfigMap.get(MessageBoxEntityDao.class).clone();
        messageBoxEntityDaoConfig.initIdentityScope(type);
        messageBoxEntityDao = new MessageBoxEntityDao(messageBoxEntityDaoConfig, this);
        registerDao(MessageBoxEntity.class, messageBoxEntityDao);
    }

    public MessageBoxEntityDao getMessageBoxEntityDao() {
        return messageBoxEntityDao;
    }
}
