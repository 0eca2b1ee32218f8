/*
 * Builds pages of emotions for the picker from the AndroidRoofEmoji list, which is cached in a map
 * keyed by emoji code. It also loads emotion images from assets or by key. getEmotionPages fills
 * each page with up to columns × rows - 1 emoji and ends every page with a back key.
 */
package com.valtenix.activity.emotion;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.valtenix.util_pack.rongyun.AndroidRoofEmoji;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * emotion 相关的简单工厂
 */

public class EmotionFactory {

  public static final int CLASSIC_COLUMN = 7;//默认列数
  public static final int CLASSSIC_ROW = 3;//默认行数



  private static Map<String, AndroidRoofEmoji.EmojiInfo> emotions;

  public static List<EmotionPage> getEmotionPages() {
    return getEmotionPages(CLASSSIC_ROW);
  }

  /**
   * A row count of zero or less falls back to the default of 3.
   */
  public static List<EmotionPage> getEmotionPages(int row) {
    if (row <= 0) {
      row = CLASSSIC_ROW;
    }
    List<EmotionPage> list = new ArrayList<>();
    Emotion emotion;
    int size = getEmotions().size();
    int onePageSize = CLASSIC_COLUMN * row;//一页条目的总数
    // One cell per page is kept for the back key; with 3 rows a page holds 20 emoji plus 1 back
    // key, for 21 cells.
    int onePageSize2 = onePageSize-1;
    int pageSize = size / onePageSize2;//列表的页数
    int lastPageSize = size % onePageSize2;//最后一页的数量
    // Pages follow the HashMap's key order, which is not necessarily the order of getEmojiList.
    Iterator<String> iterator = getEmotions().keySet().iterator();
    String key;
    AndroidRoofEmoji.EmojiInfo info;
    int currentCount = 0;//当前页码的条目数量
    EmotionPage newPage = null;
    int totalCount = 0;//当前总条数
    while (iterator.hasNext()) {
      // A new page is opened whenever the previous one has been closed, which happens when newPage
      // is reset to null below.
      if (newPage == null || ((currentCount + 1) % (onePageSize)) == 0) {
        newPage = new EmotionPage();
        newPage.setColunm(CLASSIC_COLUMN);
        newPage.setRows(row);
        list.add(newPage);
      }
      key = iterator.next();
      info = getEmotions().get(key);
      emotion = new Emotion();
      emotion.setName(key);
      emotion.setValue(key);
      emotion.setType(1);
      emotion.setResourceId(info.resId);
      if (newPage != null) {//默认不会为null
        newPage.addEmotion(emotion);
      }
      totalCount++;
      currentCount++;
      // A page is closed when it is full or when the last emoji has been added. For example, 45
      // emoji give pages of 20, 20 and 5, each followed by a back key.
      if (currentCount >= onePageSize2 || totalCount>=size ) {//每页数量减1,防止最后一个显示为空的情况
        currentCount = 0;
        emotion = new Emotion();
        emotion.setBackKey(true);
        emotion.setType(1);
        if (newPage != null) {
          newPage.addEmotion(emotion);
        }
        newPage = null;
      }
    }
    return list;
  }

  /**
   * The map is built lazily and rebuilt while it is empty; when two entries share a code, the
   * later one wins.
   */
  private static Map<String, AndroidRoofEmoji.EmojiInfo> getEmotions() {
    if (emotions == null || emotions.size() <= 0) {
      emotions = new HashMap<>();
      List<AndroidRoofEmoji.EmojiInfo> emojiInfos = AndroidRoofEmoji.getEmojiList();
      for (AndroidRoofEmoji.EmojiInfo info : emojiInfos) {
        emotions.put(info.code, info);
      }
    }
    return emotions;
  }

  public static final String ANDROID_RESOURCE = "android.resource://";
  public static final String FOREWARD_SLASH = "/";

  /**
   * Returns null when the asset cannot be opened or decoded; the stream is closed either way.
   */
  public static Bitmap getEmotionImageFromAssetsFile(Context context, String emotionKey) {
    InputStream is = null;
    Bitmap image = null;
    AssetManager am = context.getResources().getAssets();
    try {
      is = am.open("emoji" + emotionKey);
      image = BitmapFactory.decodeStream(is);

    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return image;
  }

  /**
   * Reads from the emoji/ folder in assets and returns null when the file cannot be read.
   */
  public static Drawable getEmotionDrawableFromAssetsFile(Context context, String fileName) {
    InputStream is = null;
    Drawable image = null;

    //Assets中的文件
    try {
      is = context.getAssets().open("emoji/" + fileName);
      image = Drawable.createFromStream(is, null);

    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return image;
  }

  private static Uri resourceIdToUri(Context context, int resourceId) {
    return Uri.parse(ANDROID_RESOURCE + context.getPackageName() + FOREWARD_SLASH + resourceId);
  }


  /**
   * Returns null for a key that is not in the cached emoji map.
   */
  public static Drawable getEmotionDrawableFromKey(Context context, String emotionKey) {
    AndroidRoofEmoji.EmojiInfo info = getEmotions().get(emotionKey);
    if (info != null) {
      return context.getDrawable(info.resId);
    }
    return null;
  }

}
