/*
 * Wraps the album server's photo endpoints (complaint, upload, paid unlock, praise, delete and
 * edit) as static calls that build form parameters, post them, and pack the outcome into an Event.
 * Every method starts from an Event built with false and sets it to true only on its own success
 * path. The result and extra slots carry a server message, an HTTP status code or a parsed object,
 * and that choice differs from method to method. On success most methods also update AlbumCache so
 * cached photo state follows the server, and JSON parse errors are caught inside each method
 * rather than thrown.
 */
package com.dalleno.model.net.entry;

import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.entity.DragUserAlbumInfo;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.net.HttpHelper.PostParams;
import com.dalleno.model.net.HttpHelper.ServerResponse;
import com.dalleno.control.event.Event;
import com.dalleno.model.usersettings.AlbumCache;
import com.dalleno.model.net.album.AlbumParser;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.dao.UserInfoDao;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 照片相关接口的二次封装
 * 
 *
 */
public final class PhotoApi {
	/**
	 * 举报照片的二次封装【注意： 解析异常是各自捕获异常】
	 */
	public static Event complainPhoto(Long imageId, String type, String content, String userid) {
		Event event = new Event(false);
		HttpHelper helper = new HttpHelper();

		PostParams pp = new PostParams();
		pp.add("id", imageId);
		pp.add("userid", userid);
		// Only the codes "1" to "4" are mapped to a text type; an empty type or any other code,
		// such as "5", leaves the type parameter out of the request entirely.
		if (!StringUtil2.isEmpty(type)) {
			if (type.equals("1")) {// 色情类
				pp.add("type", "pornographic");
			} else if (type.equals("2")) {// 暴力类
				pp.add("type", "violence");
			} else if (type.equals("3")) {// 政治敏感
				pp.add("type", "politics");
			} else if (type.equals("4")) {// 抄袭
				pp.add("type", "plagiarize");
			}
		}
		pp.add("content", content);

		HttpResult info = helper.post("http://album.appserver.example/photo_complain.php", pp);
		// On transport failure the result holds the raw response content instead of a parsed
		// message.
		if (info.success) {
			ServerResponse exInfo = ServerResponse.parse(info.content);
			// The value turns true only for errno 0, but the content text is read from the message
			// either way, so a server-side rejection still gives the caller its text.
			if (exInfo.errno == 0) {
				event.setValue(true);
			}
			try {
				// If the message is not JSON with a content field, the result stays unset.
				event.setResult(JsonParser.parseObject(exInfo.message).getString("content"));
			} catch (JSONException e) {
				e.printStackTrace();
				AppLogs.logException(e);
			}

		} else {
			event.setResult(info.content);
		}

		return event;
	}

	/**
	 * 用户上传个人照片的操作 【注意： 解析异常是各自捕获异常】
	 */

	public static Event uploadPhoto(String bigImagePath, String desc, boolean isUpload_me) {
		Event event = new Event(false);
		HttpHelper helper = new HttpHelper();
		PostParams params = new PostParams();
		params.add("description",
				desc == null ? "" : desc);
		if (isUpload_me) {
			params.add("private", 1);
		} else {
			params.add("private", 0);
		}
		// The image is sent under the pic key with the extra true flag; the path is passed through
		// unchanged.
		params.add("pic", bigImagePath, true);
		HttpResult info = helper.post("http://album.appserver.example/photo_upload.php", params);
		if (info.success) {
			ServerResponse exInfo = ServerResponse.parse(info.content);
			// The result is filled before errno is checked, so failures also carry the server's
			// message.
			try {
				event.setResult(JsonParser.parseObject(exInfo.message).getString("content"));
			} catch (JSONException e) {
				e.printStackTrace();
				AppLogs.logException(e);
			}
			// On errno 0 the same message is parsed again as album info, cached, and handed back
			// as extra; otherwise extra holds the HTTP status code.
			if (exInfo.errno == 0) {
				DragUserAlbumInfo m_AlbumInfo = AlbumParser.parseAlbumInfo(exInfo.message);
				AlbumCache.saveAlbum(m_AlbumInfo);
				event.setExtra(m_AlbumInfo);
				event.setValue(true);
			} else {
				event.setExtra(info.statusCode);
			}
		} else {
			event.setExtra(info.statusCode);
			event.setResult(info.content);
		}

		return event;
	}

	/**
	 * 收费照片解锁 【注意： 解析异常是各自捕获异常】
	 */
	public static Event unlockPhoto(String userid, long imageId) {
		Event event = new Event(false);
		HttpHelper helper = new HttpHelper();
		PostParams params = new PostParams();
		params.add("photo_id", imageId);
		params.add("userid", userid);

		HttpResult info = helper.post("http://album.appserver.example/photo_unlock.php", params);
		// Unlike the other photo calls, this one requires both success and status 200.
		if (info.statusCode == 200 && info.success) {
			ServerResponse exInfo = ServerResponse.parse(info.content);
			// A blank message leaves the Event false with no result or extra set.
			if (!StringUtil2.isBlank(exInfo.message)) {
				org.json.JSONObject jsonObject = JsonParser.parseObject(exInfo.message);
				try {
					// The errno here is read from the inner JSON message, not from
					// ServerResponse.errno.
					int errno = jsonObject.getInt("errno");
					String content = jsonObject.getString("content");

					// A successful unlock marks the cached photo with status "1" and an empty
					// price.
					if (errno == 0) {
						AlbumCache.updatePhotoStatus(imageId, "", "1");
					}
					event.setResult(errno);
					event.setExtra(content);
					// True here only means a readable answer came back; callers must check the
					// errno in the result to know whether the unlock succeeded.
					event.setValue(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			// On failure the slots swap roles: result holds the status code and extra the raw
			// content.
			event.setResult(info.statusCode);
			event.setExtra(info.content);
		}

		return event;
	}

	/**
	 * 用户携带流量点赞操作--照片点击 【注意： 解析异常是各自捕获异常】
	 */
	public static Event praisePhoto(long imageId, long count, String userid) {
		Event event = new Event(false);
		HttpHelper helper = new HttpHelper();

		PostParams pp = new PostParams();
		pp.add("id", imageId);
		pp.add("userid", userid);
		// The type is always "flower"; count is never sent and only updates local caches.
		pp.add("type", "flower");
		HttpResult info = helper.post("http://album.appserver.example/photo_praise.php", pp);
		if (info.success) {
			ServerResponse exInfo = ServerResponse.parse(info.content);
			org.json.JSONObject jsonObject = JsonParser.parseObject(exInfo.message);
			try {
				event.setResult(jsonObject.getString("content"));
			} catch (JSONException e) {
				e.printStackTrace();
				AppLogs.logException(e);
			}

			if (exInfo.errno == 0) {
				// An imageId of -1 writes count into the user record of the given userid, opened
				// through the DAO for the userid stored in preferences; any other id sets that
				// photo's cached praise count.
				if (imageId == -1) {
					new UserManager();
					UserInfoDao.getInstance(
							SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue(
									"userid")).updatePraiseCount(userid, String.valueOf(count));

				} else {
					AlbumCache.updatePraiseCount(imageId, count);
				}
				event.setValue(true);
			}
		} else {
			event.setResult(info.content);
		}

		return event;
	}

	/**
	 * 删除选择的照片【注意： 解析异常是各自捕获异常】
	 */
	public static Event deletePhoto(long deleteImageId) {
		Event event = new Event(false);
		// The single id is wrapped in a one-element list because ApiRequests.deletePhotos takes a
		// batch.
		ArrayList<Long> deleteIds = new ArrayList<Long>(1);
		deleteIds.add(deleteImageId);
		HttpResult info = ApiRequests.deletePhotos(deleteIds);
		if (info.success) {
			ServerResponse exInfo = ServerResponse.parse(info.content);
			// The raw message is returned as result whether or not errno is 0.
			event.setResult(exInfo.message);
			if (exInfo.errno == 0) {
				// The cache entry is removed before the content is parsed, so a parse failure
				// still drops the photo locally while the value stays false.
				AlbumCache.deletePhoto(deleteImageId);
				try {
					String content = JsonParser.parseObject(exInfo.message).getString("content");
					event.setExtra(content);
					event.setValue(true);
				} catch (JSONException e) {
					e.printStackTrace();
					AppLogs.logException(e);
				}
			}
		} else {
			event.setResult(info.content);
		}

		return event;
	}

	/**
	 * 编辑指定ID的图片 【注意： 解析异常是各自捕获异常】
	 */
	public static Event editPhoto(long imageId, String desc, int isPrivate) {
		Event event = new Event(false);
		HttpHelper helper = new HttpHelper();

		PostParams pp = new PostParams();
		pp.add("id", imageId);
		// Description and privacy are nested under data[...] keys.
		pp.add("data[description]", desc);
		pp.add("data[private]", isPrivate);

		HttpResult info = helper.post("http://album.appserver.example/photo_edit.php", pp);
		if (info.success) {
			ServerResponse exInfo = ServerResponse.parse(info.content);
			// A non-zero errno leaves both result and the value untouched.
			if (exInfo.errno == 0) {
				org.json.JSONObject jsonObject = JsonParser.parseObject(exInfo.message);
				try {
					String status = jsonObject.getString("status");
					String price = jsonObject.getString("price");
					String content = jsonObject.getString("content");

					// The cache receives the status and price the server returns, not the values
					// that were requested.
					AlbumCache.updatePhotoStatus(imageId, price, status);
					event.setResult(status);
					event.setExtra(content);
					event.setValue(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else {
			event.setResult(info.content);
		}

		return event;
	}
}
