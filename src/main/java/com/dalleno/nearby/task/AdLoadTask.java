/*
 * Fetches ad data for one screen in the background. The first argument is a numeric flag posted to
 * the ad endpoint, and on an HTTP 200 the raw response is cached in UserPrefs under a key chosen
 * by that flag and parsed into an AdInfo. onPostExecute checks the callback's concrete activity
 * type to choose the result code it sends and whether the AdInfo is included. The callback is held
 * weakly, so nothing is delivered if it has been collected.
 */
package com.dalleno.nearby.task;

import com.dalleno.anchors.view.activity.AnchorsAcivity;
import com.dalleno.chat.activity.RecentChatActivity;
import com.dalleno.chatmatch.view.activity.SelectTopicAcivity;
import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.more.view.RechargeCoinsActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.AdInfo;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.view.activity.ApplyForAnchorActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class AdLoadTask
  extends AsyncTask
{
  /**
   * A weak reference lets the activity be collected while the request runs; each delivery block
   * re-reads it.
   */
  private WeakReference<ResultCallback> callbackRef;
  
  public AdLoadTask(ResultCallback paramResultCallback)
  {
    this.callbackRef = new WeakReference<ResultCallback>(paramResultCallback);
  }
  
  @Override
  protected final Object doInBackground(Object... paramVarArgs)
  {
    // Expects String arguments whose first element parses as an int; otherwise parseInt throws
    // NumberFormatException.
    Integer localInteger = Integer.valueOf(Integer.parseInt(((String[])paramVarArgs)[0]));
    HttpHelper localHttpHelper = new HttpHelper();
    HttpHelper.PostParams localPostParams = new HttpHelper.PostParams();
    localPostParams.add("flag", localInteger);
    HttpHelper.HttpResult localHttpResult = localHttpHelper.post("http://webad.chatservice.example/ad.php", localPostParams);
    AppLogs.warnWithTag("devlog", "返回广告信息:" + localInteger + " " + localHttpResult.content);
    AdInfo localAdInfo;
    // A response counts only with both the success flag and status 200; on failure a fresh AdInfo
    // is returned instead.
    if ((localHttpResult.success) && (localHttpResult.statusCode == 200))
    {
      // Cache keys by flag: 1 SelectTopicAcivity, 2 chatAdInfo, 3 RechargeCoinsActivity, 4
      // AnchorsAcivity, 5 ApplyForAnchorActivity. Any other flag is parsed but not cached.
      if (localInteger.intValue() == 1) {
        UserPrefs.saveString("SelectTopicAcivity", localHttpResult.content);
      }
      if (localInteger.intValue() == 2) {
        UserPrefs.saveString("chatAdInfo", localHttpResult.content);
      } else if (localInteger.intValue() == 3) {
        UserPrefs.saveString("RechargeCoinsActivity", localHttpResult.content);
      } else if (localInteger.intValue() == 4) {
        UserPrefs.saveString("AnchorsAcivity", localHttpResult.content);
      } else if (localInteger.intValue() == 5) {
        UserPrefs.saveString("ApplyForAnchorActivity", localHttpResult.content);
      }
      new ResponseParser();
      String str = localHttpResult.content;
      localAdInfo = ResponseParser.parseAdInfo(str);
    }
    else
    {
      localAdInfo = new AdInfo();
    }
    return localAdInfo;
  }
  
  @Override
  protected final void onPostExecute(Object paramObject)
  {
    AdInfo localAdInfo = (AdInfo)paramObject;
    // One map is shared by all the branches below, and only the AnchorsAcivity, RecentChatActivity
    // and RechargeCoinsActivity branches put the AdInfo in it.
    Map<String, Object> localHashMap = new HashMap<String, Object>();
    if (this.callbackRef != null)
    {
      ResultCallback localResultCallback2 = this.callbackRef.get();
      if ((localResultCallback2 != null) && ((localResultCallback2 instanceof SelectTopicAcivity))) {
        // SelectTopicAcivity is called before anything is put into the map, so it receives it
        // empty.
        localResultCallback2.onResult(SelectTopicAcivity.refreshTaskId, localHashMap);
      }
    }
    if (this.callbackRef != null)
    {
      ResultCallback localResultCallback1 = this.callbackRef.get();
      if ((localResultCallback1 != null) && ((localResultCallback1 instanceof AnchorsAcivity)))
      {
        localHashMap.put("adInfo", localAdInfo);
        localResultCallback1.onResult(AnchorsAcivity.TASK_AD, localHashMap);
      }
    }
    if (this.callbackRef != null)
    {
      ResultCallback localResultCallback4 = this.callbackRef.get();
      if ((localResultCallback4 != null) && ((localResultCallback4 instanceof RecentChatActivity)))
      {
        localHashMap.put("adInfo", localAdInfo);
        // RecentChatActivity is notified with code 2 and RechargeCoinsActivity with code 5.
        localResultCallback4.onResult(2, localHashMap);
      }
    }
    if (this.callbackRef != null)
    {
      ResultCallback localResultCallback3 = this.callbackRef.get();
      if ((localResultCallback3 != null) && ((localResultCallback3 instanceof RechargeCoinsActivity)))
      {
        localHashMap.put("adInfo", localAdInfo);
        localResultCallback3.onResult(5, localHashMap);
      }
    }
    if (this.callbackRef != null)
    {
      ResultCallback localResultCallback6 = this.callbackRef.get();
      if ((localResultCallback6 != null) && ((localResultCallback6 instanceof ApplyForAnchorActivity)))
      {
        // ApplyForAnchorActivity gets the shared map, which holds "adInfo" only if an earlier
        // branch also matched the callback.
        localResultCallback6.onResult(ApplyForAnchorActivity.taskLoadAd, localHashMap);
      }
    }
  }
}
