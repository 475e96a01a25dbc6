/*
 * Turns raw touch events into drag-scroll, fling and two-finger pinch callbacks on a
 * GestureListener. The abstract outer class only holds the listener and declares the two entry
 * points; the three private nested detectors stack by inheritance. Each override handles its own
 * part and then calls super.onTouchEvent, so one event flows from ScaleDetector (pinch) through
 * MultiPointerDetector (which pointer to follow) to FlingDetector (slop, scroll and fling). The
 * listener field must be assigned before the first callback fires, since every callback uses it
 * without a null check.
 */
package com.dalleno.more.view.photo;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 手势检测类，支持单指Fling、拖动、双指捏合和多指切换，Android SDK版本兼容性
 */
public abstract class TouchGestureDetector
{
    /**
     * 手势回调接口
     */
    public interface GestureListener
    {
        /**
         * 单指Fling，惯性滚动回调接口
         */
        void onFling(float fromX, float fromY, float velocityX, float velocityY);

        /**
         * 单指或多指拖动滚动回调接口
         */
        void onScroll(float distanceX, float distanceY);

        /**
         * 双指捏合缩放回调接口
         */
        void onScale2(float scale, float centerX, float centerY);
    }

    /**
     * 惯性滚动检测器，也是其他检测器的基类
     */
    private static class FlingDetector extends TouchGestureDetector
    {
        // Touch config
        final float minFlingVelocity;
        /**
         * Distance in pixels the finger must move from the reference point before movement counts
         * as a drag.
         */
        final float touchSlop;
        /**
         * Reference point for the next scroll delta, moved only while dragging, so before the slop
         * is crossed the distance keeps building from the down position.
         */
        float lastX;
        float lastY;
        /**
         * Obtained on ACTION_DOWN and recycled and set to null on ACTION_UP or ACTION_CANCEL; null
         * means no gesture is being tracked.
         */
        private VelocityTracker velocityTracker;
        private boolean isDragging;

        public FlingDetector(Context context)
        {
            // ViewConfiguration supplies values already scaled for the screen density, so the
            // thresholds stay consistent across devices.
            ViewConfiguration configuration = ViewConfiguration.get(context);
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            touchSlop = configuration.getScaledTouchSlop();
        }

        /**
         * 获取事件Touch X坐标
         */
        float getEventX(MotionEvent ev)
        {
            return ev.getX();
        }

        /**
         * 获取事件Touch Y坐标
         */
        float getEventY(MotionEvent ev)
        {
            return ev.getY();
        }

        @Override
        public boolean isScaling()
        {
            return false;
        }

        /**
         * 对于事件回调处理
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev)
        {
            // The action is not masked here, so pointer-down and pointer-up actions match none of
            // these cases and are ignored at this level; MultiPointerDetector handles them before
            // delegating.
            switch (ev.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                // Velocity tracker
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);

                lastX = getEventX(ev);
                lastY = getEventY(ev);
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
            {
                final float x = getEventX(ev);
                final float y = getEventY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;

                // Slop test by straight-line distance: dx=6, dy=8 gives 10, which starts a drag
                // when touchSlop is 8. Once set, isDragging stays true until the next ACTION_DOWN.
                if (!isDragging)
                {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    isDragging = (float) Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (isDragging)
                {
                    // The delta is measured from the last reported point, so the first scroll
                    // after crossing the slop carries the whole distance from the down position.
                    // Later scrolls carry only the step since the previous move.
                    listener.onScroll(dx, dy);
                    lastX = x;
                    lastY = y;

                    // 添加触摸轨迹到速率跟踪器
                    if (velocityTracker != null)
                    {
                        // Only moves made while dragging, plus the down and up events, feed the
                        // tracker, so the velocity reflects the drag itself.
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                if (isDragging && velocityTracker != null)
                {
                    lastX = getEventX(ev);
                    lastY = getEventY(ev);

                    // 计算速率
                    velocityTracker.addMovement(ev);
                    // A unit of 1000 makes getXVelocity and getYVelocity report pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);

                    final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                    // 判断何时开始惯性滚动
                    if ((Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity))
                    {
                        // Both velocities are negated, so the listener receives the opposite sign
                        // of the finger's motion, starting from the release point.
                        listener.onFling(lastX, lastY, -vX, -vY);
                    }
                }
                // Recycle Velocity Tracker
                if (velocityTracker != null)
                {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            // A cancelled gesture releases the tracker without producing a fling.
            case MotionEvent.ACTION_CANCEL:
                // Recycle Velocity Tracker
                if (velocityTracker != null)
                {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            // Returns true for every event, so the caller keeps receiving the rest of the gesture.
            return true;
        }
    }

    /**
     * 添加对多点触摸的支持，解决多点触摸切换时的拖动偏移问题
     */
    @TargetApi(5)
    private static class MultiPointerDetector extends FlingDetector
    {
        /**
         * activePointerId is -1 when no gesture is active. activePointerIndex is that pointer's
         * index within the current event and is recomputed on every event before FlingDetector
         * reads coordinates.
         */
        private int activePointerId = -1;
        private int activePointerIndex = 0;

        public MultiPointerDetector(Context context)
        {
            super(context);
        }

        @Override
        final float getEventX(MotionEvent ev)
        {
            // If reading the pointer at activePointerIndex throws, the first pointer's coordinate
            // is used instead.
            try
            {
                return ev.getX(activePointerIndex);
            }
            catch (Exception e)
            {
                return ev.getX();
            }
        }

        @Override
        final float getEventY(MotionEvent ev)
        {
            try
            {
                return ev.getY(activePointerIndex);
            }
            catch (Exception e)
            {
                return ev.getY();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev)
        {
            // Masking strips the pointer-index bits, so ACTION_POINTER_UP is recognised whichever
            // finger lifted.
            switch (ev.getAction() & MotionEvent.ACTION_MASK)
            {
            case MotionEvent.ACTION_DOWN:
            {
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                activePointerId = -1;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            {
                // 主触点切换时，修改位置坐标
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId)
                {
                    // When the followed finger lifts, the other of the first two pointers takes
                    // over: index 0 lifting hands over to index 1, any other to index 0. lastX and
                    // lastY are re-based to the new finger, so the next move's delta does not jump
                    // by the gap between the fingers.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);

                }
                break;
            }
            }
            // Maps the active ID to its index in this event, using ID 0 when no pointer is active;
            // findPointerIndex returns -1 if the ID is absent.
            activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);

            // Delegation comes after the pointer bookkeeping so FlingDetector reads the updated
            // active pointer's coordinates.
            return super.onTouchEvent(ev);
        }
    }

    /**
     * 添加对双指捏合的支持
     */
    @TargetApi(8)
    private static final class ScaleDetector extends MultiPointerDetector
    {
        /**
         * Forwards each scale step's factor and focal point to onScale2. Returning true from
         * onScale marks the step as handled, so each factor is relative to the previous step
         * rather than accumulated. Returning true from onScaleBegin lets the pinch start.
         */
        private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener()
        {
            @Override
            public final boolean onScale(ScaleGestureDetector detector)
            {
                listener.onScale2(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public final boolean onScaleBegin(ScaleGestureDetector detector)
            {
                return true;
            }

            @Override
            public final void onScaleEnd(ScaleGestureDetector detector)
            {
            }
        };

        private final ScaleGestureDetector scaleDetector;

        public ScaleDetector(Context context)
        {
            super(context);
            scaleDetector = new ScaleGestureDetector(context, scaleListener);
        }

        @Override
        public final boolean isScaling()
        {
            // True only while ScaleGestureDetector reports a pinch in progress; the base detectors
            // always return false.
            return scaleDetector.isInProgress();
        }

        @Override
        public final boolean onTouchEvent(MotionEvent ev)
        {
            // The scale detector sees every event first, and drag and fling handling still runs
            // afterwards, so a pinch can also produce scroll callbacks for the active pointer.
            scaleDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Target of every callback, set outside these classes and read without a null check.
     */
    GestureListener listener;

    abstract public boolean onTouchEvent(MotionEvent ev);

    abstract public boolean isScaling();

}
