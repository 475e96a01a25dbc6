/*
 * Shows the user's share-for-reward screen. ShareHelper supplies up to six share channels, one per
 * row, plus a copy-invite-link row and two reward lines rendered with face images. Clicking a row
 * calls shareByType, which dispatches on the entity's type to WeChat (after an image load), QQ,
 * Qzone, an SMS intent or the Weibo flow. The Weibo flow shares the fields shareApi, ssoHandler
 * and pendingShareEntity. Authorisation comes back through onActivityResult into AuthCallback,
 * which saves the token and re-runs shareToWeibo. Send responses arrive via onNewIntent in a(c).
 */
package com.dalleno.more.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.chat.view.face.FaceSpanInfo;
import com.dalleno.chat.view.face.FaceUtil.FaceImageGetter;
import com.dalleno.chat.view.face.FaceUtil.FaceType;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.model.config.AppConstants;
import com.dalleno.more.entity.ShareEntity;
import com.dalleno.more.share.RedPointManager;
import com.dalleno.more.share.ShareHelper;
import com.dalleno.more.token.ShareTokenStore;
import com.dalleno.view.BaseActivity;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own row clicks through onClick and receives Weibo send responses through
 * a(com.sina.weibo.sdk.api.share.c).
 */
public class ShareUsActivity extends BaseActivity implements View.OnClickListener, e.a_2{
    /**
     * shareLayout0 to shareLayout5 hold the entity rows at list indexes 0 to 5; shareLayout6 is
     * the copy-invite-link row, and onCreate never changes its visibility.
     */
    RelativeLayout shareLayout0;
    RelativeLayout shareLayout1;
    RelativeLayout shareLayout2;
    RelativeLayout shareLayout3;
    RelativeLayout shareLayout4;
    RelativeLayout shareLayout5;
    RelativeLayout shareLayout6;
    ImageView shareIcon0;
    ImageView shareIcon1;
    ImageView shareIcon2;
    ImageView shareIcon3;
    ImageView shareIcon4;
    ImageView shareIcon5;
    TextView shareTitle1;
    TextView shareTitle2;

    TextView shareNameText0;
    TextView shareNameText1;
    TextView shareNameText2;
    TextView shareNameText3;
    TextView shareNameText4;
    TextView shareNameText5;

    TextView shareAmountText0,shareAmountText1,shareAmountText2,shareAmountText3,shareAmountText4,shareAmountText5;
    /**
     * onCreate replaces this list with ShareHelper.getShareEntities(); each index selects the row
     * of the same number, and onClick reads it back by index.
     */
    List<ShareEntity> shareEntities = new ArrayList<ShareEntity>();
    private TextView topLine1Text,topLine2Text;
    private RelativeLayout topBar;
    private FaceSpanInfo faceSpanInfo;
    private FaceImageGetter defaultFaceConfig;
    private FaceImageGetter defaultGifFaceConfig;
    
    private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String REDIRECT_URL = "http://share.example/redirect.php";
    /**
     * Comma-separated permission list, passed with APP_KEY and REDIRECT_URL to the weiboAuthInfo
     * constructor in onCreate.
     */
    private static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,"+
    "follow_app_official_microblog,invitation_write";
	/** 微博分享接口实例 */
	f shareApi;
    /** 当前 Token 信息 */
	private b weiboAccessToken;
    /** 微博授权信息 */
    private com.sina.weibo.sdk.a.a_2 weiboAuthInfo;
	/**
	 * Stays null until shareToWeibo starts authorisation; onActivityResult forwards results only
	 * once it is set.
	 */
	private com.sina.weibo.sdk.a.a.a_2 ssoHandler;
    /**
     * Set by shareByType before shareToWeibo runs, so AuthCallback can repeat the same share after
     * authorisation; it keeps its value until the next Weibo click.
     */
    ShareEntity pendingShareEntity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_promotion_mosheng);
		topLine1Text=(TextView)findViewById(R.id.top_tv_line1_text2);
		topLine2Text=(TextView)findViewById(R.id.top_tv_line2_text2);
		shareIcon0=(ImageView)findViewById(R.id.img0);
		shareIcon1=(ImageView)findViewById(R.id.img1);
		shareIcon2=(ImageView)findViewById(R.id.img2);
		shareIcon3=(ImageView)findViewById(R.id.img3);
		shareIcon4=(ImageView)findViewById(R.id.img4);
		shareIcon5=(ImageView)findViewById(R.id.img5);
		shareTitle2=(TextView)findViewById(R.id.tv_share2_title);
		shareTitle1=(TextView)findViewById(R.id.tv_share1_title);
		shareNameText0 =(TextView)findViewById(R.id.txt0);
		shareNameText1 =(TextView)findViewById(R.id.txt1);
		shareNameText2 =(TextView)findViewById(R.id.txt2);
		shareNameText3 =(TextView)findViewById(R.id.txt3);
		shareNameText4 =(TextView)findViewById(R.id.txt4);
		shareNameText5 =(TextView)findViewById(R.id.txt5);
		topBar = (RelativeLayout)findViewById(R.id.top_tv);
		
		shareAmountText0 =(TextView)findViewById(R.id.txt00);
		shareAmountText1 =(TextView)findViewById(R.id.txt11);
		shareAmountText2 =(TextView)findViewById(R.id.txt22);
		shareAmountText3 =(TextView)findViewById(R.id.txt33);
		shareAmountText4 =(TextView)findViewById(R.id.txt44);
		shareAmountText5 =(TextView)findViewById(R.id.txt55);
		
		shareLayout0 =(RelativeLayout)findViewById(R.id.layout0);
		shareLayout1 =(RelativeLayout)findViewById(R.id.layout1);
		shareLayout2 =(RelativeLayout)findViewById(R.id.layout2);
		shareLayout3 =(RelativeLayout)findViewById(R.id.layout3);
		shareLayout4 =(RelativeLayout)findViewById(R.id.layout4);
		shareLayout5 =(RelativeLayout)findViewById(R.id.layout5);
		shareLayout6 =(RelativeLayout)findViewById(R.id.layout6);
		faceSpanInfo = new FaceSpanInfo(this);
		shareEntities = ShareHelper.getShareEntities();
		// Only indexes 0 to 5 have a case, so any entity past the sixth is neither shown nor
		// bound; with a 4-item list, rows 0 to 3 become visible and rows 4 and 5 keep their layout
		// visibility.
		for (int i = 0; i < shareEntities.size(); i++) {
			ShareEntity entity = shareEntities.get(i);
			switch(i){
				case 0:
					shareLayout0.setVisibility(View.VISIBLE);
					bindShareItem(shareIcon0,this.shareNameText0,this.shareAmountText0 ,entity);
					break;
				case 1:
					shareLayout1.setVisibility(View.VISIBLE);
					bindShareItem(shareIcon1,this.shareNameText1,this.shareAmountText1 ,entity);
					break;
				case 2:
					shareLayout2.setVisibility(View.VISIBLE);
					bindShareItem(shareIcon2,this.shareNameText2,this.shareAmountText2 ,entity);
					break;
				case 3:
					shareLayout3.setVisibility(View.VISIBLE);
					bindShareItem(shareIcon3,this.shareNameText3,this.shareAmountText3 ,entity);
					break;
				case 4:
					shareLayout4.setVisibility(View.VISIBLE);
					bindShareItem(shareIcon4,this.shareNameText4,this.shareAmountText4 ,entity);
					break;
				case 5:
					shareLayout5.setVisibility(View.VISIBLE);
					bindShareItem(shareIcon5,this.shareNameText5,this.shareAmountText5 ,entity);
					break;
			}
		}

		// Index 0 of each array is a title and index 1 is body text rendered with faces; both
		// arrays must be non-null, otherwise the whole top bar is hidden and the titles stay
		// unset.
		final String[] shareText=ShareHelper.getShareRewardText(); 
		final String[] registerText=ShareHelper.getRegisterRewardText(); 
		if(shareText!=null&&registerText!=null){
			FaceSpanInfo fsi=faceSpanInfo;
			String str2=shareText[1];
			// obtainFaceConfig returns the one shared DefaultFace getter sized 25x25, so both
			// lines render with the same object.
			FaceImageGetter getter1 = obtainFaceConfig(FaceType.DefaultFace);
			obtainGifFaceConfig(FaceType.DefaultGifFace);
			// The render key is the current time in milliseconds as a string; both lines reuse the
			// single faceSpanInfo instance.
			fsi.render(String.valueOf(System.currentTimeMillis()),topLine1Text, str2, getter1);
			// LinkMovementMethod makes any link spans in the rendered text respond to taps.
			topLine1Text.setMovementMethod(LinkMovementMethod.getInstance());
			FaceSpanInfo fsi2=faceSpanInfo;
			String str3=registerText[1];
			FaceImageGetter getter3 = obtainFaceConfig(FaceType.DefaultFace);
			obtainGifFaceConfig(FaceType.DefaultGifFace);
			fsi2.render(String.valueOf(System.currentTimeMillis()),topLine2Text, str3, getter3);
			topLine2Text.setMovementMethod(LinkMovementMethod.getInstance());
			shareTitle1.setText(shareText[0]);
			shareTitle2.setText(registerText[0]);
		}else{
			topBar.setVisibility(View.GONE);
		}
		// 创建微博实例
		weiboAuthInfo = new com.sina.weibo.sdk.a.a_2(ShareUsActivity.this, APP_KEY, REDIRECT_URL, SCOPE);
		
		// Only on recreation is shareApi rebuilt here and the launching intent passed to it with
		// this activity as handler, matching what onNewIntent does for later intents.
		if(savedInstanceState!=null){
			shareApi = l.a(this, APP_KEY);
			shareApi.a(getIntent(), this);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Once shareToWeibo, or onCreate after a recreation, has created shareApi, each new intent
		// is passed to it with this activity as the handler. Responses then arrive in
		// a(com.sina.weibo.sdk.api.share.c).
		if(intent != null && shareApi != null)
			shareApi.a(intent, this);
	}
	
	/**
	 * Usable for any row despite its parameter names. The prize text is always set; the icon and
	 * label are chosen by type, and an unknown type leaves both as the layout set them. The type
	 * must be non-null because equals is called on it.
	 */
	private static void bindShareItem(ImageView shareIcon5,TextView shareNameText5,TextView shareAmountText0,
			ShareEntity entity) {
		shareAmountText0.setText(entity.getPrize());
		if (entity.getType().equals("weixin")){
			shareIcon5.setBackgroundResource(R.drawable.ms_share_weixin_friends_icon);
			shareNameText5.setText("微信群");
		}else if (entity.getType().equals("weixin_moments")){
			shareIcon5.setBackgroundResource(R.drawable.ms_share_weixin_icon);
			shareNameText5.setText("微信朋友圈");
		}else if (entity.getType().equals("qq")){
			shareIcon5.setBackgroundResource(R.drawable.ms_share_tencent_icon);
			shareNameText5.setText("QQ好友");
		}else if (entity.getType().equals("sms")){
			shareIcon5.setBackgroundResource(R.drawable.ms_share_message_icon);
			shareNameText5.setText("短信邀请");
		}else if (entity.getType().equals("sina_weibo")){
			shareIcon5.setBackgroundResource(R.drawable.ms_share_sina_icon);
			shareNameText5.setText("新浪微博");
		}else if (entity.getType().equals("qzone")){
			shareIcon5.setBackgroundResource(R.drawable.ms_share_tencent_space_icon);
			shareNameText5.setText("QQ空间");
		}
	}

	/**
	 * Each entity row maps to the list index of its number and logs its own event code; the codes
	 * are not in row order (layout0 logs 44, layout1 logs 43).
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.leftButton:
				finish();
				break;
			case R.id.layout0:
				ActionLogger.logEvent(44);
				// The blank ShareEntity is kept only when the list is empty; otherwise the entity
				// at the row's index is shared.
				ShareEntity entity0 =new ShareEntity();
				if (shareEntities.size() >0){
					entity0 = shareEntities.get(0);
				}
				shareByType(entity0);
				break;
			case R.id.layout1:
				ActionLogger.logEvent(43);
				ShareEntity entity1 =new ShareEntity();
				if (shareEntities.size() >0)
					entity1 = shareEntities.get(1);
				shareByType(entity1);
				break;
			case R.id.layout2:
				ActionLogger.logEvent(45);
				ShareEntity entity2 =new ShareEntity();
				if (shareEntities.size() >0)
					entity2 = shareEntities.get(2);
				shareByType(entity2);
				break;
			case R.id.layout3:
				ActionLogger.logEvent(46);
				ShareEntity entity3 =new ShareEntity();
				if (shareEntities.size() >0)
					entity3 = shareEntities.get(3);
				shareByType(entity3);
				break;
			case R.id.layout4:
				ActionLogger.logEvent(47);
				ShareEntity entity4 =new ShareEntity();
				if (shareEntities.size() >0){
					entity4 = shareEntities.get(4);
				}
				shareByType(entity4);
				break;
			case R.id.layout5:
				ActionLogger.logEvent(48);
				ShareEntity entity5 =new ShareEntity();
				if (shareEntities.size() >0){
					entity5 = shareEntities.get(5);
				}
				shareByType(entity5);
				break;
			// The copy row marks no red point and logs no event; it puts the invite URL on the
			// clipboard and shows a toast.
			case R.id.layout6:
				String url = ShareHelper.getInviteUrl();
				ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE); 
				cmb.setText(url); 
				Toast.makeText(this, "复制成功，你可以把它粘贴到贴吧、论坛等社交媒体，也可以得到提成。", Toast.LENGTH_SHORT).show();
				break;
		}
	}
	
	
	/**
	 * Every click first marks the share red point, whatever the type. An unrecognised type then
	 * does nothing more.
	 */
	private void shareByType(final ShareEntity entity) {
		RedPointManager mgr = new RedPointManager();
		mgr.markShareNew();
		// The image is loaded with memory and disk caching and with the app icon as placeholder.
		// Both completion and failure call sharePlugTimeline with the same url, title and body, so
		// the share goes ahead whether or not the image arrives.
		if(entity.getType().equals("weixin")){
			ImageLoader imageLoader = ImageLoader.getInstance();
			String uri = entity.getImgurl();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.showImageOnLoading(R.drawable.mosheng_icon)
				.showImageForEmptyUri(R.drawable.mosheng_icon)
				.showImageOnFail(R.drawable.mosheng_icon)
				.build();
			// This ImageView, built on the application context, is never attached to a layout; it
			// only serves as the loader's target.
			final ImageView imageView = new ImageView(ApplicationBase.instance);
			imageLoader.displayImage(uri, imageView, options, new SimpleImageLoadingListener(){
				@Override
				public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					((BitmapDrawable) imageView.getDrawable()).getBitmap();
					String url = entity.getUrl();
					// A title that is blank by ConstellationUtil2.isBlank is replaced with fixed
					// Chinese text; a non-blank one is passed through unchanged.
					String title = ConstellationUtil2.isBlank(entity.getTitle()) ? "如此之快你敢试吗？" : entity.getTitle();
					if (!ConstellationUtil2.isBlank(entity.getTitle())) {
						entity.getTitle();
					}
					// A blank body falls back to fixed promotional text in this branch, whereas
					// the weixin_moments branch falls back to an empty string.
					String body = ConstellationUtil2.isBlank(entity.getBody()) ? "最真实、最即时的语音社区APP-声趣，我都被它惊呆了！" : entity.getBody();
					if (!ConstellationUtil2.isBlank(entity.getBody())) {
						entity.getBody();
					}
					if (ConstellationUtil2.isBlank(entity.getAppid())) {
						String appId = AppConstants.WX_APP_ID;
					} else {
						entity.getAppid();
					}
					// Shares through the application context rather than the activity, unlike the
					// weixin_moments branch.
					ShareHelper.sharePlugTimeline(ApplicationBase.instance, url, title, body);
				}

				@Override
				public final void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
					String url = entity.getUrl();
					String title = ConstellationUtil2.isBlank(entity.getTitle()) ? "如此之快你敢试吗？" : entity.getTitle();
					if (!ConstellationUtil2.isBlank(entity.getTitle())) {
						entity.getTitle();
					}
					String body = ConstellationUtil2.isBlank(entity.getBody()) ? "最真实、最即时的语音社区APP-声趣，我都被它惊呆了！" : entity.getBody();
					if (!ConstellationUtil2.isBlank(entity.getBody())) {
						entity.getBody();
					}
					if (ConstellationUtil2.isBlank(entity.getAppid())) {
						String appId = AppConstants.WX_APP_ID;
					} else {
						entity.getAppid();
					}
					ShareHelper.sharePlugTimeline(ApplicationBase.instance, url, title, body);
				}
			});

		}else if(entity.getType().equals("weixin_moments")){
			ImageLoader imageLoader = ImageLoader.getInstance();
			String uri = entity.getImgurl();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.showImageOnLoading(R.drawable.mosheng_icon)
				.showImageForEmptyUri(R.drawable.mosheng_icon)
				.showImageOnFail(R.drawable.mosheng_icon)
				.build();
			final ImageView imageView = new ImageView(this);
			imageLoader.displayImage(
				uri, 
				imageView, 
				options, 
				new SimpleImageLoadingListener(){
					@Override
					public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						String url = entity.getUrl();
						String title = ConstellationUtil2.isBlank(entity.getTitle()) ? "如此之快你敢试吗？" : entity.getTitle();
						if (!ConstellationUtil2.isBlank(entity.getTitle())) {
							entity.getTitle();
						}
						// A blank body becomes an empty string here, so only the title and url
						// carry content.
						String body = ConstellationUtil2.isBlank(entity.getBody()) ? "" : entity.getBody();
						if (!ConstellationUtil2.isBlank(entity.getBody())) {
							entity.getBody();
						}
						if (ConstellationUtil2.isBlank(entity.getAppid())) {
							String appId = AppConstants.WX_APP_ID;
						} else {
							entity.getAppid();
						}
						// Passes the activity itself, unlike the weixin branch's application
						// context.
						ShareHelper.sharePlugFriend(ShareUsActivity.this, url, title, body);
					}

					@Override
                    public final void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						((BitmapDrawable) imageView.getDrawable()).getBitmap();
						String url = entity.getUrl();
						String title = ConstellationUtil2.isBlank(entity.getTitle()) ? "如此之快你敢试吗？" : entity.getTitle();
						if (!ConstellationUtil2.isBlank(entity.getTitle())) {
							entity.getTitle();
						}
						String body = ConstellationUtil2.isBlank(entity.getBody()) ? "" : entity.getBody();
						if (!ConstellationUtil2.isBlank(entity.getBody())) {
							entity.getBody();
						}
						if (ConstellationUtil2.isBlank(entity.getAppid())) {
							String appId = AppConstants.WX_APP_ID;
						} else {
							entity.getAppid();
						}
						ShareHelper.sharePlugFriend(ShareUsActivity.this, url, title, body);
					}
				}
			);
		}else if(entity.getType().equals("qq")){
			// With a blank url nothing is shared and no message is shown; image url, title and
			// body go to shareToQQ2 unchanged.
			if(!ConstellationUtil2.isBlank(entity.getUrl()))
				ShareHelper.shareToQQ2(ShareUsActivity.this, entity.getUrl(), entity.getImgurl(), entity.getTitle(), entity.getBody());
		}else if(entity.getType().equals("sms")){
			String sendMessageeBody =entity.getBody()+entity.getUrl(); 
	    	Intent it = new Intent(Intent.ACTION_VIEW);
	    	// The address extra is empty, so the recipient is left for the user to enter in the
	    	// messaging app.
	    	it.putExtra("address", "");
	    	it.putExtra("sms_body", sendMessageeBody);
	    	it.setType("vnd.android-dir/mms-sms");
	    	startActivityWithAnim(it);
	    	// Logged as soon as the SMS screen is started, not when a message is actually sent.
	    	ShareHelper.logShareEvent("sms");
		}else if(entity.getType().equals("sina_weibo")){
			pendingShareEntity = entity;
			shareToWeibo(pendingShareEntity);
		}else if(entity.getType().equals("qzone")){
			// Same rule as the QQ branch: a blank url makes this a silent no-op.
			if(!ConstellationUtil2.isBlank(entity.getUrl()))
				ShareHelper.shareToQzone2(ShareUsActivity.this, entity.getUrl(), entity.getImgurl(), entity.getTitle(), entity.getBody());
		}
	}


	/**
	 * The do/while(false) lets the break skip to the end. If shareApi.a() returns false, the
	 * "weibo" help page opens and nothing is shared. With a stored token that passes its a()
	 * check, the message is built and sent once the image load completes or fails. Otherwise
	 * authorisation starts, and AuthCallback calls this method again.
	 */
	public final void shareToWeibo(ShareEntity entity){
		// A fresh instance is stored in the field on every call, so onNewIntent and
		// sendWeiboMessage use whichever instance was created last.
		shareApi = l.a(this, APP_KEY);
		do {
			if(!shareApi.a()){
				ActivityLauncher.openHelp(this, "weibo", null, null);
				break;
			}
			// The token is re-read from ShareTokenStore on every call, which lets AuthCallback's
			// retry pick up the token it has just saved.
			weiboAccessToken = ShareTokenStore.readAccessToken(this);
                 if (weiboAccessToken != null && weiboAccessToken.a()) {
                     shareApi.b();
                     
                     final com.sina.weibo.sdk.api.a_2 weiboMessage = new com.sina.weibo.sdk.api.a_2();
                     // A blank body is replaced with fixed text that carries no url; otherwise the
                     // url is appended directly to the body.
                     String chat = ConstellationUtil2.isBlank(entity.getBody()) ? "[花心][花心]快快快~从未见过的即时语音社交APP-声趣，点击传送门，感受不一样的超快感[阴险]>>" : entity.getBody()+entity.getUrl();
                     
                     TextObject textObject = new TextObject();
                     textObject.text = chat;
                     weiboMessage.a = textObject;
                     String uri = entity.getImgurl();                    
                     final ImageObject imageObject = new ImageObject();                    
 					DisplayImageOptions options = new DisplayImageOptions.Builder()
 							.cacheInMemory(true)
 							.cacheOnDisk(true)
 							.imageScaleType(ImageScaleType.NONE)
 							.showImageOnLoading(R.drawable.mosheng_icon)
 							.showImageForEmptyUri(R.drawable.mosheng_icon)
 							.showImageOnFail(R.drawable.mosheng_icon)
 							.build();
 					// loadImage has no target view. On failure the message is sent with text only,
 					// because weiboMessage.b is never set on that path.
 					ImageLoader.getInstance().loadImage(uri, options, new SimpleImageLoadingListener(){
 						@Override
 						public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
 							imageObject.setImageObject(loadedImage);
 							weiboMessage.b = imageObject;
 							sendWeiboMessage(weiboMessage);
 						}
 
 						@Override
 						public final void onLoadingFailed(String imageUri, View view,FailReason failReason) {
 							sendWeiboMessage(weiboMessage);
 							
 						}
 					});
                     
				}else{
					// Results of this authorisation come back through onActivityResult, which
					// forwards them to this handler and from there to AuthCallback.
					ssoHandler = new com.sina.weibo.sdk.a.a.a_2(ShareUsActivity.this, weiboAuthInfo);
					ssoHandler.a(new AuthCallback());
				}
		} while (false);
	}

	/**
	 * Wraps the given message in a send request and passes it to shareApi.
	 */
	private void sendWeiboMessage(com.sina.weibo.sdk.api.a_2 weiboMessage){
		h weiboMultiMessage = new h();
		// Field a is set to the current time in milliseconds as a string, so each send gets a
		// different value.
		weiboMultiMessage.a = String.valueOf(System.currentTimeMillis());
		weiboMultiMessage.b = weiboMessage;
		shareApi.a(this, weiboMultiMessage);
	}
	


	/**
	 * Every activity result is forwarded once ssoHandler exists, including results unrelated to
	 * Weibo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    if(ssoHandler!=null){
            ssoHandler.a(requestCode, resultCode, data);
        }
	}

	/**
	 * 微博认证授权回调类。授权成功后保存 Token 并重新分享。
	 */
	 final class AuthCallback implements com.sina.weibo.sdk.a.c {
	    @Override        
	    public final void a(Bundle values) {
	        // 从 Bundle 中解析 Token
	    	weiboAccessToken = b.a(values);
	        // When the token fails its check, nothing is saved and the share is not retried.
	        if (weiboAccessToken.a()) {
	        	// 保存 Token
	        	ShareTokenStore.saveAccessToken(ShareUsActivity.this, weiboAccessToken);

				try {
					// Blocks the calling thread for 500 ms before retrying; an interruption only
					// prints a stack trace and the retry still runs.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Repeats the share for pendingShareEntity, and shareToWeibo then reads back the
				// token saved above.
				shareToWeibo(pendingShareEntity);

	        }
	    }            
	    @Override       
	    public final void a() {            
	    }           
	    @Override           
	    public final void a(WeiboException e) {          
	    }       
	} 

	/**
	 * Receives the responses that shareApi.a(intent, this) dispatches; only b equal to 0 logs a
	 * sina_weibo share event, and any other value is ignored.
	 */
	@Override
	public final void a(com.sina.weibo.sdk.api.share.c baseResp) {
		switch(baseResp.b){
        case 0:
        	ShareHelper.logShareEvent("sina_weibo");
            break;
		}
	}
	
	/**
	 * Lazily creates one shared getter and changes it on every call, so each caller holds the same
	 * object. Only DefaultFace sets the size to 25x25; any other type keeps whatever size was set
	 * before.
	 */
	private FaceImageGetter obtainFaceConfig(FaceType faceType){
		if(defaultFaceConfig == null){
			defaultFaceConfig = new FaceImageGetter();
		}
		defaultFaceConfig.setFaceType(faceType);
		if(faceType == FaceType.DefaultFace){
			defaultFaceConfig.setSize(25,25);
		}
		return defaultFaceConfig;
	}
	
	/**
	 * Same lazy shared instance as obtainFaceConfig, kept in its own field; only DefaultGifFace
	 * sets the size, to 27x27.
	 */
	private FaceImageGetter obtainGifFaceConfig(FaceType faceType){
		if(defaultGifFaceConfig == null){
			defaultGifFaceConfig = new FaceImageGetter();
		}
		defaultGifFaceConfig.setFaceType(faceType);
		if(faceType == FaceType.DefaultGifFace){
			defaultGifFaceConfig.setSize(27,27);
		}
		return defaultGifFaceConfig;
	}

}
