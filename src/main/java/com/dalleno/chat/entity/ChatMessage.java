package com.dalleno.chat.entity;

import android.widget.LinearLayout;

import com.dalleno.view.custom.progress.RoundProgressBar;
import com.dalleno.common.view.DrawWaverView;

import java.io.Serializable;

/**
 * One chat message, as stored in the user's database and shown in a chat. Two messages are equal
 * when their MsgID is. msgSendType is "send" or "receiver"; commType is the kind (0 text, 1 image,
 * 2 voice, 5 flower, 6 gift, 7 long text, 8 hint, 9 private photo, 10 video, 11 sincere words,
 * 12 activity); fileLength is the voice/video length, or the count of a gift. showName is the
 * sender's nickname; lat/lon where the sender was. The list row's views and flags are not kept.
 */
public class ChatMessage implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private int _ID;
	private String msgID;
	private String fromUserid;
	private String toUserid;
	private String msgSendType;
	private int commType;
	private String body;
	private long createTime;
	private int state;
	private int ack;
	private long ackTime;
	private String localFileName;
	private long fileLength;
	private String showName;
	private String pace;
	private String extraCoin;
	private int flowerNumber;
	private String tipContent;
	private double lat;
	private double lon;
	private transient boolean showDate;
	private transient boolean playFlag;
	private boolean offline;
	private transient RoundProgressBar curRoundProgressBar;
	private transient DrawWaverView drawWaverView;
	private transient LinearLayout linearLayout;

	public boolean isOffline() {
		return offline;
	}

	public void setIsOffline(boolean offline) {
		this.offline = offline;
	}

	public int get_ID() {
		return _ID;
	}

	public void set_ID(int _ID) {
		this._ID = _ID;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getFromUserid() {
		return fromUserid;
	}

	public void setFromUserid(String fromUserid) {
		this.fromUserid = fromUserid;
	}

	public String getToUserid() {
		return toUserid;
	}

	public void setToUserid(String toUserid) {
		this.toUserid = toUserid;
	}

	public String getMsgSendType() {
		return msgSendType;
	}

	public void setMsgSendType(String msgSendType) {
		this.msgSendType = msgSendType;
	}

	public int getCommType() {
		return commType;
	}

	public void setCommType(int commType) {
		this.commType = commType;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getAck() {
		return ack;
	}

	public void setAck(int ack) {
		this.ack = ack;
	}

	public long getAckTime() {
		return ackTime;
	}

	public void setAckTime(long ackTime) {
		this.ackTime = ackTime;
	}

	public String getLocalFileName() {
		return localFileName;
	}

	public void setLocalFileName(String localFileName) {
		this.localFileName = localFileName;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getPace() {
		return pace;
	}

	public void setPace(String pace) {
		this.pace = pace;
	}

	public String getExtraCoin() {
		return extraCoin;
	}

	public void setExtraCoin(String extraCoin) {
		this.extraCoin = extraCoin;
	}

	public int getFlowerNumber() {
		return flowerNumber;
	}

	public void setFlowerNumber(int flowerNumber) {
		this.flowerNumber = flowerNumber;
	}

	public String getTipContent() {
		return tipContent;
	}

	public void setTipContent(String tipContent) {
		this.tipContent = tipContent;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public boolean isShowDate() {
		return showDate;
	}

	public void setShowDate(boolean showDate) {
		this.showDate = showDate;
	}

	public boolean isPlayFlag() {
		return playFlag;
	}

	public void setPlayFlag(boolean playFlag) {
		this.playFlag = playFlag;
	}

	public RoundProgressBar getCurRoundProgressBar() {
		return curRoundProgressBar;
	}

	public void setCurRoundProgressBar(RoundProgressBar curRoundProgressBar) {
		this.curRoundProgressBar = curRoundProgressBar;
	}

	public DrawWaverView getDrawWaverView() {
		return drawWaverView;
	}

	public void setDrawWaverView(DrawWaverView drawWaverView) {
		this.drawWaverView = drawWaverView;
	}

	public void setLinearLayout(LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
	}

	@Override
	public ChatMessage clone() {
		try {
			return (ChatMessage) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ChatMessage)) {
			return false;
		}
		String other = ((ChatMessage) o).msgID;
		return msgID == null ? other == null : msgID.equals(other);
	}

	@Override
	public int hashCode() {
		return msgID == null ? 0 : msgID.hashCode();
	}
}
