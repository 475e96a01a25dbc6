package com.dalleno.dynamic.entity;

import java.util.ArrayList;
import java.util.List;

import java.io.Serializable;

/**
 * A blog (moment) of the blog lists: id, the author's profile summary, dateline, the comment and
 * gift counts, its latest comments, its pictures and voice (url and seconds), and for a video blog
 * the video url and is_pay ("1" paid or free for this viewer, else locked). isUploadSuccess tells a
 * local draft apart: 0 uploading, 1 waiting, 2 failed (a blog from the server keeps 0 unless set).
 */
public class BlogEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String userid = "";
	private String nickname = "";
	private String avatar = "";
	private String gender = "";
	private String age = "";
	private String dateline = "";
	private String comments = "";
	private String gifts = "";
	private List<CommentsInfo> comment_list = new ArrayList<CommentsInfo>();
	private List<BlogImageEntity> pictures = new ArrayList<BlogImageEntity>();
	private String sound = "";
	private String soundtime = "";
	private String video = "";
	private String is_pay = "";
	public int isUploadSuccess;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getGifts() {
		return gifts;
	}

	public void setGifts(String gifts) {
		this.gifts = gifts;
	}

	public List<CommentsInfo> getComment_list() {
		return comment_list;
	}

	public List<BlogImageEntity> getPictures() {
		return pictures;
	}

	public String getSound() {
		return sound;
	}

	public String getSoundtime() {
		return soundtime;
	}

	public String getVideo() {
		return video;
	}

	public String getIs_pay() {
		return is_pay;
	}

	public void setIs_pay(String is_pay) {
		this.is_pay = is_pay;
	}

	public int getIsUploadSuccess() {
		return isUploadSuccess;
	}

	public void setIsUploadSuccess(int isUploadSuccess) {
		this.isUploadSuccess = isUploadSuccess;
	}
}
