/*
 * Reuses the SDK's voice message row and replaces only two parts: the list summary becomes a fixed
 * bracketed label, and bindView gets an empty body, so none of the parent class's per-message
 * binding runs.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.VoiceMessageItemProvider;
import io.rong.message.VoiceMessage;

@ProviderTag(messageContent = VoiceMessage.class)
public class ItemVoiceProvider extends VoiceMessageItemProvider {
    public ItemVoiceProvider(Context context) {
        super(context);
    }

    @Override
    public Spannable getContentSummary(VoiceMessage voiceMessage) {
        return new SpannableString("❲语音❳");
    }

    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage uiMessage) {
    }
}
