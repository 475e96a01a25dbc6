/*
 * Plain request holder for starting a chat; StartChatTask posts its topicId, topicName and
 * chatType.
 */
package com.dalleno.chatmatch.entity;

/**
 * 开始聊天的请求参数
 */

public final class StartChatParams {
	/**
	 * 话题id
	 */
	public String topicId = "";
	/**
	 * 话题名称
	 */
	public String topicName = "";
	/**
	 * 聊天类型
	 */
	public String chatType = "";

	public String extra = "";

}
