/*
 * Shows a caller-supplied list of drawable resource ids as a grid of images and turns a tap into
 * an outgoing sticker message. Each cell binds objects.get(position) as its image. Clicking a cell
 * hands ToolRongYun's shared instance the one-based position as a string, so the order of the list
 * decides which sticker number is sent.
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
import com.valtenix.util_pack.rongyun.ToolRongYun;

import java.util.List;

public class EmoticonTxtAdatper extends RecyclerView.Adapter {

    private Context context;
    /**
     * Drawable resource ids in display order, kept by reference, so changes the caller makes to
     * this list show up on the next bind.
     */
    private List<Integer> objects;

    public EmoticonTxtAdatper(Context context,List<Integer> objects){
        this.context = context;
        this.objects = objects;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_emoticon_layout_txt,null);

        return new ImgHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,final int position){
        ImgHolder imgHolder = (ImgHolder)holder;
        imgHolder.imageView.setImageResource(objects.get(position));

        // Positions are zero-based but the sent value is one-based: the third cell, position 2,
        // sends "3".
        imgHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //图片显示点击事件
                ToolRongYun.getInstance().sendTxtEmoticon(position +1 +"");

            }
        });
    }

    @Override
    public int getItemCount(){

        return objects.size();
    }

    private class ImgHolder extends RecyclerView.ViewHolder{

        ImageView imageView;

        public ImgHolder(@NonNull View itemView) {
            super(itemView);

            imageView = (ImageView)itemView.findViewById(R.id.imageView);
        }
    }
}
