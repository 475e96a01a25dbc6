/*
 * Turns server response strings into entity objects, lists and maps, and some methods read cached
 * JSON from preferences instead of taking an argument. Each response parser turns its string into
 * a JSON object, reads the integer "errno", and only on 0 hands the "data" node to Gson or copies
 * fields by hand. On blank input, a nonzero errno, a missing key or a JSONException, a parser
 * returns its default: an empty list or map, an empty object, null, "" or "0". Several parsers
 * also write to shared state on the way: preference keys, the static guardTips field,
 * UserConstants maps, VisitorRecordActivity counters and ApplicationBase.userInfo. Callers that
 * need that state must therefore call the matching parser first.
 */
package com.dalleno.nearby.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalleno.common.constants.UserConstants;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.JsonUtil;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.model.entity.QuestionMessageEntity;
import com.dalleno.model.entity.RecommendEntity;
import com.dalleno.model.entity.RecommendList;
import com.dalleno.model.entity.VisitorEntity;
import com.dalleno.more.entity.CallChargeSet;
import com.dalleno.more.entity.MedalEntity;
import com.dalleno.more.entity.MyPartner;
import com.dalleno.more.entity.Recharge;
import com.dalleno.more.entity.Task;
import com.dalleno.more.entity.VipImage;
import com.dalleno.more.entity.VipInfo;
import com.dalleno.more.entity.VipRight;
import com.dalleno.more.entity.WatchEntity;
import com.dalleno.nearby.entity.AdInfo;
import com.dalleno.nearby.entity.GsonObject;
import com.dalleno.nearby.entity.MedalIconEntity;
import com.dalleno.nearby.entity.MyGift;
import com.dalleno.nearby.entity.UserBaseInfo;
import com.dalleno.user.model.UserGuardInfo;
import com.dalleno.user.model.UserInfo;
import com.dalleno.view.activity.VisitorRecordActivity;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回数据解析类型
 * 
 * 
 */
public final class ResponseParser {
	/**
	 * Shared across all instances because it is static; only parseGuards writes it, and it keeps
	 * the last "tips_message" read until the next guard response that carries "watch_price".
	 */
	public static String guardTips = "";

	/**
	 * 解析Question消息
	 * 
	 * @param param
	 * @return
	 */
	public static QuestionMessageEntity parseQuestionMessage(String param) {
		// The default entity is returned when param fails the blank check or has no "errno", so
		// callers get a non-null object whose errno was never set.
		QuestionMessageEntity quest = new QuestionMessageEntity();
		try {
			if (!ConstellationUtil2.isBlank(param)) {

				JSONObject jsn = JsonUtil.parseJsonObject(param);
				if (jsn != null && jsn.has("errno")) {
					int stat = jsn.getInt("errno");
					if (stat == 0 && jsn.has("data")) {
						JSONObject result = JsonUtil.getJsonObject(jsn, "data");
						Gson gson = new Gson();
						quest = gson.fromJson(result.toString(),
								QuestionMessageEntity.class);
					}
					// Errno and content are copied from the top level on every response that has
					// "errno", even a failed one; if "content" is missing, the JSONException is
					// caught after errno was set, so the entity keeps the errno and Gson fields
					// but no content.
					quest.setErrno(stat);
					quest.setContent(jsn.getString("content"));
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return quest;
	}

	/**
	 * 解析匹配的用户列表
	 * 
	 * @param param
	 * @return
	 */
	public final ArrayList<UserBaseInfo> parseMatchUsers(String param) {
		// Stays empty unless errno is 0, "data" is present and the array passes the blank check;
		// Gson then replaces it with a new list.
		ArrayList<UserBaseInfo> list = new ArrayList<UserBaseInfo>();
		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = JsonUtil.parseJsonObject(param);
				if (jsn != null && jsn.has("errno")) {
					int stat = jsn.getInt("errno");
					if (stat == 0 && jsn.has("data")) {
						if (jsn.has("count")) {
							int number = jsn.getInt("count");
						}
						if (jsn.has("match_num")) {
							int count = jsn.getInt("match_num");
							// The match count, "title" and "desc" are cached to preferences before
							// the user array is parsed, so they are stored even when "data" turns
							// out unusable; each key is written only when present, and otherwise
							// its earlier value stays.
							SharePreferenceHelp
									.getInstance(ApplicationBase.instance)
									.setIntValue("nowMatchingUserNumber", count);
						}
						if (jsn.has("title")) {
							String matchtip = jsn.getString("title");
							SharePreferenceHelp
									.getInstance(ApplicationBase.instance)
									.setStringValue("match_title", matchtip);
						}
						if (jsn.has("desc")) {
							String matchdesc = jsn.getString("desc");
							SharePreferenceHelp
									.getInstance(ApplicationBase.instance)
									.setStringValue("match_desc", matchdesc);
						}
						// Gson builds UserBaseInfo entries from the array's JSON text through the
						// TypeToken, which keeps the generic element type that a plain class
						// literal would lose.
						JSONArray data = JsonUtil.getJsonArray(jsn, "data");

						Gson gJson = new Gson();

						if (data != null
								&& !ConstellationUtil2.isBlank(data.toString())) {
							list = gJson.fromJson(
									data.toString(),
									new TypeToken<ArrayList<UserBaseInfo>>() {
									}.getType());
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析用户列表
	 * 
	 * @param param
	 * @return
	 */
	public final ArrayList<UserBaseInfo> parseUsers(String param) {

		// Same flow as parseUserList: "count" is read but does not affect the result, and only a
		// successful response with a non-blank "data" array yields entries.
		ArrayList<UserBaseInfo> list = new ArrayList<UserBaseInfo>();
		try {

			if (!ConstellationUtil2.isBlank(param)) {

				JSONObject jsn = JsonUtil.parseJsonObject(param);
				if (jsn != null && jsn.has("errno")) {
					int stat = jsn.getInt("errno");
					if (stat == 0 && jsn.has("data")) {
						if (jsn.has("count")) {
							int number = jsn.getInt("count");
						}
						JSONArray data = JsonUtil.getJsonArray(jsn, "data");

						Gson gJson = new Gson();

						if (data != null
								&& !ConstellationUtil2.isBlank(data.toString())) {
							
							list = gJson.fromJson(
									data.toString(),
									new TypeToken<ArrayList<UserBaseInfo>>() {
									}.getType());
							
						}

					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return list;

	}

	/**
	 * 解析通话收费设置
	 * 
	 * @param param
	 * @return
	 */
	public final ArrayList<CallChargeSet> parseCallChargeList(String param) {
		// Unlike most parsers here, this parses param with the JSONObject constructor directly, so
		// malformed input raises JSONException, which is caught and yields the empty list.
		ArrayList<CallChargeSet> list = new ArrayList<CallChargeSet>();
		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = new JSONObject(param);
				if (jsn.has("errno")) {
					// The whole raw response is cached under "CallChargeList" whenever "errno"
					// exists, before errno is checked, so a failed response also overwrites the
					// cached copy.
					ApplicationBase.prefs.edit()
							.putString("CallChargeList", param).commit();
					int errno = jsn.getInt("errno");
					if (errno == 0 && jsn.has("data")) {
						JSONArray data = jsn.getJSONArray("data");

						Gson gJson = new Gson();

						if (data != null
								&& !ConstellationUtil2.isBlank(data.toString())) {

							list = gJson
									.fromJson(
											data.toString(),
											new TypeToken<ArrayList<CallChargeSet>>() {
											}.getType());
						}

					}
				}

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 充值列表
	 * 
	 * @param param
	 * @return
	 */
	public final ArrayList<Recharge> parseRecharges(String param) {
		// Parsed the same way as the call charge list but with nothing cached: any failure or
		// nonzero errno returns this empty list.
		ArrayList<Recharge> list = new ArrayList<Recharge>();
		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = new JSONObject(param);
				if (jsn.has("errno")) {
					int errno = jsn.getInt("errno");
					if (errno == 0 && jsn.has("data")) {
						JSONArray data = jsn.getJSONArray("data");

						Gson gJson = new Gson();

						if (data != null
								&& !ConstellationUtil2.isBlank(data.toString())) {

							list = gJson
									.fromJson(
											data.toString(),
											new TypeToken<ArrayList<Recharge>>() {
											}.getType());
						}

					}
				}

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析任务数据
	 * 
	 * @param param
	 * @return
	 */
	public final List parseTaskGroups(String param) {
		// Untyped list whose elements are ArrayList<Task> groups, added in order "daily" then
		// "newbie"; positions depend on which keys exist, e.g. data holding only "newbie" gives a
		// one-element list with the newbie group at index 0.
		List infolist = new ArrayList();
		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = new JSONObject(param);
				if (jsn.has("errno")) {
					// The raw response is stored under "TaskInfo" whenever "errno" exists, even if
					// errno is nonzero.
					ApplicationBase.prefs.edit().putString("TaskInfo", param)
							.commit();
					int errno = jsn.getInt("errno");
					if (errno == 0 && jsn.has("data")) {

						JSONObject data = jsn.getJSONObject("data");
						if (data != null) {
							if (data.has("daily")) {
								JSONArray infos = data.getJSONArray("daily");
								Gson gJson = new Gson();
								if (infos != null
										&& !ConstellationUtil2.isBlank(infos
												.toString())) {

									ArrayList<Task> taskInfos = gJson
											.fromJson(
													infos.toString(),
													new TypeToken<ArrayList<Task>>() {
													}.getType());
									// The daily group is appended first so that, when both keys
									// exist, index 0 is daily and index 1 is newbie.
									infolist.add(taskInfos);
								}
							}
							if (data.has("newbie")) {
								JSONArray infos = data.getJSONArray("newbie");
								Gson gJson = new Gson();
								if (infos != null
										&& !ConstellationUtil2.isBlank(infos
												.toString())) {

									ArrayList<Task> taskInfos2 = gJson
											.fromJson(
													infos.toString(),
													new TypeToken<ArrayList<Task>>() {
													}.getType());
									infolist.add(taskInfos2);
								}
							}

						}

					}
				}

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return infolist;
	}

	/**
	 * 解析关注列表
	 * 
	 * @param param
	 * @return
	 */
	public final ArrayList<UserBaseInfo> parseFollowerUsers(String param) {

		ArrayList<UserBaseInfo> list = new ArrayList<UserBaseInfo>();
		try {

			if (!ConstellationUtil2.isBlank(param)) {

				JSONObject jsn = JsonUtil.parseJsonObject(param);
				if (jsn != null && jsn.has("errno")) {
					int stat = jsn.getInt("errno");
					if (stat == 0 && jsn.has("data")) {
						if (jsn.has("count")) {
							int number = jsn.getInt("count");
							// Side effect on the shared login user: the follower count is stored
							// as text, e.g. a count of 12 becomes "12", even if the "data" array
							// is then blank.
							ApplicationBase.userInfo.setFollowers("" + number);
						}
						JSONArray data = JsonUtil.getJsonArray(jsn, "data");

						Gson gJson = new Gson();
						if (data != null
								&& !ConstellationUtil2.isBlank(data.toString())) {

							list = gJson.fromJson(
									data.toString(),
									new TypeToken<ArrayList<UserBaseInfo>>() {
									}.getType());

						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 解析时间戳
	 * 
	 * @param param
	 * @return
	 */
	public static String parseTimestamp(String param) {
		// Returns "" unless errno is 0 and "timestamp" is present; a getString failure is caught
		// and also leaves "".
		String timestamp = "";
		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = JsonUtil.parseJsonObject(param);
				if (jsn != null && jsn.has("errno")) {
					int stat = jsn.getInt("errno");
					if (stat == 0 && jsn.has("timestamp")) {
						timestamp = jsn.getString("timestamp");
					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return timestamp;
	}

	public static JSONObject parseDataObject(String param) {
		// A fresh empty object is the fallback, so callers never receive null; if "data" is
		// present but not an object, getJSONObject throws and this empty object is returned.
		JSONObject data = new JSONObject();
		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = new JSONObject(param);
				if (jsn != null && jsn.has("errno")) {
					int stat = jsn.getInt("errno");
					if (stat == 0 && jsn.has("data")) {
						data = jsn.getJSONObject("data");
					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return data;
	}

	/**
	 * 解析用户列表
	 * 
	 * @param param
	 * @return
	 */
	public final ArrayList<UserBaseInfo> parseUserList(String param) {
		// Generic user list parser: top-level keys other than "errno" and "data" are ignored.
		ArrayList<UserBaseInfo> list = new ArrayList<UserBaseInfo>();
		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = JsonUtil.parseJsonObject(param);

				if (jsn != null && jsn.has("errno")) {

					int errcode = jsn.getInt("errno");

					if (errcode == 0 && jsn.has("data")) {

						JSONArray data = JsonUtil.getJsonArray(jsn, "data");

						Gson gson = new Gson();

						if (data != null
								&& !ConstellationUtil2.isBlank(data.toString())) {
							list = gson.fromJson(
									data.toString(),
									new TypeToken<ArrayList<UserBaseInfo>>() {
									}.getType());
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 推荐列表
	 * 
	 * @param param
	 * @return
	 */
	public final RecommendList parseRecommendList(String param) {
		// Null signals blank input, a missing "errno" or a nonzero errno; a non-null result means
		// errno was 0.
		RecommendList recommend = null;
		ArrayList<RecommendEntity> list = new ArrayList<RecommendEntity>();
		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = JsonUtil.parseJsonObject(param);

				if (jsn != null && jsn.has("errno")) {

					int errcode = jsn.getInt("errno");

					if (errcode == 0) {

						// Created before the required fields are read, so if "custom_msg" or
						// "description" is missing, the caught JSONException returns this object
						// with nothing set.
						recommend = new RecommendList();

						String custom_contact = jsn.getString("custom_msg");

						String description = jsn.getString("description");
						recommend.setCustom_contact(custom_contact);
						recommend.setDescription(description);

						if (jsn.has("data")) {

							JSONArray data = JsonUtil.getJsonArray(jsn, "data");

							Gson gson = new Gson();

							if (data != null
									&& !ConstellationUtil2.isBlank(data
											.toString())) {
								list = gson.fromJson(
										data.toString(),
										new TypeToken<ArrayList<RecommendEntity>>() {
										}.getType());
							}
							// The entity list is attached only when "data" exists; otherwise the
							// RecommendList carries just the two text fields and no entity list.
							recommend.setRecommendEntities(list);

						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return recommend;
	}

	/**
	 * 解析出勋章信息
	 * 
	 * @param param
	 * @return
	 * 
	 */
	public final List<MedalEntity> parseMedals(String param) {
		// Three outcomes: null for blank input, no "errno" or a nonzero errno; an empty list when
		// errno is 0 without usable "data"; otherwise the Gson-built list.
		List<MedalEntity> bases = null;
		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = JsonUtil.parseJsonObject(param);

				if (jsn != null && jsn.has("errno")) {

					int errcode = jsn.getInt("errno");

					if (errcode == 0) {
						bases = new ArrayList<MedalEntity>();
						if (jsn.has("data")) {

							JSONArray data = JsonUtil.getJsonArray(jsn, "data");
							Gson gson = new Gson();

							if (data != null
									&& !ConstellationUtil2.isBlank(data
											.toString())) {
								bases = gson.fromJson(
										data.toString(),
										new TypeToken<ArrayList<MedalEntity>>() {
										}.getType());
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return bases;
	}

	/**
	 * 解析访客列表及访客数量
	 * 
	 * @param param
	 * @param where
	 * @return
	 */
	public final List<VisitorEntity> parseVisitors(String param, String where) {
		// Same null, empty or filled convention as parseMedals; where must be non-null, and any
		// value other than "visitme" updates the other counter.
		List<VisitorEntity> bases = null;
		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = JsonUtil.parseJsonObject(param);

				if (jsn != null && jsn.has("errno")) {

					int errcode = jsn.getInt("errno");

					if (errcode == 0) {
						// The visitor total is stored as a string in a static field of
						// VisitorRecordActivity, chosen by where; if "total" is missing the
						// JSONException skips the list, so the result stays null.
						if (where.equals("visitme")) {
							VisitorRecordActivity.visitCountMe = jsn
									.getString("total");

						} else {
							VisitorRecordActivity.visitCount = jsn
									.getString("total");
						}

						bases = new ArrayList<VisitorEntity>();
						if (jsn.has("data")) {

							JSONArray data = JsonUtil.getJsonArray(jsn, "data");
							Gson gson = new Gson();

							if (data != null
									&& !ConstellationUtil2.isBlank(data
											.toString())) {
								bases = gson.fromJson(data.toString(),
										new TypeToken<ArrayList<VisitorEntity>>() {
										}.getType());
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return bases;
	}

	/**
	 * 关注列表的解析
	 * 
	 * @param isFrom
	 * @param param
	 * @return
	 */
	public final ArrayList<WatchEntity> parseWatchList(int isFrom, String param) {
		// isFrom picks the cache key: 0 writes "WatchMeList" plus the login user id, any other
		// value writes "MyWatchList" plus that id.
		ArrayList<WatchEntity> infos = new ArrayList<WatchEntity>();

		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = JsonUtil.parseJsonObject(param);

				if (jsn != null) {
					Gson gJson = new Gson();
					if (jsn.has("errno") && jsn.getInt("errno") == 0) {
						if (jsn.has("data")) {

							JSONArray data = JsonUtil.getJsonArray(jsn, "data");

							if (data != null
									&& !ConstellationUtil2.isBlank(data.toString())) {
										if (isFrom == 0) {
											// The raw "data" array is cached per user before Gson
											// parses it, so the cache keeps the exact server JSON;
											// ApplicationBase.loginInfo must be set by then.
											SharePreferenceHelp
													.getInstance(
															ApplicationBase.instance)
													.setStringValue(
															"WatchMeList"
																	+ ApplicationBase.loginInfo
																			.getUserid(),
															data.toString());
										} else {
											SharePreferenceHelp
													.getInstance(
															ApplicationBase.instance)
													.setStringValue(
															"MyWatchList"
																	+ ApplicationBase.loginInfo
																			.getUserid(),
															data.toString());
										}
										infos = gJson
												.fromJson(
														data.toString(),
														new TypeToken<ArrayList<WatchEntity>>() {
														}.getType());
									}

						}
						// Handled independently of "data": each entry's "key" and "name" strings
						// are added to the static UserConstants.userWatchName map, so a repeated
						// key overwrites its earlier name.
						if (jsn.has("type")) {
							JSONArray data = JsonUtil.getJsonArray(jsn, "type");

							for (int i = 0; i < data.length(); i++) {
								JSONObject m = (JSONObject) data.get(i);
								String key = (String) m.get("key");
								String type = (String) m.get("name");

								UserConstants.userWatchName.put(key, type);
							}
							// The whole shared map, not only this response's entries, is wrapped
							// in a GsonObject and saved as JSON under "watchTitle".
							GsonObject gsonObject = new GsonObject();
							gsonObject.setObject(UserConstants.userWatchName);

							SharePreferenceHelp
									.getInstance(ApplicationBase.instance)
									.setStringValue("watchTitle",
											gJson.toJson(gsonObject));

						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return infos;
	}

	public static boolean isSuccess(String param) {
		// Any exception is swallowed and leaves false, including a missing or non-integer "errno"
		// or a null parse result.
		boolean success = false;
		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = JsonUtil.parseJsonObject(param);
				if (jsn.has("errno")) {
					int errno = jsn.getInt("errno");
					if (errno == 0) {
						success = true;
					}

				}
			}
		} catch (Exception e) {
		}
		return success;
	}

	/**
	 * 用户信息
	 * 
	 * @param param
	 * @return
	 */
	public static UserInfo parseUserInfo(String param) {
		// Null unless errno is 0; the placeholder instance is replaced at once by the Gson result.
		UserInfo user = null;
		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = JsonUtil.parseJsonObject(param);
				if (jsn != null && jsn.has("errno")) {
					int stat = jsn.getInt("errno");
					if (stat == 0) {
						user = new UserInfo();

						Gson gson = new Gson();
						// Gson maps the whole top-level response onto UserInfo, so its fields are
						// read beside "errno" rather than from a "data" node.
						user = gson.fromJson(jsn.toString(), UserInfo.class);
						// Caches the avatar verification value in UserPrefs on every successful
						// parse; any exception here is caught, but the parsed user has already
						// been assigned and is returned.
						UserPrefs.saveString("avatar_verify",
								user.getAvatar_verify());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	public static String parseVisitorCount(String param) {
		// Null unless errno is 0 and "count" can be read as a string; all exceptions are caught
		// and leave null.
		String count = null;
		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = JsonUtil.parseJsonObject(param);
				if (jsn != null && jsn.has("errno")) {
					int stat = jsn.getInt("errno");
					if (stat == 0) {

						count = jsn.getString("count");

					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return count;
	}

	/**
	 * 解析广告栏
	 * 
	 * @param param
	 * @return
	 */
	public static AdInfo parseAdInfo(String param) {
		// Default empty AdInfo so callers get a non-null result; it is replaced only when errno is
		// 0 and "data" is a JSON object.
		AdInfo adInfo = new AdInfo();
		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = JsonUtil.parseJsonObject(param);
				if (jsn != null && jsn.has("errno")) {
					int stat = jsn.getInt("errno");
					if (stat == 0 && jsn.has("data")) {
						JSONObject data = jsn.getJSONObject("data");

						if (data != null) {
							Gson gson = new Gson();

							adInfo = gson
									.fromJson(data.toString(), AdInfo.class);

						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adInfo;
	}

	/**
	 * 解析出礼物来就行
	 * 
	 * @param param
	 * @return
	 */
	public final ArrayList<MyGift> parseGifts(String param) {

		// Empty unless errno is 0 and the "data" array passes the blank check.
		ArrayList<MyGift> infos = new ArrayList<MyGift>();

		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = JsonUtil.parseJsonObject(param);

				if (jsn != null && jsn.has("errno")) {

					int errcode = jsn.getInt("errno");

					if (errcode == 0 && jsn.has("data")) {

						JSONArray data = JsonUtil.getJsonArray(jsn, "data");

						Gson gson = new Gson();

						if (data != null && !ConstellationUtil2.isBlank(data.toString())) {

							infos = gson.fromJson(data.toString(), new TypeToken<ArrayList<MyGift>>() {
							}.getType());
						}

					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * 解析出卫士信息
	 * 
	 * @param userId
	 * @param param
	 * @return
	 */
	public final ArrayList<UserGuardInfo> parseGuards(String userId, String param) {
		// userId is the key under which the guard price is stored in
		// UserConstants.userGuradGoldmap.
		ArrayList<UserGuardInfo> infos = new ArrayList<UserGuardInfo>();
		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = JsonUtil.parseJsonObject(param);

				if (jsn != null && jsn.has("errno")) {

					int errcode = jsn.getInt("errno");
					// Runs before the errno check, so a failed response can still set the price
					// and tips; if "tips_message" is missing, the JSONException aborts before the
					// map is written and the list stays empty.
					if (jsn.has("watch_price")) {
						String watch_price = jsn.getString("watch_price");
						guardTips = jsn.getString("tips_message");
						UserConstants.userGuradGoldmap.put(userId,
								watch_price);
					}
					if (errcode == 0 && jsn.has("data")) {

						JSONArray data = JsonUtil.getJsonArray(jsn, "data");

						Gson gson = new Gson();

						if (data != null
								&& !ConstellationUtil2.isBlank(data.toString())) {

							infos = gson.fromJson(
									data.toString(),
									new TypeToken<ArrayList<UserGuardInfo>>() {
									}.getType());
						}

					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * Each call reads and parses the cached "VIP_INFOS" JSON from preferences; a missing "vip"
	 * node, a missing "level" or any exception gives "0".
	 */
	public static String getVipLevel() {
		try {
			if (!ConstellationUtil2.isBlank(SharePreferenceHelp
					.getInstance(ApplicationBase.instance).getStringValue(
							"VIP_INFOS", ""))) {
				JSONObject vip = JsonUtil.parseJsonObject(SharePreferenceHelp
						.getInstance(ApplicationBase.instance).getStringValue(
								"VIP_INFOS", ""));
				if (vip != null && vip.has("vip")) {
					return vip.getJSONObject("vip").getString("level");
				}
			}

		} catch (Exception e) {

		}
		return "0";

	}

	/**
	 * Same cached source as getVipLevel; "" means no cache, no "vip" node or a failed read of
	 * "expired".
	 */
	public static String getVipExpired() {
		try {
			if (!ConstellationUtil2.isBlank(SharePreferenceHelp
					.getInstance(ApplicationBase.instance).getStringValue(
							"VIP_INFOS", ""))) {
				JSONObject vip = JsonUtil.parseJsonObject(SharePreferenceHelp
						.getInstance(ApplicationBase.instance).getStringValue(
								"VIP_INFOS", ""));
				if (vip != null && vip.has("vip")) {
					return vip.getJSONObject("vip").getString("expired");
				}
			}

		} catch (Exception e) {

		}
		return "";

	}

	public static List<VipInfo> getVipInfos() {
		// Every listed field is required; if one entry lacks a field, the exception ends the loop
		// and the entries added before it are still returned, because the fallback return hands
		// back this same list.
		List<VipInfo> lists = new ArrayList<VipInfo>();
		try {
			if (!ConstellationUtil2.isBlank(SharePreferenceHelp
					.getInstance(ApplicationBase.instance).getStringValue(
							"VIP_INFOS", ""))) {
				JSONObject vip = JsonUtil.parseJsonObject(SharePreferenceHelp
						.getInstance(ApplicationBase.instance).getStringValue(
								"VIP_INFOS", ""));
				if (vip != null && vip.has("info")) {
					JSONArray array = vip.getJSONArray("info");
					for (int i = 0; i < array.length(); i++) {
						JSONObject m = (JSONObject) array.get(i);
						VipInfo info = new VipInfo();
						info.setDescription(m.getString("description"));
						info.setGoldcoin(m.getString("goldcoin"));
						info.setIcon(m.getString("icon"));
						info.setPay_modes(m.getString("pay_modes"));
						info.setLevel(m.getString("level"));
						info.setName(m.getString("name"));
						info.setPrice(m.getString("price"));
						info.setPrice_text(m.getString("price_text"));
						info.setProduct_id(m.getString("product_id"));
						lists.add(info);
					}
					return lists;
				}
			}

		} catch (Exception e) {

		}
		return lists;

	}

	public static List<VipRight> getVipRights() {
		// Built from the "rights" array of the cached VIP JSON; as with getVipInfos, a missing
		// field truncates the list at the failing entry instead of clearing it.
		List<VipRight> lists = new ArrayList<VipRight>();
		try {
			if (!ConstellationUtil2.isBlank(SharePreferenceHelp
					.getInstance(ApplicationBase.instance).getStringValue(
							"VIP_INFOS", ""))) {
				JSONObject vip = JsonUtil.parseJsonObject(SharePreferenceHelp
						.getInstance(ApplicationBase.instance).getStringValue(
								"VIP_INFOS", ""));
				if (vip != null && vip.has("rights")) {
					JSONArray array = vip.getJSONArray("rights");
					for (int i = 0; i < array.length(); i++) {
						JSONObject m = (JSONObject) array.get(i);

						VipRight info = new VipRight();
						info.setName(m.getString("name"));
						info.setImg_url(m.getString("img_url"));
						info.setDescription(m.getString("description"));

						lists.add(info);
					}
					return lists;
				}
			}

		} catch (Exception e) {

		}
		return lists;

	}

	public static Map<String, VipImage> getVipImages() {
		// Keyed by the top-level keys of the "vip_img" UserPrefs JSON, each holding an object with
		// img_info, img_list and img_url; a key whose value fails to read ends iteration with the
		// earlier entries kept.
		Map<String, VipImage> lists = new HashMap<String, VipImage>();
		try {
			if (!ConstellationUtil2.isBlank(UserPrefs.getString("vip_img", ""))) {
				JSONObject vip = JsonUtil.parseJsonObject(UserPrefs.getString(
						"vip_img", ""));
				if (vip != null) {
					Iterator<String> iterator = vip.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						VipImage info = new VipImage();
						JSONObject json = vip.getJSONObject(key);
						info.setImg_info(json.getString("img_info"));
						info.setImg_list(json.getString("img_list"));
						info.setImg_url(json.getString("img_url"));
						lists.put(key, info);
					}
					return lists;
				}
			}

		} catch (Exception e) {

		}
		return lists;

	}

	/**
	 * 这是获取勋章的图片
	 * 
	 * @return
	 */
	public final Map<String, String> getMedalIcons() {
		// Maps medal id to image from the "medal_img" UserPrefs value, a JSON array of
		// MedalIconEntity; a blank value or any exception yields an empty map.
		Map<String, String> lists = new HashMap<String, String>();
		try {
			String nearlist = UserPrefs.getString("medal_img", "");
			if (!ConstellationUtil2.isBlank(nearlist)) {
				ArrayList<MedalIconEntity> infos = null;
				Gson gson = new Gson();

				infos = gson
						.fromJson(
								nearlist,
								new TypeToken<ArrayList<MedalIconEntity>>() {
								}.getType());
				if (infos.size() > 0) {
					for (int i = 0; i < infos.size(); i++) {
						// A repeated medal_id keeps the image of the last entry holding it.
						lists.put(infos.get(i).getMedal_id(),
								infos.get(i).getMedal_img());
					}
					return lists;
				}
			}

		} catch (Exception e) {

		}
		return lists;

	}

	/**
	 * 解析出伴侣设置列表
	 * 
	 * @param param
	 * @return
	 */
	public final List<MyPartner> parseMyPartners(String param) {
		// Same flow as parseRecharges, but the JSONException is swallowed without a trace, so
		// malformed input quietly returns the empty list.
		List<MyPartner> list = new ArrayList<MyPartner>();
		try {
			if (!ConstellationUtil2.isBlank(param)) {
				JSONObject jsn = new JSONObject(param);
				if (jsn.has("errno")) {
					int errno = jsn.getInt("errno");
					if (errno == 0 && jsn.has("data")) {
						JSONArray data = jsn.getJSONArray("data");

						Gson gJson = new Gson();

						if (data != null
								&& !ConstellationUtil2.isBlank(data.toString())) {

							list = gJson
									.fromJson(
											data.toString(),
											new TypeToken<ArrayList<MyPartner>>() {
											}.getType());

						}

					}
				}

			}
		} catch (JSONException e) {
		}

		return list;
	}

}
