/*
 * EditText that keeps the caret at the end of the text and swallows a touch-down that arrives less
 * than 500 ms after the previous one.
 */
package com.valtenix.util_pack.view.edt;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 光标固定在末尾并忽略快速连点的EditText
 */
public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Any selection change, such as a tap inside the text, is replaced by moving the caret to
        // the text length.
        super.onSelectionChanged(selStart, selEnd);
        // 始终将光标位置设置在最后
        setSelection(getText().length());
    }

    private long lastTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTimeMillis = System.currentTimeMillis();
            //处理0.5秒内的连点
            if (currentTimeMillis - lastTime < 500) {
                lastTime = currentTimeMillis;
                return true;
            }
            lastTime = currentTimeMillis;
        }
        return super.onTouchEvent(event);
    }

}
