/*
 * Posts a user id to the delfollow endpoint and reduces the reply to a success flag. onPostExecute
 * reports {"suc": flag} with code 5 to UserInfoDetailActivity or code 2 to FocusListActivity, and
 * no other callback type receives anything.
 */
package com.dalleno.nearby.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.more.view.FocusListActivity;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.nearby.view.UserInfoDetailActivity;

import java.util.HashMap;
import java.util.Map;

public final class FollowUserTask
  extends AsyncTask
{
  private ResultCallback callback = null;
  
  public FollowUserTask(ResultCallback paramResultCallback)
  {
    this.callback = paramResultCallback;
  }
  
  @Override
  protected final Object doInBackground(Object... paramVarArgs)
  {
    // Long.parseLong throws NumberFormatException if the first argument is not a plain number.
    long l = Long.parseLong(((String[])paramVarArgs)[0]);
    HttpHelper localHttpHelper = new HttpHelper();
    HttpHelper.PostParams params = new HttpHelper.PostParams();
    params.add("userid", Long.valueOf(l));
    HttpHelper.HttpResult result = localHttpHelper.post("http://friend.chatservice.example/delfollow.php", params);
    boolean bool1 = result.success;
    boolean bool2 = false;
    if (bool1)
    {
      int i = result.statusCode;
      if (i == 200)
      {
        new ResponseParser();
        String str = result.content;
        boolean bool3 = ResponseParser.isSuccess(str);
        if (bool3)
        {
          bool2 = bool3;
        }
      }
    }
    // True only when the transport succeeded, the status is 200 and ResponseParser.isSuccess
    // accepts the body.
    return bool2;
  }
  
  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Boolean localBoolean = (Boolean)paramObject;
    Map<String, Object> localHashMap = new HashMap<String, Object>();
    localHashMap.put("suc", localBoolean);
    if (this.callback != null) {
      if ((this.callback instanceof UserInfoDetailActivity)) {
        this.callback.onResult(5, localHashMap);
      } else if ((this.callback instanceof FocusListActivity)) {
        this.callback.onResult(2, localHashMap);
      }
    }
  }
}
