package com.dalleno.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.net.FileDownloader;
import com.dalleno.more.entity.Upgrade;

import java.io.File;

/**
 * 版本升级提示：显示 Upgrade 里的标题和说明，确定后下载 Upgrade.downurl 并打开安装。
 */
public class VersionUpgradeActivity extends Activity implements View.OnClickListener {

	private TextView titleText;
	private ProgressBar progressBar;
	private Button okButton;
	private boolean downloading;

	/** FileDownloader 的进度（2022）、完成（2023）、失败（2024） **/
	private final Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2022:
				progressBar.setProgress(msg.arg1);
				titleText.setText("已下载 " + msg.arg1 + "%...");
				break;
			case 2023:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File((String) msg.obj)),
						"application/vnd.android.package-archive");
				startActivity(intent);
				finish();
				break;
			case 2024:
				ToastUtil.cancel();
				ToastUtil.show("升级文件下载失败,请确保网络连接正常");
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.version_upgrade_layout);
		setFinishOnTouchOutside(false);
		titleText = (TextView) findViewById(R.id.titleTextView);
		titleText.setText(ConstellationUtil2.isBlank(Upgrade.title) ? "升级提示" : Upgrade.title);
		((TextView) findViewById(R.id.tv_msg)).setText(Upgrade.update_desc);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		okButton = (Button) findViewById(R.id.confirmButton);
		okButton.setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirmButton) {
			if (downloading) {
				return;
			}
			if (!MediaManager.isSdCardMounted()) {
				ToastUtil.cancel();
				ToastUtil.show("SD卡不可用,请先插入SD卡");
				return;
			}
			downloading = true;
			okButton.setEnabled(false);
			progressBar.setVisibility(View.VISIBLE);
			titleText.setText("正在下载最新版本，请稍候...");
			new FileDownloader(Upgrade.downurl, downloadHandler).startDownload();
		} else {
			finish();
		}
	}
}
