/*
 * Names the numeric type codes of incoming IM packets, from text messages and acknowledgements in
 * the 500s to friend, feed, P2P and follower notices in the 2000s to 6000s.
 */
package com.dalleno.control.reciver;

public enum ImReceiveType {
	NONE(-1), 
	
	// 服务器发送文字消息
	SERVER_MESSAGE(501),
	
	// 接受到文字消息
	DIALOGIZE_RECEVER(502),
	
	// 客户端收到返回确认数据包
	DIALOGIZE_CLIENT_ACK(503),
	
	// 服务端收到客户端回复的确认数据包
	DIALOGIZE_SERVER_ACK(504),
	
	// 服务端抛出异常
	TRANSFER(505),
	
	// 不存在的集群房间
	DIALOGIZE_RECEVER_CLUSTER_NO_EXTIST(506),
	
	// 文字消息已读
	MESSAGE_READED(507),
	
	// 好友列表
	FRIEND_LIST(2001),
	// 通知登录
	FRIEND_LAST_LOGIN_DATA(2002),
	// 好友添加提示
	FRIEND_ADD_TIP(2003),
	
	// 感兴趣的动态更新通知
	MISU_PLACARD(3001),
	// P2P 互联
	P2P_MUTUAL(6001),
	// P2P Ping超时
	P2P_PING_TIMER_OUT(6002),

	
	// 关注通知
	FANS_ADD(6003); 
	private int code = -1;

	private ImReceiveType(int c) {
		this.code = c;
	}

	public final int getCode() {
		return code;
	}

	/**
	 * Scans the constants in order. An unknown code such as 508 yields NONE rather than null, so a
	 * switch on the result needs no null check.
	 */
	public static ImReceiveType valueOfDefault(int arg0) {
		for (ImReceiveType item : ImReceiveType.values()) {
			if (item.getCode() == arg0) {
				return item;
			}
		}
		return NONE;
	}
}
