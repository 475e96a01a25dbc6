/*
 * Draws a circular progress indicator: a background ring, an optional centred percentage label,
 * and the progress as either a stroked arc or a filled wedge, chosen by the style attribute. The
 * constructor reads the styled attributes once. setProgress stores a value and schedules a redraw.
 * onDraw derives every shape from the view's width and one shared Paint.
 */
package com.dalleno.view.custom.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dalleno.R;

/**
 * @description 自定义圆形进度条
 *
 */
public class RoundProgressBar extends View {

  /**
   * Attributes are read by index, so 0 to 6 must match the declared order of
   * RoundProgressBar.
   */
  private boolean showText;
  private int progressColor;
  private float strokeWidth;
  private float textSize;
  private int mStyle;
  private Paint paint = new Paint();
  private int roundColor;

  private int progress;
  private int max;
  private int textColor;

  public RoundProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray mTypedArray =
        context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
    roundColor = mTypedArray.getColor(0, 0x00000000);
    progressColor = mTypedArray.getColor(1, 0xff000000);// 黑色
    textSize = mTypedArray.getDimension(3, 15);// 字体大小
    strokeWidth = mTypedArray.getDimension(2, 5);// 线宽度
    max = mTypedArray.getInteger(4, 100);
    showText = mTypedArray.getBoolean(5, true);
    mStyle = mTypedArray.getInt(6, 0);
    // Text colour has no attribute of its own and copies the progress colour.
    textColor = progressColor;
    mTypedArray.recycle();
  }

  /** Progress out of max; may be called from any thread. */
  public void setProgress(int progress) {
    this.progress = progress;
    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Geometry uses only the width, so the view is expected to be square; the radius is pulled in
    // by half the stroke so the ring stays inside: width 200 and stroke 10 give centre 100 and
    // radius 95.
    int centre = getWidth() / 2;
    int radius = (int) (centre - strokeWidth / 2);
    paint.setColor(roundColor);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);
    paint.setAntiAlias(true);
    canvas.drawCircle(centre, centre, radius, paint);

    paint.setStrokeWidth(0);
    paint.setColor(textColor);
    paint.setTextSize(textSize);
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    // The ratio is taken in float and then truncated: progress 33 of max 200 gives 16.5, shown as
    // 16%.
    int percent = (int) (((float) progress / (float) max) * 100);
    float textWidth = paint.measureText(percent + "%");

    // The label appears only in ring style and is hidden at 0%; adding half the text size to the
    // baseline roughly centres it vertically.
    if (showText && percent != 0 && mStyle == 0) {
      canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
    }

    paint.setStrokeWidth(strokeWidth);
    paint.setColor(progressColor);
    RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);

    switch (mStyle) {
      case 0: // 圆环
        paint.setStyle(Paint.Style.STROKE);
        // Integer sweep clockwise from 3 o'clock: progress 25 of 100 sweeps 90 degrees.
        canvas.drawArc(oval, 0, progress * 360 / max, false, paint);
        break;
      case 1:// 扇形
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (progress != 0) {
          // The negative sweep runs counterclockwise from 12 o'clock over the part not yet
          // reached: progress 25 of 100 gives -270, leaving 12 to 3 o'clock empty; progress 0 is
          // skipped because -360 would fill the whole disc.
          canvas.drawArc(oval, -90, progress * 360 / max - 360, true, paint);
        }
      default:
        break;
    }
  }
}
