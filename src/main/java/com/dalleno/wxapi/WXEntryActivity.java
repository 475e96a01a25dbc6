/*
 * Activity that the WeChat SDK opens with results: it registers the app, passes its intent to
 * IWXAPI, and closes in onResp on every outcome. A successful share is logged as wx_friend or
 * wx_pyq depending on ShareHelper.wxShareMode. A successful login exchanges the returned code for
 * an access token and openid on a background thread, then broadcasts both on
 * com.dalleno.login.wx.action to the app's own package.
 */
package com.dalleno.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.config.AppConstants;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.more.share.ShareHelper;
import com.dalleno.user.account.UserLoginHelper;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryActivity extends Activity  implements IWXAPIEventHandler {
								
	private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    api = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID,
				true);
		api.registerApp(AppConstants.WX_APP_ID);
		// handleIntent calls back onReq or onResp on this activity for the intent it carries.
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onDestroy() {
		api.unregisterApp();
		super.onDestroy();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused activity stores the new intent and dispatches it the same way as in onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	@Override
	public void onReq(BaseReq req) {
		req.getType();
	}
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode)
		{
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:

			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// A successful send-message response is a share; any other successful type is treated
			// as a login and cast to SendAuth.Resp.
			if(resp.getType()==ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
			{
				if(ShareHelper.wxShareMode==0)
				{
					 ShareHelper.logShareEvent("wx_friend");
				}
				else
				{
				  ShareHelper.logShareEvent("wx_pyq");	
				}
				finish();
			}
			else
			{//go to get access_token
				// The code is read on the main thread; the worker thread needs only this string
				// and keeps running after the activity finishes.
				final String code = ((SendAuth.Resp) resp).code;
			 
				// The token request runs off the main thread because Android forbids network calls
				// on it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						new UserLoginHelper();
						String access_token="";
						String openid="";
					//通过code获取access_token
					String url ="https://api.weixin.qq.com/sns/oauth2/access_token?appid="+ AppConstants.WX_APP_ID+"&secret="+AppConstants.WX_APP_SECRET+"&code="+code+"&grant_type=authorization_code";
					HttpHelper httpUtil=new HttpHelper();
					HttpHelper.HttpResult ret2=httpUtil.get(url);
					// Only a successful request with status 200 is parsed; any other reply sends
					// no broadcast, so the listener gets nothing.
					if(ret2.success && ret2.statusCode==200){
						try {
							String ret = ret2.content;
							if(!StringUtil2.isEmpty(ret)){
							    JSONObject json = JsonParser.parseObject(ret);
							    access_token=JsonParser.getString(json, "access_token");
							    openid=JsonParser.getString(json, "openid");
							    
							    // The broadcast goes out only when both access_token and openid
							    // are non-empty.
							    if(!StringUtil2.isEmpty(access_token)&&!StringUtil2.isEmpty(openid))
							    {
							    	 Intent m_Intent=new Intent("com.dalleno.login.wx.action");
							    	 // setPackage limits delivery to receivers inside this app.
							    	 m_Intent.setPackage(ApplicationBase.instance.getPackageName());
							    	 m_Intent.putExtra("token",access_token);
							    	 m_Intent.putExtra("openid",openid);
							    	 ApplicationBase.instance.sendBroadcast(m_Intent);
								 }
							}
						} catch (Exception e) {
							AppLogs.logException(e);
						}
					}
						
					}
				}).start();
				// Finishes right away without waiting for the token request.
				finish();
				
			}
			break;
		default:
			finish();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and is then still passed to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
