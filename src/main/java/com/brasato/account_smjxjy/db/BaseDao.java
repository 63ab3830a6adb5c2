/*
 * Stores batch rows in a local SQLite table so other screens can read them without the network.
 * Each method opens the database through the helper, does its work, and closes the helper again.
 * All three methods are synchronized, so calls on one instance never overlap. add only appends, so
 * refreshing needs delete first or rows repeat.
 */
package com.brasato.account_smjxjy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brasato.account_smjxjy.bean.PcBean;

import java.util.ArrayList;

/**
 * 本地数据库：保存首页取得的批次信息，供报名、申报等页面按年度读取
 */
public class BaseDao {

	private static final String DB_NAME = "smjxjy.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_PC = "pc";

	private DBHelper helper;

	public BaseDao(Context context) {
		// Using the application context keeps the helper from holding on to an activity.
		helper = new DBHelper(context.getApplicationContext());
	}

	/**
	 * 清空批次表
	 */
	public synchronized void delete() {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.delete(TABLE_PC, null, null);
		} finally {
			// Closing after every call means each method reopens the database from scratch.
			helper.close();
		}
	}

	/**
	 * 逐条保存批次
	 * 
	 * @param alpc
	 */
	public synchronized void add(ArrayList<PcBean> alpc) {
		if (alpc == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// A single transaction commits all the inserts at once instead of once per row.
		db.beginTransaction();
		try {
			for (PcBean pc : alpc) {
				// Null entries are skipped. Duplicates are inserted again, because the table has
				// no key.
				if (pc == null) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("year", pc.getYear());
				values.put("pcbh", pc.getPcbh());
				values.put("pcname", pc.getPcname());
				values.put("pcje", pc.getPcje());
				values.put("havenum", pc.getHavenum());
				db.insert(TABLE_PC, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			// Without the success mark above, endTransaction rolls everything back, for example if
			// a getter throws midway.
			db.endTransaction();
			helper.close();
		}
	}

	/**
	 * 全部批次，按保存的先后顺序
	 * 
	 * @return
	 */
	public synchronized ArrayList<PcBean> selectYears() {
		ArrayList<PcBean> alpc = new ArrayList<PcBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_PC, new String[] { "year", "pcbh",
				"pcname", "pcje", "havenum" }, null, null, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				PcBean pc = new PcBean();
				pc.setYear(cursor.getString(0));
				pc.setPcbh(cursor.getString(1));
				pc.setPcname(cursor.getString(2));
				pc.setPcje(cursor.getString(3));
				// A null havenum reads back as 0.
				pc.setHavenum(cursor.getInt(4));
				alpc.add(pc);
			}
		} finally {
			cursor.close();
			helper.close();
		}
		return alpc;
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PC
					+ " (year TEXT, pcbh TEXT, pcname TEXT, pcje TEXT, havenum INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the stored batches and recreates an empty table.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PC);
			onCreate(db);
		}
	}
}
