package com.dalleno.chatmatch.entity;

import java.util.List;

/**
 * 上架（开始接单）参数
 */

public final class StartOrderInfo {
	/**
	 * 话题id
	 */
	public List<String> topicIds = null;

	/**
	 * 聊天类型（0：audio，1：video，2：其他）
	 */
	public String chatType = "";
}
