/*
 * Activity that shows a panel of share targets and sends one share entity to the target the user
 * taps, closing when the cancel button or the base layout is tapped. onCreate runs the panel's
 * entry animation and takes the entity from the "blogEntity" extra, or builds it from the stored
 * "share_conf" JSON plus the "userInfo" extra. It also creates the Weibo auth data and the share
 * API object that later calls reuse. The WeChat, QQ and Qzone paths pass entity fields to
 * ShareHelper. The Weibo path either sends at once with a stored token or starts authorization,
 * whose success callback saves the token and calls shareSina again.
 */
package com.dalleno.dynamic.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalleno.R;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.model.config.AppConstants;
import com.dalleno.more.token.ShareTokenStore;
import com.dalleno.more.entity.ShareEntity;
import com.dalleno.more.share.ShareHelper;
import com.dalleno.user.model.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.e;
import com.sina.weibo.sdk.api.share.f;
import com.sina.weibo.sdk.api.share.h;
import com.sina.weibo.sdk.api.share.l;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.List;

/**
 * 动态分享
 */
public class BlogShareView extends Activity implements e.a_2 {

	LinearLayout showLayout;
	RelativeLayout baseLayout;

	TextView weixinFriendText, weixinText, qqText, qqZoneText, sinaText;
	RelativeLayout cancelLayout;
	List<ShareEntity> shareEntities;
	/**
	 * Stays null when neither the extra nor a non-blank "share_conf" supplies one. The share
	 * methods read it without a null check, so onClick's guard is what keeps them from running on
	 * null.
	 */
	ShareEntity shareEntity = null;
	f weiboShareAPI;
	/**
	 * Only set in onCreate's fallback path, where it personalises the entity built from
	 * "share_conf".
	 */
	UserInfo userInfo = null;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a share entity (no stored "share_conf") only the cancel button acts.
			if (shareEntity == null && v.getId() != R.id.layout_cancel) {
				return;
			}
			switch (v.getId()) {
			case R.id.tv_weixin_friend:
				shareWeixinFriend(shareEntity);
				break;
			case R.id.tv_weixin:
				shareWeixin(shareEntity);
				break;
			case R.id.tv_qq:
				shareQq();
				break;
			case R.id.tv_qq_zone:
				shareQzone();
				break;
			case R.id.tv_sina:
				shareSina();
				break;
			case R.id.layout_cancel:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_share);

		showLayout = (LinearLayout) findViewById(R.id.layout_showView);
		baseLayout = (RelativeLayout) findViewById(R.id.laylout_baseview);
		baseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(
						BlogShareView.this, R.anim.activity_up_to_down);
				showLayout.startAnimation(animation);
				animation.setFillAfter(true);
				finish();
			}
		});

		weixinFriendText = (TextView) findViewById(R.id.tv_weixin_friend);
		weixinText = (TextView) findViewById(R.id.tv_weixin);
		qqText = (TextView) findViewById(R.id.tv_qq);
		qqZoneText = (TextView) findViewById(R.id.tv_qq_zone);
		sinaText = (TextView) findViewById(R.id.tv_sina);
		cancelLayout = (RelativeLayout) findViewById(R.id.layout_cancel);
		cancelLayout.setOnClickListener(clickListener);

		weixinFriendText.setOnClickListener(clickListener);
		weixinText.setOnClickListener(clickListener);
		qqText.setOnClickListener(clickListener);
		qqZoneText.setOnClickListener(clickListener);
		sinaText.setOnClickListener(clickListener);

		Intent intent = getIntent();

		shareEntity = (ShareEntity) intent.getSerializableExtra("blogEntity");

		// Without a "blogEntity" extra, the entity is built from the stored "share_conf" JSON and
		// then filled from the "userInfo" extra, which must be present when "share_conf" is.
		if (shareEntity == null) {
			userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
			shareEntities = ShareHelper.getShareEntities();

			Gson gson = new Gson();
			String shareJson = UserPrefs.getString("share_conf", "");

			if (!ConstellationUtil2.isBlank(shareJson)) {
				shareEntity = gson.fromJson(shareJson, ShareEntity.class);
			}

			// For each non-null entry of type "weixin", its appid is copied and the entity is
			// personalised. For example, a title of "{nickname} is live" with nickname "Ann"
			// becomes "Ann is live", imgurl becomes the avatar, and userid "42" is appended to the
			// url.
			for (int i = 0; i < shareEntities.size(); i++) {
				ShareEntity shareEntity1 = shareEntities.get(i);
				if (shareEntity1 != null && shareEntity != null) {

					if (shareEntity1.getType().equals("weixin")) {
						shareEntity.setAppid(shareEntity1.getAppid());

						shareEntity.setTitle(shareEntity.getTitle().replace(
								"{nickname}", userInfo.getNickname()));
						shareEntity.setImgurl(userInfo.getAvatar());
						shareEntity.setUrl(shareEntity.getUrl()
								+ userInfo.getUserid());
					}
				}
			}

		}
		// authInfo is kept for the ssoHandler that shareSina creates when no usable token is
		// stored.
		authInfo = new com.sina.weibo.sdk.a.a_2(this, "YOUR_WEIBO_APP_KEY",
				"http://share.example/redirect.php",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		weiboShareAPI = l.a(this,
				"YOUR_WEIBO_APP_KEY");
		// Only on recreation is the launching intent handed to weiboShareAPI.a with this activity
		// as callback. onNewIntent does the same for later intents, and responses reach a(c).
		if (savedInstanceState != null && weiboShareAPI != null) {
			weiboShareAPI.a(getIntent(),
					BlogShareView.this);
		}

		Animation animation = AnimationUtils.loadAnimation(BlogShareView.this,
				R.anim.activity_down_to_up);
		showLayout.startAnimation(animation);
		animation.setFillAfter(true);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Relies on weiboShareAPI having been assigned in onCreate.
		weiboShareAPI.a(intent, BlogShareView.this);
	}

	@Override
	public void finish() {
		// Overriding finish means cancel, the base layout tap and both WeChat paths all run the
		// exit animation on the panel.
		super.finish();
		Animation animation = AnimationUtils.loadAnimation(BlogShareView.this,
				R.anim.activity_up_to_down);
		showLayout.startAnimation(animation);
		animation.setFillAfter(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ssoHandler is only created in shareSina's authorization branch, so results are forwarded
		// only after that branch has run once.
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}

	public final void shareQzone() {
		// With a blank url nothing is shared and, unlike the WeChat paths, the activity stays
		// open.
		if (!ConstellationUtil2.isBlank(shareEntity.getUrl())) {
			ShareHelper.shareToQzone2(BlogShareView.this,
					shareEntity.getUrl(), shareEntity.getImgurl(),
					shareEntity.getTitle(), shareEntity.getBody());
		}

	}

	public final void shareQq() {
		// Same rule as shareQzone: a blank url sends nothing and does not finish.
		if (!ConstellationUtil2.isBlank(shareEntity.getUrl())) {

			ShareHelper.shareToQQ2(BlogShareView.this, shareEntity.getUrl(),
					shareEntity.getImgurl(), shareEntity.getTitle(),
					shareEntity.getBody());
		}
	}

	/**
	 * The title fills both title arguments and the body fills both description arguments. A blank
	 * title becomes a fixed default text, a blank body becomes "", and a blank appid falls back to
	 * AppConstants.WX_APP_ID.
	 */
	public final void shareWeixinFriend(ShareEntity shareEntity) {

		ShareHelper.shareWebToWeChatWithSns(
				BlogShareView.this,
				shareEntity.getImgurl(),
				shareEntity.getUrl(),
				ConstellationUtil2.isBlank(shareEntity.getTitle()) ? "如此之快你敢试吗？"
						: shareEntity.getTitle(),
				ConstellationUtil2.isBlank(shareEntity.getTitle()) ? "如此之快你敢试吗？"
						: shareEntity.getTitle(),
				ConstellationUtil2.isBlank(shareEntity.getBody())?"":shareEntity.getBody(),
				ConstellationUtil2.isBlank(shareEntity.getBody())?"":shareEntity.getBody(),				
				ConstellationUtil2.isBlank(shareEntity.getAppid()) ? AppConstants.WX_APP_ID:shareEntity.getAppid()
				);
		// Closes the panel after handing off, whatever ShareHelper did.
		finish();
	}

	public final void shareWeixin(ShareEntity shareEntity) {

		String imgUrl = shareEntity.getImgurl();
		String url = shareEntity.getUrl();
		String title = ConstellationUtil2.isBlank(shareEntity.getTitle()) ? "如此之快你敢试吗？"
				: shareEntity.getTitle();
		// Whatever the title is, body ends up as the entity's body, or as a fixed default text
		// when that body is blank. Only the title falls back to its own default.
		String body = "";

		if (!ConstellationUtil2.isBlank(shareEntity.getTitle())) {
			body = shareEntity.getTitle();
		}

		body = ConstellationUtil2.isBlank(shareEntity.getBody()) ? "最真实、最即时的语音社区APP-悦音，我都被它惊呆了！"
				: shareEntity.getBody();

		if (!ConstellationUtil2.isBlank(shareEntity.getBody())) {
			body = shareEntity.getBody();
		}

		ShareHelper.shareWebToWeChat(
				BlogShareView.this, 
				imgUrl, 
				url, 
				title, 
				body, 
				ConstellationUtil2.isBlank(shareEntity.getAppid()) ? AppConstants.WX_APP_ID
						: shareEntity.getAppid());
		finish();
	}

	private com.sina.weibo.sdk.a.a_2 authInfo;
	/** 访问令牌信息类 */
	private b accessToken;
	/** SSO授权Handler */
	private com.sina.weibo.sdk.a.a.a_2 ssoHandler;

	public final void shareSina() {

		// The API object is rebuilt on every call, replacing the one from onCreate. When its a()
		// returns false, ActivityLauncher.openHelp is opened with "weibo" and nothing is sent.
		weiboShareAPI = l.a(this,
				"YOUR_WEIBO_APP_KEY");
		if (!weiboShareAPI.a()) {

			ActivityLauncher.openHelp(this, "weibo", null, null);

			return;
		}

		accessToken = ShareTokenStore.readAccessToken(BlogShareView.this);

		// With a stored token whose a() is true, the message is sent once the image load ends. Otherwise
		// authorization starts, and AuthListener calls shareSina again after a successful login.
		if (accessToken != null && accessToken.a()) {

			weiboShareAPI.b();

			final com.sina.weibo.sdk.api.a_2 data = new com.sina.weibo.sdk.api.a_2(); // 设置微博的消息体

			// The url is appended straight after the body with no separator, so body "Look " with
			// url "…/p/1" becomes "Look …/p/1". A blank body uses fixed text without the url.
			String body = ConstellationUtil2.isBlank(shareEntity.getBody()) ? "[花心][花心]快快快~从未见过的即时语音社交APP-悦音，点击传送门，感受不一样的超快感[阴险]>>"
					: (shareEntity.getBody() + shareEntity.getUrl());

			TextObject textObject = new TextObject();
			textObject.text = body;

			data.a = textObject;

			String url = shareEntity.getImgurl();

			final ImageObject imageObject = new ImageObject();

			// The image is loaded into a throwaway ImageView only to get the listener callbacks.
			// Failure, cancellation and completion each send the message, but only completion
			// attaches the bitmap, so a missing image still lets the text go out.
			ImageLoader
					.getInstance()
					.displayImage(
							url,
							new ImageView(BlogShareView.this),
							new DisplayImageOptions.Builder()
									.cacheInMemory(true).cacheOnDisk(true)
									.imageScaleType(ImageScaleType.NONE)
									.showImageOnLoading(R.drawable.mosheng_icon)
									.showImageForEmptyUri(R.drawable.mosheng_icon)
									.showImageOnFail(R.drawable.mosheng_icon)
									.build(),
							new SimpleImageLoadingListener() {

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									sendWeiboMessage(data, imageObject);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									sendWeiboMessage(data, imageObject);
								}

								@Override
								public void onLoadingComplete(String imageUrl,
										View view, Bitmap bitmap) {
									imageObject.setImageObject(bitmap);
									sendWeiboMessage(data, imageObject);
								}

							});
		} else {
			// Kept in a field so that onActivityResult can forward the authorization result to it.
			ssoHandler = new com.sina.weibo.sdk.a.a.a_2(BlogShareView.this, authInfo);

			ssoHandler.a(new AuthListener());
		}
	}

	private void sendWeiboMessage(com.sina.weibo.sdk.api.a_2 data,
			ImageObject imageObject) {
		// The image object is attached to the message body, then wrapped in an h whose a is the
		// current time in milliseconds as a string and whose b is the data. That h is passed with
		// this activity to weiboShareAPI.a.
		data.b = imageObject;
		h weiboMessage = new h();
		weiboMessage.a = String.valueOf(System
				.currentTimeMillis());
		weiboMessage.b = data;

		weiboShareAPI.a(BlogShareView.this, weiboMessage);
	}

	@Override
	public final void a(com.sina.weibo.sdk.api.share.c baseResp) {
		// Only a response whose b is 0 logs the "sina_weibo" share event; every other value is
		// ignored.
		switch (baseResp.b) {
		case 0:

			ShareHelper.logShareEvent("sina_weibo");

			break;

		}

	}

	/**
	 * 微博认证授权回调类
	 */
	class AuthListener implements com.sina.weibo.sdk.a.c {

		@Override
		public void a(Bundle values) {
			// 从 Bundle 中解析 Token
			accessToken = b.a(values);

			// When a() is false on the parsed token, nothing is saved and no share follows.
			if (accessToken.a()) {
				// 保存 Token
				ShareTokenStore.saveAccessToken(BlogShareView.this,
						accessToken);

				try {
					// This blocks the thread delivering the callback for 500 ms before shareSina
					// reads the token back from ShareTokenStore.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Re-entering shareSina now takes the token branch, since the saved token reports
				// a() true.
				shareSina();
			}
		}

		@Override
		public void a(WeiboException e) {

		}

		@Override
		public void a() {

		}
	}

}
