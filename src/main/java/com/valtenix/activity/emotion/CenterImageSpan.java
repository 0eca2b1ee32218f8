/*
 * An image span that sits on the bottom of its line. It reports the drawable's full height above
 * the baseline as its line metrics, and draws the drawable so that its bottom edge meets the
 * line's bottom.
 */
package com.valtenix.activity.emotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 底部对齐绘制的 Drawable
 */
public class CenterImageSpan extends ImageSpan {

  private float scale = 1.0f;

  private static final String TAG = "Span";

  public CenterImageSpan(Context context, int resourceId) {
    super(context, resourceId);
  }

  public CenterImageSpan(Drawable d) {
    super(d, ALIGN_BASELINE);
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end,
                     Paint.FontMetricsInt fm) {
    Drawable d = getDrawable();
    // The width and height come from the drawable's bounds, so the bounds must be set before the
    // span is measured.
    Rect rect = d.getBounds();

    if (fm != null) {
      // The whole drawable height goes above the baseline, with nothing below it, so the line is
      // made tall enough for the image.
      fm.ascent = -rect.bottom;
      fm.descent = 0;

      fm.top = fm.ascent;
      fm.bottom = 0;
    }
    // The drawable's right edge is used as the advance width, which assumes its bounds start at x
    // 0.
    return rect.right;
  }

  @Override
  public void draw(Canvas canvas, CharSequence text,
                   int start, int end, float x,
                   int top, int y, int bottom, Paint paint) {
    Drawable b = getDrawable();
    canvas.save();
    int transY = bottom - b.getBounds().bottom;// 由于传入的top,bottom恒定,因此此处在绘制时需要加上bottom-drawable高度
    canvas.translate(x, transY);
    b.draw(canvas);
    canvas.restore();
  }
}
