/*
 * Customizes the chat input bar by overriding the IM kit's default extension module. The emoticon
 * list returned by the superclass is emptied and refilled with two custom tabs. The plus-button
 * panel is a fresh list of four plugin objects created once per module and reused on every call.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat.btn_add_type;

import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyEmoticon;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyEmoticonTxt;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginCammer;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginFight;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginPic;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginRed;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class PrivateExtensionModule extends DefaultExtensionModule{
    /**
     * Built with the module and returned again on each panel request, so their state lives as long
     * as this module.
     */
    private MyPluginCammer myPlugin = new MyPluginCammer();
    private MyPluginRed myRed = new MyPluginRed();
    private MyPluginFight myFight = new MyPluginFight();
    private MyPluginPic myPic = new MyPluginPic();


    //底部表情
    @Override
    public List<IEmoticonTab> getEmoticonTabs(){

       // The superclass list is reused and cleared, so only the two tabs added below remain.
       List<IEmoticonTab> tabs = super.getEmoticonTabs();

        tabs.clear();//清空掉默认表情
        tabs.add(new MyEmoticon());
        tabs.add(new MyEmoticonTxt());

        return tabs;
    }


    //加号底部
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType){
        // Order is myPic, myPlugin, myRed, myFight, whatever conversationType is passed.
        List<IPluginModule> list = new ArrayList<>();

        try {
            list.clear();

            list.add(myPic);
            list.add(myPlugin);
            list.add(myRed);
            list.add(myFight);

        }catch (Exception e){
            e.printStackTrace();
        }

        return list;
    }



}
