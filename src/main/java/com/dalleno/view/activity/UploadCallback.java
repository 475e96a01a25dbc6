package com.dalleno.view.activity;

import com.dalleno.R;
import com.dalleno.common.asynctask.CallbackAsyncTask;
import com.dalleno.control.util.StreamUtils;
import com.dalleno.model.net.json.JsonParser;

import org.json.JSONObject;

/**
 * Result handler for a voice upload started from ApplyForAnchorActivity. The static recordSlot
 * decides which field receives the returned URL.
 */
final class UploadCallback extends CallbackAsyncTask.Callback2 {
      
      UploadCallback(ApplyForAnchorActivity activity)
      {
        this.activity = activity;
      }

      @Override
	protected final void onPreExecute() {
    	  // The wake lock is held from here until the finally block in onPostExecute, which
    	  // releases it on every path.
    	  this.activity.acquireWakeLock();
    	  this.activity.showUploadProgress();
      }

      @Override
	protected final void onPostExecute(Object result)
      {
        JSONObject json = (JSONObject)result;
        try
        {
          String signSound;
          // Success requires errno 0. A missing errno reads as -1 and counts as a failure.
          if ((json != null) && (json.optInt("errno", -1) == 0))
          {
            // Slot 1 stores the signature sound and its duration, and slot 2 stores the media
            // verification sound. Both read the "signsound" key, and any other slot updates
            // nothing.
            if (ApplyForAnchorActivity.recordSlot == 1)
            {
              signSound = JsonParser.getString(json, "signsound");
              this.activity.userInfo.setSignsound(signSound);
              // The duration is stored as a string count of seconds.
              String seconds = String.valueOf(this.activity.recordSeconds);
              this.activity.userInfo.setSignsoundtime(seconds);
              this.activity.handler.sendEmptyMessage(20);
              this.activity.signSoundTimeView.setText(StreamUtils.formatTime(this.activity.recordSeconds));
            }
  
            if (ApplyForAnchorActivity.recordSlot == 2)
            {
              String verifySound = JsonParser.getString(json, "signsound");
              this.activity.mediaVerifyUrl = verifySound;
              this.activity.handler.sendEmptyMessage(200);
              String duration = StreamUtils.formatTime(this.activity.recordSeconds);
              this.activity.mediaVerifyTimeView.setText(duration);
            }
  
          }
          else
          {
        	  activity.showToast(R.string.upload_failed);
          }
        }
        finally
        {
        	activity.releaseWakeLock();
        }
      }
	
	 final ApplyForAnchorActivity activity;
    
  }
