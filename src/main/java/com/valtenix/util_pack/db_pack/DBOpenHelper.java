/*
 * Opens the app's versioned SQLite file. onCreate creates the music, config, talk and user-info
 * tables on a new database. onUpgrade runs when the stored version is below dbVersion. It creates
 * the talk and user-info tables and rebuilds the music table, carrying its rows across through
 * DBConfigInstance's TableMusic on the same db handle.
 */
package com.valtenix.util_pack.db_pack;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valtenix.util_pack.db_pack.db_config.TableConfig;
import com.valtenix.util_pack.db_pack.db_music.ItemMusic;
import com.valtenix.util_pack.db_pack.db_music.TableMusic;
import com.valtenix.util_pack.db_pack.db_talk_info.TableTalk;
import com.valtenix.util_pack.db_pack.db_user_info.TableUserInfo;
import com.valtenix.util_pack.system.LogUtil;

import java.util.List;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static String strDbName = "yql_db_info.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases.
	 */
	private static final int dbVersion = 1;

	private Context context;

	public DBOpenHelper(Context context) {
		super(context, strDbName, null, dbVersion);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.i("znh_bd","----create----");
		//建表
		db.execSQL(TableMusic.CREATETABLE);
		db.execSQL(TableConfig.CREATETABLE);
		db.execSQL(TableTalk.CREATETABLE);
		db.execSQL(TableUserInfo.CREATETABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.i("znh_bd","----onUpgrade----");

		// Music rows are read before the drop and written back after the table is recreated, so
		// this order must hold. Exceptions are printed and rethrown, so the version is not raised.
		try {
			// 重建音乐表并保留原有数据
			db.execSQL(TableTalk.CREATETABLE);
			// Uses the db handle passed to onUpgrade so the read happens on the connection being
			// upgraded.
			List<ItemMusic> list = DBConfigInstance.getInstance().getMusic().findAll(db);
			db.execSQL(TableMusic.DeleteTable);
			db.execSQL(TableMusic.CREATETABLE);
			db.execSQL(TableUserInfo.CREATETABLE);
			DBConfigInstance.getInstance().getMusic().saveList(list, db);
		}catch (Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
