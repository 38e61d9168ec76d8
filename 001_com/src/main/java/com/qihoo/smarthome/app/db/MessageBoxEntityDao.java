package com.qihoo.smarthome.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qihoo.smarthome.app.features.messagebox.entity.MessageBoxEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of MessageBoxEntity to table MESSAGE_BOX_ENTITY, keyed by the row id. Column order follows the
 * entity's full constructor.
 */
public class MessageBoxEntityDao extends AbstractDao<MessageBoxEntity, Long> {
    public static final String TABLENAME = "MESSAGE_BOX_ENTITY";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Type = new Property(1, int.class, "type", false, "TYPE");
        public static final Property IsRead = new Property(2, boolean.class, "isRead", false, "IS_READ");
        public static final Property Taskid = new Property(3, String.class, "taskid", false, "TASKID");
        public static final Property Qid = new Property(4, String.class, "qid", false, "QID");
        public static final Property CreateDate = new Property(5, long.class, "createDate", false, "CREATE_DATE");
        public static final Property ContentJson = new Property(6, String.class, "contentJson", false, "CONTENT_JSON");
    }

    public MessageBoxEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"MESSAGE_BOX_ENTITY\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"TYPE\" INTEGER NOT NULL,"
                + "\"IS_READ\" INTEGER NOT NULL,"
                + "\"TASKID\" TEXT,"
                + "\"QID\" TEXT,"
                + "\"CREATE_DATE\" INTEGER NOT NULL,"
                + "\"CONTENT_JSON\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_BOX_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageBoxEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getIsRead() ? 1L : 0L);
        String taskid = entity.getTaskid();
        if (taskid != null) {
            stmt.bindString(4, taskid);
        }
        String qid = entity.getQid();
        if (qid != null) {
            stmt.bindString(5, qid);
        }
        stmt.bindLong(6, entity.getCreateDate());
        String contentJson = entity.getContentJson();
        if (contentJson != null) {
            stmt.bindString(7, contentJson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageBoxEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getIsRead() ? 1L : 0L);
        String taskid = entity.getTaskid();
        if (taskid != null) {
            stmt.bindString(4, taskid);
        }
        String qid = entity.getQid();
        if (qid != null) {
            stmt.bindString(5, qid);
        }
        stmt.bindLong(6, entity.getCreateDate());
        String contentJson = entity.getContentJson();
        if (contentJson != null) {
            stmt.bindString(7, contentJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageBoxEntity readEntity(Cursor cursor, int offset) {
        return new MessageBoxEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.getShort(offset + 2) != 0,
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.getLong(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    public void readEntity(Cursor cursor, MessageBoxEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setIsRead(cursor.getShort(offset + 2) != 0);
        entity.setTaskid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setQid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateDate(cursor.getLong(offset + 5));
        entity.setContentJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageBoxEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageBoxEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MessageBoxEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
