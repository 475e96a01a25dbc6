/*
 * Drives a password-reset screen in which the user enters a verification code and a new password
 * for the phone number passed in the launching intent. The constructor wires the inputs, starts a
 * 30-second countdown and registers SMS listeners that can fill in the code automatically. Clicks
 * on resend or submit start an EventAgent carrying the value 2 or 1. eventListener does the
 * network work for that value and reports back by posting numbered messages to handler, which
 * updates the views. destroyView must run when the screen goes away, so that the SMS listeners are
 * unregistered and the timer stops.
 */
package com.dalleno.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.common.util.SimpleTextWatcher;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventAgent;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.NetworkState;
import com.dalleno.model.net.entry.VerifyCodeService;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.user.account.UserLoginHelper;
import com.dalleno.user.model.UserLoginInfo;
import com.dalleno.user.sms.SmsInboxObserver;
import com.dalleno.view.BaseView;
import com.dalleno.view.Container_Activity;
import com.dalleno.view.ViewEventTag;
import com.dalleno.view.ViewRouter;
import com.dorrerel.http.MyCrpty;
import com.dorrerel.tools.SharePreferenceHelp;

import org.json.JSONObject;

 public final class FindPasswordView extends BaseView{
	 private String mobile;  // 手机号码
	private String areaCode; // 区号

	 private Button backButton;
	 private Button submitButton;  // 提交按钮
	 private TextView timeText;
	 private TextView repeatText;
	 private TextView getCodeText;
	 private EditText codeInput;
	 private EditText passwordInput;
	 // 重新获取按钮 Dialog
	 private View dialogView;
	 // Dialog ok和cancel按钮
	 Button dialogOkButton;
	 Button dialogCancelButton;
	 private TextView hintText;
	 private TextView titleText;
	 private TextView unreceivedText;
	 // 验证码 和 密码
	private String verifyCode;    // 验证码
	private String newPassword;  // 新密码
	ProgressDialog loadingDialog;

	 // 本地最大发送次数
	 private int smsLimit =2;
	CustomDialog uiHelper;
	 private TextView tipText;
	/**
	 * Static, so the count is shared by every instance and kept for the life of the process. It is
	 * only incremented, after a successful send, and nothing here resets it. Comparing it with
	 * smsLimit decides when a "0086" number switches from SMS codes to voice-call codes.
	 */
	public static  int  sendCount=0;     // 服务器端发送短信的次数计数
	 /**
	  * Set when a successful send returns "islast" equal to "1". Once a voice code has also been
	  * requested, the next countdown end posts message 4 instead of offering another call.
	  */
	 boolean isLastSms=false;       // 服务器端 本天最后一条短息

	// 服务器端判断已经请求语音验证码
	 private int voiceRequested = 0;/**0 表示没有请求      1表示请求*/

	 
	 /**
	  * 初始化
	  */
	public FindPasswordView(Context context, Container_Activity container) {
		super(context, container);
		
		inflateLayout(R.layout.find_paslogin);
		// Falls back to 2 when the "smscounts" preference is absent, matching the field's initial
		// value.
		smsLimit = UserPrefs.getInt("smscounts",2);

		Intent intent = getIntent();
		areaCode = intent.getStringExtra("areacode");
		mobile = intent.getStringExtra("mobile");
		backButton = (Button)findView(R.id.find_pwd_view_button_return);
		submitButton = (Button)findView(R.id.find_pwd_view_info_button);
		timeText = (TextView)findView(R.id.register_login_text_get_verification_code_time);
		repeatText = (TextView) findView(R.id.tv_repeat_receiver_sms);
		getCodeText = (TextView)findView(R.id.register_login_text_get_verification_code);
		codeInput = (EditText)findView(R.id.user_find_pwd_number);
		passwordInput = (EditText)findView(R.id.user_find_pwd_newpas);
		dialogView = LayoutInflater.from(getContainer()).inflate(R.layout.control_dialog_register, null);
		dialogOkButton = (Button)dialogView.findViewById(R.id.control_dialog_register_ok);
		dialogCancelButton = (Button)dialogView.findViewById(R.id.control_dialog_register_cancel);
		hintText = (TextView)findView(R.id.find_pwd_text);
		titleText = (TextView) findView(R.id.getpwd_text_title);
		unreceivedText = (TextView) findView(R.id.txt_unreceiverCode);
		uiHelper = new CustomDialog(getContainer());
		//设置提示信息
		tipText = (TextView)findView(R.id.find_pwd_text);
		tipText.setText("验证码已发送到"+areaCode+mobile);
		//设置按钮的背景透明度和是否是可用状态
		if (!submitButton.isEnabled()) {
			submitButton.getBackground().setAlpha(127);
		} else {
			submitButton.getBackground().setAlpha(255);
		}
		
		//给输入框设置监听，当输入内容变化时，判断按钮是否可用
		codeInput.addTextChangedListener(new SimpleTextWatcher() {
			
			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled only while both the code and the password are non-empty.
				// Alpha 127 makes the disabled state look about half transparent.
				submitButton.setEnabled(codeInput.getText().length() > 0 && passwordInput.getText().length() > 0);
				if (!submitButton.isEnabled()) {
					submitButton.getBackground().setAlpha(127);
				} else {
					submitButton.getBackground().setAlpha(255);
				}
			}
		});
		
		//给输入框设置监听，当输入内容变化时，判断按钮是否可用
		passwordInput.addTextChangedListener(new SimpleTextWatcher() {
			
			@Override
			public void afterTextChanged(Editable s) {
				submitButton.setEnabled(codeInput.getText().length() > 0 && passwordInput.getText().length() > 0);
				if (!submitButton.isEnabled()) {
					submitButton.getBackground().setAlpha(127);
				} else {
					submitButton.getBackground().setAlpha(255);
				}
			}
		});
		

		// Pressing the keyboard action key in the password field submits only when the button is
		// enabled. Returning false lets the default editor action still run.
		passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (submitButton.isEnabled()) {
					submitButton.performClick();
				}
				return false;
			}
		});
		//给获取验证码文本控件设置点击事件监听器
		getCodeText.setOnClickListener(clickListener);
		dialogOkButton.setOnClickListener(clickListener);
		dialogCancelButton.setOnClickListener(clickListener);
		repeatText.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		// The order is: set the hint for the current sendCount, start the first countdown, then
		// register the SMS observer and receiver (flag 0).
		updateHintText();
		startCountdown();
		toggleSmsListeners(0);
		
	}
	 /**
	  * 返回
	  */
	public void goBack(){
		// Opens the FindPasswodActivity screen with an empty intent and then finishes the current
		// container.
		ViewRouter.startEventActivity(ViewEventTag.FindPasswodActivity, (Context) getContainer(), new Intent());
		getContainer().finish();
	}
	 /**
	  * 更新显示的文本
	  */
	 private void updateHintText() {
			// A "0086" number gets the SMS wording until sendCount reaches smsLimit. For example,
			// with the default limit of 2, the wording switches to the voice-call text after two
			// successful sends. Any other area code always gets the voice-call wording.
			if (areaCode.equals("0086")) {// 中国区号，先调用短信
				if (sendCount >= smsLimit) {
					titleText.setVisibility(View.VISIBLE);
					hintText.setText("已向" + StringUtil2.replacePrefix(areaCode, "00", "+") + " " + mobile + "呼出语音验证码电话，请");
				} else {
					titleText.setVisibility(View.GONE);
					hintText.setText("验证码已经发送至" + StringUtil2.replacePrefix(areaCode, "00", "+") + " " + mobile);
				}
			} else {
				titleText.setVisibility(View.VISIBLE);
				hintText.setText("已向" + StringUtil2.replacePrefix(areaCode, "00", "+") + " " + mobile
						+ "呼出语音验证码电话，请");
			}
		}
	 /**初始化界面
	  *  增加返回键事件监听
	  */
	@Override
	public void initView() {
		
		// Routes the container's key-down event to goBack, so the back key leaves the screen the
		// same way the return button does.
		getContainer().setKeyDownListener(new EventListener() {
			
			@Override
			public void onEvent(Event eventObject) {
				goBack();
			}
		});
	}
	/**
	 * 销毁界面
	 */
	@Override
	public void destroyView(){
		// Flag 1 unregisters both SMS listeners. The timer is also cancelled so that onFinish
		// cannot change the views after the screen is gone.
		toggleSmsListeners(1);
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}
	 private CodeCountdownTimer countdownTimer;
	 /**
	  * Cancels any running timer first, so at most one countdown drives the shared text views at a
	  * time.
	  */
	 public void startCountdown() {
			if (countdownTimer != null) {
				countdownTimer.cancel();
			}
			countdownTimer = new CodeCountdownTimer();
			countdownTimer.start();
		}
	 /**
	  * 验证码倒计时，30秒，每秒刷新一次
	  *
	  */
	 final class CodeCountdownTimer extends CountDownTimer {
			/**
			 * 构造方法
			 */
			public CodeCountdownTimer() {
				// The countdown lasts 30000 ms and ticks every 1000 ms. onTick shows whole seconds
				// left by integer division, so 15400 ms left shows "15秒".
				super(30000, 1000);
			}

			@Override
			public void onFinish() {
				// Below the limit, a "0086" number simply gets the resend link back. At or above
				// the limit, it gets the voice-call link; if voice was already requested and the
				// server marked the last SMS, message 4 is posted with an empty string, which
				// shows the fallback hint without a toast.
				if (areaCode.equals("0086")) {// 中国区号，先调用短信
					if (sendCount >= smsLimit) { //本地验证码发送达到上线后试验语音电话,只需显示一次
						timeText.setVisibility(View.GONE);
						getCodeText.setVisibility(View.GONE);
						repeatText.setVisibility(View.VISIBLE);
						
						if(voiceRequested == 0){
							repeatText.setText("语音收听验证码");
						}else{
							if(isLastSms == true){
								Message msg = Message.obtain();
								msg.what = 4;
								msg.obj = "";
								handler.sendMessage(msg);
							}else{
								repeatText.setText("未接到来电，重新收听");
							}
						}
						voiceRequested = 1;
					} else {// 还没有完成短信发送限制
						timeText.setVisibility(View.GONE);
						getCodeText.setVisibility(View.GONE);
						repeatText.setVisibility(View.VISIBLE);
					}
				} else { // 其他国家区号，立刻调用电话

					timeText.setVisibility(View.GONE);
					getCodeText.setVisibility(View.GONE);
					repeatText.setVisibility(View.VISIBLE);
					if(voiceRequested == 0){
						repeatText.setText("语音收听验证码");
					}else{
						repeatText.setText("未接到来电，重新收听");
					}
					voiceRequested = 1;
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Both branches produce the same text, so the tick display does not depend on
				// sendCount.
				if (sendCount >= smsLimit) {
					timeText.setText(millisUntilFinished / 1000 + "秒");
				} else {
					timeText.setText(millisUntilFinished / 1000 + "秒");
				}
			}
		}
	 
	 View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					// 重新获取验证码
				case R.id.tv_repeat_receiver_sms:{
					// The check uses sendCount before the new request is sent, so the label
					// reflects the sends already done. The request itself runs as event 2 after
					// the countdown restarts.
					if (sendCount >= smsLimit) { // 超过上线
						timeText.setVisibility(View.VISIBLE);
						getCodeText.setVisibility(View.VISIBLE);
						getCodeText.setText("内未收到验证码可重新收听");
						repeatText.setVisibility(View.GONE);
					} else {
						timeText.setVisibility(View.VISIBLE);
						getCodeText.setVisibility(View.VISIBLE);
						repeatText.setVisibility(View.GONE);
					}
					
					startCountdown();
					updateHintText();
					EventAgent eventAgent = new EventAgent();
					eventAgent.setEvent(new Event(2));
					eventAgent.setListener(eventListener);
					eventAgent.start();
				}
				break;

				//提交请求
				case R.id.find_pwd_view_info_button:{
					verifyCode = codeInput.getText().toString();
					newPassword = passwordInput.getText().toString();
					// Rejects an empty code or password before checking length. The length check
					// is inclusive, so a 5-character password is refused and a 12-character one is
					// accepted.
					if(StringUtil2.isEmpty(verifyCode) || StringUtil2.isEmpty(newPassword)){
						ToastUtil.cancel();
						ToastUtil.show("验证码和密码不能为空");
						break;
					}
					if(newPassword.length()>=6&&newPassword.length()<=12){
					}else{
						ToastUtil.cancel();
						ToastUtil.show("密码只能为6-12位");
						break;
					}
					
					// The loading dialog shown here is dismissed by handler messages 2 to 5.
					loadingDialog = new ProgressDialog(getContainer());
					loadingDialog.show();
					
					EventAgent eventAgent = new EventAgent();
					eventAgent.setEvent(new Event(1));
					eventAgent.setListener(eventListener);
					eventAgent.start();
				}
				break;
				// 返回
				case R.id.find_pwd_view_button_return:{
					goBack();
				}
				break;
				
				default:
					break;
				}
			}
		};
		  // 找回密码请求和重发验证码请求的处理
			EventListener eventListener = new EventListener() {

				@Override
				public void onEvent(Event eventObject) {
					// Events flagged as results are ignored. Only request events whose integer
					// value is 1 or 2 do any work.
					if (eventObject.isResult == true) {
						return;
					}

					int methodId = -1;
					methodId = (Integer) eventObject.getValue();
					switch (methodId) {
					case 1:
					{
						// 向服务器提交验证码和新密码
						Event res = new Event(false);
						HttpHelper httpHelper = new HttpHelper();
						HttpHelper.PostParams params = new HttpHelper.PostParams();
						params.put("areacode", areaCode);
						params.put("mobile", mobile);
						params.put("verifycode", verifyCode);
						params.put("password", MyCrpty.serverCrptyEncrypt(newPassword, "SERVER_KEY_PLACEHOLDER"));
						// 校验串：MD5(MD5(区号+手机号+验证码+加密后的密码)+密钥)
						params.put("pwd", MyCrpty.MD5(MyCrpty.MD5(areaCode + mobile + verifyCode
								+ MyCrpty.serverCrptyEncrypt(newPassword, "SERVER_KEY_PLACEHOLDER")) + "SERVER_KEY_PLACEHOLDER"));
						HttpHelper.HttpResult response = httpHelper.post("http://user.chatapp.example/lostpwd.php", params);
						// A reply counts only when the transport reports success and the status is
						// exactly 200.
						if (response.success && response.statusCode == 200) {
							HttpHelper.ServerResponse result = HttpHelper.ServerResponse.parse(response.content);
							res.setExtra(result.message);
							if (result.errno == 0) {
								res.setExtra(result.message);
								res.setValue(true);
							} else {
								res.setExtra(result.message);
							}
						} else {
							res.setExtra(response.content);
						}
						
						if ((Boolean) res.getValue() == true) {
							//获取服务器返回参数
							JSONObject linkInfoJSON = null;
							// The message stored in extra is parsed again as JSON and its errno
							// checked a second time. On success the code logs in with the new
							// password, stores that password in preferences, and posts message 5
							// to close this screen. It then opens the main tab, or the user-detail
							// screen when the "isblank" preference is non-zero.
							linkInfoJSON = JsonParser.parseObject((String) res.getExtra());
							if(JsonParser.getInt(linkInfoJSON, "errno", -1) == 0){
								/**找回密码成功后直接登录*/
								new UserLoginHelper();
								UserLoginInfo loginInfo = UserLoginHelper.loginWithPassword(areaCode,mobile,newPassword, true);
								if(loginInfo != null && loginInfo.errno==0){

									SharePreferenceHelp.getInstance(ApplicationBase.instance).setStringValue("setPassword", newPassword);

									Message  msg=Message.obtain();
									msg.what=5;
									handler.sendMessage(msg);

									if(ApplicationBase.prefs.getInt("isblank", 0)==0){//非空账号登录，跳到home，空账号登录，跳到修改用户资料页面
										ActivityLauncher.openMainTab(getContainer(), false);
									}else {
										Intent intent = new Intent(getContainer(),UserDetailActivity.class);
										getContainer().startActivity(intent);
									}
									break;
								}

							}
						} 
						// Reached whenever the reset or the automatic login did not complete.
						// errno 301 sends the user to LoginActivity with the mobile number
						// prefilled. Any other error shows the server's "content" text through
						// message 4.
						try {//这里判断返回的错误信息
							JSONObject jsObject=JsonParser.parseObject((String)res.getExtra());
							if(JsonParser.getInt(jsObject, "errno", -1) == 301){
								Intent intent = new Intent(getContainer(),LoginActivity.class);
								intent.putExtra("userName", mobile);
								getContainer().startActivity(intent);
								getContainer().finish();
								break;
							}
							String smsinfo=  JsonParser.getString(jsObject, "content");

							Message msg = Message.obtain();
							msg.what = 4;
							msg.obj = smsinfo;
							handler.sendMessage(msg);
						} catch (Exception e) {
							AppLogs.logException(e);

						}

						break;

					}
					case 2: {
						Event res = null;
						// A "0086" number under the SMS limit requests an SMS (last argument "1");
						// every other case requests a voice code ("2"). The "2" before it is
						// passed the same way in both calls.
						if (areaCode.equals("0086")
								&& sendCount < smsLimit) {// 中国用户
							res = VerifyCodeService.sendVerifyCode(areaCode,
									mobile, "2", "1"); // 发送短信
						} else {

							res = VerifyCodeService.sendVerifyCode(areaCode,
									mobile, "2", "2"); // 发送 语音验证码
						}

						// On errno 0 the send is counted. The message with what 1 has no case in
						// handler, so it produces no UI change.
						if (res != null && (Boolean) res.getValue() == true) {// 请求成功
							JSONObject jsonObject=JsonParser.parseObject((String)res.getResult());
								if(JsonParser.getInt(jsonObject, "errno", -1) == 0){
									
									sendCount++;
									if(JsonParser.getString(jsonObject, "islast").equals("1")){
										isLastSms=true;
									}
								    Message msg = Message.obtain();
								    msg.what = 1;
								    handler.sendMessage(msg);
									break;
								}
								
							String smsinfo=  JsonParser.getString(jsonObject, "content");
 
							    Message msg = Message.obtain();
							    msg.what = 4;
							    msg.obj = smsinfo;
							    handler.sendMessage(msg);
							    break;
						}
						// A failed request takes one of three paths: a non-empty "content" is
						// shown through message 4; parseable JSON without content posts message 3;
						// unparseable output posts message 3 carrying the raw text, which case 3
						// does not read.
						try {
							String  results=(String) res.getResult();
							JSONObject jsObject=JsonParser.parseObject(results);
							
							if(jsObject!=null){
								String jsonString=JsonParser.getString(jsObject, "content");
								if(!StringUtil2.isEmpty(jsonString)){
								    Message msg = Message.obtain();
								    msg.what = 4;
								    msg.obj = jsonString;
								    handler.sendMessage(msg);
								    break;
								}
								Message msg = Message.obtain();
								msg.what = 3;
								handler.sendMessage(msg);
								break;
							}
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = results;
							handler.sendMessage(msg);
						} catch (Exception e) {
							AppLogs.logException(e);

						}
						break;
					}
					default:
						break;
					}
				}
			};
		Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// The message codes are: 2 is the daily-limit toast, 3 is a generic failure
					// toast, 4 is the fallback state that hides the countdown and shows a group
					// hint taken from preferences, and 5 closes the screen after a successful
					// reset.
					switch (msg.what) {
					
					case 2:
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						
						CustomToast.showToast(getContainer(), null, "今天获取验超过最大次数", Toast.LENGTH_SHORT);

						break;
					case 3:
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						
						CustomToast.showToast(getContainer(), null, "获取验证码失败", Toast.LENGTH_SHORT);

						break;
					case 4:
					{
						
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						String	str=(String) msg.obj;
						timeText.setVisibility(View.GONE);
						getCodeText.setVisibility(View.GONE);
						findView(R.id.layout_times_sms).setVisibility(View.GONE);
						unreceivedText.setVisibility(View.VISIBLE);
						unreceivedText.setText("未接到来电，请加官方Q群"+UserPrefs.getString("qqgroup","123456789"));
						// An empty string, as posted when the countdown ends on the last SMS,
						// updates the views but shows no toast.
						if(!StringUtil2.isEmpty(str)){
							CustomToast.showToast(getContainer(), null, str, Toast.LENGTH_SHORT);
						}
					}
					break;
					
					case 5:
						if(loadingDialog!=null){
							loadingDialog.dismiss();
						}
					getContainer().finish();

					 break;
					default:
						break;
					}
				}
			};
			/**
			 * 监听系统短信
			 * @param flag 0 注册监听，其他值 注销短信内容监听
			 */
			private  void toggleSmsListeners(int flag) {
				// The observer is created only once, thanks to the null check. A new receiver is
				// created and registered on every flag-0 call. Unregistering nulls both fields, so
				// a second flag-1 call does nothing.
				if (flag == 0) {
					if (null == smsObserver) {
						// The observer is given handler and the value 2 when it is built.
						smsObserver = new SmsInboxObserver(handler, getContainer(), 2);
						getContainer().getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
								true, smsObserver);
					}

					smsReceiver = new SmsReceiver();
					IntentFilter filter = new IntentFilter();
					filter.addAction("com.dalleno.userinfo.userreg_2");
					getContainer().registerReceiver(smsReceiver,filter);
				} else {
					if (null != smsObserver) {
						getContainer().getContentResolver().unregisterContentObserver(smsObserver);
						smsObserver = null;
					}
					if (null != smsReceiver) {
						getContainer().unregisterReceiver(smsReceiver);
						smsReceiver = null;
					}
				}
			}
			final class SmsReceiver extends BroadcastReceiver {

				@Override
				public void onReceive(Context context, Intent intent) {
					if(intent == null){
						return;
					}
					String action = intent.getAction();
					// Fills the code box only when the network is ready and the broadcast's
					// "number" extra is not blank. The listeners are unregistered first, so later
					// broadcasts cannot overwrite a code that has already been filled in.
					if (action.equals("com.dalleno.userinfo.userreg_2")) {
						if (NetworkState.isNetworkReady()) {
							String shownumber = intent.getStringExtra("number");
							if (!StringUtil2.isBlank(shownumber) && codeInput != null) {
								toggleSmsListeners(1);
								codeInput.setText(shownumber);
							}
						}
					}

				}
			}
			private SmsReceiver smsReceiver;
			private SmsInboxObserver smsObserver;
		

}
