/*
 * Shows a web page inside a WebView. The page is picked from a fixed table keyed by the "helpName"
 * extra, or else from the "url" extra, or else a default help page. loadPage adds user-agent
 * headers to each load, and for the two app domains it also adds the login user id and token.
 * HelpWebViewClient decides what happens to each link the page opens: it handles close and bridge
 * schemes, web-login pages and in-app routes, and reloads any other link through loadPage. Through
 * the JS bridge handler "setNavigationButton" a page can ask for a labelled right-hand button;
 * that request goes through a Handler to the UI thread, and tapping the button calls the named JS
 * handler back. A load error hides the WebView behind a retry image.
 */
package com.dalleno.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.deeplink.UrlRouter;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.NetworkState;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.more.view.bridge.JsBridgeWebViewClient;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.custom.MyWebView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetHelpActivity extends BaseActivity {
	private MyWebView webView;
	/**
	 * Filled from the intent extras of the same names. helpName takes priority; title and url are
	 * used only when helpName is blank (title is also used by the "daily_task" and "video" cases).
	 */
	private String helpName, title, url;

	private Button rightButton;
	TextView titleView;
	TextView loadFailText;
	ImageView loadFailImage;

	private JsBridgeWebViewClient webViewClient;
	/**
	 * Name of the page-side JS handler that the right button invokes. It stays empty until a page
	 * calls "setNavigationButton".
	 */
	String callbackName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set_help);
		Intent intent = getIntent();
		helpName = intent.getStringExtra("helpName");
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		titleView = (TextView) findViewById(R.id.view_help_title);
		loadFailText = (TextView) findViewById(R.id.tv_loading_fail);
		loadFailImage = (ImageView) findViewById(R.id.img_loading_fail);
		rightButton = (Button) findViewById(R.id.rightButton);
		findViewById(R.id.view_help_button_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		loadFailImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Retry only when the network is up; otherwise a toast is shown and the failure
				// views stay visible.
				if (!NetworkState.isNetworkReady()) {
					ToastUtil.show("网络异常，请检查网络");
					return;
				}
				loadFailImage.setVisibility(View.GONE);
				loadFailText.setVisibility(View.GONE);
				loadHelpPage();
			}
		});
		webView = (MyWebView) findViewById(R.id.set_help_webview);
		// Replaces the title bar text with the page's own title whenever one arrives, so fixed
		// titles set in loadHelpPage last only until the page reports a non-empty title.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!StringUtil2.isEmpty(title)) {
					titleView.setText(title);
				}
			}
		});
		loadHelpPage();
	}

	/**
	 * Every call, including each retry tap, picks the URL again and then applies settings and a
	 * fresh HelpWebViewClient. A non-blank helpName that matches no case loads nothing but still
	 * gets the settings and client.
	 */
	public final void loadHelpPage() {
		webView.setVisibility(View.VISIBLE);

		if (!StringUtil2.isBlank(helpName)) {
			if (helpName.equals("agree")) {
				titleView.setText("聊吧协议");
				loadPage("http://user.chatapp.example/policy.php");
				// the agreement page is loaded without the settings and client below
				return;
			} else if (helpName.equals("good")) {
				loadPage("http://setting.chatapp.example/help.php?act=flowers");
			} else if (helpName.equals("tuhao")) {
				loadPage("http://setting.chatapp.example/help.php?act=tuhao#tuhao");
			} else if (helpName.equals("star")) {
				loadPage("http://setting.chatapp.example/help.php?act=star#star");
			} else if (helpName.equals("voice_value")) {
				loadPage("http://setting.chatapp.example/help.php?act=voice_value#voice_value");
			} else if (helpName.equals("charm")) {
				loadPage("http://setting.chatapp.example/help.php?act=charm");
			} else if (helpName.equals("express")) {
				loadPage("http://setting.chatapp.example/help.php?act=experience#experience");
			} else if (helpName.equals("PointsMall")) {
				titleView.setText("积分兑换");
				// The current login user id goes into the query string as well as into the headers
				// that loadPage adds for app hosts.
				String url = "http://mall.chatapp.example/index.php?userid=" + ApplicationBase.loginInfo.getUserid();
				loadPage(url);
			} else if (helpName.equals("GoldList")) {
				titleView.setText("金币清单");
				loadPage("http://payment.chatapp.example/credit_list.php?type=goldcoin");
			} else if (helpName.equals("PointList")) {
				titleView.setText("积分清单");
				loadPage("http://payment.chatapp.example/credit_list.php?type=jifen");
			} else if (helpName.equals("mycredit")) {
				loadPage("http://setting.chatapp.example/help.php?act=mycredit#mycredit");
			} else if (helpName.equals("callcharge")) {
				loadPage("http://setting.chatapp.example/help.php?act=callcharge#callcharge");
			} else if (helpName.equals("weibo")) {
				titleView.setText("微博分享");
				loadPage("http://share.chatapp.example/share.php?t=4");
			} else if (helpName.equals("watch")) {
				loadPage("http://setting.chatapp.example/help.php?act=watch#watch");
			} else if (helpName.equals("makemoneystrategy")) {
				titleView.setText("赚钱攻略");
				loadPage("http://m.chatweb.example/guide/");
			} else if (helpName.equals("daily_task")) {
				titleView.setText(title);
				loadPage("http://m.chatweb.example/daily/checkin.php");
			} else if (helpName.equals("video")) {
				titleView.setText(title);
				loadPage("http://user.chatapp.example/help.php?act=video");
			}

		} else {
			// A missing or empty title clears the title bar. A missing or empty url falls back to
			// the default help page.
			if (!StringUtil2.isEmpty(title)) {
				titleView.setText(title);
			} else {
				titleView.setText("");
			}
			if (!StringUtil2.isEmpty(url)) {
				loadPage(url);
			} else {
				loadPage("http://user.chatapp.example/help.php");
			}
		}

		// JavaScript must be enabled for the bridge handlers registered by HelpWebViewClient to
		// work.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		// The client is rebuilt on each call, so handlers registered in its constructor belong to
		// the latest instance, which is the one the right button calls through webViewClient.
		webViewClient = new HelpWebViewClient(webView);
		webView.setWebViewClient(webViewClient);
	}

	/**
	 * User-Agent and X-API-UA always get the same value. The user id and token headers are added
	 * only when isAppHost accepts the URL, so other sites never receive them.
	 */
	public final void loadPage(String url) {
		Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
		additionalHttpHeaders.put("User-Agent", HttpHelper.userAgent());
		additionalHttpHeaders.put("X-API-UA", HttpHelper.userAgent());
		if (isAppHost(url)) {
			additionalHttpHeaders.put("X-API-USERID", ApplicationBase.loginInfo.getUserid());
			additionalHttpHeaders.put("X-API-TOKEN", ApplicationBase.loginInfo.getToken());
		}
		webView.loadUrl(url, additionalHttpHeaders);
	}

	private static boolean isAppHost(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("chatapp.example") || host.endsWith(".chatapp.example")
				|| host.equals("chatweb.example") || host.endsWith(".chatweb.example");
	}

	/**
	 * For a "/weblogin.php" path on an app host, it reloads the URL with the login query placed
	 * first. "…/weblogin.php?a=1" becomes "…/weblogin.php?<login>&a=1", and a URL without "?" gets
	 * "?<login>" appended. A null path throws, the exception is swallowed, and the method returns
	 * false.
	 */
	public static boolean handleWeblogin(WebView wv, String url) {
		boolean result = false;
		try {
			Uri uri = Uri.parse(url);
			String path = uri.getPath();
			if (path.equals("/weblogin.php") && isAppHost(url)) {
				int pos = url.indexOf("?");
				if (pos < 0) {
					wv.loadUrl(url + "?" + ApiRequests.buildLoginQuery(ApplicationBase.loginInfo));
				} else {
					wv.loadUrl(url.substring(0, pos + 1) + ApiRequests.buildLoginQuery(ApplicationBase.loginInfo) + "&"
							+ url.substring(pos + 1));
				}
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	// 点击返回键，不执行finish，执行webview的返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back walks the WebView history first and leaves the activity only when there is no page
		// to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		title = "";
	}

	/**
	 * Link taps, load errors and JS bridge messages from the help WebView all arrive here, and it
	 * updates the activity's views and fields from them.
	 */
	final class HelpWebViewClient extends JsBridgeWebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			webView.setVisibility(View.GONE);
			loadFailImage.setVisibility(View.VISIBLE);
			loadFailText.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		/**
		 * Messages sent without a handler name go to the default handler, which ignores them.
		 */
		public HelpWebViewClient(WebView webView) {
			super(webView, new JsBridgeWebViewClient.MessageHandler() {

				@Override
				public void handle(Object data) {
				}
			});
			registerHandler("setNavigationButton", new JsBridgeWebViewClient.MessageHandler() {

				@Override
				public void handle(Object data) {
					JSONObject jsonObject = JsonParser.parseObject(data.toString());

					try {
						// The "name" field becomes the button label and the "callback" field
						// becomes the JS handler name. A missing field throws JSONException, and
						// then no message is sent.
						String callback = jsonObject.getString("name");
						callbackName = jsonObject.getString("callback");
						Message msg = new Message();
						msg.what = 1;
						msg.obj = callback;
						// The bridge may call this off the UI thread, so the button is updated
						// through the Handler instead of here.
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean ret = false;

			if (!StringUtil2.isEmpty(url)) {
				if (url.startsWith("dalleno://close")) {
					return true;
				}
				if (url.startsWith("wvjbscheme")) {
					return super.shouldOverrideUrlLoading(view, url);
				}
				if (SetHelpActivity.handleWeblogin(view, url))
					return true;
				if (UrlRouter.handleUrl(url, SetHelpActivity.this)) {
					return true;
				}
				// Reloading through loadPage keeps the custom headers on every link. It also hides
				// the right button, because the new page must request it again.
				if (webView != null) {
					rightButton.setVisibility(View.INVISIBLE);
					loadPage(url);
					webView.requestFocus();
				}
			}
			// Reached for empty URLs and after the reload above, and returns whatever the
			// superclass decides.
			ret = super.shouldOverrideUrlLoading(view, url);
			return ret;
		}

	}

	/**
	 * Created while the activity is constructed, so it runs on the UI thread. It receives only the
	 * what=1 messages posted by the setNavigationButton handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String btnName = (String) msg.obj;
				// An empty label hides the button rather than showing a blank one.
				if (!StringUtil2.isEmpty(btnName)) {
					rightButton.setText(btnName);
					rightButton.setVisibility(View.VISIBLE);
					rightButton.setOnClickListener(callbackClickListener);
				} else {
					rightButton.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Invokes the page's JS handler named by callbackName with an empty object and ignores the
	 * reply.
	 */
	View.OnClickListener callbackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject("{}");
				webViewClient.callHandler(callbackName, jsonObject, new JsBridgeWebViewClient.ResponseCallback() {

					@Override
					public void onResponse(Object data) {
						return;
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
}
