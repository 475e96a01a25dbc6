/*
 * Groups static helpers for chat messages. They parse incoming ClientMsg JSON into ChatMessage
 * objects and build outgoing messages. They serialise gift, typed and read-receipt payloads as
 * JSON strings and pass sends to DorrerelInterface. Parsing and payload building catch
 * JSONException: parseMessage then returns null, and each builder returns a null string. The
 * message payloads read the current location from ApplicationBase, storing index 1 as Lon and
 * index 0 as Lat.
 */
package com.dalleno.chat.message;

import android.util.Log;

import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.model.net.NetworkState;
import com.dorrerel.interfaces.DorrerelInterface;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChatMessageUtils {

	/**
	 * Earth radius in kilometres, so distance returns kilometres.
	 */
	private static double earthRadius = 6378.137;

	private static double toRadians(double degrees) {
		return degrees * Math.PI / 180.00;
	}

	/**
	 * 计算两点间的距离(千米), 保留四位小数
	 */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		lat1 = toRadians(lat1);
		lat2 = toRadians(lat2);
		double a = lat1 - lat2;
		double b = toRadians(lng1) - toRadians(lng2);
		// Haversine formula: s is the central angle in radians between the two points.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(b / 2), 2)));
		// Multiplying by 10000, rounding and dividing by 10000.0 keeps four decimals. Example: two
		// equator points one degree of longitude apart give 0.0174533 rad × 6378.137 ≈ 111.3195
		// km.
		s = s * earthRadius * 10000;
		s = Math.round(s) / 10000.0;
		return s;
	}

	/**
	 * 解析消息实体<br>
	 * msgtype:
	 * <ul>
	 * <li>文本类型 0</li>
	 * <li>图片类型 1</li>
	 * <li>声音类型 2</li>
	 * <li>花类型 5</li>
	 * <li>礼物类型 6</li>
	 * <li>长文本类型 7</li>
	 * <li>提示类型 8</li>
	 * <li>私密照片类型 9</li>
	 * <li>小视频类型 10</li>
	 * <li>诚心表白类型 11</li>
	 * <li>活动类型 12</li>
	 * </ul>
	 */
	public static ChatMessage parseMessage(JSONObject data, String fromUserid) {
		ChatMessage chatmessage = null;
		
		// Four-character sender ids starting with '8' or '9' collapse to "8000" or "9000". All
		// other ids are kept as given.
		if (fromUserid != null && fromUserid.length() == 4) {
			if (fromUserid.charAt(0) == '8') {
				fromUserid = "8000";
			} else if (fromUserid.charAt(0) == '9') {
				fromUserid = "9000";
			}
		}
		
		try {
			// A missing "cmd" or other required key throws and yields null. Any cmd other than
			// "ClientMsg" also yields null.
			String cmd = data.getString("cmd");

			// The ChatMessage is created before the required MsgType, MsgID and Message keys are
			// read. If any of them is missing, the catch block discards it and returns null.
			if ("ClientMsg".equals(cmd)) {
				chatmessage = new ChatMessage();

				// 转化消息
				String MsgType, MsgID, Message, tips = "";
				String nickname = "";
				MsgType = data.getString("MsgType");
				MsgID = data.getString("MsgID");
				Message = data.getString("Message");
				if (data.has("tips")) {
					tips = data.getString("tips");
					chatmessage.setTipContent(tips);
				}
				if (data.has("nickname")) {
					nickname = data.getString("nickname");
				}
				long filelength = 0;

				// Optional keys default to 0 for filelength, Lon and Lat, and to an empty string
				// for nickname. tips is stored only when present.
				if (data.has("filelength"))
					filelength = data.getLong("filelength");

				Log.d("ChatDebug","filelength:"+filelength);

				double lon = 0, lat = 0;
				if (data.has("Lon")) {
					lon = data.getDouble("Lon");
				}
				if (data.has("Lat"))
					lat = data.getDouble("Lat");
				chatmessage.setLat(lat);
				chatmessage.setLon(lon);

				int msgtype = 0;

				Log.d("ChatDebug","收到消息类型:"+MsgType);
				// Matching uses literal.endsWith(MsgType), so a MsgType matches any branch whose
				// literal ends with it, and the first such branch in this order wins. Because
				// "Image" is tested before "PrivateImage", an incoming "Image" maps to 1. A type
				// matching no branch keeps commType 0, and its state is left unset.
				if ("Text".endsWith(MsgType)) {//文本消息
					msgtype = 0;
					Log.d("ChatDebug","dfg 0");
					chatmessage.setState(5);
				} else if ("LongText".endsWith(MsgType)) {//长文本消息
					msgtype = 7;
					Log.d("ChatDebug","dfg 7");
					chatmessage.setState(5);
				}else if ("SincereWords".endsWith(MsgType)) {//诚心表白
					msgtype = 11;
					Log.d("ChatDebug","dfg 7");
					chatmessage.setState(5);
				} else if ("Image".endsWith(MsgType)) {//普通图片消息
					msgtype = 1;
					chatmessage.setState(0);
				} else if ("Video".endsWith(MsgType)) {//小视频
					msgtype = 10;
					chatmessage.setState(0);
				} else if ("PrivateImage".endsWith(MsgType)) {//私密照片
					msgtype = 9;
					chatmessage.setState(5);
				}else if ("Sound".endsWith(MsgType)) {//声音消息
					msgtype = 2;
					chatmessage.setState(0);
				} else if ("gift".endsWith(MsgType)) {//礼物消息
					msgtype = 6;
					chatmessage.setState(5);
					chatmessage.setLocalFileName("unplay");
				} else if ("flower".endsWith(MsgType)) {//鲜花消息
					msgtype = 5;
					chatmessage.setState(5);
				} else if ("Tips".endsWith(MsgType)) {//提示消息
					msgtype = 8;
					chatmessage.setState(6);
				}else if ("activity".endsWith(MsgType)) {//活动消息
					msgtype = 12;
					chatmessage.setState(5);
				}

				String myuserid = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
				// 基本消息信息写入
				chatmessage.setMsgID(MsgID);
				chatmessage.setCommType(msgtype);
				chatmessage.setMsgSendType("receiver");
				chatmessage.setFileLength(filelength);
				chatmessage.setBody(Message);
				chatmessage.setShowName(nickname);
				chatmessage.setFromUserid(fromUserid);
				chatmessage.setToUserid(myuserid);
				chatmessage.setCreateTime(System.currentTimeMillis());
				// optInt returns 0 when is_offline is absent, so a missing key means the message
				// is not offline.
				chatmessage.setIsOffline(1 == data.optInt("is_offline"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			chatmessage = null;
		}
		return chatmessage;
	}

	/**
	 * 创建一条消息实体. 网络不可用时状态置为4.
	 * 
	 * @param msgID
	 *            消息的唯一ID
	 * @param Body
	 *            消息文字内容, 为null时取空串
	 * @param commType
	 *            消息类型
	 * @param msgtype
	 *            发送方向
	 * @return
	 */
	public static ChatMessage createMessage(String fromUserid,String  ToUserid, String showName,
											 String msgID, String Body, int commType, String filename,
											long filelength, int state, String msgtype) {

		ChatMessage chatmessage = new ChatMessage();
		// A null body is stored as an empty string. The other arguments are stored as given.
		chatmessage.setBody(Body == null ? "" : Body);
		chatmessage.setCreateTime(new Date().getTime());
		chatmessage.setMsgID(msgID);
		chatmessage.setState(state);
		chatmessage.setCommType(commType);
		chatmessage.setFromUserid(fromUserid);
		chatmessage.setToUserid(ToUserid);
		chatmessage.setMsgSendType(msgtype);
		chatmessage.setShowName(showName);
		chatmessage.setLocalFileName(filename);
		chatmessage.setFileLength(filelength);

		// Without network the caller's state is overwritten with 4, whatever value was passed in.
		if (!NetworkState.isNetworkReady(true)) {
			chatmessage.setState(4);
		}

		return chatmessage;
	}

	/**
	 * 创建一个礼物消息
	 */
	public static String buildGiftPayload(ChatMessage chatMessage) {
		String js_msg_data = null;

		try {
			// Index 1 of the location array is written as Lon and index 0 as Lat, matching how
			// parseMessage reads these keys back.
			Double lonlat[] = ApplicationBase.getLocation();
			JSONObject msg_data = new JSONObject();
			msg_data.put("cmd", "ClientMsg");
			msg_data.put("MsgType", "gift");
			msg_data.put("Lon", lonlat[1]);
			msg_data.put("Lat", lonlat[0]);
			msg_data.put("nickname",chatMessage.getShowName());
			msg_data.put("MsgID", chatMessage.getMsgID());
			msg_data.put("Message", chatMessage.getBody());
			msg_data.put("filelength", chatMessage.getFileLength());

			js_msg_data = msg_data.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js_msg_data;
	}

	/**
	 * 构建指定类型的消息体
	 */
	public static String buildMessagePayload(ChatMessage chatMessage, String msgtype) {
		String js_msg_data = null;
		try {
			Double lonlat[] = ApplicationBase.getLocation();
			JSONObject msg_data = new JSONObject();
			msg_data.put("cmd", "ClientMsg");
			msg_data.put("MsgType", msgtype);
			msg_data.put("Lon", lonlat[1]);
			msg_data.put("Lat", lonlat[0]);
			msg_data.put("nickname", chatMessage.getShowName());
			msg_data.put("MsgID", chatMessage.getMsgID());
			msg_data.put("Message", chatMessage.getBody());
			msg_data.put("filelength", chatMessage.getFileLength());
			js_msg_data = msg_data.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js_msg_data;
	}


	/**
	 * 已读消息
	 */
	public static String buildReadPayload(ChatMessage fmessage, String myuserid) {
		String jsnMsg = null;
		try {
			JSONObject json = new JSONObject();
			json.put("cmd", "ReadMsg");
			// The receipt's own id is the user id with the current milliseconds appended. ReadID
			// carries the id of the message being acknowledged.
			json.put("MsgID", myuserid + String.valueOf(System.currentTimeMillis()));
			json.put("ReadID", fmessage.getMsgID());
			jsnMsg = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsnMsg;
	}

	/**
	 * Returns the int result of DorrerelInterface.sendMessageByType unchanged.
	 */
	public static int sendTyped(String messageType, String body, String receiverId) {
		return DorrerelInterface.sendMessageByType(messageType, body, receiverId);
	}

	/**
	 * Returns the int result of DorrerelInterface.sendMessage unchanged.
	 */
	public static int sendPlain(String msgType, String body, String receiverId) {
		return DorrerelInterface.sendMessage(msgType, body, receiverId);
	}

}
