/*
 * Uploads a local chat attachment in the background and returns the raw HTTP result to an
 * EventCallback as event 1. The constructor opens the ChatMessageDao for the logged-in user read
 * from SharePreferenceHelp. doInBackground marks the message named by the third parameter with
 * state 4, then calls ApiRequests.uploadAttachment with the file path and media type.
 */
package com.dalleno.chat.asynctask;

import android.os.AsyncTask;

import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.common.event.EventCallback;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.HttpHelper;
import com.dorrerel.tools.SharePreferenceHelp;

/**
 * 发送聊天内容
 */
public final class SendMessageTask extends AsyncTask<Object, Object, Object> {
    private EventCallback callback;
    /**
     * Message key from the most recent execution; set in doInBackground.
     */
    private String key = "";
    private ChatMessageDao chatDao;

    public SendMessageTask(EventCallback callback){
        this.callback = callback;
        String loginId = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
        chatDao = ChatMessageDao.getInstance(loginId);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String[] params1 = (String[]) params;
        String local_file_path = params1[0];
        String mediatype = params1[1];
        key = params1[2];
        // The state is set before the upload starts, and this task does not change it afterwards,
        // whatever the upload outcome.
        chatDao.updateState(key, 4);
        final HttpHelper.HttpResult httpResult = ApiRequests.uploadAttachment(local_file_path, mediatype);
        return httpResult;
    }

    @Override
    protected final void onPostExecute(Object result) {
        final HttpHelper.HttpResult httpResult = (HttpHelper.HttpResult) result;
        if (callback != null) {
            // The result is passed as is, including failures, so the callback must check success
            // and status itself.
            callback.onEvent(1, httpResult);
        }
        super.onPostExecute(httpResult);
    }

}
