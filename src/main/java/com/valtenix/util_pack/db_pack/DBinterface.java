package com.valtenix.util_pack.db_pack;

/**
 * Description: 数据库回调
 */
public interface DBinterface {
	//执行完毕
	void exeFinish();
	//执行出错
	void exeErr();
}
