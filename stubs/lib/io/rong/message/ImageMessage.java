/* Stand-in for RongCloud IMLib (io.rong.message.ImageMessage): picture message "RC:ImgMsg"; the picture is uploaded to the relay and travels as a URL. */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON: {"imageUri": uploaded URL, "extra"?, "user"?, ...}. The thumbnail is the picture itself:
 * the sender shows its local file, receivers the uploaded URL.
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MediaMessageContent {
    private Uri thumUri;
    private String extra;

    private ImageMessage(Uri thumUri, Uri localUri) {
        this.thumUri = thumUri;
        setLocalPath(localUri);
    }

    public ImageMessage(byte[] data) {
        JSONObject json = JsonCodec.read(data);
        setMediaUrl(uriOrNull(JsonCodec.optString(json, "imageUri")));
        thumUri = getMediaUrl();
        extra = JsonCodec.readCommon(json, this);
    }

    public ImageMessage(Parcel in) {
        thumUri = ParcelUtils.readFromParcel(in, Uri.class);
        setLocalPath(ParcelUtils.readFromParcel(in, Uri.class));
        setMediaUrl(ParcelUtils.readFromParcel(in, Uri.class));
        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return new ImageMessage(thumUri, localUri);
    }

    public Uri getThumUri() {
        return thumUri != null ? thumUri : getLocalPath();
    }

    public Uri getLocalUri() {
        return getLocalPath();
    }

    /**
     * The uploaded picture (same as getMediaUrl()).
     */
    public Uri getRemoteUri() {
        return getMediaUrl();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // Only "imageUri" is written here, and the constructor that reads bytes takes the
            // thumbnail from that same URL; RongCloud's ImageMessage also sends a Base64 thumbnail
            // under "content", which this stub neither writes nor reads.
            json.putOpt("imageUri", textOrNull(getMediaUrl()));
        } catch (JSONException e) {
            // plain value
        }
        return JsonCodec.write(json, this, extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, thumUri);
        ParcelUtils.writeToParcel(dest, getLocalPath());
        ParcelUtils.writeToParcel(dest, getMediaUrl());
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
