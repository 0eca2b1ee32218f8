/*
 * Feeds a RecyclerView grid with emoji images. The list comes from AndroidRoofEmoji.getEmojiList()
 * once, in the constructor. Each cell inflates the shared item layout and shows that entry's
 * resId. Tapping a cell posts an EventEmoticonClick with the cell position on the default
 * EventBus. The adapter sends nothing itself; whichever subscriber gets the event decides what the
 * index means.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat.add.emoticon_adatper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.util_pack.event.EventEmoticonClick;
import com.valtenix.util_pack.rongyun.AndroidRoofEmoji;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EmoticonAdatper extends RecyclerView.Adapter {

    private Context context;

    /**
     * Fetched once at construction and read by both getItemCount and onBindViewHolder, so position
     * i always stands for entry i of this same list.
     */
    List<AndroidRoofEmoji.EmojiInfo> sEmojiList;

    public EmoticonAdatper(Context context){
        this.context = context;
        sEmojiList = AndroidRoofEmoji.getEmojiList();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_emoticon_layout,null);

        return new ImgHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,final int position){
        ImgHolder imgHolder = (ImgHolder)holder;

        imgHolder.imageView.setImageResource(sEmojiList.get(position).resId);

        // The listener captures the bound position, so subscribers receive an index into
        // sEmojiList rather than the emoji itself.
        imgHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //图片显示点击事件
                EventBus.getDefault().post(new EventEmoticonClick(position));

            }
        });

    }

    @Override
    public int getItemCount(){
        return sEmojiList.size();
    }


    private class ImgHolder extends RecyclerView.ViewHolder{

        ImageView imageView;

        public ImgHolder(@NonNull View itemView) {
            super(itemView);

            imageView = (ImageView)itemView.findViewById(R.id.imageView);
        }
    }

}
