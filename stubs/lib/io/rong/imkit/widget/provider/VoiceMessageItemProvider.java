/* Stand-in for RongCloud IMKit (io.rong.imkit.widget.provider.VoiceMessageItemProvider): default item provider of voice messages; a tap plays the recording through AudioPlayManager. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.RongUtils;
import io.rong.message.VoiceMessage;

@ProviderTag(messageContent = VoiceMessage.class)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
    private final Context context;

    public VoiceMessageItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView text = new TextView(context);
        int padding = RongUtils.dip2px(context, 10);
        text.setPadding(padding, padding, padding, padding);
        return text;
    }

    @Override
    public void bindView(View view, int position, VoiceMessage content, UIMessage message) {
        boolean playing = AudioPlayManager.getInstance().isPlaying()
                && AudioPlayManager.getInstance().getPlayingUri().equals(content.getUri());
        ((TextView) view).setText((playing ? "\u25B6 " : "") + content.getDuration() + "\u2033");
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return new SpannableString("[\u8BED\u97F3]");
    }

    /**
     * Plays the recording, or stops it when it is the one playing.
     */
    @Override
    public void onItemClick(final View view, int position, VoiceMessage content, UIMessage message) {
        Uri uri = content.getUri();
        if (uri == null) {
            return;
        }
        if (AudioPlayManager.getInstance().isPlaying() && AudioPlayManager.getInstance().getPlayingUri().equals(uri)) {
            AudioPlayManager.getInstance().stopPlay();
            return;
        }
        AudioPlayManager.getInstance().startPlay(context, uri, new IAudioPlayListener() {
            @Override
            public void onStart(Uri uri) {
            }

            @Override
            public void onStop(Uri uri) {
            }

            @Override
            public void onComplete(Uri uri) {
            }
        });
    }
}
