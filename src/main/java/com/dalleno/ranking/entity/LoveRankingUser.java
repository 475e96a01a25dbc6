package com.dalleno.ranking.entity;

import java.io.Serializable;

/**
 * 
 * @description 魅力人气榜 用户
 * 
 */
public class LoveRankingUser implements Serializable
{

	/**
	 * Field names match the JSON keys of the ranking response, because Gson maps them by name.
	 * Renaming one breaks parsing of both live responses and the list cached in UserPrefs. Every
	 * value, numbers included, is kept as a String.
	 */
	private String				userid;
	private String				username;
	private String				nickname;
	private String				avatar;
	/**
	 * An empty or "0" vip_level shows the nickname in black. Any other value shows it in red.
	 */
	private String				vip_level;
	private String				description;
	/**
	 * friendly is shown through the format_close_number string on the row.
	 */
	private String				friendly;

	/**
	 * The from_ fields describe the second user on the same row, with their own id, avatar,
	 * nickname and VIP level. Tapping that avatar opens this user's details.
	 */
	private String				from_userid;
	private String				from_username;
	private String				from_nickname;
	private String				from_avatar;
	private String				from_vip_level;
	
	/**
	 * "1" shows the rise icon and "2" the drop icon. Any other value, including null, shows no
	 * icon.
	 */
	private String trend;

	/**
	 * 设置 userid
	 * 
	 * @param userid
	 *            the userid to set
	 */
	public void setUserid(String userid)
	{
		this.userid = userid;
	}

	/**
	 * 返回 userid
	 * 
	 * @return the userid
	 */
	public String getUserid()
	{
		return userid;
	}

	/**
	 * 设置 username
	 * 
	 * @param username
	 *            the username to set
	 */
	public void setUsername(String username)
	{
		this.username = username;
	}

	/**
	 * 返回 username
	 * 
	 * @return the username
	 */
	public String getUsername()
	{
		return username;
	}

	/**
	 * 设置 nickname
	 * 
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	/**
	 * 返回 nickname
	 * 
	 * @return the nickname
	 */
	public String getNickname()
	{
		return nickname;
	}

	/**
	 * 设置 avatar
	 * 
	 * @param avatar
	 *            the avatar to set
	 */
	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	/**
	 * 返回 avatar
	 * 
	 * @return the avatar
	 */
	public String getAvatar()
	{
		return avatar;
	}

	/**
	 * 设置 vip_level
	 * 
	 * @param vip_level
	 *            the vip_level to set
	 */
	public void setVip_level(String vip_level)
	{
		this.vip_level = vip_level;
	}

	/**
	 * 返回 vip_level
	 * 
	 * @return the vip_level
	 */
	public String getVip_level()
	{
		return vip_level;
	}

	/**
	 * 设置 description
	 * 
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * 返回 description
	 * 
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * 设置 friendly
	 * 
	 * @param friendly
	 *            the friendly to set
	 */
	public void setFriendly(String friendly)
	{
		this.friendly = friendly;
	}

	/**
	 * 返回 friendly
	 * 
	 * @return the friendly
	 */
	public String getFriendly()
	{
		return friendly;
	}

	/**
	 * 设置 from_userid
	 * 
	 * @param from_userid
	 *            the from_userid to set
	 */
	public void setFrom_userid(String from_userid)
	{
		this.from_userid = from_userid;
	}

	/**
	 * 返回 from_userid
	 * 
	 * @return the from_userid
	 */
	public String getFrom_userid()
	{
		return from_userid;
	}

	/**
	 * 设置 from_username
	 * 
	 * @param from_username
	 *            the from_username to set
	 */
	public void setFrom_username(String from_username)
	{
		this.from_username = from_username;
	}

	/**
	 * 返回 from_username
	 * 
	 * @return the from_username
	 */
	public String getFrom_username()
	{
		return from_username;
	}

	/**
	 * 设置 from_nickname
	 * 
	 * @param from_nickname
	 *            the from_nickname to set
	 */
	public void setFrom_nickname(String from_nickname)
	{
		this.from_nickname = from_nickname;
	}

	/**
	 * 返回 from_nickname
	 * 
	 * @return the from_nickname
	 */
	public String getFrom_nickname()
	{
		return from_nickname;
	}

	/**
	 * 设置 from_avatar
	 * 
	 * @param from_avatar
	 *            the from_avatar to set
	 */
	public void setFrom_avatar(String from_avatar)
	{
		this.from_avatar = from_avatar;
	}

	/**
	 * 返回 from_avatar
	 * 
	 * @return the from_avatar
	 */
	public String getFrom_avatar()
	{
		return from_avatar;
	}

	/**
	 * 设置 from_vip_level
	 * 
	 * @param from_vip_level
	 *            the from_vip_level to set
	 */
	public void setFrom_vip_level(String from_vip_level)
	{
		this.from_vip_level = from_vip_level;
	}

	/**
	 * 返回 from_vip_level
	 * 
	 * @return the from_vip_level
	 */
	public String getFrom_vip_level()
	{
		return from_vip_level;
	}

	/**
	 * 返回 trend
	 * @return the trend
	 */
	public String getTrend() {
		return trend;
	}

	/**
	 * 设置 trend
	 * @param trend the trend to set
	 */
	public void setTrend(String trend) {
		this.trend = trend;
	}

}
