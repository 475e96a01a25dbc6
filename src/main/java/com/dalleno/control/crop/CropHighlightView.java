package com.dalleno.control.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * The crop frame over a CropImageView. cropRect is in bitmap coordinates; matrix (the image
 * view's matrix) maps it to drawRect on screen. Dragging inside moves the frame, dragging an edge
 * resizes it; outside the frame the image is dimmed.
 */
public class CropHighlightView {

	public enum DragMode {
		None, Move, Grow
	}

	/** hitTest results: outside, the edges (combined), or inside. */
	static final int GROW_NONE = 1;
	static final int GROW_LEFT_EDGE = 2;
	static final int GROW_RIGHT_EDGE = 4;
	static final int GROW_TOP_EDGE = 8;
	static final int GROW_BOTTOM_EDGE = 16;
	static final int MOVE = 32;

	private final View owner;
	Matrix matrix;
	Rect drawRect;
	RectF cropRect;
	private RectF imageRect;
	/** The frame the image is zoomed to after each layout. */
	boolean focused;
	private boolean maintainAspectRatio;
	private float aspectRatio;
	private DragMode mode = DragMode.None;
	private final Paint dimPaint = new Paint();
	private final Paint outlinePaint = new Paint();

	public CropHighlightView(View owner) {
		this.owner = owner;
		dimPaint.setColor(0x80000000);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setColor(Color.WHITE);
	}

	/**
	 * imageRect is the whole bitmap and cropRect the starting frame, both in bitmap coordinates.
	 */
	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
		this.matrix = new Matrix(m);
		this.imageRect = new RectF(imageRect);
		this.cropRect = cropRect;
		this.maintainAspectRatio = maintainAspectRatio;
		this.aspectRatio = cropRect.width() / cropRect.height();
		this.focused = true;
		updateDrawRect();
	}

	/** The frame in bitmap pixels. */
	public Rect getCropRect() {
		return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right,
				(int) cropRect.bottom);
	}

	void setMode(DragMode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			owner.invalidate();
		}
	}

	/** Recomputes the on-screen frame from cropRect and the matrix. */
	void updateDrawRect() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		drawRect = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right),
				Math.round(r.bottom));
		owner.invalidate();
	}

	void draw(Canvas canvas) {
		canvas.save();
		canvas.clipRect(drawRect, Region.Op.DIFFERENCE);
		canvas.drawRect(0, 0, owner.getWidth(), owner.getHeight(), dimPaint);
		canvas.restore();
		canvas.drawRect(drawRect, outlinePaint);
	}

	/** Which edges the point is near, MOVE inside the frame, GROW_NONE outside. */
	int hitTest(float x, float y) {
		final float slop = 20f;
		boolean vertical = y >= drawRect.top - slop && y < drawRect.bottom + slop;
		boolean horizontal = x >= drawRect.left - slop && x < drawRect.right + slop;
		int edges = 0;
		if (vertical && Math.abs(drawRect.left - x) < slop) {
			edges |= GROW_LEFT_EDGE;
		}
		if (vertical && Math.abs(drawRect.right - x) < slop) {
			edges |= GROW_RIGHT_EDGE;
		}
		if (horizontal && Math.abs(drawRect.top - y) < slop) {
			edges |= GROW_TOP_EDGE;
		}
		if (horizontal && Math.abs(drawRect.bottom - y) < slop) {
			edges |= GROW_BOTTOM_EDGE;
		}
		if (edges == 0) {
			edges = drawRect.contains((int) x, (int) y) ? MOVE : GROW_NONE;
		}
		return edges;
	}

	/** Moves or resizes the frame by a finger movement of dx, dy screen pixels. */
	void handleMotion(int edge, float dx, float dy) {
		// Screen pixels to bitmap pixels.
		float scale = cropRect.width() / Math.max(1, drawRect.width());
		dx *= scale;
		dy *= scale;
		if (edge == MOVE) {
			cropRect.offset(dx, dy);
			cropRect.offset(Math.max(0, imageRect.left - cropRect.left),
					Math.max(0, imageRect.top - cropRect.top));
			cropRect.offset(Math.min(0, imageRect.right - cropRect.right),
					Math.min(0, imageRect.bottom - cropRect.bottom));
		} else if (edge != GROW_NONE) {
			if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
				dx = 0;
			}
			if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
				dy = 0;
			}
			growBy((edge & GROW_LEFT_EDGE) != 0 ? -dx : dx, (edge & GROW_TOP_EDGE) != 0 ? -dy : dy);
		}
		updateDrawRect();
	}

	/** Grows the frame about its centre, keeping the aspect ratio if asked and inside the image. */
	private void growBy(float dx, float dy) {
		if (maintainAspectRatio) {
			if (dx != 0) {
				dy = dx / aspectRatio;
			} else {
				dx = dy * aspectRatio;
			}
		}
		RectF r = new RectF(cropRect);
		r.inset(-dx / 2, -dy / 2);
		final float min = 25f;
		if (r.width() < min || r.height() < min || r.width() > imageRect.width()
				|| r.height() > imageRect.height()) {
			return;
		}
		r.offset(Math.max(0, imageRect.left - r.left), Math.max(0, imageRect.top - r.top));
		r.offset(Math.min(0, imageRect.right - r.right), Math.min(0, imageRect.bottom - r.bottom));
		cropRect.set(r);
	}
}
