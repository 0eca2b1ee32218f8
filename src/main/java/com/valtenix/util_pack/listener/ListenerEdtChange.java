package com.valtenix.util_pack.listener;

// 编辑框改变的监听
public interface ListenerEdtChange {
    // id代表哪个编辑框
    public void change(int id, String txt);
}
