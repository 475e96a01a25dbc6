/*
 * Image view that draws crop highlight boxes over the image and lets the user move or resize them
 * by touch. Each highlight keeps its own copy of the image matrix. The layout, zoom and scroll
 * callbacks keep that copy in line with the image, so the box stays fixed to it. Touch-down picks
 * the active box, moves feed it incremental deltas, and lifting the finger zooms and pans it into
 * view.
 */
package com.dalleno.control.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {

    ArrayList<CropHighlightView> highlights = new ArrayList<CropHighlightView>();
    CropHighlightView activeHighlight = null;  // 当前被选中的CropHighlightView
    /**
     * The hitTest result saved at touch-down and passed to handleMotion on every later move of the
     * same gesture.
     */
    int hitEdge;

    float touchDownX;
    float touchDownY;

    /**
     * Must be set to a CropPhoto before any touch arrives, because onTouchEvent casts it to read
     * its busy flag.
     */
    Context owner;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bitmapDisplayed.getBitmap() != null) {
            for (CropHighlightView hv : highlights) {
                hv.matrix.set(this.getImageMatrix());
                hv.updateDrawRect();
                if (hv.focused) {    // 使图片居中
                    zoomToFit(hv);
                }
            }
        }
    }

    @Override
    protected final void onZoom(float scale, float centerX, float centerY) {
        super.onZoom(scale, centerX, centerY);
        for (CropHighlightView hv : highlights) {
            hv.matrix.set(this.getImageMatrix());
            hv.updateDrawRect();
        }
    }

    @Override
    protected final void onScroll(float dx, float dy) {
        super.onScroll(dx, dy);
        for (int i = 0; i < highlights.size(); i++) {
            CropHighlightView hv = highlights.get(i);
            // Scrolling only translates the image, so applying the same delta keeps the highlight
            // matrix equal to the image matrix without copying it.
            hv.matrix.postTranslate(dx, dy);
            hv.updateDrawRect();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays false while the owner is busy, so the event is not consumed; otherwise every event
        // is consumed.
        boolean result = false;
        // 宿主忙碌时不处理触摸事件
        if (!((CropPhoto) owner).busy) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: // 手指按下
                    // 判断当前操作的CropHighlightView，在地址区域来判断
                    for (int i = 0; i < highlights.size(); i++) {
                        CropHighlightView hv = highlights.get(i);
                        // 判断按在了highlights上的那个区域
                        int edge = hv.hitTest(event.getX(), event.getY());
                        // A result other than 1 selects this highlight: 32 starts a move and any
                        // other value starts a resize. The break below stops at the first hit, so
                        // on overlap the earlier highlight in the list wins.
                        if (edge != 1) {
                            hitEdge = edge;
                            activeHighlight = hv;
                            touchDownX = event.getX();
                            touchDownY = event.getY();
                            // 设置开始移动，1.按住中间可以移动。2.按住边框，可以改变当前选框的大小
                            activeHighlight.setMode(edge == 32
                                    ? CropHighlightView.DragMode.Move : CropHighlightView.DragMode.Grow);
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:  //手指抬起
                    if (activeHighlight != null) {
                        zoomToFit(activeHighlight);
                        activeHighlight.setMode(CropHighlightView.DragMode.None);
                    }
                    activeHighlight = null;
                    break;
                case MotionEvent.ACTION_MOVE:  // 手指移动
                    if (activeHighlight != null) {
                        // 获取截图区域移动的距离
                        float touchMoveX = event.getX() - touchDownX;
                        float touchMoveY = event.getY() - touchDownY;
                        // 移动方向
                        activeHighlight.handleMotion(hitEdge, touchMoveX, touchMoveY);
                        // Resetting the reference point makes each delta incremental. With a
                        // touch-down at x 100 and moves to 104 and then 110, handleMotion gets dx
                        // 4 and then dx 6, not 10.
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        // 超出边界
                        panIntoView(activeHighlight);
                    }
                    break;
            }
            // Runs after the gesture handling above. Lifting the finger always recenters, and a
            // move recenters only while the scale is exactly 1.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    center();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 未缩放时居中
                    if (getScale() == 1f) {
                        center();
                    }
                    break;
            }
            result = true;
        }
        return result;
    }

    /**
     * Pans so the box's draw rectangle lies within the view's bounds. On each axis the left or top
     * overhang wins. With getLeft 0 and r.left -30, panDeltaX is 30. The right-side value, such as
     * -20 for r.right 500 against getRight 480, is used only when the left one is 0.
     */
    private void panIntoView(CropHighlightView hv) {
        // 获取选框的区域
        Rect r = hv.drawRect;
        // 这里用当前View的left值和图片的left值相比，判断哪个值的距离左边更远
        int panDeltaX1 = Math.max(0, getLeft() - r.left);
        int panDeltaX2 = Math.min(0, getRight() - r.right);

        int panDeltaY1 = Math.max(0, getTop() - r.top);
        int panDeltaY2 = Math.min(0, getBottom() - r.bottom);

        int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
        int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;
        if (panDeltaX != 0 || panDeltaY != 0) {
            panBy(panDeltaX, panDeltaY);
        }
    }

    /**
     * Aims for a scale at which the box fills 60 percent of the view in its tighter dimension,
     * never below 1. It zooms only when that differs from the current scale by more than 10
     * percent. For a 600 by 800 view, a 200 by 200 box and scale 1: z1 is 1.8, z2 is 2.4, and
     * 0.8/1.8 is about 0.44, so it zooms to 1.8. It then always pans the box into view.
     */
    private void zoomToFit(CropHighlightView hv) {
        final float margin = 0.6F;

        Rect r = hv.drawRect;
        float cropWidth = r.width();
        float cropHeight = r.height();

        float width = this.getWidth();
        float height = this.getHeight();
        float thisWidth = width;
        float thisHeight = height;

        float z1 = thisWidth / cropWidth * margin;
        float z2 = thisHeight / cropHeight * margin;

        float zoom = Math.min(z1, z2) * getScale();
        zoom = Math.max(1.0F, zoom);
        if ((Math.abs(zoom - getScale()) / zoom) > .1) {
            float[] coordinates = {hv.cropRect.centerX(), hv.cropRect.centerY()};
            // Maps the crop box centre through the image matrix, so the zoom pivot is given in
            // view coordinates.
            getImageMatrix().mapPoints(coordinates);
            zoomTo(zoom, coordinates[0], coordinates[1]);
        }

        panIntoView(hv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            for (CropHighlightView hv : highlights) {
                if (hv != null) {
                    hv.draw(canvas);
                }
            }
        } catch (Exception e) {
        }

    }

    public final void addHighlight(CropHighlightView hv) {
        this.highlights.add(hv);
        this.invalidate();
    }
}
