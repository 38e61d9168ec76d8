package com.qihoo.smarthome.sweeper.db.autogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;

import app.sweeper.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of DeviceInfo to table DEVICE_INFO, keyed by the robot's sn. Column order follows the
 * entity's full constructor.
 */
public class DeviceInfoDao extends AbstractDao<DeviceInfo, String> {
    public static final String TABLENAME = "DEVICE_INFO";

    public static class Properties {
        public static final Property DevType = new Property(0, int.class, "devType", false, "DEV_TYPE");
        public static final Property Sn = new Property(1, String.class, "sn", true, "SN");
        public static final Property Title = new Property(2, String.class, "title", false, "TITLE");
        public static final Property Hardware = new Property(3, String.class, "hardware", false, "HARDWARE");
        public static final Property Version = new Property(4, String.class, "version", false, "VERSION");
        public static final Property VersionCode = new Property(5, int.class, "versionCode", false, "VERSION_CODE");
        public static final Property Role = new Property(6, int.class, "role", false, "ROLE");
        public static final Property Online = new Property(7, int.class, "online", false, "ONLINE");
        public static final Property OwnerQid = new Property(8, String.class, "ownerQid", false, "OWNER_QID");
        public static final Property OwnerImage = new Property(9, String.class, "ownerImage", false, "OWNER_IMAGE");
        public static final Property OwnerNickName = new Property(10, String.class, "ownerNickName", false, "OWNER_NICK_NAME");
        public static final Property BindTime = new Property(11, long.class, "bindTime", false, "BIND_TIME");
        public static final Property Support = new Property(12, String.class, "support", false, "SUPPORT");
        public static final Property Icon = new Property(13, String.class, "icon", false, "ICON");
    }

    public DeviceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"DEVICE_INFO\" ("
                + "\"DEV_TYPE\" INTEGER NOT NULL,"
                + "\"SN\" TEXT PRIMARY KEY NOT NULL,"
                + "\"TITLE\" TEXT,"
                + "\"HARDWARE\" TEXT,"
                + "\"VERSION\" TEXT,"
                + "\"VERSION_CODE\" INTEGER NOT NULL,"
                + "\"ROLE\" INTEGER NOT NULL,"
                + "\"ONLINE\" INTEGER NOT NULL,"
                + "\"OWNER_QID\" TEXT,"
                + "\"OWNER_IMAGE\" TEXT,"
                + "\"OWNER_NICK_NAME\" TEXT,"
                + "\"BIND_TIME\" INTEGER NOT NULL,"
                + "\"SUPPORT\" TEXT,"
                + "\"ICON\" TEXT);"
                );
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDevType());
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(2, sn);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        String hardware = entity.getHardware();
        if (hardware != null) {
            stmt.bindString(4, hardware);
        }
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(5, version);
        }
        stmt.bindLong(6, entity.getVersionCode());
        stmt.bindLong(7, entity.getRole());
        stmt.bindLong(8, entity.getOnline());
        String ownerQid = entity.getOwnerQid();
        if (ownerQid != null) {
            stmt.bindString(9, ownerQid);
        }
        String ownerImage = entity.getOwnerImage();
        if (ownerImage != null) {
            stmt.bindString(10, ownerImage);
        }
        String ownerNickName = entity.getOwnerNickName();
        if (ownerNickName != null) {
            stmt.bindString(11, ownerNickName);
        }
        stmt.bindLong(12, entity.getBindTime());
        String support = entity.getSupport();
        if (support != null) {
            stmt.bindString(13, support);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(14, icon);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDevType());
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(2, sn);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        String hardware = entity.getHardware();
        if (hardware != null) {
            stmt.bindString(4, hardware);
        }
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(5, version);
        }
        stmt.bindLong(6, entity.getVersionCode());
        stmt.bindLong(7, entity.getRole());
        stmt.bindLong(8, entity.getOnline());
        String ownerQid = entity.getOwnerQid();
        if (ownerQid != null) {
            stmt.bindString(9, ownerQid);
        }
        String ownerImage = entity.getOwnerImage();
        if (ownerImage != null) {
            stmt.bindString(10, ownerImage);
        }
        String ownerNickName = entity.getOwnerNickName();
        if (ownerNickName != null) {
            stmt.bindString(11, ownerNickName);
        }
        stmt.bindLong(12, entity.getBindTime());
        String support = entity.getSupport();
        if (support != null) {
            stmt.bindString(13, support);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(14, icon);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    public DeviceInfo readEntity(Cursor cursor, int offset) {
        return new DeviceInfo(
                cursor.getInt(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.getInt(offset + 5),
                cursor.getInt(offset + 6),
                cursor.getInt(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.getLong(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    public void readEntity(Cursor cursor, DeviceInfo entity, int offset) {
        entity.setDevType(cursor.getInt(offset + 0));
        entity.setSn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHardware(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVersionCode(cursor.getInt(offset + 5));
        entity.setRole(cursor.getInt(offset + 6));
        entity.setOnline(cursor.getInt(offset + 7));
        entity.setOwnerQid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOwnerImage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOwnerNickName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBindTime(cursor.getLong(offset + 11));
        entity.setSupport(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIcon(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected final String updateKeyAfterInsert(DeviceInfo entity, long rowId) {
        return entity.getSn();
    }

    @Override
    public String getKey(DeviceInfo entity) {
        return entity != null ? entity.getSn() : null;
    }

    @Override
    public boolean hasKey(DeviceInfo entity) {
        return entity.getSn() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
