/* Stand-in for RongCloud IMKit (io.rong.imkit.widget.provider.ImageMessageItemProvider): default item provider of picture messages, drawn with Glide; a tap opens the picture in a viewer app. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.RongUtils;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setMaxWidth(RongUtils.dip2px(context, 150));
        image.setMaxHeight(RongUtils.dip2px(context, 150));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return image;
    }

    @Override
    public void bindView(View view, int position, ImageMessage content, UIMessage message) {
        Glide.with(view.getContext()).load(content.getThumUri()).into((ImageView) view);
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[\u56FE\u7247]");
    }

    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        Uri picture = content.getRemoteUri() != null ? content.getRemoteUri() : content.getLocalUri();
        if (picture == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(picture, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            view.getContext().startActivity(intent);
        } catch (RuntimeException e) {
            // no picture viewer installed, or a file:// Uri the system refuses to share
        }
    }
}
