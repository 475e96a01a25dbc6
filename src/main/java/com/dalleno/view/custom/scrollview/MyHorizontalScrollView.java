/*
 * Shows a horizontally scrolling strip of adapter views while keeping only a small window of them
 * in the first child LinearLayout. setAdapter measures one item, sizes the window from the screen
 * width and fills it from index 0. Touch moves then slide the window by one item at either edge: a
 * view is removed from one end, the neighbouring adapter item is added at the other, and the strip
 * scrolls back by an item width so the content stays in place. viewPositions and lastPosition
 * change with every add or remove, and offset counts how many items the window has moved right.
 */
package com.dalleno.view.custom.scrollview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dalleno.view.adapter.UserAlbumAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 自定义水平滑动控件
 *
 */
public class MyHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {
  /**
   * 保存位置与视图的对应关系
   */
  private Map<View, Integer> viewPositions = new HashMap<View, Integer>();
  // 横向滚动菜单容器
  private LinearLayout container;
  // 子视图宽度
  private int itemWidth;
  // 子视图高度
  private int itemHeight;
  // 屏幕宽度
  private int screenWidth;
  // 第一个视图位置在container中的偏移量
  private int offset;
  // 适配器
  private UserAlbumAdapter adapter;
  // 最后一个子视图位置下标
  private int lastPosition;
  // 第一屏显示子视图数量
  private int visibleCount;
  /**
   * The interface has no methods; a non-null value only switches on the white background reset
   * after each rebuild or slide.
   */
  private ScrollStateListener scrollStateListener;
  // 条目点击监听接口
  private ItemClickListener itemClickListener;

  public MyHorizontalScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Screen width is read once and used only to size the window.
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics outMetrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(outMetrics);
    screenWidth = outMetrics.widthPixels;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The single child must be a LinearLayout; it is fetched again on every measure.
    container = (LinearLayout) getChildAt(0);
  }

  /**
   * 恢复容器中所有视图的背景颜色
   * 
   */
  private void resetBackgrounds() {
    if (container == null)
      return;
    for (int i = 0; i < container.getChildCount(); i++) {
      container.getChildAt(i).setBackgroundColor(Color.WHITE);
    }
  }

  /**
   * @description :初始化视图
   * 
   * @param mAdapter
   */
  public final void setAdapter(UserAlbumAdapter mAdapter) {
    adapter = mAdapter;
    container = (LinearLayout) getChildAt(0);
    // This first view only serves to measure the item size; removeAllViews below discards it.
    View view = mAdapter.getView(0, null, container);
    if (view == null)
      return;
    container.addView(view);
    if (itemWidth == 0 && itemHeight == 0) {
      int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
      int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
      view.measure(w, h);
      itemHeight = view.getMeasuredHeight();
      itemWidth = view.getMeasuredWidth();
      itemHeight = view.getMeasuredHeight();
      // Items wider than the screen give a quotient of 0 and a window of 1; otherwise two spare
      // views are added: a screen 1080 wide with items 300 wide gives 3 + 2 = 5.
      visibleCount = screenWidth / itemWidth == 0 ? screenWidth / itemWidth + 1 : screenWidth
          / itemWidth + 2;
    }
    // The window is capped by the item count: 5 visible with 3 items builds views 0 to 2 and
    // leaves lastPosition at 2.
    int i = Math.min(visibleCount, adapter.getCount());
    lastPosition = i - 1;
    container = (LinearLayout) getChildAt(0);
    container.removeAllViews();
    viewPositions.clear();
    // At most visibleCount views exist at a time; viewPositions maps each live view to its adapter
    // index for onClick.
    for (int i1 = 0; i1 < i; i1++) {
      View view1 = adapter.getView(i1, null, container);
      view1.setOnClickListener(this);
      container.addView(view1);
      viewPositions.put(view1, i1);
      lastPosition = i1;
    }
    if (scrollStateListener != null) {
      resetBackgrounds();
    }
  }

  public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        break;
      case MotionEvent.ACTION_MOVE:
        int scrollX = getScrollX();
        // Slides right once the strip has scrolled a full item and the last item is not yet shown:
        // with itemWidth 300, scrollX 300 and window 0 to 4 of 10, view 0 goes, item 5 is
        // appended, the scroll returns to 0 and offset becomes 1.
        if (scrollX >= itemWidth && adapter.getCount() - 1 >= lastPosition
            && lastPosition != adapter.getCount() - 1) {
          scrollTo(0, 0);
          viewPositions.remove(container.getChildAt(0));
          container.removeViewAt(0);
          View view = adapter.getView(++lastPosition, null, container);
          view.setOnClickListener(this);
          container.addView(view);
          viewPositions.put(view, lastPosition);
          offset++;
          if (scrollStateListener != null) {
            resetBackgrounds();
          }
        }
        if (scrollX == 0 && offset != 0) {
          // This is the index just before the first live view: window 1 to 5 with visibleCount 5
          // gives 0, which is prepended while view 5 is dropped and the scroll moves to one item
          // width.
          int i = lastPosition - visibleCount;
          if (i >= 0) {
            int i1 = container.getChildCount() - 1;
            viewPositions.remove(container.getChildAt(i1));
            container.removeViewAt(i1);
            View view = adapter.getView(i, null, container);
            viewPositions.put(view, i);
            container.addView(view, 0);
            view.setOnClickListener(this);
            scrollTo(itemWidth, 0);
            lastPosition--;
            offset--;
            if (scrollStateListener != null) {
              resetBackgrounds();
            }
          }
        }
        break;
    }
    // The event always reaches the superclass, so normal dragging and flinging go on.
    return super.onTouchEvent(ev);
  }

  @Override
  public void onClick(View v) {
    if (itemClickListener != null) {
      for (int i = 0; i < container.getChildCount(); i++) {
        // Backgrounds are cleared before the callback so the listener can highlight the tapped
        // item.
        container.getChildAt(i).setBackgroundColor(Color.WHITE);
      }
      // Only item views added by this class carry this listener, and each has a map entry, so the
      // lookup yields its adapter index.
      int pos = viewPositions.get(v);
      itemClickListener.onClick(v, pos);
    }
  }

  public interface ScrollStateListener {
  }

  /**
   * @description :条目点击监听接口
   * 
   *  
   */
  public interface ItemClickListener {
    /**
     * pos is the adapter index, not the child index in the container.
     */
    public void onClick(View v, int pos);
  }

  /**
   * 
   * @description :设置条目点击监听器
   * 
   * @param mOnClickListener
   */
  public final void setOnItemClickListener(ItemClickListener mOnClickListener) {
    itemClickListener = mOnClickListener;
  }
}
