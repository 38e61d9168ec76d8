/*
 * Maps SweeperMessage objects to rows of the SWEEPER_MESSAGE SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable build the schema SQL. readKey and both readEntity forms
 * turn cursor columns back into entities, and both bindValues forms write an entity's fields into
 * a prepared statement. All of them share one column order (_id, TYPE, TIME, CODE, SN, MSG at
 * offsets 0 to 5, matching the Properties ordinals), and statement parameter indexes are those
 * offsets plus one. The key is an autoincrement Long, so a new entity with a null id gets its row
 * id from SQLite, which updateKeyAfterInsert then copies back onto the entity.
 */
package com.qihoo.smarthome.sweeper.db.autogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qihoo.smarthome.sweeper.entity.SweeperMessage;

import org.greenrobot.greendao.internal.DaoConfig;
import app.sweeper.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

public class SweeperMessageDao extends AbstractDao<SweeperMessage, Long> {
    public static final String TABLENAME = "SWEEPER_MESSAGE";

    public SweeperMessageDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    /**
     * When z is true, IF NOT EXISTS makes a repeated call a no-op instead of an SQL error.
     */
    public static void createTable(Database database, boolean z) {
        database.execSQL("CREATE TABLE " + (z ? "IF NOT EXISTS " : "") + "\"SWEEPER_MESSAGE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TYPE\" INTEGER NOT NULL ,\"TIME\" INTEGER NOT NULL ,\"CODE\" INTEGER NOT NULL ,\"SN\" TEXT,\"MSG\" TEXT);");
    }

    /**
     * When z is true, IF EXISTS makes dropping a missing table a no-op instead of an error.
     */
    public static void dropTable(Database database, boolean z) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DROP TABLE ");
        stringBuilder.append(z ? "IF EXISTS " : "");
        stringBuilder.append("\"SWEEPER_MESSAGE\"");
        database.execSQL(stringBuilder.toString());
    }

    @Override
    public Long readKey(Cursor cursor, int i) {
        // i is the cursor index of this entity's first column, so _id sits at i + 0; a NULL _id
        // yields null rather than 0.
        return cursor.isNull(i + 0) ? null : Long.valueOf(cursor.getLong(i + 0));
    }

    @Override
    public SweeperMessage readEntity(Cursor cursor, int i) {
        // The offsets must follow the column order in createTable. TYPE, TIME and CODE are NOT
        // NULL and so are read as primitives, while SN and MSG become null when the column is
        // NULL.
        SweeperMessage sweeperMessage = new SweeperMessage(cursor.isNull(i + 0) ? null : Long.valueOf(cursor.getLong(i + 0)), cursor.getInt(i + 1), cursor.getLong(i + 2), cursor.getInt(i + 3), cursor.isNull(i + 4) ? null : cursor.getString(i + 4), cursor.isNull(i + 5) ? null : cursor.getString(i + 5));
        return sweeperMessage;
    }

    @Override
    public void readEntity(Cursor cursor, SweeperMessage entity, int i) {
        // Refills an existing entity in place, using the same offsets as the constructor form
        // above.
        entity.setId(cursor.isNull(i + 0) ? null : cursor.getLong(i + 0));
        entity.setType(cursor.getInt(i + 1));
        entity.setTime(cursor.getLong(i + 2));
        entity.setCode(cursor.getInt(i + 3));
        entity.setSn(cursor.isNull(i + 4) ? null : cursor.getString(i + 4));
        entity.setMsg(cursor.isNull(i + 5) ? null : cursor.getString(i + 5));
    }

    @Override
    public Long getKey(SweeperMessage sweeperMessage) {
        return sweeperMessage != null ? sweeperMessage.getId() : null;
    }

    @Override
    public boolean hasKey(SweeperMessage sweeperMessage) {
        // Unlike getKey, there is no null check, so a null entity throws NullPointerException.
        return sweeperMessage.getId() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(SweeperMessage sweeperMessage, long j) {
        // j is the row id returned by the insert, which becomes the entity's id.
        sweeperMessage.setId(j);
        return j;
    }

    @Override
    protected final void bindValues(SQLiteStatement sQLiteStatement, SweeperMessage sweeperMessage) {
        // Statements are reused, and null fields below are skipped rather than bound. Without
        // clearBindings, a null SN or MSG would carry over the previous entity's value.
        sQLiteStatement.clearBindings();
        Long id = sweeperMessage.getId();
        // Leaving parameter 1 unbound inserts NULL into _id, which lets AUTOINCREMENT choose the
        // id.
        if (id != null) {
            sQLiteStatement.bindLong(1, id);
        }
        sQLiteStatement.bindLong(2, sweeperMessage.getType());
        sQLiteStatement.bindLong(3, sweeperMessage.getTime());
        sQLiteStatement.bindLong(4, sweeperMessage.getCode());
        String sn = sweeperMessage.getSn();
        if (sn != null) {
            sQLiteStatement.bindString(5, sn);
        }
        // sn is reused here to hold the MSG value for parameter 6.
        sn = sweeperMessage.getMsg();
        if (sn != null) {
            sQLiteStatement.bindString(6, sn);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement databaseStatement, SweeperMessage sweeperMessage) {
        // Same bindings as the SQLiteStatement overload, for greenDAO's Database abstraction; keep
        // both in step when columns change.
        databaseStatement.clearBindings();
        Long id = sweeperMessage.getId();
        if (id != null) {
            databaseStatement.bindLong(1, id);
        }
        databaseStatement.bindLong(2, sweeperMessage.getType());
        databaseStatement.bindLong(3, sweeperMessage.getTime());
        databaseStatement.bindLong(4, sweeperMessage.getCode());
        String sn = sweeperMessage.getSn();
        if (sn != null) {
            databaseStatement.bindString(5, sn);
        }
        sn = sweeperMessage.getMsg();
        if (sn != null) {
            databaseStatement.bindString(6, sn);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Each ordinal equals the cursor offset used in readEntity, and only Id is flagged as primary
     * key, mapped to the _id column.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Type = new Property(1, int.class, "type", false, "TYPE");
        public static final Property Time = new Property(2, long.class, "time", false, "TIME");
        public static final Property Code = new Property(3, int.class, "code", false, "CODE");
        public static final Property Sn = new Property(4, String.class, "sn", false, "SN");
        public static final Property Msg = new Property(5, String.class, "msg", false, "MSG");
    }
}
