package com.qihoo.smarthome.sweeper.control;

import android.text.TextUtils;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.db.SweeperDbManager;
import com.qihoo.smarthome.sweeper.db.autogen.DaoSession;
import com.qihoo.smarthome.sweeper.db.autogen.SweeperMessageDao;
import com.qihoo.smarthome.sweeper.entity.SweeperMessage;

import java.util.List;

public class SweeperMessageStore {
    /**
     * 查询指定设备的全部消息
     *
     * @param sn 设备id
     * @return 全部消息
     */
    public static List<SweeperMessage> loadMessagesBySn(String sn) {
        List<SweeperMessage> sweepers = SweeperDbManager.getInstance()
                .getDaoSession()
                .b(SweeperMessage.class)
                .a(SweeperMessageDao.Properties.sn.a(sn))
                .a(SweeperMessageDao.Properties.time)
                .a()
                .b();
        Logger.verbose("loadAll() -> sweepers=" + sweepers);
        return sweepers;
    }

    /**
     * 查询一条消息
     *
     * @param sn 设备id
     * @return 查询到的消息
     */
    public static SweeperMessage loadFirstMessageBySn(String sn) {
        List<SweeperMessage> sweepers = SweeperDbManager.getInstance()
                .getDaoSession()
                .b(SweeperMessage.class)
                .a(SweeperMessageDao.Properties.sn.a(sn))
                .a(SweeperMessageDao.Properties.time)
                .a(1)
                .a()
                .b();
        return (sweepers != null && sweepers.size() > 0) ? sweepers.get(0) : null;
    }

    public static void deleteMessage(SweeperMessage sweeper) {
        SweeperDbManager.getInstance().getDaoSession().getSweeperMessageDao().e(sweeper);
    }

    /**
     * 删除指定的消息列表
     *
     * @param sweeperMessageList 要删除的消息
     */
    public static void deleteMessages(List<SweeperMessage> sweeperMessageList) {
        Logger.error("delete(sweeperMessageList=" + sweeperMessageList + ")");
        DaoSession daoSession = SweeperDbManager.getInstance().getDaoSession();
        // A null or empty list is skipped, so no delete call is made.
        if (sweeperMessageList != null && sweeperMessageList.size() > 0) {
            daoSession.getSweeperMessageDao().a(sweeperMessageList);
        }
    }

    /**
     * 删除sn为指定值的所有消息
     *
     * @param sn sn
     */
    public static void deleteMessagesBySn(String sn) {
        Logger.error("deleteBySN(sn=" + sn + ")");

        // A null or empty sn returns at once, so it can never match and delete rows by an empty
        // key.
        if (TextUtils.isEmpty(sn)) {
            return;
        }

        List<SweeperMessage> sweeperMessageList = loadMessagesBySn(sn);
        if (sweeperMessageList != null && sweeperMessageList.size() > 0) {
            SweeperDbManager.getInstance().getDaoSession().getSweeperMessageDao().a(sweeperMessageList);
        }
    }
}
