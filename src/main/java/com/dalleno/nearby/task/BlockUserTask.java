/*
 * Posts a user id to the blacklist endpoint and reduces the reply to a success flag. On success it
 * broadcasts "com.dalleno.friend.black.action" with the user id. Either way it reports {"suc":
 * flag} to the callback with code 4 for UserInfoDetailActivity or 2 for NewChatActivity.
 */
package com.dalleno.nearby.task;

import android.content.Intent;

import com.dalleno.chat.activity.NewChatActivity;
import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.nearby.view.UserInfoDetailActivity;

import java.util.HashMap;
import java.util.Map;

public final class BlockUserTask
  extends AsyncTask
{
  private ResultCallback callback = null;
  /**
   * Stored in doInBackground so onPostExecute can put it in the broadcast.
   */
  private String userId = "";
  
  public BlockUserTask(ResultCallback paramResultCallback)
  {
    this.callback = paramResultCallback;
  }
  
  @Override
  protected final Object doInBackground(Object... paramVarArgs)
  {
    this.userId = ((String[])paramVarArgs)[0];
    long l = ConstellationUtil2.parseLong(this.userId);
    HttpHelper localHttpHelper = new HttpHelper();
    HttpHelper.PostParams params = new HttpHelper.PostParams();
    params.add("userid", Long.valueOf(l));
    HttpHelper.HttpResult result = localHttpHelper.post("http://friend.chatservice.example/addblack.php", params);
    boolean bool1 = result.success;
    boolean bool2 = false;
    if (bool1)
    {
      int i = result.statusCode;
      if (i == 200)
      {
        new ResponseParser();
        String str = result.content;
        // The flag is true only when the transport succeeded, the status is 200 and
        // ResponseParser.isSuccess accepts the body.
        boolean bool3 = ResponseParser.isSuccess(str);
        if (bool3)
        {
          bool2 = bool3;
        }
      }
    }
    return bool2;
  }
  
  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Boolean localBoolean = (Boolean)paramObject;
    // The broadcast goes out only on success, while the callback below is notified in both cases.
    if (localBoolean.booleanValue())
    {
      Intent intent = new Intent("com.dalleno.friend.black.action");
      intent.putExtra("userid", this.userId);
      ApplicationBase.instance.sendBroadcast(intent);
    }
    Map<String, Object> localHashMap = new HashMap<String, Object>();
    localHashMap.put("suc", localBoolean);
    if (this.callback != null)
    {
      // Two separate checks rather than else-if, so a callback matching both types would be
      // notified twice.
      if ((this.callback instanceof UserInfoDetailActivity)) {
        this.callback.onResult(4, localHashMap);
      }
      if ((this.callback instanceof NewChatActivity)) {
        this.callback.onResult(2, localHashMap);
      }
    }
  }
}
