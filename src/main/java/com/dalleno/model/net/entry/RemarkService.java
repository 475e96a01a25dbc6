/*
 * Posts a remark name for another user to the friend service and wraps the outcome in an Event.
 */
package com.dalleno.model.net.entry;

import com.dalleno.R;
import com.dalleno.control.event.Event;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.net.HttpHelper.PostParams;
import com.dalleno.model.net.json.JsonParser;

import org.json.JSONObject;

public final class RemarkService {
	/**
	 * 修改备注
	 */
	public static Event updateRemark(long remark_userid, String remarkName) {
		Event result = new Event();

		String url = "http://friend.chatapp.example/remark.php";

		HttpHelper http = new HttpHelper();
		PostParams postParams = new PostParams();
		postParams.add("userid", remark_userid);
		postParams.add("remark",remarkName);
		HttpResult info = http.post(url, postParams);
		// The Event's value is true only when the reply parses and errno is 0. Its text is the
		// reply's content field, which is null when missing or unparseable. A transport failure or
		// an empty body gives false with the localized network message.
		if (info.success && info.statusCode == 200) {
			try {
				String content = info.content;
				if (!StringUtil2.isEmpty(content)) {
					JSONObject docsss = JsonParser.parseObject(content);
					if (JsonParser.getInt(docsss, "errno",-1) == 0) {
						result.setValue(true);
					} else {
						result.setValue(false);
					}
					result.setResult(JsonParser.getString(docsss, "content"));
				} else {
					result.setValue(false);
					result.setResult(ResourceUtil.getStringSafe(R.string.http_network_response));
				}
			} catch (Exception ex) {
				// An exception while reading the reply is only logged, leaving the Event as the
				// no-argument constructor built it.
				AppLogs.logException(ex);
			}
		} else {
			result.setValue(false);
			result.setResult(ResourceUtil.getStringSafe(R.string.http_network_response));
		}

		return result;
	}
}
