package com.dalleno.nearby.callback;

import java.util.Map;

/**
 * 结果回调方法
 * 
 * @param resultCode
 * @param map
 */
public interface ResultCallback {
	/**
	 * Called with a result code and a map of named result values.
	 */
	public void onResult(int resultCode, Map<String, Object> map);
}
