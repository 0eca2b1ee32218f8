/*
 * Shows a round avatar with an optional gender badge and a creator marker, all inflated from one
 * layout into this RelativeLayout. Every setUser overload ends in the three-argument form. That
 * form first resets the badge, background and creator marker, then picks a branch by the int code:
 * -1 loads a URL through Glide with a gender-based placeholder, the Party, Circle and Wd codes
 * load fixed images, and any other value is shown as a drawable resource id. Callers that want the
 * creator marker must call isCreater after setUser, because setUser hides it.
 */
package com.valtenix.util_pack.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;

public class WDUserIcon extends RelativeLayout {

    private Context context;
    private ImageView imageUserIcon;
    private ImageView imageUserSex;
    private ImageView itGroupCreate;

    /**
     * Negative codes that select fixed chat images; they are distinct from the -1 code that
     * selects URL loading.
     */
    public static final int Party = -10;
    public static final int Circle = -20;
    public static final int Wd = -30;

    public WDUserIcon(Context context){
        this(context, null);
    }

    public WDUserIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WDUserIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_usericon_layout, this);
        imageUserIcon = view.findViewById(R.id.imageUserIcon);
        imageUserSex = view.findViewById(R.id.imageUserSex);
        itGroupCreate = view.findViewById(R.id.itGroupCreate);
        // The badge starts hidden; only the URL branch of setUser shows it.
        imageUserSex.setVisibility(GONE);
    }

    public void setUser(int userIcon) {
        setUser("","", userIcon);
    }

    /**
     * The background is set after the shared setUser call because that call always resets it to
     * the rounded background; passing true swaps in the temporary image instead.
     */
    public void setUser(int userIcon, boolean templs) {
        setUser("","", userIcon);
        if (templs){
            imageUserIcon.setBackgroundResource(R.mipmap.img_temp);
        }else {
            imageUserIcon.setBackgroundResource(R.drawable.fillet_user_icon30);
        }

    }

    /**
     * Passes the -1 code, so this overload always takes the URL branch with its sex-based
     * placeholder and badge.
     */
    public void setUser(String url, String sex) {
        setUser(url,sex,usericon);
    }

    public void isCreater(boolean iscreate){
        if (iscreate){
            itGroupCreate.setVisibility(VISIBLE);
        }else{
            itGroupCreate.setVisibility(GONE);
        }
    }

    /**
     * Code meaning load from URL; any icon argument equal to -1 takes the Glide branch.
     */
    private final int usericon = -1;
    public void setUserIcon(int userIcon) {
    }

    public void setUser(String url, String sex, int userIcon) {
        // Resets the view first, so a reused view does not keep the badge, background or creator
        // marker of a previous user.
        imageUserSex.setVisibility(GONE);
        imageUserIcon.setBackgroundResource(R.drawable.fillet_user_icon30);
        isCreater(false);

        if (userIcon == usericon) {
            imageUserSex.setVisibility(VISIBLE);
            // With no sex given, the male placeholder is used and the badge, just made visible
            // above, is hidden again.
            if (TextUtils.isEmpty(sex)) {
                Glide.with(context)
                        .load(url)
                        .placeholder(R.mipmap.default_man)
                        .error(R.mipmap.default_man)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(imageUserIcon);
                imageUserSex.setVisibility(GONE);
            } else {
                // Only the exact string "1" counts as male; any other non-empty value, for example
                // "0" or "2", gets the female placeholder and badge.
                if (sex.equals("1")) {
                    Glide.with(context)
                            .load(url)
                            .placeholder(R.mipmap.default_man)
                            .error(R.mipmap.default_man)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(imageUserIcon);
                    imageUserSex.setImageResource(R.mipmap.icon_main_man);
                    imageUserSex.setVisibility(VISIBLE);
                } else {
                    Glide.with(context)
                            .load(url)
                            .placeholder(R.mipmap.defimg_woman)
                            .error(R.mipmap.defimg_woman)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(imageUserIcon);
                    imageUserSex.setImageResource(R.mipmap.icon_main_woman);
                    imageUserSex.setVisibility(VISIBLE);
                }
            }
        } else if (userIcon == Party) {

            // The fixed-code branches use the same image as source, placeholder and error, so the
            // icon looks the same whether or not the load succeeds; the badge stays hidden.
            Glide.with(context)
                    .load(R.mipmap.img_chat_top_party)
                    .placeholder(R.mipmap.img_chat_top_party)
                    .error(R.mipmap.img_chat_top_party)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(imageUserIcon);

        } else if (userIcon == Circle) {
            Glide.with(context)
                    .load(R.mipmap.img_chat_top_circle)
                    .placeholder(R.mipmap.img_chat_top_circle)
                    .error(R.mipmap.img_chat_top_circle)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(imageUserIcon);
        } else if (userIcon == Wd){
            Glide.with(context)
                    .load(R.mipmap.img_chat_top_wd)
                    .placeholder(R.mipmap.img_chat_top_wd)
                    .error(R.mipmap.img_chat_top_wd)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(imageUserIcon);
        } else {
            // Clearing cancels any pending Glide request into this view, so a late URL load cannot
            // replace the resource set on the next line.
            Glide.with(context).clear(imageUserIcon);
            imageUserIcon.setImageResource(userIcon);
        }
    }

}
