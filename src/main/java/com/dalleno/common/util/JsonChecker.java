package com.dalleno.common.util;

import android.widget.ImageView;

import com.dalleno.control.init.ApplicationBase;
import com.dalleno.model.entity.AuctionPriceList;
import com.dalleno.more.entity.VipImage;
import com.dalleno.nearby.parser.ResponseParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the raise-price options that the match server sends into ApplicationBase.userCache. They
 * come in "data": {"prompt": title, "prompt_time": seconds before the price tip,
 * "price_list": [{"index": id, "price": text}, ...]}.
 */
public final class JsonChecker {

	/**
	 * A match was started: the options of the last match are dropped and those in the answer, if
	 * any, are taken.
	 */
	public static void check(JSONObject json) {
		ApplicationBase.userCache.reset();
		isValid(json);
	}

	/**
	 * Takes the options of a raise_price message. True when it held at least one price.
	 */
	public static boolean isValid(JSONObject json) {
		JSONObject data = json.optJSONObject("data");
		JSONArray prices = data == null ? null : data.optJSONArray("price_list");
		if (prices == null || prices.length() == 0) {
			return false;
		}
		AuctionPriceList list = ApplicationBase.userCache;
		list.reset();
		list.setPrompt(data.optString("prompt"));
		list.setPromptTime(data.optString("prompt_time", "10"));
		for (int i = 0; i < prices.length(); i++) {
			JSONObject item = prices.optJSONObject(i);
			if (item != null) {
				list.addPriceItem(item.optString("index"), item.optString("price"));
			}
		}
		list.markFinished();
		return true;
	}

	/**
	 * Shows the icon of the VIP level, as configured under "vip_img".
	 */
	public static void setVipLevelIcon(ImageView imageView, String vipLevel) {
		VipImage image = ResponseParser.getVipImages().get(vipLevel);
		if (image != null) {
			ImageLoader.getInstance().displayImage(image.getImg_info(), imageView);
		} else {
			imageView.setImageBitmap(null);
		}
	}
}
