/*
 * Feedback screen: the user types a description, and an optional contact, and sends it to the
 * server. The send button checks for a description and a working network, shows a progress dialog
 * and starts a SetFanngkTask with the contact and description. The task reports back through
 * onResult, which closes the dialog and shows the server's message. eventListener holds a
 * two-phase version of the same flow: a request phase that calls ApiRequests.sendFeedback and a UI
 * phase that shows the result.
 */
package com.dalleno.view.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalleno.R;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.NetworkState;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.more.task.SetFanngkTask;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.view.BaseActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈页面
 * 
 */
public class SetFanngkActivity extends BaseActivity implements ResultCallback {
	private Button returnButton, sendButton;
	EditText contactEdit, descriptionEdit;
	Object sending = false;// 发送互斥消息
	ProgressDialog loadingDialog7;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set_fangkuei);

		returnButton = (Button) findViewById(R.id.view_fangkuei_button_return);
		sendButton = (Button) findViewById(R.id.view_fangkuei_button_send);
		contactEdit = (EditText) findViewById(R.id.editText_contact);
		descriptionEdit = (EditText) findViewById(R.id.editText_description);
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtil2.isBlank(descriptionEdit.getText().toString())) {
					ToastUtil.cancel();
					ToastUtil.show("请输入反馈内容");
				} else {
					if (!NetworkState.isNetworkReady()) {
						ToastUtil.cancel();
						ToastUtil.show("网络异常，请检查网络");
						return;
					}
					ActionLogger.logEvent(50);
					loadingDialog7 = new ProgressDialog(SetFanngkActivity.this);
					loadingDialog7.show();
					// Argument order matters: index 0 is the contact and index 1 is the
					// description.
					new SetFanngkTask(SetFanngkActivity.this)
							.execute(new String[] { contactEdit.getText().toString(),
									descriptionEdit.getText().toString() });
				}
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private EventListener eventListener = new EventListener() {
		@Override
		public void onEvent(Event eveObj) {
			
			// isResult false is the request phase: it performs the network call and hands an Event
			// back through the agent; the UI phase below handles the reply.
			if (eveObj.isResult == false) {
				// Task
				Event retArges = new Event(false);
				
				HttpHelper.HttpResult callBackInfo = ApiRequests.sendFeedback(contactEdit.getText().toString(),descriptionEdit.getText().toString());
				if (callBackInfo.success) {
					HttpHelper.ServerResponse expInfo = HttpHelper.ServerResponse
							.parse(callBackInfo.content);
					// The value is set to true only when errno is 0. Otherwise the result holds
					// the server message, or the raw content if the request failed.
					if (expInfo.errno == 0) {
						retArges.setValue(true);
						retArges.setResult(callBackInfo.content);
					} else {
						retArges.setResult(expInfo.message);
					}
				} else {
					retArges.setResult(callBackInfo.content);
				}
				
				eveObj.getAgent().setResult(retArges);
				eveObj.getAgent().notifyResult();
			} else {
				// UI
				try {
					// Success clears both fields, shows the "content" string from the reply, then
					// waits 1000 ms before closing, so the toast is seen.
					if (eveObj.getValue().equals(true)
							&& eveObj.getResult() != null) {
						contactEdit.setText("");
						descriptionEdit.setText("");
						JSONObject jObj = JsonParser
								.parseObject((String) eveObj.getResult());
						String err = JsonParser.getString(jObj, "content");
						ToastUtil.cancel();
						ToastUtil.show(err);
						SystemClock.sleep(1000);
						finish();
					} else if (eveObj.getValue() != null
							&& eveObj.getResult() != null) {
						JSONObject jObj = JsonParser
								.parseObject((String) eveObj.getResult());
						String err = JsonParser.getString(jObj, "content");
						// A blank or missing "content" falls back to a fixed failure message.
						if (StringUtil2.isBlank(err)) {
							err = "反馈失败！";
						}
						ToastUtil.cancel();
						ToastUtil.show(err);
					}
					// Reset after either outcome, so another send can follow.
					sending = false;
				} catch (Exception e) {
					AppLogs.logException(e);
				}
			}
		}
	};

	@Override
	public void onResult(int taskID, Map<String, Object> data) {
		// The dialog is dismissed and its reference dropped before the result is checked, so it
		// closes on every outcome.
		if (loadingDialog7 != null) {
			loadingDialog7.dismiss();
			loadingDialog7 = null;
		}

		switch (taskID) {
		case 1:
			String resultFeedBack = (String) data.get("result");

			// An empty or missing "result" is treated as a network failure.
			if (!StringUtil2.isEmpty(resultFeedBack)) {
				try {
					JSONObject jsonObjetAckFeed = new JSONObject(resultFeedBack);
					// A reply without "errno" shows nothing. errno 0 without "content" also shows
					// nothing and leaves the screen open.
					if (jsonObjetAckFeed.has("errno")) {
						if (jsonObjetAckFeed.getInt("errno") == 0) {
							if (jsonObjetAckFeed.has("content")) {
								String feedBackResult = jsonObjetAckFeed
										.getString("content");
								CustomToast.showToast(this, null,
										feedBackResult, 0);
								finish();
							}
						} else {
							CustomToast.showToast(this, null, "参数错误", 0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.cancel();
				ToastUtil.show("网络异常，请检查网络");
			}
			break;
		}
	}

}
