package com.dorrerel.interfaces;

/**
 * SIP 消息发送状态的回调(SipManager 在 onMessageStatus 里调用)
 */
public interface RecevierMessageInterface {

	/**
	 * @param callId      消息的 call id
	 * @param to          接收方
	 * @param body        发出的消息体(Base64)
	 * @param status      发送状态码
	 * @param scode       服务器的结果码
	 * @param js_msg_data 服务器附带的数据(Base64)
	 */
	void getMessgeContact(String callId, String to, String body, int status, int scode, String js_msg_data);
}
