/*
 * Reads, adds and deletes SweeperMessage rows through the shared database session; both queries
 * filter by the robot's serial number. They sort by the Time property, newest first, so the list
 * and the single-message lookup agree on which message is latest.
 */
package com.qihoo.smarthome.sweeper.control;

import android.text.TextUtils;

import com.qihoo.common.util.Logger;
import app.sweeper3.SweeperDatabase;
import app.sweeper.db.DaoSession;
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
        // Rows come newest first, so index 0 is the latest message.
        List<SweeperMessage> sweepers = SweeperDatabase.getInstance()
                .getSession()
                .queryBuilder(SweeperMessage.class)
                .where(SweeperMessageDao.Properties.Sn.eq(sn))
                .orderDesc(SweeperMessageDao.Properties.Time)
                .build()
                .list();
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
        // The limit of one on the descending Time order returns the newest message, or null when
        // the robot has none stored.
        List<SweeperMessage> sweepers = SweeperDatabase.getInstance()
                .getSession()
                .queryBuilder(SweeperMessage.class)
                .where(SweeperMessageDao.Properties.Sn.eq(sn))
                .orderDesc(SweeperMessageDao.Properties.Time)
                .limit(1)
                .build()
                .list();
        return (sweepers != null && sweepers.size() > 0) ? sweepers.get(0) : null;
    }

    public static void saveMessage(SweeperMessage sweeper) {
        SweeperDatabase.getInstance().getSession().getSweeperMessageDao().insert(sweeper);
    }

    public static void deleteMessage(SweeperMessage sweeper) {
        SweeperDatabase.getInstance().getSession().getSweeperMessageDao().delete(sweeper);
    }

    /**
     * 删除指定的消息列表
     *
     * @param sweeperMessageList 要删除的消息
     */
    public static void deleteMessages(List<SweeperMessage> sweeperMessageList) {
        Logger.error("delete(sweeperMessageList=" + sweeperMessageList + ")");
        DaoSession daoSession = SweeperDatabase.getInstance().getSession();
        // A null or empty list is skipped; otherwise all deletions run in one transaction.
        if (sweeperMessageList != null && sweeperMessageList.size() > 0) {
            daoSession.getSweeperMessageDao().deleteInTx(sweeperMessageList);
        }
    }

    /**
     * 删除sn为指定值的所有消息
     *
     * @param sn sn
     */
    public static void deleteMessagesBySn(String sn) {
        Logger.error("deleteBySN(sn=" + sn + ")");

        // A null or empty serial number returns before any query, so nothing is deleted.
        if (TextUtils.isEmpty(sn)) {
            return;
        }

        // Loads the robot's messages first, then deletes them in one transaction; with none
        // stored, nothing is deleted.
        List<SweeperMessage> sweeperMessageList = loadMessagesBySn(sn);
        if (sweeperMessageList != null && sweeperMessageList.size() > 0) {
            SweeperDatabase.getInstance().getSession().getSweeperMessageDao().deleteInTx(sweeperMessageList);
        }
    }
}
