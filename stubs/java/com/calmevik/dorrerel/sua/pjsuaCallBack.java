// Stand-in for the SIP engine's callback interface; Pjsua calls it from its own threads.
package com.calmevik.dorrerel.sua;

public interface pjsuaCallBack {
	/** Registration answered: 200 registered, 401 refused, 408 no answer, 503 unavailable. */
	boolean onRegisterStateNotify(int regState);

	/**
	 * Call state: 3 peer offline, 4 peer unreachable, 6 peer declined, 7 ringing, 9 talking,
	 * 10 ended.
	 */
	boolean onCallStateNotify(int callState, String stateText);

	boolean onNetStateReportDuringCall(int netStateLevel);

	boolean onMakecallReturn(int call_id);

	boolean onIncomingCallNotify(int communicationType, String callerID, String displayName, String incomingCallId,
			String usersNames, String calltype, String callDesc);

	boolean onTalkingID(String uids);

	boolean onCallBpsNotify(float Bps);

	boolean onLog(int level, String log);

	/** Send status of a MESSAGE: status is a SIP-like code (200 delivered, 408 timed out, ...). */
	boolean onMessageStatus(String call_id, String to, String body, int status, int scode, String js_msg_data);

	boolean onCallNetworkDataSendAndReceive(int bytesViaWiFi, int bytesViaWWAN);

	/** A MESSAGE arrived; messageBody is Base64, timestr the server time in seconds. */
	boolean onMessageRecieved(String from, String to, String messageBody, String timestr);

	void onVideoRequest(boolean rem_offer, int rem_vid_cnt, int vid_dir, int vid_cnt);

	void onVideoChanged(int width, int height, float fps);
}
