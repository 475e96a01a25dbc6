/*
 * Serializable topic entry parsed from cached topic data; TopicSelectFragment shows earnings for
 * the audio chat type and v_earnings for the video and other types.
 */
package com.dalleno.chatmatch.entity;

import java.io.Serializable;

public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;
	public String topic_id = ""; // 聊天主题 id
	public String topic_name = ""; // 聊天主题名称
	public String topic_detail = ""; // 聊天主题描述
	public String topic_img_url = ""; // 聊天主题图片 url
	public String earnings = ""; // 语音类型下该话题的收入
	public String v_earnings = ""; // 非语音类型下该话题的收入
	public String coin = "";
	public String video_coin = "";
}
