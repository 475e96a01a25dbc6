package com.dalleno.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chat.activity.GiftShopActivity;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.UserPrefs;

/**
 * 一般的弹出对话框（ActivityLauncher.showAlertDialog*）。extras：title、ok_text、cancel_text（为空时不显示取消）、
 * content、from（来源，决定确定按钮去向）、userid。
 * 确定：UserInfoDetailActivity 开通VIP；newChat_buyvip 给 userid 送礼物；newChat_question 记下已看过私密真心话扣费提示；
 * SelectAcceptTopicFragment 去认证；其余（金币不足的各处）去充值。
 */
public class AlertDialogActivity extends Activity implements View.OnClickListener {

	private String from;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_dialog_layout);
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		if (from == null) {
			from = "";
		}
		userId = intent.getStringExtra("userid");
		String title = intent.getStringExtra("title");
		String okText = intent.getStringExtra("ok_text");
		String cancelText = intent.getStringExtra("cancel_text");
		String content = intent.getStringExtra("content");
		// 送礼时金币不足只带来源
		if (from.equals("giftDetail") && content == null) {
			title = "金币余额不足";
			okText = "获取金币";
			content = "你的金币不足，获取金币后再送礼物";
		}

		((TextView) findViewById(R.id.titleTextView)).setText(title != null ? title
				: getString(R.string.public_dialog_title_default));
		((TextView) findViewById(R.id.tv_msg)).setText(content);
		Button okButton = (Button) findViewById(R.id.confirmButton);
		okButton.setText(okText != null ? okText : getString(R.string.dialog_ok));
		okButton.setOnClickListener(this);
		Button cancelButton = (Button) findViewById(R.id.cancel);
		if (cancelText == null) {
			cancelText = getString(R.string.dialog_cancel);
		}
		if (TextUtils.isEmpty(cancelText)) {
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setText(cancelText);
			cancelButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirmButton) {
			if (from.equals("UserInfoDetailActivity")) {
				ActivityLauncher.openVip(this);
			} else if (from.equals("newChat_buyvip")) {
				startActivity(new Intent(this, GiftShopActivity.class).putExtra("userId", userId));
			} else if (from.equals("newChat_question")) {
				UserPrefs.saveBoolean("firstQuestion", true);
			} else if (from.equals("SelectAcceptTopicFragment")) {
				ActivityLauncher.openApplyAnchor(this);
			} else {
				ActivityLauncher.openRecharge(this);
			}
		}
		finish();
	}
}
