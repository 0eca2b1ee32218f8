/*
 * Registers FightEveryday messages with the IM kit. Each one is shown as a blank TextView with
 * empty bind and click handlers, and only a fixed summary is provided.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtenix.util_pack.rongyun.self_bean.FightEveryday;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The annotation routes FightEveryday content here; every message of that type shares this blank
 * display.
 */
@ProviderTag(messageContent = FightEveryday.class)
public class ItemFightEverydayProvider extends IContainerItemProvider.MessageProvider<FightEveryday> {


    /**
     *  当消息显示时被调用
     * */
    @Override
    public void bindView(View view, int i, FightEveryday data, UIMessage uiMessage) {

    }

    /**
     * 对需要展示的富文本进行展示
     * */
    @Override
    public Spannable getContentSummary(FightEveryday data) {
        // The summary ignores data and always reads "you need to submit the daily task!".
        return new SpannableString("你需要提交每日任务哦！");
    }

    /**
     * 绘制具体视图
     * */
    @Override
    public View newView(Context context, ViewGroup group) {
        // A new empty TextView is created for each row and is never filled, since bindView does
        // nothing.
        return new TextView(context);
    }

    /**
     * 消息点击
     * */
    @Override
    public void onItemClick(View view, int i, FightEveryday data, UIMessage uiMessage) {

    }

}
