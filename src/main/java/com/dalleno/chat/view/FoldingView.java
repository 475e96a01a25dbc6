package com.dalleno.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.dalleno.chat.layout.MatrixTransformer;

/**
 * Frame of a chat row that draws its content through a MatrixTransformer, fed with the frame's
 * top inside the list, so rows scale with where they are on screen. Without a transformer it
 * draws as a plain frame.
 */
public class FoldingView extends FrameLayout {
	private MatrixTransformer transformer;
	private final Matrix matrix = new Matrix();

	public FoldingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransformer(MatrixTransformer transformer) {
		this.transformer = transformer;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (transformer == null) {
			super.dispatchDraw(canvas);
			return;
		}
		matrix.reset();
		transformer.transform(matrix, getWidth(), getHeight(), topInList());
		canvas.save();
		canvas.concat(matrix);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	private int topInList() {
		int top = 0;
		View view = this;
		while (view != null && !(view instanceof AbsListView)) {
			top += view.getTop();
			ViewParent parent = view.getParent();
			view = parent instanceof View ? (View) parent : null;
		}
		return top;
	}
}
