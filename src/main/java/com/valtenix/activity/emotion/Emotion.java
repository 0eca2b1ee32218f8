package com.valtenix.activity.emotion;

/**
 * 描述:表情
 * <p>
 * One cell of the emotion panel: an emoji (name and value are its text key, resourceId its
 * image) or, when backKey is true, the backspace key. type 1 is the classic emoji set.
 */
public class Emotion {
  private String name;
  private String value;
  private int resourceId;
  private int type;
  private boolean backKey;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public int getResourceId() {
    return resourceId;
  }

  public void setResourceId(int resourceId) {
    this.resourceId = resourceId;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public boolean isBackKey() {
    return backKey;
  }

  public void setBackKey(boolean backKey) {
    this.backKey = backKey;
  }
}
