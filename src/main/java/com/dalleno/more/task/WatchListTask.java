/*
 * Fetches one of two watch lists from the server in the background and hands the parsed entries to
 * the calling screen. The single Integer parameter picks the endpoint: 0 selects the first, and
 * any other value selects the second. The same value is passed to ResponseParser.parseWatchList.
 * If the request fails, the status is not 200 or the body is null, the list stays empty.
 * onPostExecute puts the list under "list" and calls back with code 0 for WatchActivity or 1 for
 * MyWatchActivity.
 */
package com.dalleno.more.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.more.entity.WatchEntity;
import com.dalleno.more.view.MyWatchActivity;
import com.dalleno.more.view.WatchActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WatchListTask extends AsyncTask {

	private ResultCallback callback = null;
	
	public WatchListTask(ResultCallback iAscTaskCallBack) {
		
		super();
		this.callback = iAscTaskCallBack;
	
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		
		// Callers must pass an Integer array; a null element throws when it is unboxed in the
		// comparison below.
		Integer type = ((Integer[])params)[0];
		
		ArrayList<WatchEntity> watchList = new ArrayList<WatchEntity>();
		
		HttpResult result = null;
		
		if(type == 0){
		
			 result = new HttpHelper().get("http://friend.chatapp.example/watchme");
		}else{
			 result = new HttpHelper().get("http://friend.chatapp.example/mywatch.php");
		
		}
		
		if (result.success) {
			if (result.statusCode == 200) {
				if (result.content != null) {
					ResponseParser parser = new ResponseParser();
					AppLogs.warnWithTag("zhangsan", "我守护返回:"+result.content);
					watchList = parser.parseWatchList(type,result.content);
				}
			}
		}
		
		// On every failure path this is the empty list created above, never null.
		return watchList;
	}

	@Override
	protected void onPostExecute(Object result) {
		
		List<WatchEntity> list = (List<WatchEntity>)result;
		
		Map<String, Object> param = new HashMap<String, Object>();
		
		param.put("list", list);
		
		if (this.callback != null) {
			
			if (callback instanceof WatchActivity) {
				
				this.callback.onResult(0, param);
			
			} else if (callback instanceof MyWatchActivity) {
				
				this.callback.onResult(1,
						param);
			}
		}
		
	}

}
