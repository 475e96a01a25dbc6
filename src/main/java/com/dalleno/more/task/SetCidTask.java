/*
 * Logs a single id string in the background and always reports failure. doInBackground returns
 * false, and onPostExecute sends it under "suc" with result code 3 to any non-null callback.
 */
package com.dalleno.more.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.nearby.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public final class SetCidTask extends AsyncTask {
	
	private int type;

	private ResultCallback callback = null;

	public SetCidTask(ResultCallback iAscTaskCallBack) {
		super();

		// Result code passed to onResult; it is 3 for every instance.
		this.type = 3;

		this.callback = iAscTaskCallBack;
		
	}

	@Override
	protected Object doInBackground(Object... params) {

		String cid = ((String[]) params)[0];

		AppLogs.warnWithTag("zhangsan", "设置的cid:"+cid);

		return false;
		
	}

	@Override
	protected void onPostExecute(Object result) {
		
		Boolean isDelete  = (Boolean)result;

		Map<String, Object> param = new HashMap<String, Object>();
		
		param.put("suc", isDelete);
		
		if(this.callback != null){
		
			this.callback.onResult(type,param);
		}
	}
}
