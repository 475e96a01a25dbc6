package com.dalleno.user.model;

import com.dalleno.model.net.album.BaseModel;
import com.dalleno.nearby.entity.FriendlyLimit;
import com.dalleno.nearby.entity.UserHonor;
import com.dalleno.nearby.entity.UserReceivePrivateImage;
import com.dalleno.nearby.entity.UserReceiveVideo;
import com.dalleno.nearby.entity.UserSendImage;
import com.dalleno.nearby.entity.UserSendPrivateImage;
import com.dalleno.nearby.entity.UserSendVideo;

import java.io.Serializable;

/**
 * A user's profile as getinfo.php answers it (Gson maps the answer's top level, errno and
 * content included, onto this class), also kept in the local user cache. Numbers come as
 * strings. remarkName is local only: the name the logged-in user gave this user.
 */
public class UserInfo extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userid = "";
	private String username = "";
	private String nickname = "";
	private String avatar = "";
	private String avatar_large = "";
	private String avatar_verify = "";
	private String remarkName = "";
	private String gender = "";
	private String age = "";
	private String birthday = "";
	private String constellation = "";
	private String province = "";
	private String city = "";
	private String job = "";
	private String hobby = "";
	private String signtext = "";
	private String signsound = "";
	private String signsoundtime = "";
	private String mobile = "";
	private String invite_code = "";
	private String distance = "";
	private String online = "";
	private String lastlogin = "";
	private String level = "";
	private String star_level = "";
	private String vip_level = "";
	private String experience = "";
	private String nextexperience = "";
	private String charm = "";
	private String tuhao_value = "";
	private String voice_value = "";
	private String gift_num = "";
	private String followers = "";
	private String following = "";
	private String isfollowed = "";
	private String friendly = "";
	private String goldcoin = "";
	private String videocoin = "";
	private String isvoice = "";
	private String isvideo = "";
	private String allow_call = "";
	private String msg_style = "";
	private String pictrues = "";
	private String max_pictrues = "";
	private UserHonor charm_honor;
	private UserHonor tuhao_honor;
	private FriendlyLimit make_call;
	private UserSendImage send_image;
	private UserSendPrivateImage send_private_image;
	private UserSendVideo send_video;
	private UserReceiveVideo receive_video;
	private UserReceivePrivateImage receive_private_image;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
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

	public String getAvatar_large() {
		return avatar_large;
	}

	public void setAvatar_large(String avatar_large) {
		this.avatar_large = avatar_large;
	}

	public String getAvatar_verify() {
		return avatar_verify;
	}

	public void setAvatar_verify(String avatar_verify) {
		this.avatar_verify = avatar_verify;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getSigntext() {
		return signtext;
	}

	public void setSigntext(String signtext) {
		this.signtext = signtext;
	}

	public String getSignsound() {
		return signsound;
	}

	public void setSignsound(String signsound) {
		this.signsound = signsound;
	}

	public String getSignsoundtime() {
		return signsoundtime;
	}

	public void setSignsoundtime(String signsoundtime) {
		this.signsoundtime = signsoundtime;
	}

	public String getMobile() {
		return mobile;
	}

	public String getInvite_code() {
		return invite_code;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getOnline() {
		return online;
	}

	public String getLastlogin() {
		return lastlogin;
	}

	public void setLastlogin(String lastlogin) {
		this.lastlogin = lastlogin;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getStar_level() {
		return star_level;
	}

	public void setStar_level(String star_level) {
		this.star_level = star_level;
	}

	public String getVip_level() {
		return vip_level;
	}

	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}

	public String getExperience() {
		return experience;
	}

	public String getNextexperience() {
		return nextexperience;
	}

	public String getCharm() {
		return charm;
	}

	public String getTuhao_value() {
		return tuhao_value;
	}

	public String getVoice_value() {
		return voice_value;
	}

	public String getGift_num() {
		return gift_num;
	}

	public String getFollowers() {
		return followers;
	}

	public void setFollowers(String followers) {
		this.followers = followers;
	}

	public String getFollowing() {
		return following;
	}

	public void setFollowing(String following) {
		this.following = following;
	}

	public String getIsfollowed() {
		return isfollowed;
	}

	public void setIsfollowed(String isfollowed) {
		this.isfollowed = isfollowed;
	}

	public String getFriendly() {
		return friendly;
	}

	public void setFriendly(String friendly) {
		this.friendly = friendly;
	}

	public String getGoldcoin() {
		return goldcoin;
	}

	public void setGoldcoin(String goldcoin) {
		this.goldcoin = goldcoin;
	}

	public String getVideocoin() {
		return videocoin;
	}

	public String getIsvoice() {
		return isvoice;
	}

	public String getIsvideo() {
		return isvideo;
	}

	public String getAllow_call() {
		return allow_call;
	}

	public String getMsg_style() {
		return msg_style;
	}

	public String getPictrues() {
		return pictrues;
	}

	public String getMax_pictrues() {
		return max_pictrues;
	}

	public UserHonor getCharm_honor() {
		return charm_honor;
	}

	public UserHonor getTuhao_honor() {
		return tuhao_honor;
	}

	public FriendlyLimit getMake_call() {
		return make_call;
	}

	public UserSendImage getSend_image() {
		return send_image;
	}

	public UserSendPrivateImage getSend_private_image() {
		return send_private_image;
	}

	public UserSendVideo getSend_video() {
		return send_video;
	}

	public UserReceiveVideo getReceive_video() {
		return receive_video;
	}

	public UserReceivePrivateImage getReceive_private_image() {
		return receive_private_image;
	}
}
