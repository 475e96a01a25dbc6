package com.dalleno.chat.activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;

import com.alexbbb.uploadservice.AbstractUploadServiceReceiver;
import com.dalleno.chat.activity.support.CallStateListener;
import com.dalleno.chat.activity.support.ChatActionCallbacks;
import com.dalleno.chat.activity.support.ChatMessageSource;
import com.dalleno.chat.adapter.ChatMessageAdapter;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.view.ChatViewHelper;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.nearby.callback.ResultCallback;
import com.dorrerel.parseJson.OperateJson;
import com.dorrerel.tools.SharePreferenceHelp;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class NewChatActivity extends ChatBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, CompoundButton.OnCheckedChangeListener, ChatMessageSource.ChatActionListener, CallStateListener.ChatEventListener, ChatActionCallbacks.ChatListListener, ChatViewHelper.ChatViewCallback, ActionCallback, ResultCallback
{

	public ChatMessageAdapter chatAdapter;
	public boolean initialized = false;
	private boolean isListLaidOut = false;
	private boolean incomingCallFlag = false;
	private Timer callTimeoutTimer = null;
	boolean hasShownPrompt = false;
	boolean callEnded = false;
	private boolean emojiShown = false, cameraReady = false;
	/**
	 * 倒计时结束后销毁消息的线程
	 */
	public final class FireMessageThread extends Thread
	{
		private String msgId = "";
		public int countdown = 10;// 倒计时(单位:秒)

		public FireMessageThread(String msgId)
		{
			this.msgId = msgId;
		}

		public final void run()
		{
			// An interrupt ends the countdown early, but the message is still marked, announced
			// and dropped from destroyThreads below.
			try
			{
				while(countdown > 0)
				{
					Thread.sleep(1000);
					countdown--;
					// A refresh broadcast goes out after every tick so the list can redraw the
					// remaining seconds; a countdown of 10 sends 10 refreshes over about 10
					// seconds.
					ApplicationBase.instance.sendBroadcast(new Intent("com.dalleno.intent.action.ACTION_REFRESH_NEWCHAT_LIST"));
				}
			}
			catch(InterruptedException e)
			{

			}

			ChatMessageDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")).updateState(msgId, 6);
			Intent intent = new Intent("com.dalleno.intent.action.ACTION_FIRE_MESSAGE");
			intent.putExtra("msgId", this.msgId);
			ApplicationBase.instance.sendBroadcast(intent);
			// The thread removes its own entry, keyed by msgId, once it has run to the end.
			destroyThreads.remove(this.msgId);
		}
	}
	private final AbstractUploadServiceReceiver uploadReceiver = new AbstractUploadServiceReceiver()
	{
		@Override
		public void onProgress(final String uploadId, final int progress)
		{
			AppLogs.warnWithTag("AbstractUploadServiceReceiver", "The progress of the upload with ID " + uploadId + " is: " + progress);
			// The upload ID is used as the chat message ID; an empty ID has nothing to match, so
			// the event is ignored.
			if(TextUtils.isEmpty(uploadId))
				return;
			ChatMessage message = chatAdapter.findMessageById(uploadId);
			// Progress is applied only when the adapter returns the message whose ID equals this
			// upload ID.
			if(uploadId.equals(message.getMsgID()))
			{
				// Pace holds the percentage as text, for example "45".
				message.setPace("" + progress);
				chatAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onError(String uploadId, Exception exception)
		{
			AppLogs.warnWithTag("AbstractUploadServiceReceiver", "Error in upload with ID: " + uploadId + ". " + exception.getLocalizedMessage());
			if(TextUtils.isEmpty(uploadId))
				return;
			ChatMessage message = chatAdapter.findMessageById(uploadId);
			if(uploadId.equals(message.getMsgID()))
			{
				message.setPace("0");
				message.setState(4);
				chatAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onCompleted(final String uploadId, int serverResponseCode, String serverResponseMessage)
		{
			AppLogs.warnWithTag("AbstractUploadServiceReceiver", "Upload with ID " + uploadId + " has been completed with HTTP " + serverResponseCode + ". Response from server: " + serverResponseMessage);
			if(TextUtils.isEmpty(uploadId))
				return;
			ChatMessage message = chatAdapter.findMessageById(uploadId);
			if(uploadId.equals(message.getMsgID()))
			{
				if(serverResponseCode != 200)
				{
					message.setPace("0");
					message.setState(4);
					chatAdapter.notifyDataSetChanged();
				}
				else
				{
					// A non-200 code, a response that does not parse, and a nonzero errno all end
					// in the same pace "0" and state 4.
					JSONObject doess = OperateJson.ReadJsonString(serverResponseMessage, false);
					if(doess != null)
					{
						int errno = Integer.parseInt(OperateJson.getString(doess, "errno"));
						if(errno == 0)
						{
							AppLogs.warnWithTag("devtag", "消息已上传成功");
							String body = "";
							try
							{
								// If "mid" is absent, the body is replaced with empty text rather
								// than kept.
								body = doess.getString("mid");
							}
							catch(JSONException e)
							{

							}
							message.setBody(body);
							message.setPace("100");
							message.setState(1);
							chatAdapter.notifyDataSetChanged();
						}
						else
						{
							message.setPace("0");
							message.setState(4);
							chatAdapter.notifyDataSetChanged();
						}
					}
					else
					{
						message.setPace("0");
						message.setState(4);
						chatAdapter.notifyDataSetChanged();
					}
				}
			}

		}
	};
	private boolean isCharging = false;
}
