/*
 * Builds a nearby-user list query from ten string arguments, posts it to the nearlist endpoint and
 * returns the raw response body. onPostExecute passes that string under "resultStr" to the
 * callback only when it is an AnchorsAcivity, using its TASK_LIST code.
 */
package com.dalleno.nearby.task;

import com.dalleno.anchors.view.activity.AnchorsAcivity;
import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public final class NearbyListTask
  extends AsyncTask
{
  private ResultCallback callback = null;
  private int pageOffset;
  
  public NearbyListTask(ResultCallback paramResultCallback)
  {
    this.callback = paramResultCallback;
    this.pageOffset = 0;
  }
  
  @Override
  protected final Object doInBackground(Object... paramVarArgs)
  {
    // Argument order: [0] gender, [1] longitude, [2] latitude, [3] offset, [4] limit, [5]
    // timestamp, [6] onecity, [7] avatarstatus, [8] tag, [9] tab.
    String[] arrayOfString = (String[])paramVarArgs;
    // -1 stands for "no gender filter" and is sent as 0
    int i = ConstellationUtil2.parseInteger(arrayOfString[0]).intValue() == -1 ? 0 : ConstellationUtil2.parseInteger(arrayOfString[0]).intValue();
    Double localDouble1 = ConstellationUtil2.parseDouble(arrayOfString[1]);
    Double localDouble2 = ConstellationUtil2.parseDouble(arrayOfString[2]);
    int j = ConstellationUtil2.parseInt(arrayOfString[3]);
    int k = ConstellationUtil2.parseInt(arrayOfString[4]);
    String str1 = arrayOfString[5];
    String str2 = arrayOfString[6];
    String str3 = arrayOfString[7];
    String str4 = arrayOfString[8];
    String str5 = arrayOfString[9];
    AppLogs.warnWithTag("devlog", "offset2:" + j);
    Integer localInteger1 = Integer.valueOf(i);
    Integer localInteger2 = Integer.valueOf(j);
    Integer localInteger3 = Integer.valueOf(k);
    HttpHelper localHttpHelper = new HttpHelper();
    HttpHelper.PostParams localPostParams = new HttpHelper.PostParams();
    AppLogs.warnWithTag("devlog", "offset3:" + localInteger2);
    localPostParams.add("offset", localInteger2);
    // Optional filters: tag and tab are sent when non-empty, while avatarstatus and onecity are
    // also left out when they equal "0", so onecity "0" sends no onecity parameter.
    if (!StringUtil2.isEmpty(str4)) {
      localPostParams.add("tag", str4);
    }
    localPostParams.add("gender", localInteger1);
    if ((!StringUtil2.isEmpty(str3)) && (!str3.equals("0"))) {
      localPostParams.add("avatarstatus", str3);
    }
    if ((!StringUtil2.isEmpty(str2)) && (!str2.equals("0"))) {
      localPostParams.add("onecity", str2);
    }
    if (!StringUtil2.isEmpty(str5)) {
      localPostParams.add("tab", str5);
    }
    localPostParams.add("limit", localInteger3);
    // Index 2 is sent as latitude and index 1 as longitude.
    localPostParams.add("latitude", localDouble2);
    localPostParams.add("longitude", localDouble1);
    localPostParams.add("timestamp", str1);
    HttpHelper.HttpResult localHttpResult = localHttpHelper.post("http://friend.chatservice.example/nearlist.php", localPostParams);
    String str6 = null;
    if (localHttpResult.success)
    {
      int m = localHttpResult.statusCode;
      if (m == 200) {
        str6 = localHttpResult.content;
      }
    }
    String localObject;
    // A failed request, a non-200 status or a blank body all become "", so the callback never
    // receives null.
    if (ConstellationUtil2.isBlank(str6))
    {
      localObject = "";
    }
    else
    {
      AppLogs.warnWithTag("devlog", "nearbyUserInfo:" + str6);
      localObject = str6;
    }
    return localObject;
  }
  
  @Override
  protected final void onPostExecute(Object paramObject)
  {
    String str = (String)paramObject;
    Map<String, Object> localHashMap = new HashMap<String, Object>();
    localHashMap.put("resultStr", str);
    // Any other callback type receives nothing.
    if ((this.callback != null) && ((this.callback instanceof AnchorsAcivity))) {
      this.callback.onResult(AnchorsAcivity.TASK_LIST, localHashMap);
    }
  }
}
