package com.dalleno.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.deeplink.UrlRouter;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;

/**
 * 服务器推送的提示消息（cmd common_hint_msg）：网页 html_url 以 high（dp）的高度显示；
 * 有 botton_name/botton_url 时多一个按钮，点击按 UrlRouter 处理 botton_url。
 */
public class CommonHintMsgDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_hint_msg_dialog_layout);
		WebView webView = (WebView) findViewById(R.id.contentWebView);
		webView.getLayoutParams().height = DensityUtil.dip2px(this,
				ConstellationUtil2.parseInt(getIntent().getStringExtra("high")));
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("html_url"));

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView button = (TextView) findViewById(R.id.buttonTextView);
		final String buttonName = getIntent().getStringExtra("botton_name");
		final String buttonUrl = getIntent().getStringExtra("botton_url");
		if (ConstellationUtil2.isBlank(buttonName) || ConstellationUtil2.isBlank(buttonUrl)) {
			button.setVisibility(View.GONE);
		} else {
			button.setText(buttonName);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UrlRouter.handleUrl(buttonUrl, CommonHintMsgDialogActivity.this);
					finish();
				}
			});
		}
	}
}
