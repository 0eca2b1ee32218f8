/*
 * Adds a red envelope entry to the chat plugin panel. Each click calls ToolRongYun, then builds a
 * new full-screen popup listing the envelope kinds and hides two of them unless the chat is a
 * group or a chat room. Picking a kind closes the popup and opens ActivityRedEnvelope with the
 * current target id, the chat type name and that kind, using the context saved at the last click.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat.add;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.red_envelope.ActivityRedEnvelope;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.rongyun.act_roof_chat.ToolChat;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * Description: 红包
 */
public class MyPluginRed implements IPluginModule {

    /**
     * Every view field is replaced by initHongBao on each click, so they always point at the
     * newest popup.
     */
    private TextView button_cancel;
    private TextView ordinaryEnvelope;
    private TextView aRedEnvelope;
    private TextView pwdEnvelope;
    private TextView reportEnvelope;
    private View root_pop_edt;
    private PopupWindow popupWindow;

    /**
     * Set in onClick and read by the listener when an envelope kind is chosen.
     */
    private Context context;

    /**
     * One listener serves all five buttons. It dismisses the popup first, so every tap closes it;
     * the cancel button has no case, so closing is all it does.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.ordinaryEnvelope:
                    // All four cases pass the same target id and chat type name, taken from
                    // ToolChat at the moment of the tap, and differ only in the kind constant.
                    ActivityRedEnvelope.toRedEnvelope(context, ToolChat.getInstance().getTagId(), ToolChat.getInstance().getChatType().getName(), ActivityRedEnvelope.PUTONG);
                    break;
                case R.id.aRedEnvelope:
                    ActivityRedEnvelope.toRedEnvelope(context, ToolChat.getInstance().getTagId(), ToolChat.getInstance().getChatType().getName(), ActivityRedEnvelope.PINGSHOUQI);
                    break;
                case R.id.pwdEnvelope:
                    ActivityRedEnvelope.toRedEnvelope(context, ToolChat.getInstance().getTagId(), ToolChat.getInstance().getChatType().getName(), ActivityRedEnvelope.KOULIN);
                    break;
                case R.id.reportEnvelope:
                    ActivityRedEnvelope.toRedEnvelope(context, ToolChat.getInstance().getTagId(), ToolChat.getInstance().getChatType().getName(), ActivityRedEnvelope.BAODAO);
                    break;
            }
        }
    };


    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.icon_chat_hongbao);//返回PluginModule的icon。
    }

    @Override
    public String obtainTitle(Context context) {
        return "红包";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension extension) {
        context = fragment.getContext();
        // Calls ToolRongYun's world-state method before the popup is shown; this method does not
        // use any value from it.
        ToolRongYun.getInstance().getWorldState();
        initHongBao(fragment);

    }

    private void initHongBao(Fragment fragment) {
        // A new popup and view are built on every click, so nothing from an earlier popup is
        // reused.
        popupWindow = new PopupWindow(fragment.getContext());
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.pop_dialog_hongbao, null);
        root_pop_edt = view.findViewById(R.id.root_pop_edt);
        button_cancel = view.findViewById(R.id.button_cancel);
        ordinaryEnvelope = view.findViewById(R.id.ordinaryEnvelope);
        aRedEnvelope = view.findViewById(R.id.aRedEnvelope);
        pwdEnvelope = view.findViewById(R.id.pwdEnvelope);
        reportEnvelope = view.findViewById(R.id.reportEnvelope);
        button_cancel.setOnClickListener(onClickListener);
        ordinaryEnvelope.setOnClickListener(onClickListener);
        aRedEnvelope.setOnClickListener(onClickListener);
        pwdEnvelope.setOnClickListener(onClickListener);
        reportEnvelope.setOnClickListener(onClickListener);

        // Group chats and chat rooms show all four kinds. Any other conversation type shows only
        // the ordinary and password envelopes.
        if (ToolChat.getInstance().isGroup() || ToolChat.getInstance().getChatType() == Conversation.ConversationType.CHATROOM) {
            aRedEnvelope.setVisibility(View.VISIBLE);
            reportEnvelope.setVisibility(View.VISIBLE);
        } else {
            //单聊
            aRedEnvelope.setVisibility(View.GONE);
            reportEnvelope.setVisibility(View.GONE);
        }
        popupWindow.setContentView(view);
        // The popup fills the screen, so root_pop_edt covers everything and can catch taps outside
        // the buttons.
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // A non-null background is set because on older platform releases a PopupWindow without
        // one ignores outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the fragment's root view at the bottom with no offset; the fragment's view
        // must exist when this runs.
        popupWindow.showAtLocation(fragment.getView(), Gravity.BOTTOM, 0, 0);
        // Tapping the backdrop closes the popup without choosing a kind.
        root_pop_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
