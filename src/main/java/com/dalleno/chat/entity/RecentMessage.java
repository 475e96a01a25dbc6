package com.dalleno.chat.entity;

import com.dalleno.user.model.UserInfo;

/**
 * One row of the recent-conversations list: the peer (userid), the last message (msgId, body,
 * commType, createTime) and its msgState (0 sent, 3 failed, -1 received, ...), the unread count
 * and the peer's distance in km. type is 0 for a message and 4 for an unsent draft. userInfo is
 * the peer's cached profile, filled in by the list screen.
 */
public class RecentMessage {
	private String userid;
	private String nickname;
	private String avatarUrl;
	private String msgId;
	private String body;
	private int commType;
	private int type;
	private int msgState;
	private long createTime;
	private int unreadCount;
	private double distance;
	private UserInfo userInfo;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getCommType() {
		return commType;
	}

	public void setCommType(int commType) {
		this.commType = commType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMsgState() {
		return msgState;
	}

	public void setMsgState(int msgState) {
		this.msgState = msgState;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
