package com.dalleno.dynamic.entity;

import java.io.Serializable;

/**
 * A comment on a blog (comment_list.php), or a gift giver of the blog's member list (hot,
 * giftid, gifturl, giftname). replyto_* name the user it answers.
 */
public class CommentsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String blog_id;
	public String userid;
	public String nickname;
	public String avatar;
	public String avatar_verify;
	public String vip_level;
	public String gender;
	public String content;
	public String dateline;
	public String replyto_userid;
	public String replyto_nickname;
	public String hot;
	public String giftid;
	public String gifturl;
	public String giftname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBlog_id() {
		return blog_id;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setReplyto_userid(String replyto_userid) {
		this.replyto_userid = replyto_userid;
	}

	public void setReplyto_nickname(String replyto_nickname) {
		this.replyto_nickname = replyto_nickname;
	}
}
