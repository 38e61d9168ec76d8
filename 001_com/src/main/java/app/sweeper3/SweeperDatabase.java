/*
 * Lazily built singleton that opens a greenDAO session over a writable database named after the
 * app package. init must run before getSession, which returns null until then. Calling init again
 * opens a new session.
 */
package app.sweeper3;

import android.content.Context;

import app.sweeper.Logger;
import app.sweeper.db.DaoMaster;
import app.sweeper.db.DaoSession;

import java.io.File;

import org.greenrobot.greendao.database.Database;

public class SweeperDatabase {

	private SweeperDatabase() {}

	public static SweeperDatabase getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public static class SingletonHolder {
		public static final SweeperDatabase INSTANCE = new SweeperDatabase();
	}

	private DaoSession database;

	public void init(Context context) {
		// This path is checked and created as a directory only for logging; the database opened
		// below uses its own name.
		File dbFile = context.getDatabasePath("abc");
		if (!dbFile.exists()) {
			Logger.error("数据库目录不存在");
			if (dbFile.mkdirs()) {
				Logger.error("创建目录成功: " + dbFile);
			} else {
				Logger.error("创建目录失败: " + dbFile);
			}
		} else {
			Logger.error("数据库目录存在");
		}
		// For example, package a.b gives a.b-sweeper-db.
		String dbName = context.getPackageName() + "-sweeper-db";
		Logger.error("dbName=" + dbName);

		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, dbName);
		Database db = helper.getWritableDb();
		DaoMaster daoMaster = new DaoMaster(db);
		database = daoMaster.newSession();

	}

	public DaoSession getSession() {
		return database;
	}
}
