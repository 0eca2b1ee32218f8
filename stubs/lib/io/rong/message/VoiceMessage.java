/* Stand-in for RongCloud IMLib (io.rong.message.VoiceMessage): voice message "RC:VcMsg"; the recording is uploaded to the relay and travels as a URL. */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON: {"voiceUrl": uploaded URL, "duration": seconds, "extra"?, ...}.
 */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MediaMessageContent {
    private int duration;
    private String extra;

    private VoiceMessage(Uri uri, int duration) {
        setLocalPath(uri);
        this.duration = duration;
    }

    public VoiceMessage(byte[] data) {
        JSONObject json = JsonCodec.read(data);
        setMediaUrl(uriOrNull(JsonCodec.optString(json, "voiceUrl")));
        duration = json.optInt("duration");
        extra = JsonCodec.readCommon(json, this);
    }

    public VoiceMessage(Parcel in) {
        setLocalPath(ParcelUtils.readFromParcel(in, Uri.class));
        setMediaUrl(ParcelUtils.readFromParcel(in, Uri.class));
        duration = ParcelUtils.readIntFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        return new VoiceMessage(uri, duration);
    }

    /**
     * The recording to play: the local file on the sending device, the uploaded URL elsewhere.
     */
    public Uri getUri() {
        return getLocalPath() != null ? getLocalPath() : getMediaUrl();
    }

    /**
     * Length in seconds.
     */
    public int getDuration() {
        return duration;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // In this stub the recording travels as a "voiceUrl" link; RongCloud's VoiceMessage
            // carries the audio itself Base64-encoded under "content", and sending voice as an
            // uploaded file is done by its HQVoiceMessage.
            json.putOpt("voiceUrl", textOrNull(getMediaUrl()));
            json.put("duration", duration);
        } catch (JSONException e) {
            // plain values
        }
        return JsonCodec.write(json, this, extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getLocalPath());
        ParcelUtils.writeToParcel(dest, getMediaUrl());
        ParcelUtils.writeToParcel(dest, duration);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) {
            return new VoiceMessage(source);
        }

        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };
}
