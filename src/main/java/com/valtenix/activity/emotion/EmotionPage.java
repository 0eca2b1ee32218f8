/*
 * Holds one page of the emotion picker: its emotions in display order and the column and row
 * counts that EmotionFactory sets, filled one entry at a time through addEmotion.
 */
package com.valtenix.activity.emotion;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:表情页
 */
public class EmotionPage {

  private List<Emotion> emotions = new ArrayList<>();//页中的表情列表
  private int colunm;//列数
  private int rows;//行数

  public List<Emotion> getEmotions() {
    return emotions;
  }

  /**
   * Replaces the list reference, so later addEmotion calls add to the caller's list.
   */
  public void setEmotions(List<Emotion> emotions) {
    this.emotions = emotions;
  }

  public int getColunm() {
    return colunm;
  }

  public void setColunm(int colunm) {
    this.colunm = colunm;
  }

  public int getRows() {
    return rows;
  }

  public void setRows(int rows) {
    this.rows = rows;
  }

  public void addEmotion(Emotion emotion) {
    emotions.add(emotion);
  }
}
