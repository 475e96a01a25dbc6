package com.dalleno.dynamic.parser;

import com.dalleno.common.GsonHelper;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.dynamic.entity.BlogEntity;
import com.dalleno.dynamic.entity.BlogPermInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reads the blog answers: a blog page (blog_list.php, the rows under "data") and the publish
 * permission (user_perm.php).
 */
public final class BlogParser {

	/**
	 * The blogs of a page; null when the text is blank, not JSON or has no "data" array.
	 */
	public List<BlogEntity> parseBlogs(String json) {
		if (ConstellationUtil2.isBlank(json)) {
			return null;
		}
		try {
			JsonElement root = new JsonParser().parse(json);
			if (!root.isJsonObject()) {
				return null;
			}
			JsonObject object = root.getAsJsonObject();
			if (!object.has("data") || !object.get("data").isJsonArray()) {
				return null;
			}
			JsonArray data = object.getAsJsonArray("data");
			return GsonHelper.gson.fromJson(data, new TypeToken<List<BlogEntity>>() {
			}.getType());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * The permission answer; null when the text is blank or not JSON.
	 */
	public BlogPermInfo parsePermInfo(String json) {
		if (ConstellationUtil2.isBlank(json)) {
			return null;
		}
		try {
			return GsonHelper.gson.fromJson(json, BlogPermInfo.class);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
