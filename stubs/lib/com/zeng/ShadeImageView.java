/* Stand-in for the local module com.zeng ShadeImageView (image view with a press shade): an ImageView that lays a translucent dark shade over its image while it is pressed. */
package com.zeng;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShadeImageView extends ImageView {
    private static final int SHADE_COLOR = 0x4D000000;

    public ShadeImageView(Context context) {
        super(context);
    }

    public ShadeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed()) {
            canvas.drawColor(SHADE_COLOR);
        }
    }
}
