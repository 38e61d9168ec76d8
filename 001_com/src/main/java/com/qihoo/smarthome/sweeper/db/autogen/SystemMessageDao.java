/*
 * Maps SystemMessage objects to rows of the SYSTEM_MESSAGE table for greenDAO. createTable and
 * dropTable manage the schema. The readEntity forms and bindValues convert between cursor columns
 * or statement parameters and entity fields, using one shared order: _id, SUB_TYPE, IS_DISPLAY,
 * ERR_CODE, then six text columns, at offsets 0 to 9. That order matches the Properties ordinals,
 * and statement indexes are offset plus one. The primary key is the entity's createTime, a
 * primitive long stored in _id. The entity therefore always carries its own key, and SQLite never
 * picks one for it.
 */
package com.qihoo.smarthome.sweeper.db.autogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qihoo.smarthome.sweeper.entity.SystemMessage;

import org.greenrobot.greendao.internal.DaoConfig;
import app.sweeper.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

public class SystemMessageDao extends AbstractDao<SystemMessage, Long> {
    public static final String TABLENAME = "SYSTEM_MESSAGE";

    public SystemMessageDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(Database database, boolean z) {
        // _id is NOT NULL without AUTOINCREMENT, so every row's key comes from the bound
        // createTime; the flag z adds IF NOT EXISTS.
        database.execSQL("CREATE TABLE " + (z ? "IF NOT EXISTS " : "") + "\"SYSTEM_MESSAGE\" (\"_id\" INTEGER PRIMARY KEY NOT NULL ,\"SUB_TYPE\" INTEGER NOT NULL ,\"IS_DISPLAY\" INTEGER NOT NULL ,\"ERR_CODE\" INTEGER NOT NULL ,\"TASKID\" TEXT,\"TAB\" TEXT,\"TITLE\" TEXT,\"CONTENT\" TEXT,\"LINK_URL\" TEXT,\"IMAGE_URL\" TEXT);");
    }

    /**
     * When z is true, IF EXISTS makes dropping a missing table a no-op.
     */
    public static void dropTable(Database database, boolean z) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DROP TABLE ");
        stringBuilder.append(z ? "IF EXISTS " : "");
        stringBuilder.append("\"SYSTEM_MESSAGE\"");
        database.execSQL(stringBuilder.toString());
    }

    @Override
    public Long readKey(Cursor cursor, int i) {
        // There is no isNull check, because _id is declared NOT NULL and the key type is
        // primitive.
        return cursor.getLong(i + 0);
    }

    @Override
    public SystemMessage readEntity(Cursor cursor, int i) {
        // Ten columns are read at offsets i + 0 to i + 9. The first four are NOT NULL integers
        // read directly, and each text column becomes null when NULL.
        SystemMessage systemMessage = new SystemMessage(cursor.getLong(i + 0), cursor.getInt(i + 1), cursor.getInt(i + 2), cursor.getInt(i + 3), cursor.isNull(i + 4) ? null : cursor.getString(i + 4), cursor.isNull(i + 5) ? null : cursor.getString(i + 5), cursor.isNull(i + 6) ? null : cursor.getString(i + 6), cursor.isNull(i + 7) ? null : cursor.getString(i + 7), cursor.isNull(i + 8) ? null : cursor.getString(i + 8), cursor.isNull(i + 9) ? null : cursor.getString(i + 9));
        return systemMessage;
    }

    @Override
    public void readEntity(Cursor cursor, SystemMessage entity, int i) {
        // The _id column fills createTime, which is the key for this entity.
        entity.setCreateTime(cursor.getLong(i + 0));
        entity.setSubType(cursor.getInt(i + 1));
        entity.setIsDisplay(cursor.getInt(i + 2));
        entity.setErrCode(cursor.getInt(i + 3));
        entity.setTaskid(cursor.isNull(i + 4) ? null : cursor.getString(i + 4));
        entity.setTab(cursor.isNull(i + 5) ? null : cursor.getString(i + 5));
        entity.setTitle(cursor.isNull(i + 6) ? null : cursor.getString(i + 6));
        entity.setContent(cursor.isNull(i + 7) ? null : cursor.getString(i + 7));
        entity.setLinkUrl(cursor.isNull(i + 8) ? null : cursor.getString(i + 8));
        entity.setImageUrl(cursor.isNull(i + 9) ? null : cursor.getString(i + 9));
    }

    @Override
    public Long getKey(SystemMessage systemMessage) {
        // The primitive createTime is autoboxed; a null entity gives a null key.
        return systemMessage != null ? systemMessage.getCreateTime() : null;
    }

    @Override
    public boolean hasKey(SystemMessage systemMessage) {
        // Every call throws, since a primitive long key has no null state that could mark an
        // entity as not yet stored.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final Long updateKeyAfterInsert(SystemMessage systemMessage, long j) {
        // Sets createTime to the row id from the insert. Because createTime was itself bound to
        // _id, the two match for an insert that used the entity's own key.
        systemMessage.setCreateTime(j);
        return j;
    }

    @Override
    protected final void bindValues(SQLiteStatement sQLiteStatement, SystemMessage systemMessage) {
        // Clearing is needed because the text parameters below are skipped when null, and a reused
        // statement would otherwise keep earlier values.
        sQLiteStatement.clearBindings();
        // createTime is always bound as the key. Inserting two entities with the same createTime
        // violates the primary key, and SQLite reports a constraint failure.
        sQLiteStatement.bindLong(1, systemMessage.getCreateTime());
        sQLiteStatement.bindLong(2, systemMessage.getSubType());
        sQLiteStatement.bindLong(3, systemMessage.getIsDisplay());
        sQLiteStatement.bindLong(4, systemMessage.getErrCode());
        // taskid is reused in turn for TAB, TITLE, CONTENT, LINK_URL and IMAGE_URL; any null
        // string leaves its parameter unbound, which stores NULL.
        String taskid = systemMessage.getTaskid();
        if (taskid != null) {
            sQLiteStatement.bindString(5, taskid);
        }
        taskid = systemMessage.getTab();
        if (taskid != null) {
            sQLiteStatement.bindString(6, taskid);
        }
        taskid = systemMessage.getTitle();
        if (taskid != null) {
            sQLiteStatement.bindString(7, taskid);
        }
        taskid = systemMessage.getContent();
        if (taskid != null) {
            sQLiteStatement.bindString(8, taskid);
        }
        taskid = systemMessage.getLinkUrl();
        if (taskid != null) {
            sQLiteStatement.bindString(9, taskid);
        }
        taskid = systemMessage.getImageUrl();
        if (taskid != null) {
            sQLiteStatement.bindString(10, taskid);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement databaseStatement, SystemMessage systemMessage) {
        // Mirrors the SQLiteStatement overload for greenDAO's Database statements; both must bind
        // the same ten parameters in the same order.
        databaseStatement.clearBindings();
        databaseStatement.bindLong(1, systemMessage.getCreateTime());
        databaseStatement.bindLong(2, systemMessage.getSubType());
        databaseStatement.bindLong(3, systemMessage.getIsDisplay());
        databaseStatement.bindLong(4, systemMessage.getErrCode());
        String taskid = systemMessage.getTaskid();
        if (taskid != null) {
            databaseStatement.bindString(5, taskid);
        }
        taskid = systemMessage.getTab();
        if (taskid != null) {
            databaseStatement.bindString(6, taskid);
        }
        taskid = systemMessage.getTitle();
        if (taskid != null) {
            databaseStatement.bindString(7, taskid);
        }
        taskid = systemMessage.getContent();
        if (taskid != null) {
            databaseStatement.bindString(8, taskid);
        }
        taskid = systemMessage.getLinkUrl();
        if (taskid != null) {
            databaseStatement.bindString(9, taskid);
        }
        taskid = systemMessage.getImageUrl();
        if (taskid != null) {
            databaseStatement.bindString(10, taskid);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        /**
         * Ordinal 0 is the primary key: named createTime on the entity, stored in the _id column,
         * and typed as primitive long.
         */
        public static final Property CreateTime = new Property(0, long.class, "createTime", true, "_id");
        public static final Property SubType = new Property(1, int.class, "subType", false, "SUB_TYPE");
        public static final Property IsDisplay = new Property(2, int.class, "isDisplay", false, "IS_DISPLAY");
        public static final Property ErrCode = new Property(3, int.class, "errCode", false, "ERR_CODE");
        public static final Property Taskid = new Property(4, String.class, "taskid", false, "TASKID");
        public static final Property Tab = new Property(5, String.class, "tab", false, "TAB");
        public static final Property Title = new Property(6, String.class, "title", false, "TITLE");
        public static final Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public static final Property LinkUrl = new Property(8, String.class, "linkUrl", false, "LINK_URL");
        public static final Property ImageUrl = new Property(9, String.class, "imageUrl", false, "IMAGE_URL");
    }
}
