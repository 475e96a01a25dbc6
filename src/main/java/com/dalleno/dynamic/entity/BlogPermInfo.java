package com.dalleno.dynamic.entity;

import com.dalleno.model.net.album.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * The user's right to publish a blog (user_perm.php); "data" holds perm ("0" = not allowed)
 * and the url of the page that explains it.
 */
public class BlogPermInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	@SerializedName("data")
	private PermData permData;

	public PermData getPermData() {
		return permData;
	}

	public static class PermData {
		private String perm = "";
		private String url = "";

		public String getPerm() {
			return perm;
		}

		public String getUrl() {
			return url;
		}
	}
}
