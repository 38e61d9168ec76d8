package com.qihoo.smarthome.app.db;

import com.qihoo.smarthome.app.util.Utils;

/**
 * 消息盒子数据库：首次使用时打开
 */
public class GreenDaoUtil {

    private static final String DB_NAME = "smart_home_message_box.db";

    private DaoSession daoSession;

    public static class GreenDaoUtilHolder {
        public static final GreenDaoUtil INSTANCE = new GreenDaoUtil();
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(Utils.getContext(), DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
