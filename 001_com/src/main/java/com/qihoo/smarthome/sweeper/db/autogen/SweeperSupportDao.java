package com.qihoo.smarthome.sweeper.db.autogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qihoo.smarthome.sweeper.entity.SweeperSupport;

import app.sweeper.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of SweeperSupport to table SWEEPER_SUPPORT, keyed by the robot's sn. Column order follows the
 * entity's full constructor.
 */
public class SweeperSupportDao extends AbstractDao<SweeperSupport, String> {
    public static final String TABLENAME = "SWEEPER_SUPPORT";

    public static class Properties {
        public static final Property Sn = new Property(0, String.class, "sn", true, "SN");
        public static final Property Led = new Property(1, int.class, "led", false, "LED");
        public static final Property Reboot = new Property(2, int.class, "reboot", false, "REBOOT");
        public static final Property Volume = new Property(3, int.class, "volume", false, "VOLUME");
        public static final Property DeleteMap = new Property(4, int.class, "deleteMap", false, "DELETE_MAP");
        public static final Property TimedSweepMode = new Property(5, int.class, "timedSweepMode", false, "TIMED_SWEEP_MODE");
        public static final Property RestoreMap = new Property(6, int.class, "restoreMap", false, "RESTORE_MAP");
        public static final Property RemoteControl = new Property(7, int.class, "remoteControl", false, "REMOTE_CONTROL");
        public static final Property RemoteControlWithMap = new Property(8, int.class, "remoteControlWithMap", false, "REMOTE_CONTROL_WITH_MAP");
        public static final Property RotateMap = new Property(9, int.class, "rotateMap", false, "ROTATE_MAP");
        public static final Property BraroMex = new Property(10, int.class, "braroMex", false, "BRARO_MEX");
        public static final Property MopBanArea = new Property(11, int.class, "mopBanArea", false, "MOP_BAN_AREA");
        public static final Property WaterPump = new Property(12, int.class, "waterPump", false, "WATER_PUMP");
        public static final Property MultiQuietHours = new Property(13, int.class, "multiQuietHours", false, "MULTI_QUIET_HOURS");
        public static final Property SoftAlongWall = new Property(14, int.class, "softAlongWall", false, "SOFT_ALONG_WALL");
        public static final Property SmartArea = new Property(15, int.class, "smartArea", false, "SMART_AREA");
        public static final Property RoomSweep = new Property(16, int.class, "roomSweep", false, "ROOM_SWEEP");
        public static final Property MaxMode = new Property(17, int.class, "maxMode", false, "MAX_MODE");
        public static final Property CarpetMode = new Property(18, int.class, "carpetMode", false, "CARPET_MODE");
        public static final Property Mop = new Property(19, int.class, "mop", false, "MOP");
        public static final Property SweepAreaInTimer = new Property(20, int.class, "sweepAreaInTimer", false, "SWEEP_AREA_IN_TIMER");
        public static final Property MaxBanArea30 = new Property(21, int.class, "maxBanArea30", false, "MAX_BAN_AREA30");
        public static final Property SaveMap = new Property(22, int.class, "saveMap", false, "SAVE_MAP");
        public static final Property VirtualWall = new Property(23, int.class, "virtualWall", false, "VIRTUAL_WALL");
        public static final Property SetRoomAttrib = new Property(24, int.class, "setRoomAttrib", false, "SET_ROOM_ATTRIB");
        public static final Property Rssi = new Property(25, int.class, "rssi", false, "RSSI");
        public static final Property CleanTimesInTimer = new Property(26, int.class, "cleanTimesInTimer", false, "CLEAN_TIMES_IN_TIMER");
        public static final Property PolygonArea = new Property(27, int.class, "polygonArea", false, "POLYGON_AREA");
        public static final Property SupportAreaMultipleClean = new Property(28, int.class, "supportAreaMultipleClean", false, "SUPPORT_AREA_MULTIPLE_CLEAN");
        public static final Property SupportCarpetDepthClean = new Property(29, int.class, "supportCarpetDepthClean", false, "SUPPORT_CARPET_DEPTH_CLEAN");
        public static final Property SupportCarpetAdjust = new Property(30, int.class, "supportCarpetAdjust", false, "SUPPORT_CARPET_ADJUST");
        public static final Property SupportMopCarpet = new Property(31, int.class, "supportMopCarpet", false, "SUPPORT_MOP_CARPET");
        public static final Property SupportTotalSweepCount = new Property(32, int.class, "supportTotalSweepCount", false, "SUPPORT_TOTAL_SWEEP_COUNT");
        public static final Property SupportBlockClean = new Property(33, int.class, "supportBlockClean", false, "SUPPORT_BLOCK_CLEAN");
        public static final Property SupportRoomType = new Property(34, int.class, "supportRoomType", false, "SUPPORT_ROOM_TYPE");
        public static final Property SupportObstaclesTimes = new Property(35, int.class, "supportObstaclesTimes", false, "SUPPORT_OBSTACLES_TIMES");
        public static final Property SupportWifiManager = new Property(36, int.class, "supportWifiManager", false, "SUPPORT_WIFI_MANAGER");
        public static final Property SupportSweepStrategy = new Property(37, int.class, "supportSweepStrategy", false, "SUPPORT_SWEEP_STRATEGY");
        public static final Property SupportTimingOnlySweep = new Property(38, int.class, "supportTimingOnlySweep", false, "SUPPORT_TIMING_ONLY_SWEEP");
        public static final Property SupportAutoSetWater = new Property(39, int.class, "supportAutoSetWater", false, "SUPPORT_AUTO_SET_WATER");
        public static final Property SupportSetAutoWaterInTimer = new Property(40, int.class, "supportSetAutoWaterInTimer", false, "SUPPORT_SET_AUTO_WATER_IN_TIMER");
        public static final Property SupportWaterPumpInTimer = new Property(41, int.class, "supportWaterPumpInTimer", false, "SUPPORT_WATER_PUMP_IN_TIMER");
        public static final Property SupportPreventDropSwitch = new Property(42, int.class, "supportPreventDropSwitch", false, "SUPPORT_PREVENT_DROP_SWITCH");
        public static final Property SupportEditFurniture = new Property(43, int.class, "supportEditFurniture", false, "SUPPORT_EDIT_FURNITURE");
        public static final Property FirmwareAutoUpdateSet = new Property(44, int.class, "firmwareAutoUpdateSet", false, "FIRMWARE_AUTO_UPDATE_SET");
        public static final Property ClipMap = new Property(45, int.class, "clipMap", false, "CLIP_MAP");
        public static final Property RemoteControlWithNet = new Property(46, int.class, "remoteControlWithNet", false, "REMOTE_CONTROL_WITH_NET");
        public static final Property QuickMapping = new Property(47, int.class, "quickMapping", false, "QUICK_MAPPING");
        public static final Property SupportInDust = new Property(48, int.class, "supportInDust", false, "SUPPORT_IN_DUST");
        public static final Property VoiceCommand = new Property(49, int.class, "voiceCommand", false, "VOICE_COMMAND");
        public static final Property C50BraroMex = new Property(50, int.class, "c50BraroMex", false, "C50_BRARO_MEX");
        public static final Property C50MagneticStripe = new Property(51, int.class, "c50MagneticStripe", false, "C50_MAGNETIC_STRIPE");
        public static final Property BotslabUpdate = new Property(52, int.class, "botslabUpdate", false, "BOTSLAB_UPDATE");
        public static final Property BatteryProtection = new Property(53, int.class, "batteryProtection", false, "BATTERY_PROTECTION");
    }

    public SweeperSupportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"SWEEPER_SUPPORT\" ("
                + "\"SN\" TEXT PRIMARY KEY NOT NULL,"
                + "\"LED\" INTEGER NOT NULL,"
                + "\"REBOOT\" INTEGER NOT NULL,"
                + "\"VOLUME\" INTEGER NOT NULL,"
                + "\"DELETE_MAP\" INTEGER NOT NULL,"
                + "\"TIMED_SWEEP_MODE\" INTEGER NOT NULL,"
                + "\"RESTORE_MAP\" INTEGER NOT NULL,"
                + "\"REMOTE_CONTROL\" INTEGER NOT NULL,"
                + "\"REMOTE_CONTROL_WITH_MAP\" INTEGER NOT NULL,"
                + "\"ROTATE_MAP\" INTEGER NOT NULL,"
                + "\"BRARO_MEX\" INTEGER NOT NULL,"
                + "\"MOP_BAN_AREA\" INTEGER NOT NULL,"
                + "\"WATER_PUMP\" INTEGER NOT NULL,"
                + "\"MULTI_QUIET_HOURS\" INTEGER NOT NULL,"
                + "\"SOFT_ALONG_WALL\" INTEGER NOT NULL,"
                + "\"SMART_AREA\" INTEGER NOT NULL,"
                + "\"ROOM_SWEEP\" INTEGER NOT NULL,"
                + "\"MAX_MODE\" INTEGER NOT NULL,"
                + "\"CARPET_MODE\" INTEGER NOT NULL,"
                + "\"MOP\" INTEGER NOT NULL,"
                + "\"SWEEP_AREA_IN_TIMER\" INTEGER NOT NULL,"
                + "\"MAX_BAN_AREA30\" INTEGER NOT NULL,"
                + "\"SAVE_MAP\" INTEGER NOT NULL,"
                + "\"VIRTUAL_WALL\" INTEGER NOT NULL,"
                + "\"SET_ROOM_ATTRIB\" INTEGER NOT NULL,"
                + "\"RSSI\" INTEGER NOT NULL,"
                + "\"CLEAN_TIMES_IN_TIMER\" INTEGER NOT NULL,"
                + "\"POLYGON_AREA\" INTEGER NOT NULL,"
                + "\"SUPPORT_AREA_MULTIPLE_CLEAN\" INTEGER NOT NULL,"
                + "\"SUPPORT_CARPET_DEPTH_CLEAN\" INTEGER NOT NULL,"
                + "\"SUPPORT_CARPET_ADJUST\" INTEGER NOT NULL,"
                + "\"SUPPORT_MOP_CARPET\" INTEGER NOT NULL,"
                + "\"SUPPORT_TOTAL_SWEEP_COUNT\" INTEGER NOT NULL,"
                + "\"SUPPORT_BLOCK_CLEAN\" INTEGER NOT NULL,"
                + "\"SUPPORT_ROOM_TYPE\" INTEGER NOT NULL,"
                + "\"SUPPORT_OBSTACLES_TIMES\" INTEGER NOT NULL,"
                + "\"SUPPORT_WIFI_MANAGER\" INTEGER NOT NULL,"
                + "\"SUPPORT_SWEEP_STRATEGY\" INTEGER NOT NULL,"
                + "\"SUPPORT_TIMING_ONLY_SWEEP\" INTEGER NOT NULL,"
                + "\"SUPPORT_AUTO_SET_WATER\" INTEGER NOT NULL,"
                + "\"SUPPORT_SET_AUTO_WATER_IN_TIMER\" INTEGER NOT NULL,"
                + "\"SUPPORT_WATER_PUMP_IN_TIMER\" INTEGER NOT NULL,"
                + "\"SUPPORT_PREVENT_DROP_SWITCH\" INTEGER NOT NULL,"
                + "\"SUPPORT_EDIT_FURNITURE\" INTEGER NOT NULL,"
                + "\"FIRMWARE_AUTO_UPDATE_SET\" INTEGER NOT NULL,"
                + "\"CLIP_MAP\" INTEGER NOT NULL,"
                + "\"REMOTE_CONTROL_WITH_NET\" INTEGER NOT NULL,"
                + "\"QUICK_MAPPING\" INTEGER NOT NULL,"
                + "\"SUPPORT_IN_DUST\" INTEGER NOT NULL,"
                + "\"VOICE_COMMAND\" INTEGER NOT NULL,"
                + "\"C50_BRARO_MEX\" INTEGER NOT NULL,"
                + "\"C50_MAGNETIC_STRIPE\" INTEGER NOT NULL,"
                + "\"BOTSLAB_UPDATE\" INTEGER NOT NULL,"
                + "\"BATTERY_PROTECTION\" INTEGER NOT NULL);"
                );
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SWEEPER_SUPPORT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SweeperSupport entity) {
        stmt.clearBindings();
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(1, sn);
        }
        stmt.bindLong(2, entity.getLed());
        stmt.bindLong(3, entity.getReboot());
        stmt.bindLong(4, entity.getVolume());
        stmt.bindLong(5, entity.getDeleteMap());
        stmt.bindLong(6, entity.getTimedSweepMode());
        stmt.bindLong(7, entity.getRestoreMap());
        stmt.bindLong(8, entity.getRemoteControl());
        stmt.bindLong(9, entity.getRemoteControlWithMap());
        stmt.bindLong(10, entity.getRotateMap());
        stmt.bindLong(11, entity.getBraroMex());
        stmt.bindLong(12, entity.getMopBanArea());
        stmt.bindLong(13, entity.getWaterPump());
        stmt.bindLong(14, entity.getMultiQuietHours());
        stmt.bindLong(15, entity.getSoftAlongWall());
        stmt.bindLong(16, entity.getSmartArea());
        stmt.bindLong(17, entity.getRoomSweep());
        stmt.bindLong(18, entity.getMaxMode());
        stmt.bindLong(19, entity.getCarpetMode());
        stmt.bindLong(20, entity.getMop());
        stmt.bindLong(21, entity.getSweepAreaInTimer());
        stmt.bindLong(22, entity.getMaxBanArea30());
        stmt.bindLong(23, entity.getSaveMap());
        stmt.bindLong(24, entity.getVirtualWall());
        stmt.bindLong(25, entity.getSetRoomAttrib());
        stmt.bindLong(26, entity.getRssi());
        stmt.bindLong(27, entity.getCleanTimesInTimer());
        stmt.bindLong(28, entity.getPolygonArea());
        stmt.bindLong(29, entity.getSupportAreaMultipleClean());
        stmt.bindLong(30, entity.getSupportCarpetDepthClean());
        stmt.bindLong(31, entity.getSupportCarpetAdjust());
        stmt.bindLong(32, entity.getSupportMopCarpet());
        stmt.bindLong(33, entity.getSupportTotalSweepCount());
        stmt.bindLong(34, entity.getSupportBlockClean());
        stmt.bindLong(35, entity.getSupportRoomType());
        stmt.bindLong(36, entity.getSupportObstaclesTimes());
        stmt.bindLong(37, entity.getSupportWifiManager());
        stmt.bindLong(38, entity.getSupportSweepStrategy());
        stmt.bindLong(39, entity.getSupportTimingOnlySweep());
        stmt.bindLong(40, entity.getSupportAutoSetWater());
        stmt.bindLong(41, entity.getSupportSetAutoWaterInTimer());
        stmt.bindLong(42, entity.getSupportWaterPumpInTimer());
        stmt.bindLong(43, entity.getSupportPreventDropSwitch());
        stmt.bindLong(44, entity.getSupportEditFurniture());
        stmt.bindLong(45, entity.getFirmwareAutoUpdateSet());
        stmt.bindLong(46, entity.getClipMap());
        stmt.bindLong(47, entity.getRemoteControlWithNet());
        stmt.bindLong(48, entity.getQuickMapping());
        stmt.bindLong(49, entity.getSupportInDust());
        stmt.bindLong(50, entity.getVoiceCommand());
        stmt.bindLong(51, entity.getC50BraroMex());
        stmt.bindLong(52, entity.getC50MagneticStripe());
        stmt.bindLong(53, entity.getBotslabUpdate());
        stmt.bindLong(54, entity.getBatteryProtection());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SweeperSupport entity) {
        stmt.clearBindings();
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(1, sn);
        }
        stmt.bindLong(2, entity.getLed());
        stmt.bindLong(3, entity.getReboot());
        stmt.bindLong(4, entity.getVolume());
        stmt.bindLong(5, entity.getDeleteMap());
        stmt.bindLong(6, entity.getTimedSweepMode());
        stmt.bindLong(7, entity.getRestoreMap());
        stmt.bindLong(8, entity.getRemoteControl());
        stmt.bindLong(9, entity.getRemoteControlWithMap());
        stmt.bindLong(10, entity.getRotateMap());
        stmt.bindLong(11, entity.getBraroMex());
        stmt.bindLong(12, entity.getMopBanArea());
        stmt.bindLong(13, entity.getWaterPump());
        stmt.bindLong(14, entity.getMultiQuietHours());
        stmt.bindLong(15, entity.getSoftAlongWall());
        stmt.bindLong(16, entity.getSmartArea());
        stmt.bindLong(17, entity.getRoomSweep());
        stmt.bindLong(18, entity.getMaxMode());
        stmt.bindLong(19, entity.getCarpetMode());
        stmt.bindLong(20, entity.getMop());
        stmt.bindLong(21, entity.getSweepAreaInTimer());
        stmt.bindLong(22, entity.getMaxBanArea30());
        stmt.bindLong(23, entity.getSaveMap());
        stmt.bindLong(24, entity.getVirtualWall());
        stmt.bindLong(25, entity.getSetRoomAttrib());
        stmt.bindLong(26, entity.getRssi());
        stmt.bindLong(27, entity.getCleanTimesInTimer());
        stmt.bindLong(28, entity.getPolygonArea());
        stmt.bindLong(29, entity.getSupportAreaMultipleClean());
        stmt.bindLong(30, entity.getSupportCarpetDepthClean());
        stmt.bindLong(31, entity.getSupportCarpetAdjust());
        stmt.bindLong(32, entity.getSupportMopCarpet());
        stmt.bindLong(33, entity.getSupportTotalSweepCount());
        stmt.bindLong(34, entity.getSupportBlockClean());
        stmt.bindLong(35, entity.getSupportRoomType());
        stmt.bindLong(36, entity.getSupportObstaclesTimes());
        stmt.bindLong(37, entity.getSupportWifiManager());
        stmt.bindLong(38, entity.getSupportSweepStrategy());
        stmt.bindLong(39, entity.getSupportTimingOnlySweep());
        stmt.bindLong(40, entity.getSupportAutoSetWater());
        stmt.bindLong(41, entity.getSupportSetAutoWaterInTimer());
        stmt.bindLong(42, entity.getSupportWaterPumpInTimer());
        stmt.bindLong(43, entity.getSupportPreventDropSwitch());
        stmt.bindLong(44, entity.getSupportEditFurniture());
        stmt.bindLong(45, entity.getFirmwareAutoUpdateSet());
        stmt.bindLong(46, entity.getClipMap());
        stmt.bindLong(47, entity.getRemoteControlWithNet());
        stmt.bindLong(48, entity.getQuickMapping());
        stmt.bindLong(49, entity.getSupportInDust());
        stmt.bindLong(50, entity.getVoiceCommand());
        stmt.bindLong(51, entity.getC50BraroMex());
        stmt.bindLong(52, entity.getC50MagneticStripe());
        stmt.bindLong(53, entity.getBotslabUpdate());
        stmt.bindLong(54, entity.getBatteryProtection());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SweeperSupport readEntity(Cursor cursor, int offset) {
        return new SweeperSupport(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.getInt(offset + 1),
                cursor.getInt(offset + 2),
                cursor.getInt(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5),
                cursor.getInt(offset + 6),
                cursor.getInt(offset + 7),
                cursor.getInt(offset + 8),
                cursor.getInt(offset + 9),
                cursor.getInt(offset + 10),
                cursor.getInt(offset + 11),
                cursor.getInt(offset + 12),
                cursor.getInt(offset + 13),
                cursor.getInt(offset + 14),
                cursor.getInt(offset + 15),
                cursor.getInt(offset + 16),
                cursor.getInt(offset + 17),
                cursor.getInt(offset + 18),
                cursor.getInt(offset + 19),
                cursor.getInt(offset + 20),
                cursor.getInt(offset + 21),
                cursor.getInt(offset + 22),
                cursor.getInt(offset + 23),
                cursor.getInt(offset + 24),
                cursor.getInt(offset + 25),
                cursor.getInt(offset + 26),
                cursor.getInt(offset + 27),
                cursor.getInt(offset + 28),
                cursor.getInt(offset + 29),
                cursor.getInt(offset + 30),
                cursor.getInt(offset + 31),
                cursor.getInt(offset + 32),
                cursor.getInt(offset + 33),
                cursor.getInt(offset + 34),
                cursor.getInt(offset + 35),
                cursor.getInt(offset + 36),
                cursor.getInt(offset + 37),
                cursor.getInt(offset + 38),
                cursor.getInt(offset + 39),
                cursor.getInt(offset + 40),
                cursor.getInt(offset + 41),
                cursor.getInt(offset + 42),
                cursor.getInt(offset + 43),
                cursor.getInt(offset + 44),
                cursor.getInt(offset + 45),
                cursor.getInt(offset + 46),
                cursor.getInt(offset + 47),
                cursor.getInt(offset + 48),
                cursor.getInt(offset + 49),
                cursor.getInt(offset + 50),
                cursor.getInt(offset + 51),
                cursor.getInt(offset + 52),
                cursor.getInt(offset + 53));
    }

    @Override
    public void readEntity(Cursor cursor, SweeperSupport entity, int offset) {
        entity.setSn(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLed(cursor.getInt(offset + 1));
        entity.setReboot(cursor.getInt(offset + 2));
        entity.setVolume(cursor.getInt(offset + 3));
        entity.setDeleteMap(cursor.getInt(offset + 4));
        entity.setTimedSweepMode(cursor.getInt(offset + 5));
        entity.setRestoreMap(cursor.getInt(offset + 6));
        entity.setRemoteControl(cursor.getInt(offset + 7));
        entity.setRemoteControlWithMap(cursor.getInt(offset + 8));
        entity.setRotateMap(cursor.getInt(offset + 9));
        entity.setBraroMex(cursor.getInt(offset + 10));
        entity.setMopBanArea(cursor.getInt(offset + 11));
        entity.setWaterPump(cursor.getInt(offset + 12));
        entity.setMultiQuietHours(cursor.getInt(offset + 13));
        entity.setSoftAlongWall(cursor.getInt(offset + 14));
        entity.setSmartArea(cursor.getInt(offset + 15));
        entity.setRoomSweep(cursor.getInt(offset + 16));
        entity.setMaxMode(cursor.getInt(offset + 17));
        entity.setCarpetMode(cursor.getInt(offset + 18));
        entity.setMop(cursor.getInt(offset + 19));
        entity.setSweepAreaInTimer(cursor.getInt(offset + 20));
        entity.setMaxBanArea30(cursor.getInt(offset + 21));
        entity.setSaveMap(cursor.getInt(offset + 22));
        entity.setVirtualWall(cursor.getInt(offset + 23));
        entity.setSetRoomAttrib(cursor.getInt(offset + 24));
        entity.setRssi(cursor.getInt(offset + 25));
        entity.setCleanTimesInTimer(cursor.getInt(offset + 26));
        entity.setPolygonArea(cursor.getInt(offset + 27));
        entity.setSupportAreaMultipleClean(cursor.getInt(offset + 28));
        entity.setSupportCarpetDepthClean(cursor.getInt(offset + 29));
        entity.setSupportCarpetAdjust(cursor.getInt(offset + 30));
        entity.setSupportMopCarpet(cursor.getInt(offset + 31));
        entity.setSupportTotalSweepCount(cursor.getInt(offset + 32));
        entity.setSupportBlockClean(cursor.getInt(offset + 33));
        entity.setSupportRoomType(cursor.getInt(offset + 34));
        entity.setSupportObstaclesTimes(cursor.getInt(offset + 35));
        entity.setSupportWifiManager(cursor.getInt(offset + 36));
        entity.setSupportSweepStrategy(cursor.getInt(offset + 37));
        entity.setSupportTimingOnlySweep(cursor.getInt(offset + 38));
        entity.setSupportAutoSetWater(cursor.getInt(offset + 39));
        entity.setSupportSetAutoWaterInTimer(cursor.getInt(offset + 40));
        entity.setSupportWaterPumpInTimer(cursor.getInt(offset + 41));
        entity.setSupportPreventDropSwitch(cursor.getInt(offset + 42));
        entity.setSupportEditFurniture(cursor.getInt(offset + 43));
        entity.setFirmwareAutoUpdateSet(cursor.getInt(offset + 44));
        entity.setClipMap(cursor.getInt(offset + 45));
        entity.setRemoteControlWithNet(cursor.getInt(offset + 46));
        entity.setQuickMapping(cursor.getInt(offset + 47));
        entity.setSupportInDust(cursor.getInt(offset + 48));
        entity.setVoiceCommand(cursor.getInt(offset + 49));
        entity.setC50BraroMex(cursor.getInt(offset + 50));
        entity.setC50MagneticStripe(cursor.getInt(offset + 51));
        entity.setBotslabUpdate(cursor.getInt(offset + 52));
        entity.setBatteryProtection(cursor.getInt(offset + 53));
    }

    @Override
    protected final String updateKeyAfterInsert(SweeperSupport entity, long rowId) {
        return entity.getSn();
    }

    @Override
    public String getKey(SweeperSupport entity) {
        return entity != null ? entity.getSn() : null;
    }

    @Override
    public boolean hasKey(SweeperSupport entity) {
        return entity.getSn() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
