/*
 * Customizes the chat input bar by overriding the IM kit's default extension module. For the
 * emoticon tabs it keeps the list object the superclass returns, empties it and adds two custom
 * tabs. For the plus-button panel it builds a fresh list of five plugin instances, which this
 * module creates once and hands out again on every call.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat.btn_add_type;

import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyEmoticon;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyEmoticonTxt;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginCammer;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginFight;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginPic;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginRed;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginSuperTalk;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class GroupExtensionModule extends DefaultExtensionModule{

    /**
     * Plugins are created with the module and the same objects are returned on each
     * getPluginModules call, so any state they hold lasts as long as this module.
     */
    private MyPluginCammer myPlugin = new MyPluginCammer();
    private MyPluginRed myRed = new MyPluginRed();
    private MyPluginSuperTalk mySuperTalk = new MyPluginSuperTalk();
    private MyPluginFight myFight = new MyPluginFight();
    private MyPluginPic myPic = new MyPluginPic();

    //底部表情
    @Override
    public List<IEmoticonTab> getEmoticonTabs(){

        // Clearing the superclass list drops whatever tabs it held, leaving only the two added
        // below, in that order.
        List<IEmoticonTab> tabs = super.getEmoticonTabs();
        tabs.clear();//清空掉默认表情
        tabs.add(new MyEmoticon());
        tabs.add(new MyEmoticonTxt());

        return tabs;
    }

    //加号底部
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType){
        // conversationType is not consulted; every conversation gets myPic, myPlugin, myRed,
        // myFight and mySuperTalk in that order.
        List<IPluginModule> list = new ArrayList<>();

        try {
            list.clear();

            list.add(myPic);
            list.add(myPlugin);
            list.add(myRed);
            list.add(myFight);
            list.add(mySuperTalk);

        }catch (Exception e){
            e.printStackTrace();
        }

        return list;
    }


}
