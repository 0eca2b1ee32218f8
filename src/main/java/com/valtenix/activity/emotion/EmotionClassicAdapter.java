/*
 * Grid adapter for one page of classic emotions. Each cell is a square whose side comes from the
 * screen width, and a tap passes the bound Emotion to the listener. recycleBitmap is a static
 * helper that frees the bitmaps behind a view.
 */
package com.valtenix.activity.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtenix.R;
import com.valtenix.util_pack.view.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class EmotionClassicAdapter extends RecyclerView.Adapter<EmotionClassicAdapter.ViewHolder> {

  private List<Emotion> data = new ArrayList<>();
  private int row;//行
  private int column;//列
  private int emotionSize;//表情大小
  private IEmotionClickListener listener;

  public EmotionClassicAdapter(Context context,int verticalSpace, int column, int row, List<Emotion> datas, IEmotionClickListener listener) {
    this.data = datas;
    this.column = column;
    this.row = row;
    // Splits the screen width, minus verticalSpace, evenly across the columns. For example, (1080
    // - 30) / 7 gives 150 px per cell; integer division drops the remainder.
    emotionSize = (SizeUtils.getScreenWidth(context) - verticalSpace) / column;
    this.listener = listener;
  }

  @NonNull
  @Override
  public EmotionClassicAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_cell_emotion_classic, null);
    EmotionClassicAdapter.ViewHolder holder = new EmotionClassicAdapter.ViewHolder(itemView);
    // The cast needs ivEmotion to sit in a RelativeLayout in the cell layout; any other parent
    // would make it throw.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ivEmotion.getLayoutParams();
    params.width = emotionSize;
    params.height = emotionSize;
    holder.ivEmotion.setLayoutParams(params);
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull EmotionClassicAdapter.ViewHolder viewHolder, int i) {
    Emotion emotion = data.get(i);
    // Only type 1 entries get an image here. A back key shows the delete icon, and every other
    // entry shows its own resource id.
    if (emotion.getType() == 1) {
      viewHolder.ivEmotion.setImageDrawable(null);
      if (emotion.isBackKey()) {//如果是退格键
        viewHolder.ivEmotion.setImageResource(R.mipmap.icon_emotion_delete);
      } else {
        viewHolder.ivEmotion.setImageResource(emotion.getResourceId());
      }
    }
    // The listener is replaced on each bind, so a tap always reports the entry that is bound at
    // that moment.
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onClickEmotion(v, emotion);
        }
      }
    });
  }

  /**
   * 回收ImageView关联的Bitmap
   * 释放muteBitmap和background
   */
  public static void recycleBitmap(View view) {
    // Detaches the background's callback, recycles its bitmap when it is a BitmapDrawable, and
    // then clears the background.
    if (view.getBackground() != null) {
      view.getBackground().setCallback(null);

      if (view.getBackground() instanceof BitmapDrawable) {
        BitmapDrawable bd = (BitmapDrawable) (view.getBackground());
        bd.getBitmap().recycle();
      }

      view.setBackgroundResource(0);
    }

    if (view instanceof ImageView) {
      ImageView imageView = (ImageView) view;
      // The cast needs the ImageView's drawable to be a BitmapDrawable or null.
      BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
      if (bitmapDrawable != null) {
        Bitmap bitmap = bitmapDrawable.getBitmap();
        // The isRecycled check keeps a bitmap from being recycled twice.
        if (bitmap != null && !bitmap.isRecycled()) {
          bitmap.recycle();
        }
      }
      ((ImageView) view).setImageBitmap(null);
      ((ImageView) view).setImageDrawable(null);
    }
  }

  @Override
  public int getItemCount() {
    return data.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    //表情
    public ImageView ivEmotion;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      ivEmotion = itemView.findViewById(R.id.iv_emotion);
    }
  }
}
