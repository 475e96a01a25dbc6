package com.dalleno.common.deeplink;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalleno.ad.activity.WebAdDialogActivity;
import com.dalleno.anchors.entity.TabClass;
import com.dalleno.callclient.launcher.CallLauncher;
import com.dalleno.chat.activity.ChatActivity;
import com.dalleno.chat.activity.GiftShopActivity;
import com.dalleno.chat.entity.ActivityEntity;
import com.dalleno.chatmatch.entity.Topic;
import com.dalleno.chatmatch.entity.TopicPair;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.dynamic.view.MyBlogActivity;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.more.helper.ShareHelper;
import com.dalleno.more.share.RedPointManager;
import com.dalleno.more.entity.ShareEntity;
import com.dalleno.more.entity.Upgrade;
import com.dalleno.more.view.ChargeSetActivity;
import com.dalleno.more.view.FansListActivity;
import com.dalleno.more.view.FocusListActivity;
import com.dalleno.more.view.FreeEarnCoinActivity;
import com.dalleno.more.view.MoreSettingActivity;
import com.dalleno.more.view.ShareUsActivity;
import com.dalleno.more.view.VipActivity;
import com.dalleno.user.model.UserInfo;
import com.dalleno.view.ViewEventTag;
import com.dalleno.view.activity.GetMedalListActivity;
import com.dalleno.view.activity.SetAboutActivity;
import com.dalleno.view.activity.SetFanngkActivity;
import com.dalleno.view.activity.SetNotDisturbActivity;
import com.dalleno.view.activity.SetYourPhotoActivity;
import com.dalleno.view.activity.ShowAuthPhotoActivity;
import com.dalleno.view.activity.UserBaseInfoActivity;
import com.dalleno.view.ViewRouter;
import com.dalleno.view.UserIntentBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UrlRouter {
    /**
     * Returns null for a blank string, otherwise a new list. Entries whose topic_id is "0" are
     * left out unless bDefault is true. Every field is read with getString, so a missing key
     * throws, and the catch keeps what was added so far. For example, a missing key in the third
     * element returns the first two topics.
     */
    public static List<Topic> parseTopics(String jsonString, boolean bDefault) {
		final List<Topic> res;
		if (ConstellationUtil2.isBlank(jsonString)) {
			res = null;
		} else {
			res = new ArrayList<Topic>();
			try {
				final JSONArray jsonObj = new JSONArray(jsonString);
				for (int i = 0; i < jsonObj.length(); i++) {
					Topic topic = new Topic();
					// A non-object element makes this cast throw ClassCastException, which the
					// broad catch below also absorbs.
					JSONObject topicJ = (JSONObject) jsonObj.get(i);
					topic.topic_id = topicJ.getString("topic_id");
					// The skip test runs before the other keys are read, so a skipped default
					// entry needs only topic_id.
					if (topic.topic_id.equals("0") && !bDefault) {
						continue;
					}
					topic.topic_name = topicJ.getString("topic_name");
					topic.topic_detail = topicJ.getString("explain");
					topic.topic_img_url = topicJ.getString("img_url");
					topic.earnings = topicJ.getString("earnings");
					topic.v_earnings = topicJ.getString("v_earnings");
					topic.coin = topicJ.getString("coin");
					topic.video_coin = topicJ.getString("video_coin");
					res.add(topic);
				}

			} catch (Exception e) {
				// Any failure, including a malformed array, ends the loop early. The list is still
				// returned, possibly empty, and never null here.
				AppLogs.logExceptionWithTag("tester", e);
			}
		}
		return res;
	}
    /**
     * Pairs coin (key) with video_coin (value) from the first element whose topic_id is "0".
     * Returns null for a blank string, when no such element exists, or when a parse error occurs
     * before one is found, because the empty catch drops the error.
     */
    public static TopicPair parseDefaultCoin(String jsonString) {
    	TopicPair defaultCoin = null;
    	
    	boolean blank = ConstellationUtil2.isBlank(jsonString);
		try {
			
			if (!blank) {
				final JSONArray jsonObj = new JSONArray(jsonString);

				
				for (int i = 0; i < jsonObj.length(); i++) {
					JSONObject topicJ = (JSONObject) jsonObj.get(i);
					String topic_id = topicJ.getString("topic_id");
					if (topic_id.equals("0")) {
						defaultCoin = new TopicPair();
						defaultCoin.key = topicJ.getString("coin");
						defaultCoin.value = topicJ.getString("video_coin");
						// Stops at the first default entry, so later duplicates are ignored.
						break;
					}
				}
			}
			
		} catch (Exception e) { }
    	return defaultCoin;
    	
    }

    /**
     * Acts only when errno is 0 and data is present. It copies each optional key into the matching
     * static Upgrade field, and an absent key leaves the earlier static value in place.
     */
    public static void applyUpgrade(JSONObject jsonObj) {
		try {
			if (jsonObj != null && jsonObj.has("errno")) {
				int errno = jsonObj.getInt("errno");
				if (errno == 0 && jsonObj.has("data")) {
					JSONObject jsonData = jsonObj.getJSONObject("data");
					if (jsonData.has("upgrade")) {
						Upgrade.update = jsonData.getInt("upgrade");
					}
					if (jsonData.has("description")) {
						Upgrade.update_desc =  jsonData.getString("description");
					}
					if (jsonData.has("download")) {
						Upgrade.downurl      = jsonData.getString("download");
					}
					if (jsonData.has("title")) {
						Upgrade.title =  jsonData.getString("title");
					}
					// This reads the static field after the copy, so a value of 1 kept from an
					// earlier call marks the red point again even when this payload has no upgrade
					// key.
					if(Upgrade.update==1)
	                    new RedPointManager().setAboutNew(true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    /**
     * Gson maps JSON keys onto ActivityEntity fields by name. Blank input gives null, and
     * malformed JSON makes fromJson throw to the caller.
     */
    public static ActivityEntity parseActivity(String jsonActivity) {
		ActivityEntity activityEntity = null;
		if (!ConstellationUtil2.isBlank(jsonActivity)) {
			Gson gson = new Gson();
			activityEntity = gson.fromJson(jsonActivity, ActivityEntity.class);
		}
		return activityEntity;
	}
    /**
     * Always returns a non-null list. Tabs parsed before a JSON error stay in it.
     */
    public static List<TabClass> parseTabs(String info) {

		List<TabClass> tabs = new ArrayList<TabClass>();
		boolean blank = ConstellationUtil2.isBlank(info);
		try {
			if (!blank) {
				JSONArray tabsJ =new JSONArray(info);
				if (tabsJ.length() > 0) {
					for (int i = 0; i < tabsJ.length(); i++) {

						JSONObject tabJ = (JSONObject) tabsJ.get(i);
						TabClass tabc = new TabClass();
						// The keys are crossed: the tab's display name comes from "title" and its
						// code from "name".
						tabc.name = tabJ.getString("title");
						tabc.code = tabJ.getString("name");
						tabs.add(tabc);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tabs;
	}
    /**
     * Reads a tips payload with errno 0 and a data array. For each entry with a non-blank type,
     * "mall" marks the mall point and "pay" stores the desc text; both then broadcast that the
     * more-tab point should show. Other types are ignored.
     */
    public static void handleTips(String newTips) {
		String description = "";
		boolean blank = ConstellationUtil2.isBlank(newTips);
		try {
			if (!blank) {

				JSONObject jsonObj = new JSONObject(newTips);

				if (jsonObj.has("errno")) {
					int errno = jsonObj.getInt("errno");
					if (errno == 0 && jsonObj.has("data")) {
						JSONArray jsonArray = jsonObj.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonData = jsonArray.getJSONObject(i);
							if (jsonData.has("type")) {
								String type = jsonData.getString("type");
								// Reset for each entry, so a pay entry without desc stores "" and
								// not the previous entry's text.
								description = "";
								if (jsonData.has("desc")) {
									description = jsonData.getString("desc");
								}
								if (!ConstellationUtil2.isBlank(type)) {
									if (type.equals("mall"))// 商城
									{
										new RedPointManager().markNewPointsMall();
										BroadcastSender.sendShowMorePoint();
									} else if (type.equals("pay"))// 充值
									{
										new RedPointManager().setNewPayInfo(description);
										BroadcastSender.sendShowMorePoint();
									}
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Returns a boxed Boolean that says whether the link was consumed. m_context must be able to
     * start activities, because most branches call startActivity on it directly.
     */
    public static Boolean handleUrl(String url, Context m_context) {
		Boolean handled = false;
		// A blank link counts as handled, and no action is taken.
		if (ConstellationUtil2.isBlank(url)) {
			handled = true;
		} else if (url.equals("dalleno://nearlist")) {
			BroadcastSender.sendShowTab1();
			// After the tab broadcast, this finishes the chat screen if its static instance is
			// set.
			if (ChatActivity.getInstance() != null) {
				ChatActivity.getInstance().finish();
			}
			handled = true;
			return handled;
		} else if (url.equals("dalleno://anchor_verify")) {
			ActivityLauncher.openApplyAnchor(m_context);
			handled = true;
			return handled;
		} else if (url.equals("dalleno://rob_orders")) {
			BroadcastSender.sendShowTab2();
			if (ChatActivity.getInstance() != null) {
				ChatActivity.getInstance().finish();
			}
			handled = true;
			return handled;
		}
		// close webadview
		else if (url.equals("dalleno://close")) {
			// Finishes the web ad dialog only if its static instance exists, and reports handled
			// either way.
			if (WebAdDialogActivity.instance != null) {
				WebAdDialogActivity.instance.finish();
			}
			handled = true;
			return handled;
		} else if (url.equals("dalleno://TFOUND")
				|| url.equals("dalleno://TFOUND5")) {
			// These two links are consumed with no action.
			handled = true;
			return handled;
		} else if (url.startsWith("dalleno://giftshop"))// 礼物商店
		{
			String userid = url.replace("dalleno://giftshop?", "")
					.replace("userid=", "")
					.replace("\">礼物商店</tag>", "");
			Intent intentxx = new Intent(m_context, GiftShopActivity.class);
			intentxx.putExtra("userId", userid);
			m_context.startActivity(intentxx);
			handled = true;
			return handled;
		} else if (url.startsWith("dalleno://share"))// 直接分享
		{
			String method = "";
			ShareEntity shareEntity = new ShareEntity();
			// The exact link opens the share screen with no entity attached.
			if (url.equals("dalleno://share"))// 默认分享
			{
				Intent intent = new Intent(m_context, ShareUsActivity.class);
				m_context.startActivity(intent);
			} else if (url.contains("&"))// 指定内容和平台分享
			{
				// dalleno://share?title=分享&body=有趣的游戏&img=ddd&url=www&method=weixin_friend
				String[] share_contant = url.replace("dalleno://share?", "").split("&");
				String tem = "";
				String shareUrl = "", imageUrl = "", title = "", body = "";

				for (int i = 0; i < share_contant.length; i++) {
					tem = share_contant[i];
					if (tem.contains("title="))// 分享标题
					{
						title = tem.replace("title=", "");
						shareEntity.setTitle(title);
					} else if (tem.contains("body="))// 分享内容
					{
						body = tem.replace("body=", "");
						shareEntity.setBody(body);
					} else if (tem.contains("img="))// 分享图片
					{
						imageUrl = tem.replace("img=", "");
						shareEntity.setImgurl(imageUrl);
					} else if (tem.contains("url="))// 分享链接
					{
						shareUrl = tem.replace("url=", "");
						shareEntity.setUrl(shareUrl);
					} else if (tem.contains("method="))// 分享平台
					{
						method = tem.replace("method=", "");
						shareEntity.setType(method);
					}
				}
				// The method value chooses which ShareHelper call or screen receives the entity.
				// An unknown or missing method shares nothing, yet the branch still returns true.
				if (!ConstellationUtil2.isBlank(method)) {
					if (method.equals("weixin_timeline")) {
						new ShareHelper()
								.shareWithImageContext(shareEntity, m_context);
					} else if (method.equals("weixin_friend")) {
						new ShareHelper().shareWithImage(shareEntity);
					} else if (method.equals("weibo")) {
						Intent intent = new Intent(m_context,
								ShareUsActivity.class);
						intent.putExtra("shareEntity", shareEntity);
						m_context.startActivity(intent);
					} else if (method.equals("qq")) {
						new ShareHelper().shareLink(shareEntity, m_context);
					} else if (method.equals("qqzone")) {
						new ShareHelper().shareWithCover(shareEntity,
								m_context);
					} else if (method.equals("sms")) {
						new ShareHelper().shareBySms(shareEntity.getBody(),
								m_context);
					}
				}

			} else {
				// 以后台配置的内容分享
				List<ShareEntity> entities = com.dalleno.more.share.ShareHelper
						.getShareEntities();
				// Without "&" the link is expected as share?method=X. The configured entities are
				// scanned, and each one whose type equals the name paired with X is shared. The
				// link names and entity type names differ in several pairs, and two matching
				// entities share twice.
				String shareType = url.replace("dalleno://share?method=", "");
				for (int i = 0; i < entities.size(); i++) {
					ShareEntity entity = entities.get(i);
					if (!ConstellationUtil2.isBlank(shareType)) {
						if (shareType.equals("weixin_timeline")) {
							if (entity.getType().equals("weixin_moments"))// 朋友圈
							{
								new ShareHelper().shareWithImageContext(entity,
										m_context);
							}
						} else if (shareType.equals("weixin_friend")) {
							if (entity.getType().equals("weixin")) {
								new ShareHelper().shareWithImage(entity);
							}
						} else if (shareType.equals("weibo")) {
							if (entity.getType().equals("sina_weibo")) {
								Intent intent = new Intent(m_context,
										ShareUsActivity.class);
								intent.putExtra("shareEntity", entity);
								m_context.startActivity(intent);
							}
						} else if (shareType.equals("qq")) {
							if (entity.getType().equals("qq")) {
								new ShareHelper().shareLink(entity, m_context);
							}
						} else if (shareType.equals("qqzone")) {
							if (entity.getType().equals("qzone")) {
								new ShareHelper().shareWithCover(entity,
										m_context);
							}
						} else if (shareType.equals("sms")) {
							if (entity.getType().equals("sms")) {
								new ShareHelper().shareBySms(entity.getBody(),
										m_context);
							}
						}
					}
				}
			}
			handled = true;
			return handled;
		} else if (url.startsWith("dalleno://userinfo"))// 个人信息
		{
			AppLogs.warnWithTag("tester", "用户详情标签:" + url);
			// Strips the exact "?userid=" prefix. A link in any other form passes its whole text
			// on as the user id.
			String userId = url.replace("dalleno://userinfo?" + "userid=", "");
			ActivityLauncher.openFriendProfile(m_context,userId); 
			
			
			handled = true;
			return handled;
		} else if (url.startsWith("dalleno://dail")) {
			// Only the user id is set on the UserInfo handed to the call launcher.
			String userId = url.replace("dalleno://dail?" + "userid=", "");
			UserInfo userInfo = new UserInfo();
			userInfo.setUserid(userId);
			CallLauncher.startCallActivity(userInfo, false);
			handled = true;
			return handled;
		} else if (url.equals("dalleno://xiaomishu_offline")) {
			ActivityLauncher.openHelpPage(m_context);
			handled = true;
			return handled;
		} else if (url.startsWith("dalleno://sendmsg")) {
			String userId = url.replace("dalleno://sendmsg?" + "userid=", "");
			ActivityLauncher.openChat(m_context, userId,null,null);
			handled = true;
			return handled;
		} else if (url.equals("dalleno://messagelist")) {
			// This and the next branch switch main tabs by sending action broadcasts through the
			// application instance.
			Intent intent = new Intent("com.dalleno.show.main.tab3");
			ApplicationBase.instance.sendBroadcast(intent);
			handled = true;
			return handled;
		} else if (url.equals("dalleno://my")) {
			Intent intent = new Intent("com.dalleno.show.main.tab4");
			ApplicationBase.instance.sendBroadcast(intent);
			handled = true;
			return handled;
		} else if (url.equals("dalleno://ranklist"))// 显示排行榜
		{
			// Sends the same tab broadcast as the nearlist branch, but leaves any chat screen
			// open.
			BroadcastSender.sendShowTab1();
			handled = true;
			return handled;
		} else if (url.startsWith("dalleno://blog"))// 显示动态列表
		{
			if (url.contains("&"))// 指定用户
			{
				String strings[] = url.split("&");
				String userId = strings[0].replace("dalleno://blog?userid=", "");
				String nickName = strings[1].replace("nickname=", "");
				Intent intent = new Intent(m_context, MyBlogActivity.class);
				intent.putExtra("userid", userId);
				intent.putExtra("userName", nickName);
				m_context.startActivity(intent);
			} else {
				Intent intent = new Intent(m_context, MyBlogActivity.class);
				intent.putExtra("userid", ApplicationBase.userInfo.getUserid());
				intent.putExtra("userName",
						ApplicationBase.userInfo.getNickname());
				m_context.startActivity(intent);
			}
			handled = true;
			return handled;

		}
		/******************************************* 个人中心 *************************************/
		// 关注列表
		else if (url.equals("dalleno://follow")) {
			Intent intentx = new Intent(m_context, FocusListActivity.class);
			m_context.startActivity(intentx);
			handled = true;
			return handled;
		}
		// 粉丝列表
		else if (url.equals("dalleno://funs")) {
			Intent intentx = new Intent(m_context, FansListActivity.class);
			m_context.startActivity(intentx);
			handled = true;
			return handled;
		}
		// 设置
		else if (url.equals("dalleno://settings")) {
			Intent intentx = new Intent(m_context, MoreSettingActivity.class);
			m_context.startActivity(intentx);
			handled = true;
			return handled;
		}
		// 意见反馈
		else if (url.equals("dalleno://feedback")) {
			Intent intentx = new Intent(m_context, SetFanngkActivity.class);
			m_context.startActivity(intentx);
			handled = true;
			return handled;
		}
		// 消息免打扰
		else if (url.equals("dalleno://noalarm")) {
			Intent intentx = new Intent(m_context,
					SetNotDisturbActivity.class);
			m_context.startActivity(intentx);
			handled = true;
			return handled;
		}
		// 我的钱包
		else if (url.equals("dalleno://mycredit")) {
			ActivityLauncher.openWallet(m_context);
			handled = true;
			return handled;
		}

		// 设置个人信息
		else if (url.equals("dalleno://setinfo")) {

			Intent intentx = new Intent(m_context, UserBaseInfoActivity.class);
			// Passes the logged-in user's info. The signsound branch below sends the same extra
			// plus openRecord set to true.
			intentx.putExtra("UserInfo", ApplicationBase.userInfo);
			m_context.startActivity(intentx);
			handled = true;
			return handled;
		}
		// 设置语音签名
		else if (url.equals("dalleno://signsound")) {
			Intent intentx = new Intent(m_context, UserBaseInfoActivity.class);
			intentx.putExtra("UserInfo", ApplicationBase.userInfo);
			intentx.putExtra("openRecord", true);
			m_context.startActivity(intentx);
			handled = true;
			return handled;
		}

		// 打开个人相册
		else if (url.equals("dalleno://myalbum")) {
			// The id comes from loginInfo, while the nickname comes from userInfo.
			String userid = ApplicationBase.loginInfo.getUserid();
			ViewRouter.startEventActivity(ViewEventTag.View_UserPhoto,
					m_context, UserIntentBuilder.buildUserIntent(userid, true,
							ApplicationBase.userInfo.getNickname()));
			handled = true;
			return handled;
		}

		// 赚取金币(搞金币界面)
		else if (url.equals("dalleno://tasklist")) {
			Intent intentx = new Intent(m_context, FreeEarnCoinActivity.class);
			m_context.startActivity(intentx);
			handled = true;
			return handled;
		}
		// 积分商城
		else if (url.equals("dalleno://shopping")) {
			// Opens the help page with the key "PointsMall" and no title or URL.
			ActivityLauncher.openHelp(m_context, "PointsMall", null, null);
			handled = true;
			return handled;
		}
		// 通话收费设置
		else if (url.equals("dalleno://callcharge")) {
			Intent intentx = new Intent(m_context, ChargeSetActivity.class);
			m_context.startActivity(intentx);
			handled = true;
			return handled;
		}
		// 自动尝试升级
		else if (url.equals("dalleno://check_upgrade")) {
			Intent intentx = new Intent(m_context, SetAboutActivity.class);
			intentx.putExtra("check_upgrade", true);
			m_context.startActivity(intentx);
			handled = true;
			return handled;
		}
		// 跳转到VIP
		else if (url.equals("dalleno://viplist")) {
			Intent intentx = new Intent(m_context, VipActivity.class);
			m_context.startActivity(intentx);
			handled = true;
			return handled;
		}
		// 认证照片
		else if (url.equals("dalleno://avatar_verify")) {
			// Avatar state "1" shows the verified photo, "3" opens the about screen, and "0" or
			// any other value opens the photo setup screen. getAvatar_verify is called up to three
			// times.
			if (ApplicationBase.userInfo.getAvatar_verify().equals("1"))
			{
				Intent intent = new Intent(m_context,
						ShowAuthPhotoActivity.class);
				m_context.startActivity(intent);
			} else if (ApplicationBase.userInfo.getAvatar_verify().equals("0"))
			{
				Intent intent = new Intent(m_context,
						SetYourPhotoActivity.class);
				m_context.startActivity(intent);
			} else if (ApplicationBase.userInfo.getAvatar_verify().equals("3"))
			{
				Intent intent = new Intent(m_context, SetAboutActivity.class);
				m_context.startActivity(intent);
			} else
			{
				Intent intent = new Intent(m_context,
						SetYourPhotoActivity.class);
				m_context.startActivity(intent);
			}
			handled = true;
			return handled;
		}
		// 我的勋章
		else if (url.equals("dalleno://modellist")) {
			Intent intent = new Intent(m_context, GetMedalListActivity.class);
			m_context.startActivity(intent);
			handled = true;
			return handled;
		}
		// 充值
		else if (url.equals("dalleno://payment")) {
			ActivityLauncher.openRecharge(m_context);
			handled = true;
			return handled;
		}

		/******************************************* Dalleno *************************************/
		// 复制到剪贴板
		else if (url.startsWith("dalleno://copy?body=")) {
			// The text after the prefix is URL-decoded as UTF-8, so "a%20b" becomes "a b" and "+"
			// becomes a space. A malformed escape leaves the raw text to be copied.
			String body = (url.replace("dalleno://copy?body=", ""));
			try {
				body = URLDecoder.decode(body, "utf-8");
			} catch (UnsupportedEncodingException e) {
			} catch (IllegalArgumentException e) {
			}
			ClipboardManager cmb = (ClipboardManager) m_context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(body);
			Toast.makeText(m_context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
			handled = true;
			return handled;
		}
		// 是否是网页浏览
		else if (url.startsWith("webview://")) {
			String tempUrl = url.substring(
					url.indexOf("webview://") + 10, url.length());
			if (tempUrl.contains("http//")) {
				tempUrl = tempUrl.replace("http//", "http://");
			}
			String pname = "", prefix = "", pvalue = "";
			// The query is read from the link's first "?". Its first parameter becomes the title
			// only if it is named title and has a value. For example, "...?title=Help&x=1" gives
			// the title "Help".
			if (url.indexOf("?") != -1) {
				prefix = url.substring(url.indexOf("?") + 1, url.length());
				String[] strs = prefix.split("&");
				if (strs != null && strs.length > 0) {
					String[] strs2 = strs[0].split("=");
					// 第一个参数需有值
					if (strs2 != null && strs2.length > 1) {
						pname = strs2[0];
						pvalue = strs2[1];
					}
				}
			}
			String title = null;
			if (pname.equals("title")) {
				title = pvalue;
			}

			ActivityLauncher.openHelp(m_context, null, title, tempUrl);
			// Stays false even though the page was opened, so the caller sees this link as
			// unhandled.
			handled = false;
		} else if (url.startsWith("goto://")) {
			String tempUrl = url.substring(
					url.indexOf("goto://") + 7, url.length());
			tempUrl = tempUrl.replace("http//", "http://");
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(tempUrl);
			intent.setData(content_url);
			m_context.startActivity(intent);
			handled = false;
		}
		// Links that match no branch reach this point with false.
		return handled;
	}
}
