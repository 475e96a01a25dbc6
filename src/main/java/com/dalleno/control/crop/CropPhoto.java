package com.dalleno.control.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dalleno.R;
import com.dalleno.common.util.BitmapUtil;
import com.dalleno.control.tools.AppLogs;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片裁剪页。Intent data 为源图；extras：crop（是否显示裁剪框，false 时整图输出）、aspectX/aspectY（裁剪框宽高比）、
 * outputX/outputY（输出尺寸）、scale（true 时裁剪结果缩放到输出尺寸，否则只缩小不放大）、quality（JPEG 质量）、
 * output（输出文件 Uri）、confirmBtnText（确认按钮文字）。结果写入 output，RESULT_OK 返回。
 */
public class CropPhoto extends BaseActivity {

	/** 正在保存，CropImageView 此时不处理触摸 **/
	boolean busy;

	private CropImageView imageView;
	private CropHighlightView highlight;
	private Bitmap bitmap;
	private Uri saveUri;
	private int outputX;
	private int outputY;
	private boolean scale;
	private int quality;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.control_crop_cropimage);
		imageView = (CropImageView) findViewById(R.id.control_crop_cropImage);
		imageView.owner = this;

		Intent intent = getIntent();
		saveUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		outputX = intent.getIntExtra("outputX", 0);
		outputY = intent.getIntExtra("outputY", 0);
		scale = intent.getBooleanExtra("scale", false);
		quality = intent.getIntExtra("quality", 85);
		try {
			// 源图最长边不超过输出尺寸的两倍（至少 1024）
			bitmap = BitmapUtil.decodeUri(this, intent.getData(),
					Math.max(1024, 2 * Math.max(outputX, outputY)));
		} catch (IOException e) {
			AppLogs.logException(e);
		}
		if (bitmap == null || saveUri == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		imageView.setImageBitmapResetBase(bitmap, true);
		if (intent.getBooleanExtra("crop", true)) {
			addHighlight(intent.getIntExtra("aspectX", 0), intent.getIntExtra("aspectY", 0));
		}

		Button save = (Button) findViewById(R.id.control_crop_save);
		String confirmText = intent.getStringExtra("confirmBtnText");
		if (confirmText != null) {
			save.setText(confirmText);
		}
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.control_crop_discard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * 居中放一个占短边 4/5 的裁剪框，有宽高比时按比例
	 */
	private void addHighlight(int aspectX, int aspectY) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int cropWidth = Math.min(width, height) * 4 / 5;
		int cropHeight = cropWidth;
		boolean keepAspect = aspectX > 0 && aspectY > 0;
		if (keepAspect) {
			if (aspectX > aspectY) {
				cropHeight = cropWidth * aspectY / aspectX;
			} else {
				cropWidth = cropHeight * aspectX / aspectY;
			}
		}
		float left = (width - cropWidth) / 2f;
		float top = (height - cropHeight) / 2f;
		highlight = new CropHighlightView(imageView);
		highlight.setup(imageView.getImageMatrix(), new Rect(0, 0, width, height),
				new RectF(left, top, left + cropWidth, top + cropHeight), keepAspect);
		imageView.addHighlight(highlight);
	}

	private void save() {
		if (busy) {
			return;
		}
		busy = true;
		Rect src = highlight != null ? highlight.getCropRect()
				: new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		int width = src.width();
		int height = src.height();
		if (outputX > 0 && outputY > 0) {
			if (scale) {
				width = outputX;
				height = outputY;
			} else if (width > outputX || height > outputY) {
				float ratio = Math.min((float) outputX / width, (float) outputY / height);
				width = Math.max(1, Math.round(width * ratio));
				height = Math.max(1, Math.round(height * ratio));
			}
		}
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		new Canvas(out).drawBitmap(bitmap, src, new Rect(0, 0, width, height), null);
		try {
			OutputStream os = getContentResolver().openOutputStream(saveUri);
			try {
				out.compress(Bitmap.CompressFormat.JPEG, quality, os);
			} finally {
				os.close();
			}
			setResult(RESULT_OK, new Intent().setData(saveUri));
		} catch (Exception e) {
			AppLogs.logException(e);
			setResult(RESULT_CANCELED);
		}
		out.recycle();
		finish();
	}
}
