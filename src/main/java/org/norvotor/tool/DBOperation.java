/*
 * Opens the shared SQLite file through SQLiteOpenHelper and hands out readable or writable
 * handles, returning null when the file cannot be opened.
 */
package org.norvotor.tool;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.norvotor.Channel_Choose_Activity;

/**
 * DBSQLManager使用的数据库rserviceclient.db。与Channel_Choose_Activity和点菜服务打开的是同一个文件，
 * 所以版本号也是2：更高的版本会让它们打开时降级失败。表由Channel_Choose_Activity每次创建时建立；
 * 本类最先建立数据库文件时，onCreate也用Channel_Choose_Activity.DbCreate建立它们。
 */
public class DBOperation extends SQLiteOpenHelper {

	private static final String DB_NAME = "rserviceclient.db";

	private static final int DB_VERSION = 2;

	public DBOperation(Context context) {
		this(context, DB_VERSION);
	}

	/**
	 * The one-argument constructor passes DB_VERSION; this form lets a caller pick another
	 * version.
	 */
	public DBOperation(Context context, int version) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Channel_Choose_Activity.DbCreate(db);
	}

	/**
	 * Upgrading from an older version changes no tables; SQLiteOpenHelper only records the new
	 * version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 获得打开的数据库，之前的实例被关闭后也重新打开
	 * 
	 * @param readOnly 读数据时为true，写数据时为false
	 * @return 数据库打不开时为null
	 */
	public SQLiteDatabase GetDBInstance(boolean readOnly) {
		try {
			// SQLiteOpenHelper keeps the opened database, so repeated calls return the same handle
			// until it is closed; getReadableDatabase may still return a writable one.
			return readOnly ? getReadableDatabase() : getWritableDatabase();
		} catch (SQLException e) {
			// SQLiteException extends SQLException, so a file that cannot be opened ends up here.
			Log.e("ERROR", "DBOperation GetDBInstance " + e.toString());
			return null;
		}
	}
}
