package com.dalleno.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.device.DeviceInfo;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventAgent;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.entry.VerifyCodeService;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.user.account.UserLoginHelper;
import com.dalleno.user.model.UserLoginInfo;
import com.dalleno.user.sms.SmsInboxObserver;
import com.dalleno.view.BaseView;
import com.dalleno.view.Container_Activity;
import com.dorrerel.http.MyCrpty;

import org.json.JSONObject;

/**
 * 注册第二步（Container_Activity 中的页面）：输入收到的验证码和密码后注册，注册成功即登录；
 * 资料空白时进入 UserDetailActivity 完善资料，否则进入主界面。intent extras：areacode、mobile。
 */
public final class RegisLoginActivity extends BaseView {
	private String areaCode;
	private String mobile;
	private String verifyCode;
	private String password;

	private Button submitButton;
	private EditText codeInput;
	private EditText passwordInput;
	private TextView timeText;
	private TextView getCodeText;
	private TextView repeatText;
	private ProgressDialog loadingDialog;

	private SmsInboxObserver smsObserver;
	private SmsReceiver smsReceiver;
	private CountDownTimer countdownTimer;

	/** 请求：1 注册，2 重发验证码 **/
	private static final int TASK_REGISTER = 1;
	private static final int TASK_SEND_CODE = 2;

	public RegisLoginActivity(Context context, Container_Activity container) {
		super(context, container);
		inflateLayout(R.layout.register_login_view);
		Intent intent = getIntent();
		areaCode = intent.getStringExtra("areacode");
		mobile = intent.getStringExtra("mobile");
		submitButton = (Button) findView(R.id.btn_register);
		codeInput = (EditText) findView(R.id.verify);
		passwordInput = (EditText) findView(R.id.login_password);
		timeText = (TextView) findView(R.id.register_login_text_get_verification_code_time);
		getCodeText = (TextView) findView(R.id.register_login_text_get_verification_code);
		repeatText = (TextView) findView(R.id.tv_repeat_receiver_sms);
		((TextView) findView(R.id.tv_show_msg)).setText("验证码已发送至"
				+ StringUtil2.replacePrefix(areaCode, "00", "+") + " " + mobile);
		submitButton.setOnClickListener(clickListener);
		repeatText.setOnClickListener(clickListener);
		findView(R.id.btn_back).setOnClickListener(clickListener);
		startCountdown();
	}

	@Override
	public void initView() {
		getContainer().setKeyDownListener(new EventListener() {
			@Override
			public void onEvent(Event eventObject) {
				goBack();
			}
		});
		smsObserver = new SmsInboxObserver(new Handler(), getContainer(), 1);
		getContainer().getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
				true, smsObserver);
		smsReceiver = new SmsReceiver();
		IntentFilter filter = new IntentFilter("com.dalleno.userinfo.userreg");
		if (Build.VERSION.SDK_INT >= 33) {
			getContainer().registerReceiver(smsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContainer().registerReceiver(smsReceiver, filter);
		}
	}

	@Override
	public void destroyView() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		if (smsObserver != null) {
			getContainer().getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver = null;
		}
		if (smsReceiver != null) {
			getContainer().unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
	}

	/** 返回注册第一步 **/
	private void goBack() {
		getContainer().startActivityWithAnim(new Intent(getContainer(), RegisterActivity.class));
		getContainer().finish();
	}

	/** 重新获取验证码的 60 秒倒计时 **/
	private void startCountdown() {
		timeText.setVisibility(View.VISIBLE);
		getCodeText.setVisibility(View.VISIBLE);
		repeatText.setVisibility(View.GONE);
		countdownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				timeText.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				timeText.setVisibility(View.GONE);
				getCodeText.setVisibility(View.GONE);
				repeatText.setVisibility(View.VISIBLE);
			}
		}.start();
	}

	private void startTask(int task) {
		EventAgent agent = new EventAgent();
		agent.setEvent(new Event(task));
		agent.setListeners(requestListener, requestListener);
		agent.start();
	}

	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_register:
				verifyCode = codeInput.getText().toString().trim();
				password = passwordInput.getText().toString();
				if (StringUtil2.isEmpty(verifyCode) || StringUtil2.isEmpty(password)) {
					ToastUtil.cancel();
					ToastUtil.show("验证码和密码不能为空");
					return;
				}
				if (password.length() < 6 || password.length() > 12) {
					ToastUtil.cancel();
					ToastUtil.show("密码只能为6-12位");
					return;
				}
				loadingDialog = new ProgressDialog(getContainer());
				loadingDialog.show();
				startTask(TASK_REGISTER);
				break;
			case R.id.tv_repeat_receiver_sms:
				startCountdown();
				startTask(TASK_SEND_CODE);
				break;
			case R.id.btn_back:
				goBack();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 后台线程发请求并登录，结果（errno、content）回到界面线程处理
	 */
	private final EventListener requestListener = new EventListener() {
		@Override
		public void onEvent(Event eventObject) {
			if (!eventObject.isResult) {
				int task = (Integer) eventObject.getValue();
				JSONObject answer = task == TASK_REGISTER ? register()
						: sendCode();
				eventObject.getAgent().setResult(new Event(task, answer));
				eventObject.getAgent().notifyResult();
				return;
			}
			int task = (Integer) eventObject.getValue();
			JSONObject answer = (JSONObject) eventObject.getResult();
			int errno = JsonParser.getInt(answer, "errno", -1);
			String content = JsonParser.getString(answer, "content");
			if (task == TASK_SEND_CODE) {
				if (errno != 0) {
					ToastUtil.cancel();
					ToastUtil.show(StringUtil2.isEmpty(content) ? "获取验证码失败" : content);
				}
				return;
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (errno == 0) {
				if (ApplicationBase.prefs.getInt("isblank", 0) == 0) {
					ActivityLauncher.openMainTab(getContainer(), false);
				} else {
					getContainer().startActivityWithAnim(
							new Intent(getContainer(), UserDetailActivity.class));
					ToastUtil.cancel();
					ToastUtil.show("需要完善资料");
				}
				getContainer().finish();
			} else if (errno == 301) {
				// 号码已注册：带号码去登录
				Intent loginIntent = new Intent(getContainer(), LoginActivity.class);
				loginIntent.putExtra("userName", mobile);
				loginIntent.putExtra("userCountry", areaCode);
				getContainer().startActivity(loginIntent);
				getContainer().finish();
			} else {
				ToastUtil.cancel();
				ToastUtil.show(StringUtil2.isEmpty(content) ? "网络异常" : content);
			}
		}
	};

	/**
	 * 注册；成功后按登录流程保存登录信息并登录。返回服务器应答（errno、content），网络或登录失败时为 null。
	 */
	private JSONObject register() {
		HttpHelper.PostParams params = new HttpHelper.PostParams();
		params.add("areacode", areaCode);
		params.add("mobile", mobile);
		params.add("verifycode", verifyCode);
		params.add("password", MyCrpty.serverCrptyEncrypt(password, "ENCRYPT_KEY_PLACEHOLDER"));
		params.add("udid", DeviceInfo.getUniqueId());
		HttpHelper.HttpResult result = new HttpHelper()
				.post("http://user.chatapp.example/register.php", params);
		if (!result.success) {
			return null;
		}
		JSONObject answer = JsonParser.parseObject(result.content);
		if (JsonParser.getInt(answer, "errno", -1) == 0) {
			UserLoginInfo login = UserLoginHelper.loginWithPassword(areaCode, mobile, password, true);
			if (login == null || login.errno != 0) {
				return null;
			}
		}
		return answer;
	}

	/** 重发验证码：中国号码发短信，其他发语音 **/
	private JSONObject sendCode() {
		Event res = VerifyCodeService.sendVerifyCode(areaCode, mobile, "1",
				"0086".equals(areaCode) ? "1" : "2");
		return JsonParser.parseObject((String) res.getResult());
	}

	private final class SmsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String number = intent.getStringExtra("number");
			if (!StringUtil2.isBlank(number)) {
				codeInput.setText(number);
			}
		}
	}
}
