/*
 * Gathers the app's outbound sharing paths: WeChat webpage messages through the WeChat SDK, QQ and
 * Qzone through the Tencent SDK, a helper plugin reached by broadcast, and a lazily created Weibo
 * object. fetchShareInfo downloads the server's share configuration and caches the raw JSON in
 * preferences under "shareInfo". The reward-text, invite-URL and share-entity readers parse that
 * cached string later, so until a fetch has succeeded with errno 0 they return null, "" or an
 * empty list. Successful QQ and Qzone shares are reported through logShareEvent on a background
 * thread. Shared state is static: the last WeChat mode and the cached Weibo object.
 */
package com.dalleno.more.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalleno.R;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.JsonUtil;
import com.dalleno.common.util.PackageUtil;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.config.AppConstants;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.album.BaseModel;
import com.dalleno.more.entity.ShareEntity;
import com.sina.weibo.sdk.a.a_2;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dorrerel.http.MyCrpty;
import com.dorrerel.tools.SharePreferenceHelp;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so callers use it without an instance; final keeps it from being
 * subclassed.
 */
public final class ShareHelper
{
	/**
	 * Set to 1 by shareWebToWeChatWithSns and to 0 by shareWebToWeChat, so it records which of the
	 * two WeChat entry points ran last, not which scene was actually used.
	 */
	public static int wxShareMode = 0;

	/**
	 * Needs a caller on a thread with a Looper, since the no-argument Handler binds to the calling
	 * thread's looper.
	 */
	public static void sharePlugTimeline(Context context,
			final String url, final String title, final String body)
	{
		// The plugin is detected by its package name; without it, nothing is shared on this call
		// and the user is only prompted to install it.
		if (!PackageUtil.isPackageInstalled("com.dalleno.liaobaplug"))
		{
			Toast.makeText(context, "分享前,请安装聊吧辅助插件", 1).show();
			// Starts installation of an APK expected in the temp directory; the share request is
			// dropped and must be repeated after installation.
			PackageUtil.installApk(StorageDirs.tempDir + "/plug.apk",
					ApplicationBase.instance);
		} else
		{
			ApplicationBase.instance.launchPlugin();
			// give the plugin time to start before broadcasting the share request
			new Handler().postDelayed(new Runnable()
			{
				public final void run()
				{
					Intent intent = new Intent();
					intent.setAction("com.dalleno.shareFromDallenoPlug");
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					intent.putExtra("body", body);
					// Type 2 is the only difference from sharePlugFriend, which sends 1; the
					// plugin tells the two requests apart by this extra.
					intent.putExtra("type", 2);
					ApplicationBase.instance.sendBroadcast(intent);
				}
			}, 1000L);
		}
	}

	/**
	 * Same flow as sharePlugTimeline: check for the plugin, launch it, then broadcast one second
	 * later.
	 */
	public static void sharePlugFriend(Context context,
			final String url, final String title, final String body)
	{
		if (!PackageUtil.isPackageInstalled("com.dalleno.liaobaplug"))
		{
			Toast.makeText(context, "分享前,请安装聊吧辅助插件", 1).show();
			PackageUtil.installApk(StorageDirs.tempDir + "/plug.apk",
					ApplicationBase.instance);
		} else
		{
			ApplicationBase.instance.launchPlugin();
			// give the plugin time to start before broadcasting the share request
			new Handler().postDelayed(new Runnable()
			{
				public final void run()
				{
					Intent intent = new Intent();
					intent.setAction("com.dalleno.shareFromDallenoPlug");
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					intent.putExtra("body", body);
					// Type 1 marks this request apart from the timeline variant, which sends 2.
					intent.putExtra("type", 1);
					ApplicationBase.instance.sendBroadcast(intent);
				}
			}, 1000L);
		}
	}

	/**
	 * Uses title2 and snsBody for the timeline and falls back to title and body when the client is
	 * too old for it.
	 */
	public static void shareWebToWeChatWithSns(Context context,
			String ingurl, String url, String title, String title2, String body,
			String snsBody,String appid)
	{
		// Set before the version check, so it is 1 even when the message ends up in a chat instead
		// of the timeline.
		wxShareMode = 1;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
		api.registerApp(appid);
		// timeline sharing needs a WeChat client with at least this API level
		if (api.getWXAppSupportAPI() >= 553779201)
		{
			sendWebpageMessage(api, ingurl, url, title2, snsBody, true);
		} else
		{
			// An older client gets a plain chat message with the regular title and body, so the
			// share still goes out, just not to the timeline.
			sendWebpageMessage(api, ingurl, url, title, body, false);
		}
	}

	/**
	 * Always sends to a chat session; no client version check is made here.
	 */
	public static void shareWebToWeChat(Context context, String imgurl, String url,
			String title, String body,String appid)
	{
		wxShareMode = 0;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
		api.registerApp(appid);
		sendWebpageMessage(api, imgurl, url, title, body, false);
	}

	/**
	 * Returns at once; the message is built and sent on a new thread because the thumbnail may be
	 * downloaded over the network.
	 */
	private static void sendWebpageMessage(final IWXAPI api,
			final String imgurl,final String url, final String title,final String text,
			final boolean isTimeLine)
	{
		try
		{
			// The outer try only covers creating and starting the thread; failures inside run are
			// handled there or not at all.
			final Thread t = new Thread()
			{
				public final void run()
				{
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = url;
					WXMediaMessage message = new WXMediaMessage(
							webpage);
					// Blank titles and descriptions fall back to fixed promotional texts, the same
					// defaults the QQ methods use.
					message.title = ConstellationUtil2.isBlank(title) ? "如此之快你敢试吗？"
							: title;
					message.description = ConstellationUtil2
							.isBlank(text) ? "最真实、最即时的语音社区APP-聊吧，我都被它惊呆了！"
							: text;
					Bitmap bitmap = null;
					// With no image URL the bundled default logo becomes the thumbnail; any
					// exception while downloading, decoding, cropping or scaling leads to the same
					// logo in the catch below.
					if (ConstellationUtil2.isNotBlank(imgurl))
					{
						try
						{
							URL imageUrl = new URL(imgurl);
							InputStream imageStream = imageUrl.openStream();
							try
							{
								bitmap = BitmapFactory.decodeStream(imageStream);
							} finally
							{
								try
								{
									imageStream.close();
								} catch (Exception closeError)
								{
								}
							}
							Bitmap thumbBmp;
							if (bitmap != null)
							{
								// crop to a centered square before scaling
								int height = ((Bitmap) bitmap).getHeight();
								int width = ((Bitmap) bitmap).getWidth();
								// Landscape images keep a centered square of side height; for
								// 400x300 the x offset is 200-150=50, giving a 300x300 crop.
								if (width >= height)
								{
									bitmap = Bitmap.createBitmap(
											(Bitmap) bitmap, width / 2
													- height / 2, 0, height, height);
								} else
								{
									// Portrait images keep the top square of side width, so a
									// 300x400 image becomes its upper 300x300 region.
									bitmap = Bitmap.createBitmap(
											(Bitmap) bitmap, 0, 0, width, width);
								}
							}
							// Every successful thumbnail is scaled to 144x144 with filtering,
							// whatever the source size.
							thumbBmp = Bitmap.createScaledBitmap((Bitmap)bitmap, 144, 144, true);
							message
									.setThumbImage(thumbBmp);
						} catch (Exception e)
						{
							// Reached on any exception in the image path.
							Bitmap thumb = BitmapFactory
									.decodeResource(
											ApplicationBase.instance
													.getResources(),
											R.drawable.ms_share_default_logo);
							message
									.setThumbImage(thumb);
						}
					} else
					{
						Bitmap thumb = BitmapFactory
								.decodeResource(
										ApplicationBase.instance
												.getResources(),
										R.drawable.ms_share_default_logo);
						message
								.setThumbImage(thumb);
					}
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The timestamp suffix gives each request a distinct transaction id.
					req.transaction = "webpage"
							+ System.currentTimeMillis();
					req.message = message;
					// Chooses the timeline scene only for the flag set by shareWebToWeChatWithSns
					// on a supported client; otherwise it is a chat session.
					if (isTimeLine)
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					else
						req.scene = SendMessageToWX.Req.WXSceneSession;

					api.sendReq(req);
				}
			};
			t.start();
		} catch (Exception e)
		{
		}
	}

	/**
	 * Cached by getWeiboApi and built on its first call.
	 */
	static a_2 weiboApi = null;

	/**
	 * Runs the request synchronously on the calling thread; returns true only when the body is
	 * non-blank, parses as BaseModel and has errno 0.
	 */
	public static boolean fetchShareInfo()
	{
		HttpHelper http = new HttpHelper();
		// Only a successful request with status 200 is considered; any other result returns false
		// and leaves the cached config unchanged.
		HttpHelper.HttpResult rs = http.get("http://share.example/shareapi.php");
		if(rs.success && rs.statusCode == 200)
		{
			String resouceResult = rs.content;
			
			AppLogs.logWarn("shareInfo:" + resouceResult);
			Gson gson = new Gson();
			if (!ConstellationUtil2.isBlank(resouceResult))
			{
				try
				{
					BaseModel baseModel = gson.fromJson(resouceResult,
							BaseModel.class);
					if (baseModel.getErrno() == 0)
					{
						SharePreferenceHelp shareHelp = SharePreferenceHelp
								.getInstance(ApplicationBase.instance);
						// The whole raw response is stored, not the parsed model; the readers
						// below re-parse it with org.json on each call.
						shareHelp.setStringValue("shareInfo", resouceResult);
						return true;
					}
				} catch (JsonSyntaxException e)
				{
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Returns {title, content} from config.share_reward in the cached JSON, or null when the cache
	 * is empty, errno is not 0 or any needed key is missing.
	 */
	public static String[] getShareRewardText()
	{
		SharePreferenceHelp shareHelp = SharePreferenceHelp
				.getInstance(ApplicationBase.instance);
		String[] shareText = new String[2];
		String shareInfoJson = shareHelp.getStringValue("shareInfo", "");
		if (!ConstellationUtil2.isBlank(shareInfoJson))
		{
			JSONObject shareInfo = JsonUtil.parseJsonObject(shareInfoJson);
			try
			{
				if (shareInfo != null && shareInfo.has("errno")
						&& shareInfo.getInt("errno") == 0)
				{
					if(shareInfo.has("config"))
					{
						JSONObject config = shareInfo.getJSONObject("config");
						if(config != null && config.has("share_reward"))
						{
							JSONObject share_reward = config.getJSONObject("share_reward");
							if(share_reward != null && share_reward.has("content"))
							{
								shareText[0] = share_reward
										.getString("title");
							}
							// Read even when "content" is absent; getString then throws, the catch
							// logs it and the method returns null, so a non-null result has both
							// entries.
							shareText[1] = share_reward
									.getString("content");
							return shareText;
						}
					}
				}
			} catch (JSONException e)
			{
				AppLogs.logException(e);
			}
		}
		return null;
	}

	/**
	 * Returns {title, content} from config.register_reward; a missing title throws and ends in
	 * null like any other parse failure.
	 */
	public static String[] getRegisterRewardText()
	{
		SharePreferenceHelp shareHelp = SharePreferenceHelp
				.getInstance(ApplicationBase.instance);
		String[] shareText = new String[2];
		String shareInfoJson = shareHelp.getStringValue("shareInfo", "");
		if (!ConstellationUtil2.isBlank(shareInfoJson))
		{
			JSONObject shareInfo = JsonUtil.parseJsonObject(shareInfoJson);
			try
			{
				if (shareInfo != null && shareInfo.has("errno")
						&& shareInfo.getInt("errno") == 0)
				{
					if(shareInfo.has("config"))
					{
						JSONObject config = shareInfo.getJSONObject("config");
						if(config != null && config.has("register_reward"))
						{
							JSONObject register_reward = config.getJSONObject("register_reward");
							// Without "content" nothing is returned here and the method falls
							// through to null.
							if(register_reward != null && register_reward.has("content"))
							{
								String content = register_reward
										.getString("content");
								String title = register_reward.getString("title");
								shareText[0] = title;
								shareText[1] = content;
								return shareText;
							}
						}
					}
				}
			} catch (JSONException e)
			{
				AppLogs.logException(e);
			}
		}
		return null;		
	} 

	/**
	 * Gives config.invite_url.content, or an empty string when the cache is missing, errno is not
	 * 0 or any key or parse step fails.
	 */
	public static String getInviteUrl()
	{
		SharePreferenceHelp shareHelp = SharePreferenceHelp
				.getInstance(ApplicationBase.instance);
		String shareInfoJson = shareHelp.getStringValue("shareInfo", "");
		if (!ConstellationUtil2.isBlank(shareInfoJson))
		{
			JSONObject shareInfo = JsonUtil.parseJsonObject(shareInfoJson);
			try
			{
				if (shareInfo != null && shareInfo.has("errno")
						&& shareInfo.getInt("errno") == 0)
				{
					if(shareInfo.has("config"))
					{
						JSONObject config = shareInfo.getJSONObject("config");
						if(config != null && config.has("invite_url"))
						{
							JSONObject invite_url = config.getJSONObject("invite_url");
							if(invite_url != null && invite_url.has("content"))
							{
								return invite_url.getString("content");
							}
						}
					}
				}
			} catch (JSONException e)
			{
				AppLogs.logException(e);
			}
		}
		return "";
	}

	/**
	 * Never returns null: each failure path leaves the initial empty list.
	 */
	public static List<ShareEntity> getShareEntities()
	{
		List<ShareEntity> shareList = new ArrayList<ShareEntity>();

		SharePreferenceHelp shareHelp = SharePreferenceHelp
				.getInstance(ApplicationBase.instance);
		String shareInfoJson = shareHelp.getStringValue("shareInfo", "");
		if (!ConstellationUtil2.isBlank(shareInfoJson))
		{
			AppLogs.warnWithTag("devlog", "shareInfo:" + shareInfoJson);
			JSONObject shareInfo = JsonUtil.parseJsonObject(shareInfoJson);

			// A missing "errno" key does not block parsing; only a present errno that is not 0, or
			// unreadable, which leaves -1, returns early.
			if (shareInfo != null && shareInfo.has("errno"))
			{
				int errno = -1;
				try
				{
					errno = shareInfo.getInt("errno");
				} catch (JSONException e1)
				{
					e1.printStackTrace();
				}
				if (errno != 0)
					return shareList;
			}

			Gson gson = new Gson();
			try
			{
				// If the cached string fails to parse, shareInfo is null and this call throws; the
				// catch below turns that into the empty list.
				if (shareInfo.has("data"))
				{
					JSONArray jsonObject = shareInfo.getJSONArray("data");
					// Gson maps each element of the "data" array to a ShareEntity through the
					// anonymous TypeToken's generic type.
					shareList = gson.fromJson(
							jsonObject.toString(),
							new TypeToken<List<ShareEntity>>()
							{
							}.getType());
				}
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		return shareList;
	}

	/**
	 * The context must be an Activity because the SDK call casts it; blank title or content get
	 * the same defaults as WeChat.
	 */
	public static void shareToQQ2(Context context, final String url,
			final String gotoUriImg, final String title, final String content)
	{
		final Bundle params = new Bundle();
		params.putString("targetUrl", url);
		params.putString("title", ConstellationUtil2.isBlank(title) ? "如此之快你敢试吗？"
				: title);
		params.putString("imageUrl", gotoUriImg);
		params.putString("summary", ConstellationUtil2.isBlank(content) ? "最真实、最即时的语音社区APP-聊吧，我都被它惊呆了！"
				: content);
		params.putString("appName", "聊吧");

		// A new Tencent instance is created on each share; only onComplete has an effect, while
		// errors and cancels are ignored.
		Tencent.createInstance(AppConstants.QQ_APP_ID, context).shareToQQ(
				(Activity) context, params, new IUiListener()
				{
					@Override
					public void onError(UiError error)
					{
					}

					@Override
					public void onCancel()
					{
					}

					@Override
					public void onComplete(Object response)
					{
						ShareHelper.logShareEvent("qq_friend");
					}
				});
	}

	/**
	 * Same pattern as shareToQQ2, but with Qzone parameters and the app name taken from resources.
	 */
	public static void shareToQzone2(Context context, final String url,
			final String gotoUriImg, String title, String content)
	{
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title",
				ConstellationUtil2.isBlank(title) ? "如此之快你敢试吗？" : title);
		params.putString("summary",
				ConstellationUtil2.isBlank(content) ? "最真实、最即时的语音社区APP-聊吧，我都被它惊呆了！"
						: content);
		params.putString("targetUrl", url);
		ArrayList<String> imgs = new ArrayList<String>();
		imgs.add(gotoUriImg);
		// Qzone takes the image as a list, so the single URL is wrapped in a one-element
		// ArrayList.
		params.putStringArrayList("imageUrl", imgs);
		params.putString("appName",
				context.getString(R.string.app_name));
		Tencent.createInstance(AppConstants.QQ_APP_ID, context).shareToQzone(
				(Activity) context, params, new IUiListener()
				{
					@Override
					public void onError(UiError error)
					{
					}

					@Override
					public void onCancel()
					{
					}

					@Override
					public void onComplete(Object response)
					{
						// Logged only on completion, under the type "qzone".
						ShareHelper.logShareEvent("qzone");
					}
				});
	}

	/**
	 * Fire-and-forget: the request runs on its own thread and its result is discarded;
	 * ApplicationBase.loginInfo must already be set.
	 */
	public static void logShareEvent(final String type)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// signature: MD5 of "userid|yyyyMMdd|type"
				String sn = ApplicationBase.loginInfo.getUserid() + "|"
						+ new SimpleDateFormat("yyyyMMdd").format(new Date())
						+ "|" + type;
				// The date comes from the device's default time zone, so for user 42 sharing to
				// Qzone the hashed string is "42|" plus that day as yyyyMMdd plus "|qzone".
				String md5sn = MyCrpty.MD5(sn);
				HttpHelper httpHelper = new HttpHelper();
				httpHelper.get("http://member.example/" + "share_log" + "?" + "type="
						+ type + "&" + "sn" + "=" + md5sn);
			}
		}).start();
	}

	/**
	 * Creates the object with the app key, redirect URL and permission scopes on the first call
	 * only.
	 */
	public static a_2 getWeiboApi(Context context)
	{
		// Not synchronized; once set, later calls get the cached object whatever context they
		// pass, so it keeps the first caller's context.
		if (weiboApi == null)
		{
			weiboApi = new a_2(context, "YOUR_WEIBO_APP_KEY", "http://share.example/redirect.php",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		}
		return weiboApi;
	}
}
