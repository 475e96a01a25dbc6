/*
 * Draws the image bitmap, then the mask over it with PorterDuff DST_IN. This keeps the image only
 * where the mask has alpha and scales it by that alpha. The ImageView's own drawable is then drawn
 * on top by super.onDraw.
 */
package com.dalleno.chat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalleno.R;

/**
 * Draws an image clipped by a mask. Both resource ids come from the first two MaskImage
 * values, and both bitmaps are decoded in the constructor.
 */
public class MaskImage extends ImageView{
	private int imageResId=0;
	private int maskResId=0;
	private Bitmap imageBitmap;
	private Bitmap maskBitmap;
	
	public MaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray custom=getContext().obtainStyledAttributes(attrs, R.styleable.MaskImage,0,0);
		// Attribute indexes 0 and 1 are read, and each defaults to 0 when absent.
		this.imageResId=custom.getResourceId(0, 0);
		this.maskResId=custom.getResourceId(1, 0);
		custom.recycle();
		
		imageBitmap=BitmapFactory.decodeResource(this.getResources(), imageResId);
		maskBitmap=BitmapFactory.decodeResource(this.getResources(), maskResId);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Only the image is decoded again when missing; the mask from the constructor is used as
		// it is.
		if(imageBitmap==null){
			imageBitmap=BitmapFactory.decodeResource(this.getResources(), imageResId);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Bitmaps are drawn unscaled at 0,0, so their pixel sizes, not the view size, set the
		// drawn area.
		canvas.drawBitmap(imageBitmap, 0, 0, null);
		canvas.drawBitmap(maskBitmap, 0, 0, paint);
		paint.setXfermode(null);
		super.onDraw(canvas);
	}

}
