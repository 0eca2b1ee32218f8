/*
 * Image view that clips its drawing to a rounded rectangle and darkens itself with a gray multiply
 * filter while pressed. The radius comes from the cfi_radius attribute or from setRadius.
 */
package com.valtenix.util_pack.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valtenix.R;

/**
 * 带遮罩层的ImageView
 *
 */
public class ColorFilterImageView extends AppCompatImageView implements View.OnTouchListener {
    private int radius;

    public ColorFilterImageView(Context context) {
        this(context, null);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorFilterImageView);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                // This case runs only when the attribute is present; without it, radius stays at
                // the field default of 0 and the corners are square.
                case R.styleable.ColorFilterImageView_cfi_radius:
                    //圆角默认3像素
                    radius = a.getDimensionPixelSize(attr, 3);
                    break;
            }
        }
        a.recycle();
        init();
    }

    private void init() {
        //设置触摸改变滤镜
        setOnTouchListener(this);
    }

    public void setRadius(int radius) {
        // No invalidate follows, so the new radius shows at the next redraw.
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();//生成圆角矩形
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw keeps the image inside the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://点击
                // Multiply with gray darkens each pixel while the finger is down.
                setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                break;
            case MotionEvent.ACTION_CANCEL://取消
            case MotionEvent.ACTION_UP://抬起
                // A color of 0 is fully transparent, so the filter leaves the image unchanged.
                setColorFilter(0);
                break;
        }
        // Returning false lets the view's normal touch handling, including click listeners, still
        // receive the event.
        return false;
    }
}
