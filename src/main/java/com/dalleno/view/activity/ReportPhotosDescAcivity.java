package com.dalleno.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.common.util.BitmapUtil;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.task.ReportTask;
import com.dalleno.view.BaseActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * 举报用户：填写说明，可附一张截图，用 ReportTask 提交。extras：userid（被举报者）、reportType（举报原因 1-5）。
 */
public class ReportPhotosDescAcivity extends BaseActivity implements View.OnClickListener,
		ResultCallback {

	private static final int PICK_IMAGE = 1;

	private EditText descInput;
	private ImageView pictureImage;
	private String attachmentPath = "";
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_photos_layout);
		descInput = (EditText) findViewById(R.id.comments_content);
		pictureImage = (ImageView) findViewById(R.id.picture_image);
		pictureImage.setOnClickListener(this);
		findViewById(R.id.leftButton).setOnClickListener(this);
		findViewById(R.id.sendButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picture_image:
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
			break;
		case R.id.sendButton:
			loadingDialog = new ProgressDialog(this);
			loadingDialog.show();
			new ReportTask(this).execute(new String[] { getIntent().getStringExtra("userid"),
					String.valueOf(getIntent().getIntExtra("reportType", 1)),
					descInput.getText().toString(), attachmentPath });
			break;
		case R.id.leftButton:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
			return;
		}
		// 截图缩到 800 像素以内存成 JPEG 再上传
		try {
			Bitmap bitmap = BitmapUtil.decodeUri(this, data.getData(), 800);
			if (bitmap == null) {
				return;
			}
			File file = new File(getCacheDir(), "report_attachment.jpg");
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			} finally {
				out.close();
			}
			attachmentPath = file.getAbsolutePath();
			pictureImage.setImageBitmap(bitmap);
		} catch (Exception e) {
			AppLogs.logException(e);
		}
	}

	@Override
	public void onResult(int taskID, Map<String, Object> map) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		JSONObject answer = JsonParser.parseObject((String) map.get("result"));
		if (JsonParser.getInt(answer, "errno", -1) == 0) {
			Toast.makeText(this, "举报成功，我们会尽快处理", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			String content = JsonParser.getString(answer, "content");
			Toast.makeText(this, StringUtil2.isEmpty(content) ? "网络异常，请检查网络" : content,
					Toast.LENGTH_SHORT).show();
		}
	}
}
