/*
 * RecyclerView adapter with one of two modes fixed at construction. In icon mode each string in
 * the list is loaded as an image URL into a round image. In text mode the strings are ignored and
 * every row gets the same two fixed labels. The row count is the list size in both modes, and
 * creation and binding branch on the same flag, so the cast in onBindViewHolder matches the holder
 * that was created.
 */
package com.valtenix.activity.main.fragment.fra_main.temp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtenix.R;
import com.valtenix.util_pack.view.RoundImageView;

import java.util.List;

public class AdapterRecycler extends RecyclerView.Adapter {
    private Context context;
    /**
     * viewType is never used, so every row of one adapter instance gets the same layout and holder
     * class.
     */
    private boolean isUserIcon = true;
    private List<String> listImg;

    public AdapterRecycler(Context context, List<String> listImg, boolean isUserIcon) {
        this.listImg = listImg;

        this.isUserIcon = isUserIcon;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isUserIcon) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemr_zan_user_icon_layout, null);
            return new UserIcon(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemr_zan_user_txt_layout, null);
            return new UserText(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isUserIcon) {
            UserIcon userIcon = (UserIcon) holder;
            // Position indexes listImg directly; this holds because getItemCount reports that
            // list's size.
            Glide.with(context).load(listImg.get(position)).into(userIcon.userZanImg);
        } else {
            UserText userText = (UserText) holder;
            // Text rows show these two fixed strings whatever the list holds; only the list's
            // length matters in this mode.
            userText.userName.setText("TA说：");
            userText.userSay.setText("你是对我是最好的！");

        }
    }

    @Override
    public int getItemCount() {
        // listImg must be non-null; a null list throws here as soon as the RecyclerView asks for
        // its count.
        return listImg.size();
    }

    private class UserIcon extends RecyclerView.ViewHolder {
        private RoundImageView userZanImg;

        public UserIcon(@NonNull View itemView) {
            super(itemView);
            this.userZanImg = itemView.findViewById(R.id.userZanImg);

        }
    }

    private class UserText extends RecyclerView.ViewHolder {
        private TextView userSay, userName;

        public UserText(@NonNull View itemView) {
            super(itemView);
            this.userSay = itemView.findViewById(R.id.userSay);
            this.userName = itemView.findViewById(R.id.userName);
        }
    }
}
