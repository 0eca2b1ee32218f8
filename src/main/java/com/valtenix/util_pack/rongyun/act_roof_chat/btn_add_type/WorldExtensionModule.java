/*
 * Customizes the chat input bar by overriding the IM kit's default extension module. The
 * superclass emoticon list is emptied down to a single custom tab. The plus-button panel is a
 * fresh list of three plugin objects that are created once per module and returned on every call.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat.btn_add_type;

import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyEmoticon;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginFight;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginRed;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginSuperTalk;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class WorldExtensionModule extends DefaultExtensionModule{

    private MyPluginRed myRed = new MyPluginRed();
    private MyPluginFight myFight = new MyPluginFight();
    private MyPluginSuperTalk mySuperTalk = new MyPluginSuperTalk();

    //底部表情
    @Override
    public List<IEmoticonTab> getEmoticonTabs(){
        // Clearing the returned list leaves MyEmoticon as the only tab.
        List<IEmoticonTab> tabs = super.getEmoticonTabs();
        tabs.clear();//清空掉默认表情
        tabs.add(new MyEmoticon());

        return tabs;
    }

    //加号底部
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType){
        // Order is myRed, myFight, mySuperTalk, and conversationType does not change it.
        List<IPluginModule> list = new ArrayList<>();

        try {
            list.clear();

            list.add(myRed);
            list.add(myFight);
            list.add(mySuperTalk);

        }catch (Exception e){
            e.printStackTrace();
        }

        return list;
    }

}
