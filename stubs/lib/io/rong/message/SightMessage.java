/* Stand-in for RongCloud IMLib (io.rong.message.SightMessage): short video message "RC:SightMsg"; video and cover are uploaded to the relay and travel as URLs. */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON: {"sightUrl": video URL, "thumbUrl": cover URL, "duration": seconds, "extra"?, ...}.
 */
@MessageTag(value = "RC:SightMsg", flag = MessageTag.ISCOUNTED)
public class SightMessage extends MediaMessageContent {
    private Uri thumbUri;
    private int duration;
    private String extra;

    private SightMessage(Uri localUri, Uri thumbUri, int duration) {
        setLocalPath(localUri);
        this.thumbUri = thumbUri;
        this.duration = duration;
    }

    public SightMessage(byte[] data) {
        JSONObject json = JsonCodec.read(data);
        setMediaUrl(uriOrNull(JsonCodec.optString(json, "sightUrl")));
        thumbUri = uriOrNull(JsonCodec.optString(json, "thumbUrl"));
        duration = json.optInt("duration");
        extra = JsonCodec.readCommon(json, this);
    }

    public SightMessage(Parcel in) {
        setLocalPath(ParcelUtils.readFromParcel(in, Uri.class));
        setMediaUrl(ParcelUtils.readFromParcel(in, Uri.class));
        thumbUri = ParcelUtils.readFromParcel(in, Uri.class);
        duration = ParcelUtils.readIntFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * localUri is the video file, thumbUri its cover picture, duration in seconds.
     */
    public static SightMessage obtain(Uri localUri, Uri thumbUri, int duration) {
        return new SightMessage(localUri, thumbUri, duration);
    }

    public Uri getThumbUri() {
        return thumbUri;
    }

    public void setThumbUri(Uri thumbUri) {
        this.thumbUri = thumbUri;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("sightUrl", textOrNull(getMediaUrl()));
            json.putOpt("thumbUrl", textOrNull(thumbUri));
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
        ParcelUtils.writeToParcel(dest, thumbUri);
        ParcelUtils.writeToParcel(dest, duration);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<SightMessage> CREATOR = new Creator<SightMessage>() {
        @Override
        public SightMessage createFromParcel(Parcel source) {
            return new SightMessage(source);
        }

        @Override
        public SightMessage[] newArray(int size) {
            return new SightMessage[size];
        }
    };
}
