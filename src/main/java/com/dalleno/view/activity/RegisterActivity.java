/*
 * Runs a phone-number registration screen that also offers QQ, WeChat and Weibo login. When Next
 * is tapped, the number is validated against the chosen area code. An EventAgent then asks
 * VerifyCodeService for a verification code, and `handler` turns the outcome into navigation or a
 * toast. Each third-party path first sets `loginType`, `token` and `openId`. It then calls
 * `startThirdPartyLogin`, whose worker runs `loginCallback` and reports to `loginHandler`. Both
 * flows share `progressDialog` and the area-code and phone fields, which the worker threads read
 * at run time.
 */
package com.dalleno.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.common.util.SimpleTextWatcher;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventAgent;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.account.AccountStore;
import com.dalleno.model.config.AppConstants;
import com.dalleno.model.net.NetworkState;
import com.dalleno.model.net.entry.VerifyCodeService;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.user.account.UserLoginHelper;
import com.dalleno.user.model.UserLoginInfo;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.ViewEventTag;
import com.dalleno.view.ViewRouter;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.widget.LoginButton;
import com.sina.weibo.sdk.widget.LoginoutButton;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	/**
	 * Static, so it outlives this activity. It is rebuilt on every QQ button click and is also
	 * read by fetchQqUserInfo and handleQqLogin.
	 */
	static Tencent tencent;
	private IWXAPI wxApi; // 微信Api
  private Button wxLoginButton, qqLoginButton;
  /**
   * token, loginType and openId hold whichever third-party login set them last. loginCallback and
   * the WeChat profile thread read them off the main thread.
   */
  private String token = "";
  private String loginType = "";
  private String openId = "";
	private com.sina.weibo.sdk.a.a_2 weiboAuth;
	/**
	 * Set by buttonTracker when the Weibo login button is clicked, so onActivityResult knows which
	 * button gets the authorization result.
	 */
	private Button lastButton;
	private UserInfo qqUserInfo;
	private LoginButton weiboLoginButton;

	TextView countriesText,// 手机号所在国家名称
			     selectCountryText;// 手机号所在国家区号

	private TextView checkboxText;// 勾选协议

	EditText phoneEdit;// 手机号输入框

	Button nextButton;// 下一步按钮

	ImageView clearNumberImage;// 清除输入框号码按钮

	private Button returnButton;// 退出本页面按钮

	private RelativeLayout countryLayout; // 国家选择布局

	/**
	 * Kept in the 00-prefixed form sent to the server. The "+" form is only shown in
	 * selectCountryText.
	 */
	private String areaCode = "0086";// 手机好号码中的国家码

	private String phoneNumber;// 用户输入的手机号码

	/**
	 * Passed unchanged to every sendVerifyCode call.
	 */
	private String codeType = "1";// 发送验证码中的一个参数

	/**
	 * Recomputed on each Next click: "1" when areaCode is "0086", otherwise "2".
	 */
	private String accountType = "1";// 国内外区分标注

	/**
	 * Shared by the send-code and third-party flows. handler nulls it after dismissing, but
	 * loginHandler only dismisses it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Copied from the "isFrom" extra in onCreate and read only by goBack.
	 */
	int fromType = -1;
	private boolean wxReceiverRegistered;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ViewRouter.startEventActivity(ViewEventTag.RegisLoginActivity, RegisterActivity.this, mobileLoginBundle());
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				finish();
				break;
			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				Intent loginIntent = new Intent(RegisterActivity.this, LoginActivity.class);
				loginIntent.putExtra("userName", phoneNumber);
				loginIntent.putExtra("userCountry", areaCode);
				startActivity(loginIntent);
				finish();
				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				ToastUtil.cancel();
				ToastUtil.show(msg.obj.toString());
				break;
			}
		};
	};

	/**
	 * One listener serves every clickable view and branches on the view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_pay_liaodou_button_return:
				goBack();
				break;
			// The country row and the area-code text both open the picker with request code 0. The
			// choice comes back in onActivityResult.
			case R.id.user_input_country_layout:
				Intent intent = new Intent(RegisterActivity.this, CounryPositionActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.tv_select_country:
				Intent intents = new Intent(RegisterActivity.this, CounryPositionActivity.class);
				startActivityForResult(intents, 0);
				break;

			case R.id.clearNumberImageView:
				phoneEdit.getText().clear();
				break;
			case R.id.login_button_wx:
				requestWxLogin();
				break;
			case R.id.login_button_qq:
				// Without a valid session the SDK login is started with scope "all", and
				// qqLoginListener receives the JSON response.
				tencent = Tencent.createInstance(AppConstants.QQ_APP_ID, RegisterActivity.this);
				if (!tencent.isSessionValid()) {
					tencent.login(RegisterActivity.this, "all", qqLoginListener);
				} else {
					tencent.logout(RegisterActivity.this);
					fetchQqUserInfo();
				}
				break;
			case R.id.view_pay_privilege_info_button:
				ActionLogger.logEvent(3);
				if (!NetworkState.isNetworkReady()) {
					ToastUtil.cancel();
					ToastUtil.show("网络异常，请检查网络");
					return;
				}
				// Example checks: with "0086", "13800000000" passes (11 digits, starts with 1),
				// while "23800000000" or a 10-digit number is rejected. With any other area code,
				// any text of at least 5 characters passes, so "1234" is rejected.
				phoneNumber = phoneEdit.getText().toString();
				if (StringUtil2.isEmpty(phoneNumber)) {
					CustomToast.showToast(RegisterActivity.this, null, "请输入手机号码", 0);
					return;
				}
				if (!"0086".equals(areaCode) && phoneNumber.length() < 5) {
					CustomToast.showToast(RegisterActivity.this, null, "请输入有效号码", 0);
					return;
				}
				if ("0086".equals(areaCode)) {
					if (phoneNumber.length() != 11 || (!phoneNumber.startsWith("1"))) {
						CustomToast.showToast(RegisterActivity.this, null, "请输入有效号码", 0);
						return;
					}
					accountType = "1";
				} else {
					accountType = "2";
				}
				// The send runs inside sendCodeListener on the agent, which reads areaCode,
				// phoneNumber, codeType and accountType as they are now.
				EventAgent sendCodeAgent = new EventAgent();
				sendCodeAgent.setListener(sendCodeListener);
				sendCodeAgent.start();
				
				// The dialog stays up until handler dismisses it for a what 1, 2 or 3 message.
				progressDialog = new ProgressDialog(RegisterActivity.this);
				progressDialog.show();
				break;
			case R.id.user_register_checkbox_text:
				ActivityLauncher.openHelp(RegisterActivity.this, "agree", null, null);
				break;
			}
		}
	};

	// 现实进入登录页面发送的数据
	private Intent mobileLoginBundle() {
		// Extras read by the code-entry screen: the 00-prefixed area code and the number exactly
		// as typed.
		Intent intent = new Intent();
		intent.putExtra("areacode", areaCode);
		intent.putExtra("mobile", phoneNumber);
		return intent;
	}
	
	/**
	 * event.getValue() carries the success flag and event.getResult() the response text. On
	 * success only errno 0 posts a message (what 1); a successful call with any other errno posts
	 * nothing.
	 */
	EventListener sendCodeListener = new EventListener() {

		@Override
		public void onEvent(Event eventObject) {
			// The result pass posts no message.
			if (eventObject.isResult) {
				return;
			}
			try {
				Event event = VerifyCodeService.sendVerifyCode(areaCode, phoneNumber, codeType, accountType);
				if ((Boolean) event.getValue()) {
					JSONObject object = JsonParser.parseObject((String) event.getResult());
					if (JsonParser.getInt(object, "errno", -1) == 0) {
						Message msg = Message.obtain();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} else {
					String result = (String) event.getResult();
					JSONObject jsonObject = JsonParser.parseObject(result);
					// A failure body that does not parse as JSON is shown as-is in the toast.
					if (jsonObject == null) {
						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = result;
						handler.sendMessage(msg);
					} else {
						int errNo = JsonParser.getInt(jsonObject, "errno", -1);
						// errno 301 is the only failure code that leads away from this page
						// instead of showing the server's "content" text.
						if (errNo == 301) {
							Message msg = Message.obtain();
							msg.what = 2;
							handler.sendMessage(msg);
						} else {
							String contect = JsonParser.getString(jsonObject, "content");
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = contect;
							handler.sendMessage(msg);
						}
					}
				}
			} catch (Exception ex) {
				// Any exception in the call, the casts or the parsing ends as a what 3 toast with
				// a fixed network-error text.
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = "网络异常";
				handler.sendMessage(msg);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_view);
		countriesText = (TextView) findViewById(R.id.user_register_countries);
		selectCountryText = (TextView) findViewById(R.id.tv_select_country);
		checkboxText = (TextView) findViewById(R.id.user_register_checkbox_text);
		phoneEdit = (EditText) findViewById(R.id.user_register_number);
		nextButton = (Button) findViewById(R.id.view_pay_privilege_info_button);
		clearNumberImage = (ImageView) findViewById(R.id.clearNumberImageView);
		returnButton = (Button) findViewById(R.id.view_pay_liaodou_button_return);
		countryLayout = (RelativeLayout) findViewById(R.id.user_input_country_layout);
		countryLayout.setOnClickListener(clickListener);

		wxLoginButton = (Button) findViewById(R.id.login_button_wx);
		qqLoginButton = (Button) findViewById(R.id.login_button_qq);
		wxLoginButton.setOnClickListener(clickListener);
		qqLoginButton.setOnClickListener(clickListener);

		// Alpha 127 of 255 draws the button at about half opacity while it is disabled. The same
		// rule is reapplied on every text change.
		if (!nextButton.isEnabled()) {
			nextButton.getBackground().setAlpha(127);
		} else {
			nextButton.getBackground().setAlpha(255);
		}
		// The keyboard action only triggers Next when it is enabled. Returning false leaves the
		// editor's default handling in place.
		phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() { // “完成”功能
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (nextButton.isEnabled()) {
					nextButton.performClick();
				}
				return false;
			}
		});
		phoneEdit.addTextChangedListener(new SimpleTextWatcher() { // 手机号码输入框改变时执行此监听函数
					@Override
					public void afterTextChanged(Editable s) {
						clearNumberImage.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
						// Next is enabled only when both country texts are non-empty and the field
						// holds at least one character. countriesText is checked after removing
						// any "+".
						nextButton.setEnabled(!"".equals(selectCountryText.getText()) && !"".equals(countriesText.getText().toString().replace("+", ""))
								&& phoneEdit.getText().length() > 0);
						if (!nextButton.isEnabled()) {
							nextButton.getBackground().setAlpha(127);
						} else {
							nextButton.getBackground().setAlpha(255);
						}
					}
				});

		countriesText.setOnClickListener(clickListener);
		checkboxText.setOnClickListener(clickListener);
		returnButton.setOnClickListener(clickListener);
		selectCountryText.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		clearNumberImage.setOnClickListener(clickListener);
		// A "userName" extra prefills the number, and the cursor is placed after its last
		// character.
		String name = getIntent().getStringExtra("userName");
		// isFrom decides where back goes in goBack. -1 or 2 simply closes this page.
		fromType = getIntent().getIntExtra("isFrom", -1);
		if (!StringUtil2.isEmpty(name)) {
			phoneEdit.setText(name);
			phoneEdit.setSelection(name.length());
		}
		// Catches the WeChat login result broadcast. On API 33 and later it is registered as not
		// exported, so broadcasts from other apps are not delivered to it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dalleno.login.wx.action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(wxLoginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxLoginReceiver, intentFilter);
		}
		wxReceiverRegistered = true;

		// The auth object and SinaAuthListener are attached to the Weibo LoginButton.
		// buttonTracker is also attached, so a click records the button for onActivityResult.
		weiboAuth = new com.sina.weibo.sdk.a.a_2(this, "YOUR_WEIBO_APP_KEY", "http://share.app.example/redirect.php",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		weiboLoginButton = (LoginButton) findViewById(R.id.login_button_default);
		weiboLoginButton.a(this.weiboAuth, new SinaAuthListener());
		weiboLoginButton.a(buttonTracker);
	}

	/**
	 * This pairs with the registerReceiver in onCreate. wxReceiverRegistered keeps finish and
	 * onDestroy from unregistering twice, which throws IllegalArgumentException.
	 */
	@Override
	public void finish() {
		unregisterWxReceiver();
		super.finish();
	}

	@Override
	public void onDestroy() {
		unregisterWxReceiver();
		super.onDestroy();
	}

	/**
	 * The flag is cleared before unregistering, so a second call from finish or onDestroy does
	 * nothing.
	 */
	private void unregisterWxReceiver() {
		if (wxReceiverRegistered) {
			wxReceiverRegistered = false;
			unregisterReceiver(wxLoginReceiver);
		}
	}

	/**
	 * Acts only on a token that both converts from the bundle and passes a(). The b() string is
	 * parsed to a Long for fetchWeiboUser and also kept as openId, and c() becomes token. A b()
	 * value that is not numeric makes parseLong throw before any field is set.
	 */
	private final class SinaAuthListener implements com.sina.weibo.sdk.a.c {
		@Override
		public void a(Bundle values) {
			com.sina.weibo.sdk.a.b accessToken = com.sina.weibo.sdk.a.b.a(values);
			if (accessToken != null && accessToken.a()) {
				fetchWeiboUser(accessToken, Long.valueOf(Long.parseLong(accessToken.b())));
				// loginType, token and openId must be set before startThirdPartyLogin, because
				// loginCallback reads them on its own run.
				loginType = "sina";
				token = accessToken.c();
				openId = accessToken.b();
				startThirdPartyLogin();
			}
		}

		@Override
		public void a() {

		}

		@Override
		public void a(WeiboException e) {
		}
	}

	/**
	 * Drops null responses and empty JSON objects before calling handleJsonValues. Subclasses put
	 * their handling there; error and cancel are ignored.
	 */
	private class JsonUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if (response == null) {
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (jsonResponse != null && jsonResponse.length() == 0) {
				return;
			}
			handleJsonValues((JSONObject) response);
		}

		protected void handleJsonValues(JSONObject jsonObject) {
			// handle values after login.
		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * After a QQ login, the credentials are stored and the server login started by handleQqLogin,
	 * then the profile is requested.
	 */
	IUiListener qqLoginListener = new JsonUiListener() {
		@Override
		protected void handleJsonValues(JSONObject jsonObject) {
			handleQqLogin(jsonObject);
			fetchQqUserInfo();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that goBack chooses the next screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked. Any result carrying both "name" and "num" updates the
		// country, and every result is then offered to lastButton. areaCode keeps the raw "num"
		// value, while the displayed text goes through replacePrefix with "00" and "+".
		if (data != null) {
			String CountryName = data.getStringExtra("name");
			String Number = data.getStringExtra("num");
			if (!StringUtil2.isEmpty(CountryName) && !StringUtil2.isEmpty(Number)) {
				areaCode = Number;
				Number = StringUtil2.replacePrefix(Number, "00", "+");
				countriesText.setText(CountryName);
				selectCountryText.setText(Number);
			}
		}
		// 将授权结果转交给最后点击的微博按钮
		if (lastButton != null) {
			if (lastButton instanceof LoginButton) {
				((LoginButton) lastButton).a(requestCode, resultCode, data);
			} else if (lastButton instanceof LoginoutButton) {
				((LoginoutButton) lastButton).a(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * finish runs on every branch, which also unregisters the WeChat receiver.
	 */
	public final void goBack() {
		if (fromType == 0) {
			Intent intent = new Intent(this, AppStartViewPager.class);
			startActivityWithAnim(intent);
		} else if (fromType == 1) {
			ActivityLauncher.openLogin(this);
		} else if (fromType == 2) {

		}
		finish();
	}

	private View.OnClickListener buttonTracker = new View.OnClickListener() {
		// Records only Button views, so lastButton stays a Button for the instanceof checks in
		// onActivityResult.
		public void onClick(View paramAnonymousView) {
			if ((paramAnonymousView instanceof Button)) {
				RegisterActivity.this.lastButton = ((Button) paramAnonymousView);
			}
			return;
		}
	};
	com.sina.weibo.sdk.net.c weiboRequestListener = new com.sina.weibo.sdk.net.c() {
		@Override
		public void a(WeiboException arg0) {

		}

		@Override
		public void a(String arg0) {
			// Blank responses are ignored. Otherwise three fields of the parsed Weibo user are
			// copied into AccountStore's static fields.
			if (!StringUtil2.isBlank(arg0)) {
				// 将JSON串解析成用户对象
				com.sina.weibo.sdk.openapi.a.a_2 user = com.sina.weibo.sdk.openapi.a.a_2.a(arg0);
				AccountStore.accountName = user.d;
				AccountStore.accountPassword = user.n;
				AccountStore.accountToken = user.A;
			}
		}

	};

	public final void fetchWeiboUser(com.sina.weibo.sdk.a.b accessToken, Long uid) {
		// Requests the Weibo user with this token and uid. The answer arrives asynchronously in
		// weiboRequestListener.
		com.sina.weibo.sdk.openapi.c weiboApi = new com.sina.weibo.sdk.openapi.c(this, "YOUR_WEIBO_APP_KEY", accessToken);
		weiboApi.a(uid, weiboRequestListener);
	}

	public final void requestWxLogin() {
		// Only sends the auth request and returns nothing. This activity receives the WeChat token
		// and openid only through wxLoginReceiver's "token" and "openid" extras.
		this.wxApi = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID, true);
		SendAuth.Req localReq = new SendAuth.Req();
		localReq.scope = "snsapi_userinfo";
		localReq.state = "none";
		this.wxApi.sendReq(localReq);
	}

	BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Registered for this single action, so the check matches every broadcast the filter
			// lets through.
			if (arg1.getAction().equals("com.dalleno.login.wx.action")) {
				// These fields must be set before fetchWxUserInfo and startThirdPartyLogin, since
				// both read them.
				loginType = "wx";
				token = arg1.getStringExtra("token");
				openId = arg1.getStringExtra("openid");
				fetchWxUserInfo();
				startThirdPartyLogin();
			}
		}
	};

	public final void fetchWxUserInfo() {
		// Runs on its own thread, in parallel with startThirdPartyLogin's agent, so the two do not
		// wait for each other. It reads token and openId when it starts. Only a successful result
		// with HTTP 200 and a non-empty body updates AccountStore, and parse errors are logged.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				UserLoginHelper util = new UserLoginHelper();
				HttpResult result = util.fetchWeixinUserInfo(token, openId);
				if (result.success && result.statusCode == 200) {
					try {
						String json = result.content;
						if (!StringUtil2.isEmpty(json)) {
							JSONObject object = JsonParser.parseObject(json);
							String nickname = JsonParser.getString(object, "nickname");
							String headimgurl = JsonParser.getString(object, "headimgurl");
							// A missing "sex" defaults to 0 and is stored as text, so 1 becomes
							// "1".
							int sex = JsonParser.getInt(object, "sex", 0);
							AccountStore.accountName = nickname;
							AccountStore.accountPassword = sex+"";
							AccountStore.accountToken = headimgurl;
						}
					} catch (Exception e) {
						AppLogs.logException(e);
					}
				}
			}
		});
		thread.start();
	}

	private void fetchQqUserInfo() {
		// Does nothing without a valid session. Otherwise the profile request is sent with the
		// session's QQ token, and only the keys present in the answer overwrite AccountStore.
		if (tencent != null && tencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
				}
				@Override
				public void onComplete(final Object response) {
					JSONObject json = (JSONObject) response;
					try {
						if (json.has("nickname")) {
							AccountStore.accountName = json.getString("nickname");
						}
						if (json.has("gender")) {
							AccountStore.accountPassword = json.getString("gender");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onCancel() {
				}
			};
			qqUserInfo = new UserInfo(this, tencent.getQQToken());
			qqUserInfo.getUserInfo(listener);
		}
	}

	public final void handleQqLogin(JSONObject object) {
		try {
			// getString throws when a key is absent, and the empty catch then drops the response
			// without starting a login. All three values must also be non-empty.
			String token = object.getString("access_token");
			String expires = object.getString("expires_in");
			String openId = object.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				this.loginType = "qq";
				this.token = token;
				this.openId = openId;
				startThirdPartyLogin();
				tencent.setAccessToken(this.token, expires);
				tencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	EventListener loginCallback = new EventListener() {
		@Override
		public void onEvent(Event eventObject) {
			// Runs on the agent's thread and reads loginType, token and openId at that moment, not
			// when the login was started.
			UserLoginHelper util = new UserLoginHelper();
			// errno 0 goes to loginHandler as what 1. Any other errno goes as what 3 with the
			// server's content, and no answer as what 3 with a network error text.
			UserLoginInfo mLoginInfo = util.loginWithThirdParty(loginType, token, openId);
			if (mLoginInfo != null) {
				int erron = mLoginInfo.getErrno();
				String content = mLoginInfo.getContent();
				if (mLoginInfo != null && erron == 0) {
					sendLoginMessage(1, content);
				} else {
					sendLoginMessage(3, content);
				}
			} else {
				sendLoginMessage(3, "网络异常");
			}
		}
	};
	private Handler loginHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Both cases dismiss the dialog but leave progressDialog set.
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The saved "isblank" preference picks the next screen. 0 opens the main tabs; any
				// other value opens UserDetailActivity with a toast asking the user to complete
				// their profile. This page finishes either way.
				int isBlank = ApplicationBase.prefs.getInt("isblank", 0);
				if (isBlank == 0) {
					ActivityLauncher.openMainTab(RegisterActivity.this, true);
				} else {
					Intent intent = new Intent(RegisterActivity.this, UserDetailActivity.class);
					startActivityWithAnim(intent);
					ToastUtil.cancel();
					ToastUtil.show("需要完善资料");
				}
				finish();
				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				String content = (String) msg.obj;
				ToastUtil.cancel();
				ToastUtil.show(content);
				break;
			}
		}
	};

	public final void sendLoginMessage(int what, Object info) {
		// Posts to loginHandler, so the result is handled on the thread that created this
		// activity.
		Message message = new Message();
		message.what = what;
		message.obj = info;
		loginHandler.sendMessage(message);
	}

	public final void startThirdPartyLogin() {
		// Each call replaces progressDialog with a new dialog before the agent starts, so the
		// handlers dismiss the latest one.
		progressDialog = new ProgressDialog(this);
		progressDialog.show();
		EventAgent eventAgent = new EventAgent();
		eventAgent.setListener(loginCallback);
		eventAgent.start();
	}

}
