package com.dalleno.common;

import com.google.gson.Gson;

/**
 * The one Gson the app shares; a Gson is thread-safe.
 */
public final class GsonHelper {

	public static final Gson gson = new Gson();
}
