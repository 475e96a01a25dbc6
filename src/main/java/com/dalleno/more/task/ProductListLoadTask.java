/*
 * Downloads the product list as raw text and reports it under "result" with type 9. On success it
 * also caches the text in ApplicationBase.prefs under "rechargelist". The request sends an
 * ifModifiedSince value read from the "user_sjb" preferences. Any failure delivers an empty string
 * and leaves the cache as it was.
 */
package com.dalleno.more.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public final class ProductListLoadTask extends AsyncTask {
	private ResultCallback callback = null;
	private int callbackType = 9;

	@Override
	protected final Object doInBackground(Object... objs) {

		String resultProducts = "";

		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams postParams = new HttpHelper.PostParams();
		SharedPreferences prefs = ApplicationBase.instance.getSharedPreferences("user_sjb",
				Context.MODE_PRIVATE);
		// If prefs is null or the key is missing, an empty string is sent.
		httpHelper.ifModifiedSince = prefs != null ? prefs.getString("payliaodou", "") : "";

		HttpHelper.HttpResult httpRes = httpHelper.post("http://payment.chatapp.example/product_list.php", postParams);
		// Any non-200 status leaves resultProducts empty and skips the cache write.
		if (httpRes.success && httpRes.statusCode == 200 && httpRes.content != null) {
			resultProducts = httpRes.content;
			// commit() writes synchronously before it returns, so the cached copy matches what the
			// callback receives.
			ApplicationBase.prefs.edit().putString("rechargelist", resultProducts).commit();
		}

		return resultProducts;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String products = (String) result;

		Map<String, Object> args = new HashMap<String, Object>();
		args.put("result", products);

		if (callback != null) {
			callback.onResult(callbackType, args);
		}
	}

	public ProductListLoadTask(ResultCallback callback) {
		this.callback = callback;
		this.callbackType = 9;
	}
}
