/*
 * Serializable holder for an anchor's verification data: a photo and a video to verify, each with
 * a status string, plus an avatar status.
 */
package com.dalleno.chatmatch.entity;

import java.io.Serializable;

public class AnchorInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String verify_avatar_status = "";
	public String verify_avatar = ""; // 需要认证的照片
	public String verify_media = ""; // 需要认证的视频
	public String verify_media_status = "";
	public String avatar_status = "";
}
