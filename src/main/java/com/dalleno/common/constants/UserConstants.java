package com.dalleno.common.constants;

import com.dalleno.control.init.UserPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Shared per-user state.
 */
public final class UserConstants {

	/** User ids of the service accounts (the secretaries). */
	public static Set<String> secretaryID = new HashSet<String>();

	/** Guard price in gold by user id. */
	public static Map<String, String> userGuradGoldmap = new HashMap<String, String>();

	/** Titles of the watch list sections, by is_angel value. */
	public static Map<String, String> userWatchName = new HashMap<String, String>();

	/** Question ids already answered; kept in the pref "questionAnswer". */
	public static Map<String, Boolean> questionAsAnswer = loadQuestionAnswers();

	private static Map<String, Boolean> loadQuestionAnswers() {
		String saved = UserPrefs.getString("questionAnswer", "");
		if (saved.length() > 0) {
			return new Gson().fromJson(saved, new TypeToken<HashMap<String, Boolean>>() {
			}.getType());
		}
		return new HashMap<String, Boolean>();
	}
}
