/*
 * Stores and queries per-account message box records in a greenDAO table, converting between
 * BroadCasetMessage objects and MessageBoxEntity rows. Saving copies the account's QID, type, read
 * flag, task id and creation time into columns and keeps the whole message as JSON in contentJson.
 * Every read filters by the current AccUtil QID, parses contentJson back into a BroadCasetMessage
 * and overwrites its type and id (and in most readers its read flag) from the row. The writing
 * methods lock on the repo instance, while the reading methods take no lock. One shared instance
 * is reached through MessageBoxDataRepoHolder.INSTANCE.
 */
package com.qihoo.smarthome.app.features.messagebox.datarepo;

import android.text.TextUtils;

import com.qihoo.smarthome.app.db.GreenDaoUtil;
import com.qihoo.smarthome.app.db.MessageBoxEntityDao;
import com.qihoo.smarthome.app.features.login.util.AccUtil;
import com.qihoo.smarthome.app.features.messagebox.entity.BroadCasetMessage;
import com.qihoo.smarthome.app.features.messagebox.entity.MessageBoxEntity;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxDataRepo {

    /**
     * Nested holder class; INSTANCE is built when the holder class is first initialized, so
     * callers share one repo through this field.
     */
    public static class MessageBoxDataRepoHolder {
        public static MessageBoxDataRepo INSTANCE = new MessageBoxDataRepo();
    }


    /**
     * @param message 收到的消息实体
     */
    public synchronized void saveMessageBox(BroadCasetMessage message) {
        // -1 is the default of BroadCasetMessage._type, so a null message or one whose type was
        // never set is dropped without writing a row.
        if (message != null && message._type != -1) {
            MessageBoxEntity entity = new MessageBoxEntity();
            entity.setQid(AccUtil.getInstance().getQID());
            entity.setCreateDate(message.creatDate);
            entity.setIsRead(message.isRead);
            entity.setType(message._type);
            entity.setTaskid(message.taskid);
            // The full message, including fields not kept as columns such as title, content and
            // the URLs, is kept as JSON; the readers rebuild messages only from this string.
            entity.setContentJson(JSONUtils.toJson(message));
            // The entity id is left unset before insert; the readers later copy the row id back
            // into the message's _id.
            GreenDaoUtil.GreenDaoUtilHolder.INSTANCE.getDaoSession().getMessageBoxEntityDao().insert(entity);
        }
    }

    /**
     * @param entity 该实体的标记为已读
     */
    public synchronized void updateReadMsg(MessageBoxEntity entity) {
        // Mutates the passed entity before writing, so the caller's object also shows as read; the
        // row to update is matched by the entity's id.
        entity.setIsRead(true);
        GreenDaoUtil.GreenDaoUtilHolder.INSTANCE.getDaoSession().getMessageBoxEntityDao().update(entity);
    }

    /**
     * @param type 根据不同的类型更新已读状态
     */
    public void updateAllByType(int type) {
        synchronized (this) {
            // type -1 means every type, so all unread rows of the current QID are marked read; any
            // other value limits the update to rows of that type.
            if (type == -1) {
                List<MessageBoxEntity> list = GreenDaoUtil.GreenDaoUtilHolder.INSTANCE.getDaoSession().getMessageBoxEntityDao()
                        .queryBuilder().where(MessageBoxEntityDao.Properties.Qid.eq(AccUtil.getInstance().getQID())
                                , MessageBoxEntityDao.Properties.IsRead.eq(false))
                        .list();
                if (list != null && list.size() > 0) {
                    for (MessageBoxEntity entity : list) {
                        // Each row is written with its own update call; updateReadMsg is
                        // synchronized on this same instance, and the reentrant lock already held
                        // here lets it enter.
                        updateReadMsg(entity);
                    }
                }
            } else {
                List<MessageBoxEntity> list = GreenDaoUtil.GreenDaoUtilHolder.INSTANCE.getDaoSession().getMessageBoxEntityDao()
                        .queryBuilder().where(MessageBoxEntityDao.Properties.Qid.eq(AccUtil.getInstance().getQID())
                                , MessageBoxEntityDao.Properties.Type.eq(type)
                                , MessageBoxEntityDao.Properties.IsRead.eq(false))
                        .list();
                if (list != null && list.size() > 0) {
                    for (MessageBoxEntity entity : list) {
                        updateReadMsg(entity);
                    }
                }
            }
        }
    }

    /**
     * @return 当前用户是否存在消息
     */
    public boolean haveBoxMsg() {

        // Any exception from the query is swallowed and reported as no messages.
        try {
            List<MessageBoxEntity> list = GreenDaoUtil.GreenDaoUtilHolder.INSTANCE.getDaoSession().getMessageBoxEntityDao()
                    .queryBuilder().where(MessageBoxEntityDao.Properties.Qid.eq(AccUtil.getInstance().getQID()))
                    .list();
            if (list != null && list.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * @return 当前用户是否存在该类型的消息
     */
    public boolean haveMsgType(int type) {

        // Same as haveBoxMsg plus a type filter; for example type 2 gives true only if the current
        // QID has at least one stored row of type 2, read or not.
        try {
            List<MessageBoxEntity> list = GreenDaoUtil.GreenDaoUtilHolder.INSTANCE.getDaoSession().getMessageBoxEntityDao()
                    .queryBuilder().where(MessageBoxEntityDao.Properties.Qid.eq(AccUtil.getInstance().getQID())
                            , MessageBoxEntityDao.Properties.Type.eq(type))
                    .list();
            if (list != null && list.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * @return 获取所有的未读消息
     */
    public ArrayList<BroadCasetMessage> getUnreadMessage() {
        ArrayList<BroadCasetMessage> list = new ArrayList<>();
        // With no current QID no query runs and an empty list is returned.
        if (TextUtils.isEmpty(AccUtil.getInstance().getQID())) {
            return list;
        }
        try {
            List<MessageBoxEntity> unReadlist = GreenDaoUtil.GreenDaoUtilHolder.INSTANCE.getDaoSession().getMessageBoxEntityDao()
                    .queryBuilder().where(MessageBoxEntityDao.Properties.Qid.eq(AccUtil.getInstance().getQID())
                            , MessageBoxEntityDao.Properties.IsRead.eq(false))
                    .list();

            if (unReadlist != null && unReadlist.size() > 0) {
                for (MessageBoxEntity messageBoxEntity : unReadlist) {
                    BroadCasetMessage data = JSONUtils.fromJson(BroadCasetMessage.class, messageBoxEntity.getContentJson());
                    // The query returns only unread rows, so isRead is forced to false; _type and
                    // _id come from the columns rather than from the stored JSON.
                    data.isRead = false;
                    data._type = messageBoxEntity.getType();
                    data._id = messageBoxEntity.getId();
                    list.add(data);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop and is only logged, so the returned list holds the
            // entries parsed before it.
            CLog.e("zt", e.getMessage());
        }

        return list;
    }


    /**
     * Parses every unread row just to test for one; gives false when there is no QID or the query
     * fails.
     */
    public boolean hasUnreadMessage() {
        return getUnreadMessage().size() > 0;
    }

    /**
     * @return 发现消息接口接口，标记了类型和是否已读
     */
    public ArrayList<BroadCasetMessage> getAllMessageCount() {
        ArrayList<BroadCasetMessage> list = new ArrayList<>();

        // Unlike the readers above, this has no try/catch, so query or parse exceptions reach the
        // caller; rows come in query order, not sorted.
        List<MessageBoxEntity> unReadlist = GreenDaoUtil.GreenDaoUtilHolder.INSTANCE.getDaoSession().getMessageBoxEntityDao()
                .queryBuilder().where(MessageBoxEntityDao.Properties.Qid.eq(AccUtil.getInstance().getQID()))
                .list();

        if (unReadlist != null && unReadlist.size() > 0) {
            for (MessageBoxEntity messageBoxEntity : unReadlist) {
                BroadCasetMessage data = JSONUtils.fromJson(BroadCasetMessage.class, messageBoxEntity.getContentJson());
                // Here the stored read flag is copied, so the caller can tell read from unread for
                // each message.
                data.isRead = messageBoxEntity.getIsRead();
                data._type = messageBoxEntity.getType();
                data._id = messageBoxEntity.getId();
                list.add(data);
            }
        }
        return list;
    }
    /**
     * @return 消息中心接口，按创建时间倒序返回当前用户的所有消息
     */
    public ArrayList<BroadCasetMessage> getAllMessages() {
        // Newest first by the createDate column, which saveMessageBox fills from the message's
        // creatDate.
        List<MessageBoxEntity> unReadlist = GreenDaoUtil.GreenDaoUtilHolder.INSTANCE.getDaoSession().getMessageBoxEntityDao()
                .queryBuilder().where(MessageBoxEntityDao.Properties.Qid.eq(AccUtil.getInstance().getQID()))
                .orderDesc(MessageBoxEntityDao.Properties.CreateDate)
                .list();

        ArrayList<BroadCasetMessage> list = new ArrayList<>();
        if (unReadlist != null && unReadlist.size() > 0) {
            BroadCasetMessage data;
            for (MessageBoxEntity messageBoxEntity : unReadlist) {
                data = JSONUtils.fromJson(BroadCasetMessage.class, messageBoxEntity.getContentJson());
                // Rows whose JSON parses to null are skipped rather than added.
                if (data != null) {
                    data.isRead = false;
                    data._type = messageBoxEntity.getType();
                    data._id = messageBoxEntity.getId();
                    list.add(data);
                }
            }
        }

        return list;
    }

    /**
     * type -1 selects every type; for example type 3 with limit 5 returns the five newest type-3
     * messages of the current QID, always from the first row because the offset is fixed at 0.
     */
    public ArrayList<BroadCasetMessage> getMessageByArgs(int type, int delay, int limit) {
        ArrayList<BroadCasetMessage> list = new ArrayList<>();

        List<MessageBoxEntity> unReadlist;
        if (type == -1) {
            unReadlist = GreenDaoUtil.GreenDaoUtilHolder.INSTANCE.getDaoSession().getMessageBoxEntityDao()
                    .queryBuilder().where(MessageBoxEntityDao.Properties.Qid.eq(AccUtil.getInstance().getQID()))
                    .orderDesc(MessageBoxEntityDao.Properties.CreateDate)
                    .offset(0)
                    .limit(limit)
                    .list();
        } else {
            unReadlist = GreenDaoUtil.GreenDaoUtilHolder.INSTANCE.getDaoSession().getMessageBoxEntityDao()
                    .queryBuilder().where(MessageBoxEntityDao.Properties.Qid.eq(AccUtil.getInstance().getQID())
                            , MessageBoxEntityDao.Properties.Type.eq(type))
                    .orderDesc(MessageBoxEntityDao.Properties.CreateDate)
                    .offset(0)
                    .limit(limit)
                    .list();

        }


        if (unReadlist != null && unReadlist.size() > 0) {
            BroadCasetMessage data;
            for (MessageBoxEntity messageBoxEntity : unReadlist) {
                data = JSONUtils.fromJson(BroadCasetMessage.class, messageBoxEntity.getContentJson());
                if (data != null) {
                    data.isRead = false;
                    data._type = messageBoxEntity.getType();
                    data._id = messageBoxEntity.getId();
                    list.add(data);
                }
            }
        }


        return list;
    }

    /**
     * @param id 主键
     */
    public synchronized void delMessageById(long id) {
        // Matching on QID as well as id means a row owned by another account is not deleted;
        // unique() yields null when no row matches, and the delete is then skipped.
        MessageBoxEntity array = GreenDaoUtil.GreenDaoUtilHolder.INSTANCE.getDaoSession().getMessageBoxEntityDao()
                .queryBuilder().where(MessageBoxEntityDao.Properties.Qid.eq(AccUtil.getInstance().getQID()),
                        MessageBoxEntityDao.Properties.Id.eq(id))
                .unique();

        if (array != null) {
            GreenDaoUtil.GreenDaoUtilHolder.INSTANCE.getDaoSession().getMessageBoxEntityDao().delete(array);
        }
    }
}
