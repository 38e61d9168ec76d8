package com.qihoo.smarthome.sweeper.db.autogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qihoo.smarthome.sweeper.entity.Sweeper;

import app.sweeper.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of Sweeper to table SWEEPER, keyed by the robot's sn. Column order follows the
 * entity's full constructor.
 */
public class SweeperDao extends AbstractDao<Sweeper, String> {
    public static final String TABLENAME = "SWEEPER";

    public static class Properties {
        public static final Property Sn = new Property(0, String.class, "sn", true, "SN");
        public static final Property Title = new Property(1, String.class, "title", false, "TITLE");
        public static final Property Role = new Property(2, int.class, "role", false, "ROLE");
        public static final Property Online = new Property(3, int.class, "online", false, "ONLINE");
        public static final Property OwnerQid = new Property(4, String.class, "ownerQid", false, "OWNER_QID");
        public static final Property OwnerImage = new Property(5, String.class, "ownerImage", false, "OWNER_IMAGE");
        public static final Property OwnerNickName = new Property(6, String.class, "ownerNickName", false, "OWNER_NICK_NAME");
        public static final Property Model = new Property(7, String.class, "model", false, "MODEL");
        public static final Property PkCode = new Property(8, String.class, "pkCode", false, "PK_CODE");
        public static final Property Icon = new Property(9, String.class, "icon", false, "ICON");
        public static final Property FirmwareVersion = new Property(10, String.class, "firmwareVersion", false, "FIRMWARE_VERSION");
        public static final Property FirmwareVersionCode = new Property(11, int.class, "firmwareVersionCode", false, "FIRMWARE_VERSION_CODE");
        public static final Property BatteryUse = new Property(12, int.class, "batteryUse", false, "BATTERY_USE");
        public static final Property State = new Property(13, int.class, "state", false, "STATE");
        public static final Property SubState = new Property(14, int.class, "subState", false, "SUB_STATE");
        public static final Property LastSubState = new Property(15, int.class, "lastSubState", false, "LAST_SUB_STATE");
        public static final Property Error = new Property(16, int.class, "error", false, "ERROR");
        public static final Property SweepMode = new Property(17, int.class, "sweepMode", false, "SWEEP_MODE");
        public static final Property Vol = new Property(18, int.class, "vol", false, "VOL");
        public static final Property Led = new Property(19, int.class, "led", false, "LED");
        public static final Property AutoBoost = new Property(20, int.class, "autoBoost", false, "AUTO_BOOST");
        public static final Property CarpetDepthClean = new Property(21, int.class, "carpetDepthClean", false, "CARPET_DEPTH_CLEAN");
        public static final Property MopCarpet = new Property(22, int.class, "mopCarpet", false, "MOP_CARPET");
        public static final Property Water = new Property(23, int.class, "water", false, "WATER");
        public static final Property AutoWater = new Property(24, int.class, "autoWater", false, "AUTO_WATER");
        public static final Property Soft = new Property(25, int.class, "soft", false, "SOFT");
        public static final Property Reliable = new Property(26, int.class, "reliable", false, "RELIABLE");
        public static final Property PosX = new Property(27, int.class, "posX", false, "POS_X");
        public static final Property PosY = new Property(28, int.class, "posY", false, "POS_Y");
        public static final Property Head = new Property(29, int.class, "head", false, "HEAD");
        public static final Property Area = new Property(30, int.class, "area", false, "AREA");
        public static final Property Time = new Property(31, int.class, "time", false, "TIME");
        public static final Property AllArea = new Property(32, int.class, "allArea", false, "ALL_AREA");
        public static final Property AllTime = new Property(33, int.class, "allTime", false, "ALL_TIME");
        public static final Property MopStatus = new Property(34, int.class, "mopStatus", false, "MOP_STATUS");
        public static final Property TimerStatus = new Property(35, int.class, "timerStatus", false, "TIMER_STATUS");
        public static final Property ShowSmartArea = new Property(36, int.class, "showSmartArea", false, "SHOW_SMART_AREA");
        public static final Property CreateTime = new Property(37, long.class, "createTime", false, "CREATE_TIME");
        public static final Property BindTime = new Property(38, long.class, "bindTime", false, "BIND_TIME");
        public static final Property PointCleanCount = new Property(39, int.class, "pointCleanCount", false, "POINT_CLEAN_COUNT");
        public static final Property PointCleanStyle = new Property(40, int.class, "pointCleanStyle", false, "POINT_CLEAN_STYLE");
        public static final Property DepthTimes = new Property(41, int.class, "depthTimes", false, "DEPTH_TIMES");
        public static final Property CarpetTimes = new Property(42, int.class, "carpetTimes", false, "CARPET_TIMES");
        public static final Property ObstaclesTimes = new Property(43, int.class, "obstaclesTimes", false, "OBSTACLES_TIMES");
        public static final Property AreaCleanMode = new Property(44, int.class, "areaCleanMode", false, "AREA_CLEAN_MODE");
        public static final Property LastAreaCleanMode = new Property(45, int.class, "lastAreaCleanMode", false, "LAST_AREA_CLEAN_MODE");
        public static final Property KitchenToiletLastSweep = new Property(46, int.class, "kitchenToiletLastSweep", false, "KITCHEN_TOILET_LAST_SWEEP");
        public static final Property HallwaySweepTwoCount = new Property(47, int.class, "hallwaySweepTwoCount", false, "HALLWAY_SWEEP_TWO_COUNT");
        public static final Property RoomMaterial = new Property(48, int.class, "roomMaterial", false, "ROOM_MATERIAL");
        public static final Property TimerSweepFinish = new Property(49, int.class, "timerSweepFinish", false, "TIMER_SWEEP_FINISH");
        public static final Property StartLeftBtnType = new Property(50, String.class, "startLeftBtnType", false, "START_LEFT_BTN_TYPE");
        public static final Property StartRightBtnType = new Property(51, String.class, "startRightBtnType", false, "START_RIGHT_BTN_TYPE");
        public static final Property StartBtnDirection = new Property(52, int.class, "startBtnDirection", false, "START_BTN_DIRECTION");
        public static final Property BlockDefaultStatus = new Property(53, int.class, "blockDefaultStatus", false, "BLOCK_DEFAULT_STATUS");
        public static final Property RelocatingFlag = new Property(54, int.class, "relocatingFlag", false, "RELOCATING_FLAG");
        public static final Property CarpetAutoRecognize = new Property(55, int.class, "carpetAutoRecognize", false, "CARPET_AUTO_RECOGNIZE");
        public static final Property ExistTimer = new Property(56, int.class, "existTimer", false, "EXIST_TIMER");
        public static final Property ModeIng = new Property(57, int.class, "modeIng", false, "MODE_ING");
        public static final Property AvoidCarpetNumber = new Property(58, int.class, "avoidCarpetNumber", false, "AVOID_CARPET_NUMBER");
        public static final Property ShowPathType = new Property(59, int.class, "showPathType", false, "SHOW_PATH_TYPE");
        public static final Property AvoidFallingDown = new Property(60, int.class, "avoidFallingDown", false, "AVOID_FALLING_DOWN");
        public static final Property CarpetDepthCleanCnts = new Property(61, int.class, "carpetDepthCleanCnts", false, "CARPET_DEPTH_CLEAN_CNTS");
        public static final Property KitchenToiletLastSweepOnceClean = new Property(62, int.class, "kitchenToiletLastSweepOnceClean", false, "KITCHEN_TOILET_LAST_SWEEP_ONCE_CLEAN");
        public static final Property ShipPowerSwitch = new Property(63, int.class, "shipPowerSwitch", false, "SHIP_POWER_SWITCH");
        public static final Property AvoidCarpetNumberForShare = new Property(64, int.class, "avoidCarpetNumberForShare", false, "AVOID_CARPET_NUMBER_FOR_SHARE");
        public static final Property FirmwareAutoUpdateStatus = new Property(65, int.class, "firmwareAutoUpdateStatus", false, "FIRMWARE_AUTO_UPDATE_STATUS");
        public static final Property QuicklyMap = new Property(66, int.class, "quicklyMap", false, "QUICKLY_MAP");
        public static final Property ExtendStatus = new Property(67, String.class, "extendStatus", false, "EXTEND_STATUS");
        public static final Property BatteryDamage = new Property(68, int.class, "batteryDamage", false, "BATTERY_DAMAGE");
        public static final Property BPSwitch = new Property(69, int.class, "BPSwitch", false, "BPSWITCH");
        public static final Property BPLimitValue = new Property(70, int.class, "BPLimitValue", false, "BPLIMIT_VALUE");
        public static final Property BPStatus = new Property(71, int.class, "BPStatus", false, "BPSTATUS");
    }

    public SweeperDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"SWEEPER\" ("
                + "\"SN\" TEXT PRIMARY KEY NOT NULL,"
                + "\"TITLE\" TEXT,"
                + "\"ROLE\" INTEGER NOT NULL,"
                + "\"ONLINE\" INTEGER NOT NULL,"
                + "\"OWNER_QID\" TEXT,"
                + "\"OWNER_IMAGE\" TEXT,"
                + "\"OWNER_NICK_NAME\" TEXT,"
                + "\"MODEL\" TEXT,"
                + "\"PK_CODE\" TEXT,"
                + "\"ICON\" TEXT,"
                + "\"FIRMWARE_VERSION\" TEXT,"
                + "\"FIRMWARE_VERSION_CODE\" INTEGER NOT NULL,"
                + "\"BATTERY_USE\" INTEGER NOT NULL,"
                + "\"STATE\" INTEGER NOT NULL,"
                + "\"SUB_STATE\" INTEGER NOT NULL,"
                + "\"LAST_SUB_STATE\" INTEGER NOT NULL,"
                + "\"ERROR\" INTEGER NOT NULL,"
                + "\"SWEEP_MODE\" INTEGER NOT NULL,"
                + "\"VOL\" INTEGER NOT NULL,"
                + "\"LED\" INTEGER NOT NULL,"
                + "\"AUTO_BOOST\" INTEGER NOT NULL,"
                + "\"CARPET_DEPTH_CLEAN\" INTEGER NOT NULL,"
                + "\"MOP_CARPET\" INTEGER NOT NULL,"
                + "\"WATER\" INTEGER NOT NULL,"
                + "\"AUTO_WATER\" INTEGER NOT NULL,"
                + "\"SOFT\" INTEGER NOT NULL,"
                + "\"RELIABLE\" INTEGER NOT NULL,"
                + "\"POS_X\" INTEGER NOT NULL,"
                + "\"POS_Y\" INTEGER NOT NULL,"
                + "\"HEAD\" INTEGER NOT NULL,"
                + "\"AREA\" INTEGER NOT NULL,"
                + "\"TIME\" INTEGER NOT NULL,"
                + "\"ALL_AREA\" INTEGER NOT NULL,"
                + "\"ALL_TIME\" INTEGER NOT NULL,"
                + "\"MOP_STATUS\" INTEGER NOT NULL,"
                + "\"TIMER_STATUS\" INTEGER NOT NULL,"
                + "\"SHOW_SMART_AREA\" INTEGER NOT NULL,"
                + "\"CREATE_TIME\" INTEGER NOT NULL,"
                + "\"BIND_TIME\" INTEGER NOT NULL,"
                + "\"POINT_CLEAN_COUNT\" INTEGER NOT NULL,"
                + "\"POINT_CLEAN_STYLE\" INTEGER NOT NULL,"
                + "\"DEPTH_TIMES\" INTEGER NOT NULL,"
                + "\"CARPET_TIMES\" INTEGER NOT NULL,"
                + "\"OBSTACLES_TIMES\" INTEGER NOT NULL,"
                + "\"AREA_CLEAN_MODE\" INTEGER NOT NULL,"
                + "\"LAST_AREA_CLEAN_MODE\" INTEGER NOT NULL,"
                + "\"KITCHEN_TOILET_LAST_SWEEP\" INTEGER NOT NULL,"
                + "\"HALLWAY_SWEEP_TWO_COUNT\" INTEGER NOT NULL,"
                + "\"ROOM_MATERIAL\" INTEGER NOT NULL,"
                + "\"TIMER_SWEEP_FINISH\" INTEGER NOT NULL,"
                + "\"START_LEFT_BTN_TYPE\" TEXT,"
                + "\"START_RIGHT_BTN_TYPE\" TEXT,"
                + "\"START_BTN_DIRECTION\" INTEGER NOT NULL,"
                + "\"BLOCK_DEFAULT_STATUS\" INTEGER NOT NULL,"
                + "\"RELOCATING_FLAG\" INTEGER NOT NULL,"
                + "\"CARPET_AUTO_RECOGNIZE\" INTEGER NOT NULL,"
                + "\"EXIST_TIMER\" INTEGER NOT NULL,"
                + "\"MODE_ING\" INTEGER NOT NULL,"
                + "\"AVOID_CARPET_NUMBER\" INTEGER NOT NULL,"
                + "\"SHOW_PATH_TYPE\" INTEGER NOT NULL,"
                + "\"AVOID_FALLING_DOWN\" INTEGER NOT NULL,"
                + "\"CARPET_DEPTH_CLEAN_CNTS\" INTEGER NOT NULL,"
                + "\"KITCHEN_TOILET_LAST_SWEEP_ONCE_CLEAN\" INTEGER NOT NULL,"
                + "\"SHIP_POWER_SWITCH\" INTEGER NOT NULL,"
                + "\"AVOID_CARPET_NUMBER_FOR_SHARE\" INTEGER NOT NULL,"
                + "\"FIRMWARE_AUTO_UPDATE_STATUS\" INTEGER NOT NULL,"
                + "\"QUICKLY_MAP\" INTEGER NOT NULL,"
                + "\"EXTEND_STATUS\" TEXT,"
                + "\"BATTERY_DAMAGE\" INTEGER NOT NULL,"
                + "\"BPSWITCH\" INTEGER NOT NULL,"
                + "\"BPLIMIT_VALUE\" INTEGER NOT NULL,"
                + "\"BPSTATUS\" INTEGER NOT NULL);"
                );
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SWEEPER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Sweeper entity) {
        stmt.clearBindings();
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(1, sn);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.getRole());
        stmt.bindLong(4, entity.getOnline());
        String ownerQid = entity.getOwnerQid();
        if (ownerQid != null) {
            stmt.bindString(5, ownerQid);
        }
        String ownerImage = entity.getOwnerImage();
        if (ownerImage != null) {
            stmt.bindString(6, ownerImage);
        }
        String ownerNickName = entity.getOwnerNickName();
        if (ownerNickName != null) {
            stmt.bindString(7, ownerNickName);
        }
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(8, model);
        }
        String pkCode = entity.getPkCode();
        if (pkCode != null) {
            stmt.bindString(9, pkCode);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(10, icon);
        }
        String firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindString(11, firmwareVersion);
        }
        stmt.bindLong(12, entity.getFirmwareVersionCode());
        stmt.bindLong(13, entity.getBatteryUse());
        stmt.bindLong(14, entity.getState());
        stmt.bindLong(15, entity.getSubState());
        stmt.bindLong(16, entity.getLastSubState());
        stmt.bindLong(17, entity.getError());
        stmt.bindLong(18, entity.getSweepMode());
        stmt.bindLong(19, entity.getVol());
        stmt.bindLong(20, entity.getLed());
        stmt.bindLong(21, entity.getAutoBoost());
        stmt.bindLong(22, entity.getCarpetDepthClean());
        stmt.bindLong(23, entity.getMopCarpet());
        stmt.bindLong(24, entity.getWater());
        stmt.bindLong(25, entity.getAutoWater());
        stmt.bindLong(26, entity.getSoft());
        stmt.bindLong(27, entity.getReliable());
        stmt.bindLong(28, entity.getPosX());
        stmt.bindLong(29, entity.getPosY());
        stmt.bindLong(30, entity.getHead());
        stmt.bindLong(31, entity.getArea());
        stmt.bindLong(32, entity.getTime());
        stmt.bindLong(33, entity.getAllArea());
        stmt.bindLong(34, entity.getAllTime());
        stmt.bindLong(35, entity.getMopStatus());
        stmt.bindLong(36, entity.getTimerStatus());
        stmt.bindLong(37, entity.getShowSmartArea());
        stmt.bindLong(38, entity.getCreateTime());
        stmt.bindLong(39, entity.getBindTime());
        stmt.bindLong(40, entity.getPointCleanCount());
        stmt.bindLong(41, entity.getPointCleanStyle());
        stmt.bindLong(42, entity.getDepthTimes());
        stmt.bindLong(43, entity.getCarpetTimes());
        stmt.bindLong(44, entity.getObstaclesTimes());
        stmt.bindLong(45, entity.getAreaCleanMode());
        stmt.bindLong(46, entity.getLastAreaCleanMode());
        stmt.bindLong(47, entity.getKitchenToiletLastSweep());
        stmt.bindLong(48, entity.getHallwaySweepTwoCount());
        stmt.bindLong(49, entity.getRoomMaterial());
        stmt.bindLong(50, entity.getTimerSweepFinish());
        String startLeftBtnType = entity.getStartLeftBtnType();
        if (startLeftBtnType != null) {
            stmt.bindString(51, startLeftBtnType);
        }
        String startRightBtnType = entity.getStartRightBtnType();
        if (startRightBtnType != null) {
            stmt.bindString(52, startRightBtnType);
        }
        stmt.bindLong(53, entity.getStartBtnDirection());
        stmt.bindLong(54, entity.getBlockDefaultStatus());
        stmt.bindLong(55, entity.getRelocatingFlag());
        stmt.bindLong(56, entity.getCarpetAutoRecognize());
        stmt.bindLong(57, entity.getExistTimer());
        stmt.bindLong(58, entity.getModeIng());
        stmt.bindLong(59, entity.getAvoidCarpetNumber());
        stmt.bindLong(60, entity.getShowPathType());
        stmt.bindLong(61, entity.getAvoidFallingDown());
        stmt.bindLong(62, entity.getCarpetDepthCleanCnts());
        stmt.bindLong(63, entity.getKitchenToiletLastSweepOnceClean());
        stmt.bindLong(64, entity.getShipPowerSwitch());
        stmt.bindLong(65, entity.getAvoidCarpetNumberForShare());
        stmt.bindLong(66, entity.getFirmwareAutoUpdateStatus());
        stmt.bindLong(67, entity.getQuicklyMap());
        String extendStatus = entity.getExtendStatus();
        if (extendStatus != null) {
            stmt.bindString(68, extendStatus);
        }
        stmt.bindLong(69, entity.getBatteryDamage());
        stmt.bindLong(70, entity.getBPSwitch());
        stmt.bindLong(71, entity.getBPLimitValue());
        stmt.bindLong(72, entity.getBPStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Sweeper entity) {
        stmt.clearBindings();
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(1, sn);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.getRole());
        stmt.bindLong(4, entity.getOnline());
        String ownerQid = entity.getOwnerQid();
        if (ownerQid != null) {
            stmt.bindString(5, ownerQid);
        }
        String ownerImage = entity.getOwnerImage();
        if (ownerImage != null) {
            stmt.bindString(6, ownerImage);
        }
        String ownerNickName = entity.getOwnerNickName();
        if (ownerNickName != null) {
            stmt.bindString(7, ownerNickName);
        }
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(8, model);
        }
        String pkCode = entity.getPkCode();
        if (pkCode != null) {
            stmt.bindString(9, pkCode);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(10, icon);
        }
        String firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindString(11, firmwareVersion);
        }
        stmt.bindLong(12, entity.getFirmwareVersionCode());
        stmt.bindLong(13, entity.getBatteryUse());
        stmt.bindLong(14, entity.getState());
        stmt.bindLong(15, entity.getSubState());
        stmt.bindLong(16, entity.getLastSubState());
        stmt.bindLong(17, entity.getError());
        stmt.bindLong(18, entity.getSweepMode());
        stmt.bindLong(19, entity.getVol());
        stmt.bindLong(20, entity.getLed());
        stmt.bindLong(21, entity.getAutoBoost());
        stmt.bindLong(22, entity.getCarpetDepthClean());
        stmt.bindLong(23, entity.getMopCarpet());
        stmt.bindLong(24, entity.getWater());
        stmt.bindLong(25, entity.getAutoWater());
        stmt.bindLong(26, entity.getSoft());
        stmt.bindLong(27, entity.getReliable());
        stmt.bindLong(28, entity.getPosX());
        stmt.bindLong(29, entity.getPosY());
        stmt.bindLong(30, entity.getHead());
        stmt.bindLong(31, entity.getArea());
        stmt.bindLong(32, entity.getTime());
        stmt.bindLong(33, entity.getAllArea());
        stmt.bindLong(34, entity.getAllTime());
        stmt.bindLong(35, entity.getMopStatus());
        stmt.bindLong(36, entity.getTimerStatus());
        stmt.bindLong(37, entity.getShowSmartArea());
        stmt.bindLong(38, entity.getCreateTime());
        stmt.bindLong(39, entity.getBindTime());
        stmt.bindLong(40, entity.getPointCleanCount());
        stmt.bindLong(41, entity.getPointCleanStyle());
        stmt.bindLong(42, entity.getDepthTimes());
        stmt.bindLong(43, entity.getCarpetTimes());
        stmt.bindLong(44, entity.getObstaclesTimes());
        stmt.bindLong(45, entity.getAreaCleanMode());
        stmt.bindLong(46, entity.getLastAreaCleanMode());
        stmt.bindLong(47, entity.getKitchenToiletLastSweep());
        stmt.bindLong(48, entity.getHallwaySweepTwoCount());
        stmt.bindLong(49, entity.getRoomMaterial());
        stmt.bindLong(50, entity.getTimerSweepFinish());
        String startLeftBtnType = entity.getStartLeftBtnType();
        if (startLeftBtnType != null) {
            stmt.bindString(51, startLeftBtnType);
        }
        String startRightBtnType = entity.getStartRightBtnType();
        if (startRightBtnType != null) {
            stmt.bindString(52, startRightBtnType);
        }
        stmt.bindLong(53, entity.getStartBtnDirection());
        stmt.bindLong(54, entity.getBlockDefaultStatus());
        stmt.bindLong(55, entity.getRelocatingFlag());
        stmt.bindLong(56, entity.getCarpetAutoRecognize());
        stmt.bindLong(57, entity.getExistTimer());
        stmt.bindLong(58, entity.getModeIng());
        stmt.bindLong(59, entity.getAvoidCarpetNumber());
        stmt.bindLong(60, entity.getShowPathType());
        stmt.bindLong(61, entity.getAvoidFallingDown());
        stmt.bindLong(62, entity.getCarpetDepthCleanCnts());
        stmt.bindLong(63, entity.getKitchenToiletLastSweepOnceClean());
        stmt.bindLong(64, entity.getShipPowerSwitch());
        stmt.bindLong(65, entity.getAvoidCarpetNumberForShare());
        stmt.bindLong(66, entity.getFirmwareAutoUpdateStatus());
        stmt.bindLong(67, entity.getQuicklyMap());
        String extendStatus = entity.getExtendStatus();
        if (extendStatus != null) {
            stmt.bindString(68, extendStatus);
        }
        stmt.bindLong(69, entity.getBatteryDamage());
        stmt.bindLong(70, entity.getBPSwitch());
        stmt.bindLong(71, entity.getBPLimitValue());
        stmt.bindLong(72, entity.getBPStatus());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Sweeper readEntity(Cursor cursor, int offset) {
        return new Sweeper(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getInt(offset + 2),
                cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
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
                cursor.getLong(offset + 37),
                cursor.getLong(offset + 38),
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
                cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50),
                cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51),
                cursor.getInt(offset + 52),
                cursor.getInt(offset + 53),
                cursor.getInt(offset + 54),
                cursor.getInt(offset + 55),
                cursor.getInt(offset + 56),
                cursor.getInt(offset + 57),
                cursor.getInt(offset + 58),
                cursor.getInt(offset + 59),
                cursor.getInt(offset + 60),
                cursor.getInt(offset + 61),
                cursor.getInt(offset + 62),
                cursor.getInt(offset + 63),
                cursor.getInt(offset + 64),
                cursor.getInt(offset + 65),
                cursor.getInt(offset + 66),
                cursor.isNull(offset + 67) ? null : cursor.getString(offset + 67),
                cursor.getInt(offset + 68),
                cursor.getInt(offset + 69),
                cursor.getInt(offset + 70),
                cursor.getInt(offset + 71));
    }

    @Override
    public void readEntity(Cursor cursor, Sweeper entity, int offset) {
        entity.setSn(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRole(cursor.getInt(offset + 2));
        entity.setOnline(cursor.getInt(offset + 3));
        entity.setOwnerQid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOwnerImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOwnerNickName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setModel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPkCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIcon(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFirmwareVersion(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFirmwareVersionCode(cursor.getInt(offset + 11));
        entity.setBatteryUse(cursor.getInt(offset + 12));
        entity.setState(cursor.getInt(offset + 13));
        entity.setSubState(cursor.getInt(offset + 14));
        entity.setLastSubState(cursor.getInt(offset + 15));
        entity.setError(cursor.getInt(offset + 16));
        entity.setSweepMode(cursor.getInt(offset + 17));
        entity.setVol(cursor.getInt(offset + 18));
        entity.setLed(cursor.getInt(offset + 19));
        entity.setAutoBoost(cursor.getInt(offset + 20));
        entity.setCarpetDepthClean(cursor.getInt(offset + 21));
        entity.setMopCarpet(cursor.getInt(offset + 22));
        entity.setWater(cursor.getInt(offset + 23));
        entity.setAutoWater(cursor.getInt(offset + 24));
        entity.setSoft(cursor.getInt(offset + 25));
        entity.setReliable(cursor.getInt(offset + 26));
        entity.setPosX(cursor.getInt(offset + 27));
        entity.setPosY(cursor.getInt(offset + 28));
        entity.setHead(cursor.getInt(offset + 29));
        entity.setArea(cursor.getInt(offset + 30));
        entity.setTime(cursor.getInt(offset + 31));
        entity.setAllArea(cursor.getInt(offset + 32));
        entity.setAllTime(cursor.getInt(offset + 33));
        entity.setMopStatus(cursor.getInt(offset + 34));
        entity.setTimerStatus(cursor.getInt(offset + 35));
        entity.setShowSmartArea(cursor.getInt(offset + 36));
        entity.setCreateTime(cursor.getLong(offset + 37));
        entity.setBindTime(cursor.getLong(offset + 38));
        entity.setPointCleanCount(cursor.getInt(offset + 39));
        entity.setPointCleanStyle(cursor.getInt(offset + 40));
        entity.setDepthTimes(cursor.getInt(offset + 41));
        entity.setCarpetTimes(cursor.getInt(offset + 42));
        entity.setObstaclesTimes(cursor.getInt(offset + 43));
        entity.setAreaCleanMode(cursor.getInt(offset + 44));
        entity.setLastAreaCleanMode(cursor.getInt(offset + 45));
        entity.setKitchenToiletLastSweep(cursor.getInt(offset + 46));
        entity.setHallwaySweepTwoCount(cursor.getInt(offset + 47));
        entity.setRoomMaterial(cursor.getInt(offset + 48));
        entity.setTimerSweepFinish(cursor.getInt(offset + 49));
        entity.setStartLeftBtnType(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setStartRightBtnType(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setStartBtnDirection(cursor.getInt(offset + 52));
        entity.setBlockDefaultStatus(cursor.getInt(offset + 53));
        entity.setRelocatingFlag(cursor.getInt(offset + 54));
        entity.setCarpetAutoRecognize(cursor.getInt(offset + 55));
        entity.setExistTimer(cursor.getInt(offset + 56));
        entity.setModeIng(cursor.getInt(offset + 57));
        entity.setAvoidCarpetNumber(cursor.getInt(offset + 58));
        entity.setShowPathType(cursor.getInt(offset + 59));
        entity.setAvoidFallingDown(cursor.getInt(offset + 60));
        entity.setCarpetDepthCleanCnts(cursor.getInt(offset + 61));
        entity.setKitchenToiletLastSweepOnceClean(cursor.getInt(offset + 62));
        entity.setShipPowerSwitch(cursor.getInt(offset + 63));
        entity.setAvoidCarpetNumberForShare(cursor.getInt(offset + 64));
        entity.setFirmwareAutoUpdateStatus(cursor.getInt(offset + 65));
        entity.setQuicklyMap(cursor.getInt(offset + 66));
        entity.setExtendStatus(cursor.isNull(offset + 67) ? null : cursor.getString(offset + 67));
        entity.setBatteryDamage(cursor.getInt(offset + 68));
        entity.setBPSwitch(cursor.getInt(offset + 69));
        entity.setBPLimitValue(cursor.getInt(offset + 70));
        entity.setBPStatus(cursor.getInt(offset + 71));
    }

    @Override
    protected final String updateKeyAfterInsert(Sweeper entity, long rowId) {
        return entity.getSn();
    }

    @Override
    public String getKey(Sweeper entity) {
        return entity != null ? entity.getSn() : null;
    }

    @Override
    public boolean hasKey(Sweeper entity) {
        return entity.getSn() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
