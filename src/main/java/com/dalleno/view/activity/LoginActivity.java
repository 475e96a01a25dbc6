/*
 * Drives the login screen: a phone-number-and-password form plus QQ, Weibo and WeChat sign-in, all
 * feeding one login callback whose outcome is shown through a Handler. A password login reads the
 * country code, number and password from the form, validates them, shows a progress dialog and
 * starts an EventAgent with event value 3. A third-party login first records loginPlatform,
 * accessToken and openId, then starts event value 4 through startThirdPartyLogin. loginCallback
 * calls UserLoginHelper for the chosen kind and turns its errno into a message code for
 * messageHandler. The handler then opens the main tab or a profile page, or shows a toast, a
 * registration prompt or an account error dialog. The three third-party flows share the
 * accessToken, loginPlatform and openId fields, and each also copies profile values into the
 * static AccountStore fields.
 */
package com.dalleno.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.activity.UserAccountErrorDialog;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.common.util.SimpleTextWatcher;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventAgent;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppInitializer;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.model.account.AccountStore;
import com.dalleno.model.config.AppConstants;
import com.dalleno.model.net.NetworkState;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.more.share.ShareHelper;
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
import com.dorrerel.tools.SharePreferenceHelp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录的activity
 */

public class LoginActivity extends BaseActivity
{
	/** 第三方登录的响应标识 */
	private String			accessToken		= "";
	/** 登陆平台 */
	private String			loginPlatform	= "";
	/** 用户id */
	private String			openId			= "";

	/**
	 * QQ登录回调监听器
	 */
	private class QqLoginListener implements IUiListener
	{
		/**
		 * Ignores a null response or a JSON object with no keys, so onValuesReceived only ever
		 * receives a non-empty object; the response is cast to JSONObject before the emptiness
		 * check.
		 */
		public void onComplete(final Object response)
		{
			if (null == response)
			{
				return;

			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0)
			{
				return;
			}
			onValuesReceived((JSONObject) response);

		}

		/**
		 * 收到QQ用户的数据
		 */
		protected void onValuesReceived(final JSONObject jsonObject)
		{
		}

		/**
		 * A QQ authorization error is ignored: no toast is shown, and no progress dialog needs
		 * closing because one is only opened later by startThirdPartyLogin.
		 */
		@Override
		public void onError(final UiError e)
		{

		}

		/**
		 * Cancelling QQ authorization leaves the screen unchanged.
		 */
		@Override
		public void onCancel()
		{
		}
	}

	/**
	 * 新浪微博认证监听器
	 */
	private final class WeiboLoginListener implements com.sina.weibo.sdk.a.c
	{
		/**
		 * Builds a token object from the returned Bundle with the library's static a(values), and
		 * continues only when that object is non-null and its a() returns true; otherwise the
		 * callback does nothing.
		 */
		@Override
		public void a(final Bundle values)
		{
			com.sina.weibo.sdk.a.b weiboAccessToken = com.sina.weibo.sdk.a.b.a(values);
			if (weiboAccessToken != null && weiboAccessToken.a())
			{
				// The value of b() is used twice: parsed as a Long for the profile request and
				// kept as openId, while c() becomes accessToken.
				fetchWeiboUserInfo(
					weiboAccessToken,
					Long.valueOf(Long.parseLong(weiboAccessToken.b())));
				// 新浪微博调用登录接口
				loginPlatform = "sina";
				accessToken = weiboAccessToken.c();
				openId = weiboAccessToken.b();
				// Must come after the three fields are set, because loginCallback reads
				// loginPlatform, accessToken and openId when event 4 runs.
				startThirdPartyLogin();

			}
		}

		/**
		 * Weibo errors are ignored, leaving the screen as it was.
		 */
		@Override
		public void a(final WeiboException e)
		{

		}

		/**
		 * Weibo cancellation is ignored as well.
		 */
		@Override
		public void a()
		{
		}
	}

	/**
	 * Number used for password login: taken from the launching intent, from saved login info, or
	 * from phoneInput at click time unless isRegisteredAccount is set; it is also shown in the
	 * unregistered-number dialog.
	 */
	private String			userName;
	ImageView				clearPasswordView;
	EditText				passwordInput;
	ImageView				clearPhoneView;
	EditText				phoneInput;
	/** 已注册时显示此内容 */
	private TextView		isRegisterText;
	private TextView		startLoginText;
	/**
	 * Raw dialing prefix in the 00 form, 0086 by default; the click handler validates 0086 numbers
	 * differently, and the value is replaced from the intent, saved login info or the country
	 * picker.
	 */
	private String			countryCode		= "0086";

	/**
	 * Created anew for each login attempt and dismissed by every messageHandler case from 1 to 5;
	 * those cases check for null before dismissing.
	 */
	ProgressDialog			progressDialog;
	/**
	 * Copied from passwordInput at click time, or from saved login info in onCreate.
	 */
	private String			password;
	/**
	 * Set to true only when the activity was started with a non-blank userName extra; then the
	 * number comes from the intent instead of phoneInput, and goBack returns to RegisterActivity.
	 */
	boolean					isRegisteredAccount	= false;																		// 标识是否是已注册账户
	Button					loginButton;

	/** 右上角注册按钮 */
	private Button			rightButton;

	/** 返回按钮 */
	private Button			leftButton;

	/** 微博登录按钮 */
	private LoginButton		weiboLoginButton;

	/** 忘记密码 */
	private TextView		forgotPasswordText;

	/** 底层按钮注册 */
	private Button			registerButton;

	/** 微信login按钮 */
	private Button			wxButton;

	/** qq登录按钮 */
	private Button			qqButton;

	/** 新浪微博认证授权信息 */
	private com.sina.weibo.sdk.a.a_2	weiboAuthInfo;

	/** title */
	RelativeLayout			titleLayout;

	/** background */
	RelativeLayout			backgroundLayout;

	/** 国家栏 */
	RelativeLayout			countryLayout;

	/** 手机号栏 */
	RelativeLayout			usernameLayout;

	/** 国家名称 */
	TextView				countryNameText;

	/** 选择国家 */
	TextView				selectCountryText;

	/** middle */
	LinearLayout			middleLayout;

	/** 错误提示内容 */
	private String			errorContact	= "";

	/** QQ登录回调监听器 */
	IUiListener				qqListener		= new QqLoginListener()
											{
												// Order matters: handleQqLoginResult hands the token
												// and openid to tencentApi before fetchQqUserInfo
												// checks isSessionValid and reads getQQToken.
												@Override
												protected void onValuesReceived(
														final JSONObject jsonObject)
												{
													handleQqLoginResult(jsonObject);
													fetchQqUserInfo();
												}
											};

	/** QQ的API主要入口 */
	private Tencent			tencentApi;

	/** 微信的api */
	private IWXAPI			wxApi;

	/** 上次点击的按钮 */
	private Button			lastClickedButton;

	/**
	 * 发送结果到消息处理器
	 */
	public void sendResult(final int type, final Object msg)
	{
		// Wraps the result code and payload in a Message for messageHandler, created with the
		// activity, so the UI work is done by that handler. Codes: 1 success, 2 errno 305, 3 any
		// other failure, 4 errno 312 (unregistered), 5 errno 612.
		Message message = new Message();
		message.what = type;
		message.obj = msg;
		messageHandler.sendMessage(message);
	}

	/** 初始化登录界面 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppInitializer.init();
		// Created before any listener is set up, since the QQ button, onActivityResult and
		// fetchQqUserInfo all dereference tencentApi.
		tencentApi = Tencent.createInstance(AppConstants.QQ_APP_ID, getApplicationContext());

		setContentView(R.layout.layout_login);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dalleno.login.wx.action");
		// Registered here and unregistered in onDestroy; the receiver reacts to broadcasts with
		// this action carrying token and openid extras.
		registerReceiver(wxReceiver, intentFilter);

		clearPasswordView = (ImageView) findViewById(R.id.clearPasswordImageView);
		clearPhoneView = (ImageView) findViewById(R.id.clearNumberImageView);
		phoneInput = (EditText) findViewById(R.id.login_phone);
		String telString = phoneInput.getText().toString();
		// Places the cursor after any text the layout prefilled.
		phoneInput.setSelection(telString.length());
		passwordInput = (EditText) findViewById(R.id.login_password);
		countryNameText = (TextView) findViewById(R.id.user_register_countries);
		selectCountryText = (TextView) findViewById(R.id.tv_select_country);
		phoneInput.addTextChangedListener(phoneWatcher);
		passwordInput.addTextChangedListener(passwordWatcher);
		forgotPasswordText = (TextView) findViewById(R.id.textLock);
		startLoginText = (TextView) findViewById(R.id.tv_startLogin);
		isRegisterText = (TextView) findViewById(R.id.tv_isRegister);
		registerButton = (Button) findViewById(R.id.btn_register);

		leftButton = (Button) findViewById(R.id.button_left);
		wxButton = (Button) findViewById(R.id.login_button_wx);
		qqButton = (Button) findViewById(R.id.login_button_qq);
		loginButton = (Button) findViewById(R.id.login_user_btn);
		// Alpha 127 draws a disabled button at about half opacity and 255 fully opaque; every
		// watcher that toggles enablement repeats this pairing.
		if (!loginButton.isEnabled())
		{
			loginButton.getBackground().setAlpha(127);
		}
		else
		{
			loginButton.getBackground().setAlpha(255);
		}
		rightButton = (Button) findViewById(R.id.button_right);
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		backgroundLayout = (RelativeLayout) findViewById(R.id.login_backgroud);
		countryLayout = (RelativeLayout) findViewById(R.id.user_input_country_layout);
		usernameLayout = (RelativeLayout) findViewById(R.id.user_input_username_layout);
		middleLayout = (LinearLayout) findViewById(R.id.middle_layout);

		// 及时更新登录按钮色调和是否可以点击
		phoneInput.addTextChangedListener(new SimpleTextWatcher()
		{

			// Shows the clear icon only while the number is non-empty, and enables login only when
			// the country name, the dial code with its plus sign removed, the number and the
			// password are all non-empty.
			@Override
			public void afterTextChanged(final Editable s)
			{
				clearPhoneView.setVisibility((s.length() > 0) ? View.VISIBLE : View.INVISIBLE);
				loginButton
					.setEnabled(!("".equals(countryNameText.getText()) || "".equals(selectCountryText.getText().toString().replace("+", ""))
						|| (phoneInput.getText().length() <= 0) || (passwordInput.getText().length() <= 0)));
				if (!loginButton.isEnabled())
				{
					loginButton.getBackground().setAlpha(127);
				}
				else
				{
					loginButton.getBackground().setAlpha(255);
				}
				// Any edit to the number empties the password field, which fires the password
				// watchers too, so a password typed for one number never stays for another and the
				// button is disabled again.
				passwordInput.setText("");
			}
		});

		// 及时更新登录按钮色调和是否可以点击
		passwordInput.addTextChangedListener(new SimpleTextWatcher()
		{

			// Same enablement check as the number watcher, repeated so an edit to either field
			// updates the button.
			@Override
			public void afterTextChanged(final Editable s)
			{
				clearPasswordView.setVisibility((s.length() > 0) ? View.VISIBLE : View.INVISIBLE);
				loginButton
					.setEnabled(!("".equals(countryNameText.getText()) || "".equals(selectCountryText.getText().toString().replace("+", ""))
						|| (phoneInput.getText().length() <= 0) || (passwordInput.getText().length() <= 0)));
				if (!loginButton.isEnabled())
				{
					loginButton.getBackground().setAlpha(127);
				}
				else
				{
					loginButton.getBackground().setAlpha(255);
				}

			}
		});

		// 密码输入框的软键盘动作直接登录
		passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			// Any editor action from the password keyboard, whatever its id, clicks the login
			// button when it is enabled; returning false leaves the event unconsumed.
			public boolean onEditorAction(final TextView arg0, final int arg1, final KeyEvent arg2)
			{
				if (loginButton.isEnabled())
				{
					loginButton.performClick();
				}
				return false;
			}
		});

		// One shared clickListener dispatches on view id for all of these views.
		selectCountryText.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		leftButton.setOnClickListener(clickListener);
		forgotPasswordText.setOnClickListener(clickListener);
		countryLayout.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
		clearPasswordView.setOnClickListener(clickListener);
		clearPhoneView.setOnClickListener(clickListener);
		wxButton.setOnClickListener(clickListener);
		qqButton.setOnClickListener(clickListener);

		Intent intent = getIntent();
		userName = intent.getStringExtra("userName");
		// Read under the key erronContact; a non-empty value opens the account error dialog
		// straight away.
		errorContact = intent.getStringExtra("erronContact");
		if (!StringUtil2.isEmpty(errorContact))
		{
			showErrorDialog(errorContact);
		}

		// A non-blank userName extra switches to registered-account mode: the country and number
		// rows and the register button are hidden, the number appears in a notice, and the country
		// code comes from userCountry or falls back to 0086.
		if (!StringUtil2.isBlank(userName))
		{
			countryCode = intent.getStringExtra("userCountry");
			if (StringUtil2.isEmpty(countryCode))
			{
				countryCode = "0086";
			}
			isRegisterText.setVisibility(View.VISIBLE);
			countryLayout.setVisibility(View.GONE);
			usernameLayout.setVisibility(View.GONE);
			registerButton.setVisibility(View.GONE);
			isRegisterText.setText("号码" + userName + "已注册，请直接登录");
			passwordInput.setFocusableInTouchMode(true);
			passwordInput.setFocusable(true);
			// Added after the two general password watchers, so it runs last on each edit; its
			// check, password non-empty only, decides the button state in this mode, where the
			// hidden country and number fields play no part.
			passwordInput.addTextChangedListener(new SimpleTextWatcher()
			{
				@Override
				public void afterTextChanged(final Editable s)
				{
					loginButton.setEnabled((passwordInput.getText().length() > 0));
					if (!loginButton.isEnabled())
					{
						loginButton.getBackground().setAlpha(127);
					}
					else
					{
						loginButton.getBackground().setAlpha(255);
					}
				}
			});
			// Replaces the editor action listener set earlier, since a TextView holds only one;
			// the behaviour is the same.
			passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				public boolean onEditorAction(final TextView arg0, final int arg1, final KeyEvent arg2)
				{
					if (loginButton.isEnabled())
					{
						loginButton.performClick();
					}
					return false;
				}
			});
			isRegisteredAccount = true;
		}
		else
		{
			// Without a registered-number extra, a saved userid plus saved login info with a user
			// name prefill the number, the password variable and the country code; the label shows
			// the code after replacePrefix with 00 and +.
			if (!StringUtil2.isEmpty(SharePreferenceHelp.getInstance(this).getStringValue("userid")))
			{
				new UserLoginHelper();
				UserLoginInfo loginInfo = UserLoginHelper.getLoginInfo();
				if (null != loginInfo && !StringUtil2.isEmpty(loginInfo.getLoginUserName()))
				{
					userName = loginInfo.getLoginUserName();
					password = loginInfo.getUserPassword();
					countryCode = loginInfo.getUserCountry();
					// setText fires the number watcher, which clears the password field; the
					// stored password remains only in the password variable.
					phoneInput.setText(userName);
					if (!StringUtil2.isEmpty(userName))
					{
						phoneInput.setSelection(userName.length());
					}
					if (!StringUtil2.isEmpty(countryCode))
					{
						String countryString = StringUtil2.replacePrefix(countryCode, "00", "+");
						selectCountryText.setText(countryString);
					}
				}
			}
		}

		// 获取新浪微博认证信息
		weiboAuthInfo = ShareHelper.getWeiboApi(this);
		// 创建微博实例
		weiboLoginButton = (LoginButton) findViewById(R.id.login_button_default);
		// The Weibo button receives the auth info with WeiboLoginListener and then
		// lastClickListener; lastClickedButton, set by the latter, is what onActivityResult
		// forwards results to.
		weiboLoginButton.a(weiboAuthInfo, new WeiboLoginListener());
		weiboLoginButton.a(lastClickListener);

		// 是否被屏蔽
		if (getIntent().getBooleanExtra("forbid", false))
		{
			// A true forbid extra opens the account error dialog with the forbidText extra, after
			// the rest of the screen is set up.
			Intent startIntent = new Intent(this, UserAccountErrorDialog.class);
			startIntent.putExtra("erronContant", getIntent().getStringExtra("forbidText"));
			startActivity(startIntent);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the receiver would stay registered
		// after the activity is destroyed.
		this.unregisterReceiver(wxReceiver);
	}

	/**
	 * 登陆界面后台登陆按钮事件执行
	 */
	public void startPasswordLogin()
	{
		// Event value 3 selects the password branch of loginCallback; the caller has already shown
		// progressDialog, unlike startThirdPartyLogin, which shows its own.
		EventAgent eventAgent = new EventAgent();
		eventAgent.setEvent(new Event(Integer.valueOf(3)));
		eventAgent.setListener(loginCallback);
		eventAgent.start();
	}

	/**
	 * 第三方登陆添加progressDialog
	 */
	public void startThirdPartyLogin()
	{
		// Shows a fresh progress dialog, then starts event value 4, the third-party branch, which
		// reads the shared loginPlatform, accessToken and openId.
		progressDialog = new ProgressDialog(this);
		progressDialog.show();
		EventAgent eventAgent = new EventAgent();
		eventAgent.setEvent(new Event(Integer.valueOf(4)));
		eventAgent.setListener(loginCallback);
		eventAgent.start();
	}

	/**
	 * Both branches map the result the same way. For example errno 312 becomes sendResult(4,
	 * content) and the unregistered dialog, errno 0 becomes code 1, and a null result becomes code
	 * 3 with a fixed network error text, so failure payloads are always Strings.
	 */
	EventListener					loginCallback			= new EventListener()
															{
																@Override
																public void onEvent(
																		final Event eventObject)
																{
																	// Value 3 logs in with countryCode, userName and
																	// password as captured at click time, passing true
																	// as the last argument to loginWithPassword.
																	if (((Integer) eventObject.getValue()).intValue() == 3)
																	{
																		new UserLoginHelper();
																		UserLoginInfo loginInfo = UserLoginHelper
																			.loginWithPassword(
																				countryCode,
																				userName,
																				password,
																				true);
																		if (null != loginInfo)
																		{
																			int errno = loginInfo.getErrno();
																			String login_content = loginInfo.getContent();

																			if (loginInfo != null
																				&& errno == 0)
																			{
																				sendResult(
																					1,
																					login_content);
																			}
																			else if (errno == 305)
																			{
																				sendResult(
																					2,
																					login_content);
																			}
																			else if (errno == 312) // 未注册
																			{
																				sendResult(
																					4,
																					login_content);
																			}
																			else if (errno == 612)
																			{
																				sendResult(
																					5,
																					login_content);
																			}
																			else
																			{
																				sendResult(
																					3,
																					login_content);
																			}
																		}
																		else
																		{
																			// A missing result object is reported as a network
																			// problem.
																			sendResult(
																				3,
																				"网络异常，请检查网络");
																		}
																	}
																	else if (((Integer) eventObject.getValue()).intValue() == 4)
																	{
																		// Value 4 logs in with whichever platform last wrote
																		// the shared fields, so a later third-party attempt
																		// overwrites the earlier one's values.
																		new UserLoginHelper();
																		UserLoginInfo loginInfo = UserLoginHelper
																			.loginWithThirdParty(
																				loginPlatform,
																				accessToken,
																				openId);
																		if (null != loginInfo)
																		{
																			int errno = loginInfo.getErrno();
																			String login_content = loginInfo.getContent();

																			if (loginInfo != null
																				&& errno == 0)
																			{
																				sendResult(
																					1,
																					login_content);
																			}
																			else if (errno == 305)
																			{
																				sendResult(
																					2,
																					login_content);
																			}
																			else if (errno == 312)
																			{
																				sendResult(
																					4,
																					login_content);
																			}
																			else if (errno == 612)
																			{
																				sendResult(
																					5,
																					login_content);
																			}
																			else
																			{
																				sendResult(
																					3,
																					login_content);
																			}
																		}
																		else
																		{
																			sendResult(
																				3,
																				"网络异常，请检查网络");
																		}
																	}
																}
															};

	/** 密码输入改变监听器 */
	TextWatcher						passwordWatcher			= new TextWatcher()
															{
																// All three callbacks of this watcher are empty, so
																// attaching it changes nothing.
																@Override
																public void onTextChanged(
																		final CharSequence s,
																		final int start,
																		final int before,
																		final int count)
																{
																}

																@Override
																public void beforeTextChanged(
																		final CharSequence s,
																		final int start,
																		final int count,
																		final int after)
																{

																}

																@Override
																public void afterTextChanged(
																		final Editable s)
																{

																}
															};

	/** 按钮点击监听器 */
	View.OnClickListener			clickListener			= new View.OnClickListener()
															{
																@Override
																public void onClick(
																		final View v)
																{
																	switch (v.getId())
																	{
																		// Both the top-right and the bottom register buttons
																		// open RegisterActivity with the typed number and
																		// isFrom 1, then close this screen.
																		case R.id.button_right:
																			Intent registIntent = new Intent(
																				LoginActivity.this,
																				RegisterActivity.class);
																			registIntent
																				.putExtra(
																					"userName",
																					phoneInput
																						.getText()
																						.toString());
																			registIntent
																				.putExtra(
																					"isFrom",
																					1);
																			startActivityWithAnim(registIntent);
																			finish();
																			break;
																		case R.id.button_left:
																			goBack();
																			break;
																		case R.id.btn_register:
																			Intent registerIntent = new Intent(
																				LoginActivity.this,
																				RegisterActivity.class);
																			registerIntent
																				.putExtra(
																					"userName",
																					phoneInput
																						.getText()
																						.toString());
																			registerIntent
																				.putExtra(
																					"isFrom",
																					1);
																			startActivityWithAnim(registerIntent);
																			finish();
																			break;
																		// Both the country row and the dial code label open
																		// the picker with request code 0, the code
																		// onActivityResult checks.
																		case R.id.user_input_country_layout:
																			Intent intent = new Intent(
																				LoginActivity.this,
																				CounryPositionActivity.class);
																			startActivityForResult(
																				intent, 0);
																			break;
																		case R.id.tv_select_country:
																			Intent intent2 = new Intent(
																				LoginActivity.this,
																				CounryPositionActivity.class);
																			startActivityForResult(
																				intent2, 0);
																			break;

																		// Clearing the number also clears the password,
																		// through the number watcher.
																		case R.id.clearNumberImageView:
																			phoneInput.getText()
																				.clear();
																			break;

																		case R.id.clearPasswordImageView:
																			passwordInput.getText()
																				.clear();
																			break;
																		case R.id.login_user_btn:
																			// Without a ready network, a toast is shown and
																			// nothing is validated or sent.
																			if (!NetworkState
																				.isNetworkReady())
																			{
																				ToastUtil.cancel();
																				ToastUtil
																					.show("网络异常，请检查网络");
																				return;
																			}
																			// In registered-account mode userName keeps the
																			// value from the intent, because the number row is
																			// hidden.
																			if (!isRegisteredAccount) // 是手动键入号码登录的非认证用户
																			{
																				userName = phoneInput
																					.getText()
																					.toString();
																			}
																			password = passwordInput
																				.getText()
																				.toString();

																			// Blank checks come first, so the length checks
																			// below only ever see non-blank strings.
																			if (StringUtil2
																				.isBlank(userName)
																				|| StringUtil2
																					.isBlank(password))
																			{
																				ToastUtil.cancel();
																				ToastUtil
																					.show("账号或密码不能为空");
																				return;
																			}

																			// For 0086 the number must be exactly 11 characters
																			// starting with 1, so a 10-character number shows
																			// the invalid-number toast. Passwords must be 6 to
																			// 12 characters for every country, so lengths 5 and
																			// 13 are both rejected.
																			if (countryCode
																				.equals("0086"))
																			{
																				if ((userName
																					.length() != 11)
																					|| !userName
																						.startsWith("1"))
																				{
																					ToastUtil
																						.cancel();
																					ToastUtil
																						.show("请输入有效的手机号码");
																				}
																				else if (password
																					.length() < 6
																					|| password
																						.length() > 12)
																				{
																					ToastUtil
																						.cancel();
																					ToastUtil
																						.show("请输入6-12位密码");
																				}
																				else
																				{
																					// Only a fully valid form shows the progress dialog
																					// and starts the password login.
																					progressDialog = new ProgressDialog(
																						LoginActivity.this);
																					progressDialog
																						.show();
																					startPasswordLogin();
																				}
																			}
																			else
																			{
																				// Other country codes only require at least 5
																				// characters: 1234 is rejected and 12345 passes.
																				if (userName
																					.length() < 5)
																				{
																					ToastUtil
																						.cancel();
																					ToastUtil
																						.show("请输入有效的手机号码");
																				}
																				else if (password
																					.length() < 6
																					|| password
																						.length() > 12)
																				{
																					ToastUtil
																						.cancel();
																					ToastUtil
																						.show("请输入6-12位密码");
																				}
																				else
																				{
																					progressDialog = new ProgressDialog(
																						LoginActivity.this);
																					progressDialog
																						.show();
																					startPasswordLogin();
																				}
																			}
																			break;
																		// Opens the find-password screen through ViewRouter
																		// with an empty intent and closes this one.
																		case R.id.textLock:
																			ViewRouter
																				.startEventActivity(
																					ViewEventTag.FindPasswodActivity,
																					LoginActivity.this,
																					new Intent());
																			finish();
																			break;
																		// 微信登录
																		case R.id.login_button_wx:
																			requestWechatAuth();
																			break;

																		// qq登录
																		case R.id.login_button_qq:
																			// Without a valid session, login starts QQ
																			// authorization and reports back to qqListener; with
																			// one, the code logs out and then calls
																			// fetchQqUserInfo.
																			if (!tencentApi
																				.isSessionValid())
																			{
																				// 获取授权信息
																				tencentApi
																					.login(
																						LoginActivity.this,
																						AppConstants.QQ_SCOPE,
																						qqListener // 登录回调监听器
																					);
																			}
																			else
																			{
																				tencentApi
																					.logout(LoginActivity.this);
																				fetchQqUserInfo();
																			}
																			break;
																		default:
																			break;
																	}
																}
															};
	/** 手机号码改变监听器 */
	TextWatcher						phoneWatcher			= new TextWatcher()
															{
																@Override
																public void onTextChanged(
																		final CharSequence s,
																		final int start,
																		final int before,
																		final int count)
																{

																}

																@Override
																public void beforeTextChanged(
																		final CharSequence s,
																		final int start,
																		final int count,
																		final int after)
																{

																}

																// Makes the password field focusable after each
																// number edit; it runs before the number watcher
																// added in onCreate, because it was attached first.
																@Override
																public void afterTextChanged(
																		final Editable s)
																{
																	passwordInput
																		.setFocusableInTouchMode(true);
																	passwordInput
																		.setFocusable(true);
																}
															};

	/** 取得结果 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode,
			final Intent data)
	{
		// Forwarded first so the QQ SDK sees every result; country handling and Weibo forwarding
		// follow in the same call.
		tencentApi.onActivityResult(requestCode, resultCode, data);
		// The picker answers with result code 10 and name and num extras, both of which must be
		// non-blank. countryCode keeps the raw num, while the label shows it after replacePrefix
		// with 00 and +.
		if ((requestCode == 0) && (resultCode == 10))
		{
			String name = data.getStringExtra("name");
			String number = data.getStringExtra("num");
			if (!(StringUtil2.isBlank(name) || StringUtil2.isBlank(number)))
			{
				countryCode = number;
				number = StringUtil2.replacePrefix(number, "00", "+");
				countryNameText.setText(name);
				selectCountryText.setText(number);
			}
		}
		// Forwards the result to the last Button recorded by lastClickListener, calling a on it
		// according to whether it is a LoginButton or a LoginoutButton.
		if (lastClickedButton != null)
		{
			if (lastClickedButton instanceof LoginButton)
			{
				((LoginButton) lastClickedButton).a(requestCode, resultCode, data);
			}
			else if (lastClickedButton instanceof LoginoutButton)
			{
				((LoginoutButton) lastClickedButton).a(requestCode, resultCode, data);
			}
		}
	}

	/** 返回上一界面，已注册账户回到注册界面 */
	public void goBack()
	{
		// Registered accounts go back to RegisterActivity with the number and isFrom 2; in both
		// cases this screen finishes.
		if (isRegisteredAccount)
		{
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("userName", userName);
			intent.putExtra("isFrom", 2);
			startActivityWithAnim(intent);
		}
		finish();
	}

	/** 返回键处理 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{

		// Back is consumed here so it goes through goBack instead of the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBack();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	/** 获取新浪微博用户资料 */
	public void fetchWeiboUserInfo(final com.sina.weibo.sdk.a.b accessToken,
			final Long uidLong)
	{
		// Requests the profile for uidLong with the given token; the response is delivered to
		// weiboRequestCallback.
		com.sina.weibo.sdk.openapi.c weiboLogin = new com.sina.weibo.sdk.openapi.c(LoginActivity.this, "YOUR_WEIBO_APP_KEY",
			accessToken);
		weiboLogin.a(uidLong, weiboRequestCallback);
	}

	com.sina.weibo.sdk.net.c	weiboRequestCallback	= new com.sina.weibo.sdk.net.c()
																{
																	@Override
																	public void a(
																			final String arg0)
																	{
																		// A non-empty response is parsed with the library's
																		// a method, and three of its fields are copied into
																		// AccountStore's name, password and token slots; an
																		// empty response changes nothing.
																		if (!StringUtil2
																			.isEmpty(arg0))
																		{
																			com.sina.weibo.sdk.openapi.a.a_2 user = com.sina.weibo.sdk.openapi.a.a_2
																				.a(arg0);
																			AccountStore.accountName = user.d;
																			AccountStore.accountPassword = user.n;
																			AccountStore.accountToken = user.A;
																		}
																	}

																	// Request errors are ignored, leaving AccountStore
																	// as it was.
																	@Override
																	public void a(
																			final WeiboException arg0)
																	{

																	}
																};

	/**
	 * 唤醒微信sdk
	 */
	public void requestWechatAuth()
	{
		// Creates the WeChat API client on each call and sends an authorization request with scope
		// snsapi_userinfo and state none; nothing here waits for an answer.
		wxApi = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID, true);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "none";
		wxApi.sendReq(req);
	}

	/**
	 * 获取微信平台用户信息
	 */
	public void fetchWechatUserInfo()
	{
		// Runs on a new thread and reads accessToken and openId as they are when run executes, so
		// later writes to those fields can reach it.
		new Thread(new Runnable()
		{
			public void run()
			{
				new UserLoginHelper();
				HttpResult result = UserLoginHelper.fetchWeixinUserInfo(accessToken, openId);

				// Only a successful result with status 200 and non-blank content updates
				// AccountStore; sex defaults to 0, so a missing value is stored as the string "0".
				if (result.success && (result.statusCode == 200))
				{
					try
					{
						String content = result.content;
						if (!StringUtil2.isBlank(content))
						{
							// 解析出微信平台的用户信息

							JSONObject json = JsonParser.parseObject(content);
							String nickname = JsonParser.getString(json, "nickname");
							String headimgurl = JsonParser.getString(json, "headimgurl");
							int sex = JsonParser.getInt(json, "sex", 0);
							AccountStore.accountName = nickname;
							AccountStore.accountPassword = "" + sex;
							AccountStore.accountToken = headimgurl;
						}
					}
					catch (Exception e)
					{
						// Any parse failure is logged and AccountStore keeps its earlier values.
						AppLogs.logException(e);
					}
				}
			}
		}).start();
	}

	/**
	 * 获取QQ平台的用户信息
	 */
	private UserInfo	qqUserInfo;

	private void fetchQqUserInfo()
	{

		// Does nothing without a valid QQ session.
		if (tencentApi.isSessionValid())
		{
			IUiListener listener = new IUiListener()
			{

				public void onError(final UiError arg0)
				{
				}

				// Each of figureurl, nickname and gender is copied only when present, so a missing
				// key leaves the earlier AccountStore value in place.
				public void onComplete(final Object arg0)
				{

					JSONObject json = (JSONObject) arg0;

					try
					{
						AppLogs.warnWithTag("devuser", "QQ登录返回数据:");
						if (json.has("figureurl"))
						{
							AccountStore.accountToken = json.getString("figureurl");
						}
						if (json.has("nickname"))
						{
							AccountStore.accountName = json.getString("nickname");
						}
						if (json.has("gender"))
						{
							AccountStore.accountPassword = json.getString("gender");
						}

					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				public void onCancel()
				{
				}
			};

			// Builds UserInfo from the session's token and sends the profile request to the
			// listener above; the object is kept in qqUserInfo.
			qqUserInfo = new UserInfo(this, tencentApi.getQQToken());
			qqUserInfo.getUserInfo(listener);
		}

	}

	/**
	 * 处理QQ登录返回的授权信息
	 * 
	 * @param jsonObject
	 */
	public void handleQqLoginResult(final JSONObject jsonObject)
	{
		try
		{
			// getString throws when a key is missing, and the empty catch below swallows that, so
			// an incomplete response starts no login.
			String access_token = jsonObject.getString("access_token");
			String expires_in = jsonObject.getString("expires_in");
			String open_id = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in)
				&& !TextUtils.isEmpty(open_id))
			{
				loginPlatform = "qq";
				accessToken = access_token;
				openId = open_id;
				// The login starts before the token is set on tencentApi; loginCallback uses the
				// activity fields, not tencentApi.
				startThirdPartyLogin();
				tencentApi.setAccessToken(accessToken, expires_in);
				tencentApi.setOpenId(open_id);
			}
		}
		catch (Exception localException)
		{
		}
	}

	/** 微信登录监听 */
	BroadcastReceiver	wxReceiver	= new BroadcastReceiver()
									{
										@Override
										public void onReceive(final Context context,
												final Intent intent)
										{
											// For the WeChat action, records the token and openid
											// extras, starts the profile fetch on its own thread,
											// then the server login; both read the same fields.
											if (intent
												.getAction()
												.equals("com.dalleno.login.wx.action"))
											{
												loginPlatform = "wx";
												accessToken = intent.getStringExtra("token");
												openId = intent.getStringExtra("openid");
												fetchWechatUserInfo();
												startThirdPartyLogin();
											}
										}
									};

	/** 记录上次点击的按钮 */
	private View.OnClickListener	lastClickListener	= new View.OnClickListener()
												{
													@Override
													public void onClick(final View v)
													{
														// Only Button views are recorded, since
														// onActivityResult forwards results to a Button.
														if (v instanceof Button)
														{
															lastClickedButton = (Button) v;
														}
													}
												};

	/** 显示账号异常提示 */
	public void showErrorDialog(final String errorContact)
	{
		Intent startIntent = new Intent(this, UserAccountErrorDialog.class);
		// Starts the error dialog activity with FLAG_ACTIVITY_NEW_TASK, passing the message under
		// the key erronContant.
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startIntent.putExtra("erronContant", errorContact);
		startActivity(startIntent);
	}

	private Handler	messageHandler	= new Handler()
									{
										@Override
										public final void handleMessage(final Message msg)
										{

											super.handleMessage(msg);
											// Cases 1 to 5 match the codes sent by loginCallback
											// through sendResult; each one first dismisses any
											// progress dialog.
											switch (msg.what)
											{
												case 1:
													if (progressDialog != null)
													{
														progressDialog.dismiss();
													}
													// 登录成功
													Object login_content = msg.obj;

													// An isblank value of 0 leads to the main tab,
													// sending the recommend broadcast first when the
													// stored gender is "1"; any other value opens
													// UserDetailActivity with a toast. In both cases
													// this screen finishes.
													if (ApplicationBase.prefs.getInt("isblank", 0) == 0)
													{
														if (ApplicationBase.loginInfo.getGender()
															.equals("1"))
														{
															BroadcastSender
																.sendGetNewRecommend();
														}

														ActivityLauncher.openMainTab(
															LoginActivity.this, true);
													}
													else // 需要完善资料
													{
														// 进入UserDetailActivity页面，登录成功
														Intent intent_register = new Intent(
															LoginActivity.this,
															UserDetailActivity.class);
														startActivityWithAnim(intent_register);
														ToastUtil.cancel();
														ToastUtil.show("需要完善资料");
													}
													finish();
													break;
												// Codes 2 and 3 are handled alike: the server's
												// content text is shown as a toast and the screen
												// stays open.
												case 2:
													if (progressDialog != null)
													{
														progressDialog.dismiss();
													}
													login_content = msg.obj;
													ToastUtil.cancel();
													ToastUtil.show((String) login_content);
													break;
												case 3:
													if (progressDialog != null)
													{
														progressDialog.dismiss();
													}
													// 登录失败
													login_content = msg.obj;
													ToastUtil.cancel();
													ToastUtil.show((String) login_content);
													break;

												case 4:
													if (progressDialog != null)
													{
														progressDialog.dismiss();
													}
													// Offers registration for the typed number: ok opens
													// RegisterActivity with userName and finishes, and
													// cancel only closes the dialog.
													final CustomDialog customizeDialogs = new CustomDialog(
														LoginActivity.this);
													customizeDialogs.setTitle("手机号码未注册");
													customizeDialogs.setMessage("你填写的号码"
														+ userName + "尚未注册，请先注册账号");
													customizeDialogs.setCancelable(true);
													customizeDialogs.setButtonTexts("马上注册",
														"继续登录", "");
													// 设置按钮样式
													customizeDialogs
														.setButtons(
															SystemEnum.DialogType.ok_cancel,
															new CustomDialog.PickListener()
															{

																@Override
																public void onPick(
																		final SystemEnum.DialogPick dialogPick,
																		final CustomDialog thisDialogs)
																{
																	if (SystemEnum.DialogPick.ok
																		.equals(dialogPick))
																	{
																		Intent intent = new Intent(
																			LoginActivity.this,
																			RegisterActivity.class);
																		intent.putExtra("userName",
																			userName);
																		startActivityWithAnim(intent);
																		finish();
																	}
																	else if (SystemEnum.DialogPick.cancel
																		.equals(dialogPick))
																	{
																		thisDialogs.cancel();
																	}
																}
															});
													customizeDialogs.show();
													break;
												// Code 5 passes the server's text to
												// showErrorDialog, the same dialog used for the
												// launch-time error extra.
												case 5:
													if (progressDialog != null)
													{
														progressDialog.dismiss();
													}
													// 账号异常
													login_content = msg.obj;
													showErrorDialog((String) login_content);
													break;
												default:
													break;
											}
										}
									};
}
