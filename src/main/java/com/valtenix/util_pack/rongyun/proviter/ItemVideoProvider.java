/*
 * Shows SightMessage short-video messages as a thumbnail card with a play button and supplies a
 * fixed list summary. newView stores the context it receives in a field and fills a Holder by
 * hand, so bindView must run only after a newView call. bindView builds an ItemTalk from the raw
 * message and loads its thumbnail URL with Glide into the image view. Once the bitmap is ready, it
 * resizes the CardView, and it posts an EventItemClick with code 1 when play is tapped.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valtenix.activity.chat.bean.ItemTalk;
import com.valtenix.util_pack.event.EventItemClick;
import com.valtenix.util_pack.system.ToolSys;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.SightMessage;

import org.greenrobot.eventbus.EventBus;

@ProviderTag(messageContent = SightMessage.class)
public class ItemVideoProvider extends IContainerItemProvider.MessageProvider<SightMessage> {

    /**
     * Set in newView and read in bindView for Glide and dp conversions; it holds whichever context
     * was passed most recently.
     */
    private Context context;

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        this.context=context;
        View view = LayoutInflater.from(context).inflate(com.valtenix.R.layout.item_chat_voice_layout, null);

        Holder view_holder = new Holder();
        view_holder.videoZeroImg_other = (ImageView) view.findViewById(com.valtenix.R.id.videoZeroImg_other);
        view_holder.play_view = (ImageView) view.findViewById(com.valtenix.R.id.play_view);
        view_holder.imageView_other = (CardView) view.findViewById(com.valtenix.R.id.imageView_other);

        view.setTag(view_holder);
        return view;
    }

    @Override
    public void bindView(View v, final int position, SightMessage content, final UIMessage uiMessage) {
        final Holder holder=(Holder) v.getTag();
        final ItemTalk talkMsg = new ItemTalk();
        talkMsg.msgChangeTalk(v.getContext(),uiMessage.getMessage());

        // Glide is tied to the stored context, not to the bound view's context, and the error
        // image is shown when loading fails.
        Glide.with(context).load(talkMsg.contentThuImg )
                .error(com.valtenix.R.mipmap.icon_loading_tupian_err)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        try{
                            // 按缩略图比例调整容器尺寸，高度限制在 100dp 到 150dp 之间
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            float bitmapWidth = bitmap.getWidth();
                            float bitmapHeight = bitmap.getHeight();
                            ViewGroup.LayoutParams layoutParams = holder.imageView_other.getLayoutParams();
                            int maxHeight = ToolSys.dp2px(context, 150);
                            int minHeight= ToolSys.dp2px(context, 100);
                            // A bitmap taller than the 150dp cap is scaled down to the cap, and
                            // one shorter than 100dp is scaled up to 100dp, both keeping the
                            // aspect ratio. Between these limits the bitmap's own pixel size is
                            // used. If dp2px gave 450 and 300, a 600x800 bitmap becomes 337x450
                            // and a 400x200 bitmap becomes 600x300.
                            if (bitmapHeight > maxHeight) {
                                layoutParams.height = maxHeight;
                                layoutParams.width = (int) (maxHeight / bitmapHeight * bitmapWidth);
                            } else if (bitmapHeight < minHeight) {
                                layoutParams.width = (int) (bitmapWidth / bitmapHeight * minHeight);
                                layoutParams.height = minHeight;
                            } else {
                                layoutParams.width = (int) bitmapWidth;
                                layoutParams.height = (int) bitmapHeight;
                            }
                            holder.imageView_other.setLayoutParams(layoutParams);
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                        // Returning false lets Glide go on to set the drawable into the target.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable as usual.
                        return false;
                    }
                }).into(holder.videoZeroImg_other);

        // The listener is replaced on every bind so it carries the current position and ItemTalk.
        holder.play_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new EventItemClick(1,position,talkMsg));
            }
        });
    }


    @Override
    public Spannable getContentSummary(SightMessage content) {
        return new SpannableString("❲短视频❳");
    }

    @Override
    public void onItemClick(View view, int i, SightMessage content, UIMessage uiMessage) {

    }

    /**
     * A plain field holder that newView fills directly.
     */
    private class Holder{
        ImageView videoZeroImg_other,play_view;
        CardView imageView_other;
    }
}
