/*
 * Reads and writes the user's message and do-not-disturb settings on the settings server.
 * parseUserSetting builds a UserSet from a reply, keeping the constructor's defaults for anything
 * it does not read. saveUserSetting posts a UserSet's values and reports the outcome as an Event.
 */
package com.dalleno.model.net.entry;

import com.dalleno.control.event.Event;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.entity.UserSet;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.net.HttpHelper.PostParams;
import com.dalleno.model.net.HttpHelper.ServerResponse;
import com.dalleno.model.net.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserSettingService {
	/**
	 * 从服务器提取用户的设置项，如果出错，则把此项修正为默认值。
	 */
	public static UserSet parseUserSetting(String json) {
		JSONObject docsss = JsonParser.parseObject(json);
		UserSet userSettingmodel = new UserSet();

		// Fields are read only when errno is 0; a null document yields the default -1, so an
		// unparseable reply returns an untouched UserSet.
		if (JsonParser.getInt(docsss, "errno",-1) == 0) {
			JSONObject ret1;
			if (docsss != null) {
				ret1 = docsss.optJSONObject("data");
			} else {
				ret1 = null;
			}
			// Keys are read in order, and a JSONException stops at the failing one, so earlier
			// fields keep server values and later ones keep defaults. Non-numeric strings in the
			// integer fields raise NumberFormatException, which is not caught here.
			try {
				userSettingmodel.m_receive_message = Integer.valueOf(ret1
						.getString("msgaccept"));
				userSettingmodel.m_receive_message_nomessage = Integer
						.valueOf(ret1.getString("msgdetail"));

				userSettingmodel.Not_Disturb_Start_Boolean = Integer
						.valueOf(ret1.getString("dndenable"));
				userSettingmodel.m_not_disturb_all = Integer.valueOf(ret1
						.getString("dndtype"));
				userSettingmodel.m_not_disturb_start = ret1
						.getString("dndstarttime");
				
				userSettingmodel.m_not_disturb_end = ret1
						.getString("dndendtime");

				userSettingmodel.hidden_position = ret1.getString("hidden_position");
				userSettingmodel.invisible = ret1.getString("invisible");
				userSettingmodel.msg_style = ret1.getString("msg_style");
				userSettingmodel.anonymous = ret1.getString("anonymous");
			} catch (JSONException e) {
				e.printStackTrace();
				AppLogs.logException(e);
			}
		}
		return userSettingmodel;
	}

	public static Event saveUserSetting(UserSet model) {
		// The value becomes true only for an HTTP 200 reply whose errno is 0. The text is the
		// server message, or the raw content when the request fails.
		Event result = new Event(false);
		// 消息值
		// 消息内容
		// 是否开启免打扰
		// 免打扰类型
		// 免打扰时间

		int m_receive_message = model.m_receive_message;
		int m_receive_message_nomessage = model.m_receive_message_nomessage;
		int not_disturb_start_boolean = model.Not_Disturb_Start_Boolean;
		int m_not_disturb_all = model.m_not_disturb_all;
		String m_not_disturb_start = model.m_not_disturb_start;
		String m_not_disturb_end = model.m_not_disturb_end;

		// Only the four integer fields and the two times are sent; hidden_position, invisible,
		// msg_style and anonymous are not posted.
		HttpHelper http = new HttpHelper();
		PostParams postParams = new PostParams();
		postParams.add("msgaccept", m_receive_message);
		postParams.add("msgdetail", m_receive_message_nomessage);
		postParams.add("dndenable", not_disturb_start_boolean);
		postParams.add("dndtype", m_not_disturb_all);

		// An empty start or end time is left out of the request rather than sent blank.
		if (!StringUtil2.isEmpty(m_not_disturb_start)) {
			postParams.add("dndstarttime", m_not_disturb_start);
		}
		if (!StringUtil2.isEmpty(m_not_disturb_end)) {
			postParams.add("dndendtime", m_not_disturb_end);
		}

		String url = "http://setting.chatapp.example/setconfig.php";
		HttpResult callBackinfo = http.post(url, postParams);
		if (callBackinfo.success && callBackinfo.statusCode == 200) {
			ServerResponse exInfo = ServerResponse.parse(callBackinfo.content);
			result.setResult(exInfo.message);
			if (exInfo.errno == 0) {
				result.setResult(exInfo.message);
				result.setValue(true);
			} else {
				result.setResult(exInfo.message);
			}
		} else {
			result.setResult(callBackinfo.content);
		}
		return result;
	}
}
