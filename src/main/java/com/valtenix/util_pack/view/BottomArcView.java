/*
 * Fills a pie-shaped slice of a large circle sized to the view, in a color from the arcColor
 * attribute. The circle's radius comes from the width and height, and the slice is centered
 * straight down.
 */
package com.valtenix.util_pack.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.valtenix.R;

public class BottomArcView extends View {

    private Paint mPaint;


    public BottomArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BottomArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomArcView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public BottomArcView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * 初始化画笔和颜色
     */
    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);// 抗锯齿

        // With null attrs, as from the one-argument constructor, the default txtYellow color
        // applies.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomArcView);
        final int color = a.getColor(R.styleable.BottomArcView_arcColor, getResources().getColor(R.color.txtYellow));
        a.recycle();
        mPaint.setColor(color);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // 经过左下角、右下角和顶边中点的圆的半径
        double r = (Math.pow(2 * height, 2) + Math.pow(width, 2)) / (height * 8);
        double rato = Math.toDegrees(Math.asin(width / 2 / r));
        // The oval spans (w/2 - r, h - 2r) to (w/2 + r, h), so its center is (w/2, h - r) and its
        // lowest point is the bottom center. With the numbers above, the oval is (-25, -200, 225,
        // 50) and the start angle is asin(0.8), about 53.13 degrees. The sweep is about 73.74
        // degrees, around 90 degrees, which points down. width / 2 is integer division.
        canvas.drawArc(new RectF((float) (width / 2 - r), -(float) (2 * r - height), (float) (width + (r - width / 2)), height), (float) rato, (float) (2 * (90 - rato)), true, mPaint);
    }
}
