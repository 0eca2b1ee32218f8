/*
 * Callback a grid page uses to report the tapped emotion and its view.
 */
package com.valtenix.activity.emotion;

import android.view.View;

public interface IEmotionClickListener {

    void onClickEmotion(View view , Emotion emotion);

}
