/*
 * Acts as the single entry point to the app database. Each call opens a fresh DBOpenHelper with
 * the context stored by initContent, runs one table operation and closes the database, so
 * initContent must come first. Config values also go through the in-memory map configDbTemp:
 * saveConfig uses it to choose update or insert, and getConfig reads through it. Talk writes and
 * user-info calls then notify the registered DBinterface through exeFinish.
 */
package com.valtenix.util_pack.db_pack;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valtenix.util_pack.db_pack.db_config.ItemConfig;
import com.valtenix.util_pack.db_pack.db_config.TableConfig;
import com.valtenix.util_pack.db_pack.db_music.TableMusic;
import com.valtenix.util_pack.db_pack.db_talk_info.ItemPrivateChat;
import com.valtenix.util_pack.db_pack.db_talk_info.TableTalk;
import com.valtenix.util_pack.db_pack.db_user_info.ItemUserInfo;
import com.valtenix.util_pack.db_pack.db_user_info.TableUserInfo;
import com.valtenix.util_pack.system.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
	数据库访问入口：配置、音乐、聊天内容、用户信息
 */
public class DBConfigInstance {
	private static DBConfigInstance instance = null;
	private final static Object syncLock = new Object();
	private DBinterface dBinterface;
	private Context context;

	private TableConfig tableConfig;
	/**
	 * Write-through cache holding only keys saved or read during this process; rows from earlier
	 * runs enter it when first read.
	 */
	private Map<String, String> configDbTemp;

	private TableMusic tableMusic;

	private DBConfigInstance(){
		configDbTemp = new HashMap<String, String>();
		tableConfig = new TableConfig();
		tableMusic = new TableMusic();
	}

	/**
	 * Creates the instance on the first call; later calls return the same object.
	 */
	public static synchronized DBConfigInstance getInstance(){
		if(instance == null){
			synchronized (syncLock) {
				if(instance == null){
					instance = new DBConfigInstance();
				}
			}
		}
		return instance;
	}

	public void initContent(Context context){
		this.context = context;
	}

	/**
	 * Holds one listener; a later call replaces it, and null disables notifications.
	 */
	public void setListener(DBinterface dBinterface){
		this.dBinterface = dBinterface;
	}

	public void exeFinish(){
		if (dBinterface!=null) {
			dBinterface.exeFinish();
		}
	}

	public void exeErr(){
		if (dBinterface!=null) {
			dBinterface.exeErr();
		}
	}

	/**
	 * 音乐数据库
	 */
	//begin
	/**
	 * 拿音乐数据库
	 * @return
	 */
	public TableMusic getMusic(){
		return tableMusic;
	}
	//end
	/**
	 * 保存配置文件
	 * @param k
	 * @param v
	 */
	public void saveConfig(String k,String v){
		// The choice depends only on the in-memory map, not on the table. A key stored in an
		// earlier run but not yet read in this process takes the save path.
		if (configDbTemp.containsKey(k)) {
			//有这个key 进行更新
			SQLiteDatabase db  = new DBOpenHelper(context).getWritableDatabase();
			ItemConfig config = new ItemConfig();
			config.key = k;
			config.value = v;
			tableConfig.update(db, config);
			db.close();
		} else {
			//创建
			SQLiteDatabase db  = new DBOpenHelper(context).getWritableDatabase();
			ItemConfig config = new ItemConfig();
			config.key = k;
			config.value = v;
			tableConfig.save(db, config);
			db.close();
		}
		// The cache is updated after the write, so getConfig returns v without a query.
		configDbTemp.put(k, v);
		LogUtil.i("znh_db",k+"   v="+v);
	}

	/**
	 * 获得配置文件
	 * @param k
	 * @return
	 */
	public String getConfig(String k){
		// A hit returns without touching the database. On a miss the first matching row's value is
		// cached and returned. An absent key returns "" uncached, so each later call queries
		// again.
		if (configDbTemp.containsKey(k)) {
			//有下key
			return configDbTemp.get(k);
		} else {
			SQLiteDatabase db  = new DBOpenHelper(context).getWritableDatabase();
			List<ItemConfig> list = tableConfig.find(db, k);
			db.close();
			if (list==null || list.size()==0) {
				return "";
			} else {
				configDbTemp.put(k, list.get(0).value);
				return list.get(0).value;
			}
		}
	}

	/**
	 * 聊天内容
	 */

	//begin
	public void saveTalk(ItemPrivateChat privateChat){
		SQLiteDatabase db  = new DBOpenHelper(context).getWritableDatabase();
		TableTalk.save(db, privateChat);
		db.close();
		// Notifies the listener after the database is closed; update and delete follow the same
		// order.
		getInstance().exeFinish();
	}

	/**
	 * Returns the first row sent by sendId, or null when there is none.
	 */
	public ItemPrivateChat getTalk(String sendId){
		// Opens a writable database even though it only reads.
		SQLiteDatabase db  = new DBOpenHelper(context).getWritableDatabase();
		List<ItemPrivateChat> list = TableTalk.find(db, sendId);
		db.close();
		if (list==null||list.size()==0) {
			return null;
		} else {
			return list.get(0);
		}
	}

	public List<ItemPrivateChat> getAllTalk(){
		SQLiteDatabase db  = new DBOpenHelper(context).getWritableDatabase();
		List<ItemPrivateChat> list = TableTalk.findAll(db);
		db.close();
		return list;
	}
	/**
	 * 获取对应uid的所有消息
	 * @param fromUid
	 * @return
	 */
	public List<ItemPrivateChat> getAllTalk(int fromUid){
		SQLiteDatabase db  = new DBOpenHelper(context).getWritableDatabase();
		List<ItemPrivateChat> list = TableTalk.findAll(db, fromUid);
		db.close();
		return list;
	}
	public void deleteTalk(String fromId,String id){
		SQLiteDatabase db  = new DBOpenHelper(context).getWritableDatabase();
		TableTalk.delete(db, fromId, id);
		db.close();
		getInstance().exeFinish();
	}

	public void updata(ItemPrivateChat privateChat){
		SQLiteDatabase db  = new DBOpenHelper(context).getWritableDatabase();
		TableTalk.update(db, privateChat);
		db.close();
		getInstance().exeFinish();
	}
	//end

	/**
	 * 用户信息
	 */

	//begin
	/**
	 * 返回数据
	 * @param uid
	 * @return
	 */
	public List<ItemUserInfo> getUserInfo(String uid){
		SQLiteDatabase db = new DBOpenHelper(context).getWritableDatabase();
		List<ItemUserInfo> list = TableUserInfo.find(uid, db);
		db.close();
		// Notifies the listener even though this call only reads.
		getInstance().exeFinish();
		return list;
	}
	/**
	 * 保存用户的数据
	 * @param userInfo
	 */
	public void saveUserInfo(ItemUserInfo userInfo) {
		SQLiteDatabase db = new DBOpenHelper(context).getWritableDatabase();
		TableUserInfo.save(userInfo, db);
		db.close();
		getInstance().exeFinish();
	}
	//end
}
