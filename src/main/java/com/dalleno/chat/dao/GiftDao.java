package com.dalleno.chat.dao;

import com.dalleno.chat.entity.Gift;
import com.dalleno.common.GsonHelper;

/**
 * Reads the gift a gift message carries: its body is the Gift as JSON.
 */
public final class GiftDao {

	public static Gift getGift(String body) {
		return GsonHelper.gson.fromJson(body, Gift.class);
	}
}
