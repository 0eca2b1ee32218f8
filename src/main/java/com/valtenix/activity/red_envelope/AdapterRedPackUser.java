package com.valtenix.activity.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.util_pack.image.ImageDisplay;

import java.util.List;

/**
 * Strip of round avatars: the users picked as allowed (or excluded) for a red envelope. The list
 * holds avatar URLs and is shared with the screen, which calls notifyDataSetChanged after changing
 * it.
 */
public class AdapterRedPackUser extends RecyclerView.Adapter<AdapterRedPackUser.HolderAvatar> {

    private final Context context;
    private final List<String> avatarList;

    public AdapterRedPackUser(Context context, List<String> avatarList) {
        this.context = context;
        this.avatarList = avatarList;
    }

    @NonNull
    @Override
    public HolderAvatar onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_red_pack_user, parent, false);
        return new HolderAvatar(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderAvatar holder, int position) {
        ImageDisplay.display(holder.avatar, avatarList.get(position), true, true, R.mipmap.default_man, 0);
    }

    @Override
    public int getItemCount() {
        return avatarList.size();
    }

    static class HolderAvatar extends RecyclerView.ViewHolder {
        final ImageView avatar;

        HolderAvatar(@NonNull View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.red_pack_user_avatar);
        }
    }
}
