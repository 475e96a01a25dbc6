/*
 * Screen for editing a user's nickname or remark. The nickname is limited to 20 bytes in GB18030,
 * so an ASCII character counts one byte and a Chinese character counts two. The left button
 * validates the text: blank text shows a toast, unchanged text just closes, and changed text is
 * handed back as result code 1 with a "nickName" extra. A separate path sends the text to
 * RemarkService.updateRemark through eventCallback, and its message is posted to a Handler that
 * shows it and closes the screen.
 */
package com.dalleno.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.net.entry.RemarkService;
import com.dalleno.view.BaseActivity;

import java.io.UnsupportedEncodingException;

/**
 * 设置用户昵称的界面
 */
public class SetNickName extends BaseActivity implements View.OnClickListener {

	Button leftButton, rightButton;
	EditText nickEdit;
	String originalNickName = ""; // 传入的昵称
	TextView titleView;
	ProgressDialog loadingDialog8;
	ImageView clearButton;

	private final String TAG = "SetNickName";

	int userId = 0;
	/**
	 * Calls the remark service synchronously with the intent's user id and the current text, then
	 * posts the service's message string for display on the UI thread.
	 */
	EventListener eventCallback = new EventListener() {

		@Override
		public void onEvent(Event eventObject) {
			Event updateRemark = RemarkService.updateRemark(userId, nickEdit.getText().toString());

			String msg = (String) updateRemark.getResult();
			((Boolean) updateRemark.getValue()).booleanValue();

			postResult(msg);
		}
	};

	/**
	 * Message 1 dismisses the progress dialog if one is set, replaces any visible toast with the
	 * result text, and closes the screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (loadingDialog8 != null) {
					loadingDialog8.dismiss();
				}
				String info = (String) msg.obj;
				ToastUtil.cancel();
				ToastUtil.show(info);
				SetNickName.this.finish();
				break;
			}
		}
	};

	/**
	 * post执行结果
	 *
	 * @param obj
	 */
	public final void postResult(Object obj) {
		Message message = new Message();
		message.what = 1;
		message.obj = obj;
		handler.sendMessage(message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_nickname_layout);
		originalNickName = getIntent().getStringExtra("nickname");
		userId = getIntent().getIntExtra("userid", 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		nickEdit = (EditText) findViewById(R.id.et_input);
		leftButton = (Button) findViewById(R.id.button_left);
		rightButton = (Button) findViewById(R.id.button_right);
		titleView = (TextView) findViewById(R.id.tv_title_center);
		clearButton = (ImageView) findViewById(R.id.clearNumberImageView);
		clearButton.setVisibility(View.VISIBLE);

		nickEdit.setText(originalNickName);
		// Places the cursor after the existing nickname so typing appends to it.
		nickEdit.setSelection(originalNickName.length());

		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// 给输入框设置长度限制
		nickEdit.setFilters(new InputFilter[] { lengthFilter });
		nickEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(nickEdit.getText())) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
				// Each edit resets the text colour to black and shows the clear button only while
				// there is text.
				nickEdit.setTextColor(Color.BLACK);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Decides each edit from byte lengths in GB18030 rather than from character counts.
	 */
	InputFilter lengthFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			try {
				// dd is the byte length of the existing text minus the range being replaced, so
				// text that is overwritten does not count toward the limit.
				int dd = dest.toString().getBytes("GB18030").length - dest.subSequence(dstart, dend).toString().getBytes("GB18030").length;
				int ss = source.toString().getBytes("GB18030").length;
				// Example: 10 Chinese characters already take 20 bytes, so typing "a" gives 20 + 1
				// = 21 > 20 and the input is rejected as an empty replacement. With "abc" (3
				// bytes), one Chinese character gives 3 + 2 = 5 and is accepted.
				if ((dd + ss) > 20) {
					source = "";
				} else if (source.length() <= 0 && (dend - dstart) > 0) {
					source = "";
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// If GB18030 is not available, all input is rejected.
				source = "";
			}
			return source;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left:
			// 正常情况判断
			if (StringUtil2.isBlank(nickEdit.getText().toString())) {
				Toast.makeText(this, "请输入昵称", Toast.LENGTH_LONG).show();
			} else {
				// 不是正常情况要判断咯	 1、跟来的时候一样	2、普通处理本地
				if (nickEdit.getText().toString().equals(originalNickName)) {
					// Unchanged text closes without setting a result.
					finish();
				} else {
					// Result code 1 with the new name in the "nickName" extra tells the caller the
					// name changed. Nothing is saved on this path.
					Intent i = new Intent(this, UserBaseInfoActivity.class);
					i.putExtra("nickName", nickEdit.getText().toString());
					setResult(1, i);
					finish();
				}
			}
			break;
		case R.id.clearNumberImageView:
			// Clearing fires the text watcher, which then hides the clear button.
			nickEdit.getText().clear();
			break;
		}
	}
}
