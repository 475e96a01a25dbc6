// Stand-in for the native SIP engine (pjsip wrapper). Registration, MESSAGE and call signalling
// are relayed over HTTP through the replacement server; call audio and video, camera, sounds and
// network hints are not carried (those methods do nothing).
//
// Relay protocol. Every request goes to the placeholder host http://sip.relay.example (the JVM
// proxy setting points it at the replacement server, which routes by path alone). POST bodies
// are application/x-www-form-urlencoded UTF-8; answers are JSON objects with HTTP 200 (any other
// HTTP answer counts as "server not reached").
//
//   POST /sip/register    user, token, server ("ip:port" the app chose), phone
//        -> {"status":200} registered, or {"status":401} refused.
//        The status goes to onRegisterStateNotify (408 when the server cannot be reached);
//        after 200 the poll loop below starts for user.
//   POST /sip/unregister  user
//        -> {"status":200}. The user is offline from then on.
//   POST /sip/message     from, to, id (message id made here), body (Base64 text as the app gave
//                         it), headers (JSON text such as {"hdr_list":[{"Key":..,"Value":..}]},
//                         may be empty)
//        -> {"status":200,"scode":0,"data":".."}: status is a SIP-like code (200/202 delivered or
//        queued for "to"; 408 timed out; 607/608 and other codes >= 300 as the server decides),
//        scode an optional sub code (0 when absent), data optional (Base64 JSON text such as
//        {"price":"2"}, the coins the message cost). They go to onMessageStatus(id, to, body,
//        status, scode, data or ""); 408 when the server cannot be reached.
//   POST /sip/call        from, to, callid, event (invite | answer | reject | busy | end),
//                         media (0 voice, 1 video; invite only), calltype (the Call-Type header
//                         value, may be empty; invite only), code (answer: 200, reject: the
//                         SIP code the app gave, e.g. 486)
//        The server queues the event for "to" and answers {"status":N}. For invite N is 180
//        when "to" is registered, 480 when not, 486 when "to" is in another call, 619 when the
//        one who pays holds fewer coins than a minute of the call (607 and 622 are refusals the
//        app also knows); for the other events 200. The caller pays, save for calltype "R" (an
//        anchor calling back the man whose order she took: he pays); "M" and "R" calls cost his
//        matched order's price a minute, other calls the callee's price for the media. When an
//        answered call ends, the payer pays for each started minute, at most the coins held.
//   GET  /sip/poll?user=U
//        -> {"events":[...]}: everything queued for U, oldest first; the queue is emptied. The
//        server may hold the request open up to 25 s until something arrives. Events:
//        {"type":"message","from":"A","to":"U","body":"<Base64>","time":"<unix seconds>"}
//           -> onMessageRecieved(from, to, body, time). The server's own pushes (cmd messages)
//           use this event too.
//        {"type":"call","event":"invite","from":"A","to":"U","callid":"..","media":0,"calltype":".."}
//           -> onIncomingCallNotify(media, from, from, callid, "", calltype, ""); while U is in
//           another call the engine answers it with a "busy" event instead.
//        {"type":"call","event":"answer|reject|busy|end","from":"A","to":"U","callid":".."}
//           -> for the current call: onCallStateNotify 9 / 6 / 5 / 10.
//
// Call states reported: caller after invite: 7 ringing (180), 3 offline (480), 5 busy (486),
// 607 / 619 / 622 as answered, 4 unreachable (anything else); then 9 answered, 6 declined, 5 busy, 10 ended by the peer.
// Callee: 9 after answerCall(200), 10 after declining; either side: 10 after endCall,
// 11 when the answer could not be relayed.
package com.calmevik.dorrerel.sua;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class Pjsua {
	private static final String RELAY = "http://sip.relay.example";
	private static final long POLL_PAUSE_MS = 1000;

	private final ExecutorService requests = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable task) {
			Thread thread = new Thread(task, "sip-relay");
			thread.setDaemon(true);
			return thread;
		}
	});
	private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
	private volatile pjsuaCallBack callback;
	private volatile String user;
	private volatile boolean registered;
	private volatile Thread pollThread;
	private volatile Call call;

	/** A call in progress: its id, the other side and whether it came in. */
	private static final class Call {
		final String id;
		final String peer;
		final boolean incoming;

		Call(String id, String peer, boolean incoming) {
			this.id = id;
			this.peer = peer;
			this.incoming = incoming;
		}
	}

	public boolean Init(Context context, pjsuaCallBack callback, String userAgent, String device, int logLevel,
			boolean fileLog) {
		this.callback = callback;
		return true;
	}

	public void Uninit() {
		userDelQuietly();
		callback = null;
	}

	/** Registers user; 0 started, -2 bad arguments, -3 not initialised, -10 already logged in. */
	public int userLogin(final String userId, final String token, final String server, final String phone) {
		if (callback == null) {
			return -3;
		}
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
			return -2;
		}
		if (user != null) {
			return -10;
		}
		user = userId;
		requests.execute(new Runnable() {
			@Override
			public void run() {
				int status;
				try {
					status = new JSONObject(post("/sip/register", "user", userId, "token", token, "server", server,
							"phone", phone)).optInt("status", 408);
				} catch (IOException | JSONException e) {
					status = 408;
				}
				if (!userId.equals(user)) {
					return;
				}
				registered = status == 200;
				if (registered) {
					startPolling(userId);
				}
				notifyRegister(status);
			}
		});
		return 0;
	}

	/** Unregisters at the server and drops the account; -3 when not initialised. */
	public int userLogout() {
		if (callback == null) {
			return -3;
		}
		final String userId = user;
		userDelQuietly();
		if (userId != null) {
			requests.execute(new Runnable() {
				@Override
				public void run() {
					try {
						post("/sip/unregister", "user", userId);
					} catch (IOException e) {
						// the server forgets the user anyway once it stops polling
					}
				}
			});
		}
		return 0;
	}

	/** Drops the account here without telling the server. */
	public int userDelQuietly() {
		user = null;
		registered = false;
		pollThread = null;
		call = null;
		return 0;
	}

	public boolean isUserRegistered() {
		return registered;
	}

	/** Sends a MESSAGE; the send status follows through onMessageStatus. -1 when not logged in. */
	public int sendMessageEx(final String body, final String to, final String headers) {
		final String from = user;
		if (from == null) {
			return -1;
		}
		final String id = from + "-m" + ids.incrementAndGet();
		requests.execute(new Runnable() {
			@Override
			public void run() {
				int status = 408;
				int scode = 0;
				String answer = "";
				try {
					answer = post("/sip/message", "from", from, "to", to, "id", id, "body", body, "headers",
							headers == null ? "" : headers);
					JSONObject json = new JSONObject(answer);
					status = json.optInt("status", 408);
					scode = json.optInt("scode", 0);
					answer = json.optString("data", "");
				} catch (IOException | JSONException e) {
					status = 408;
				}
				pjsuaCallBack cb = callback;
				if (cb != null) {
					cb.onMessageStatus(id, to, body, status, scode, answer);
				}
			}
		});
		return 0;
	}

	public int makeCall(String to) {
		return makeCall2(to, null, 0);
	}

	/** Calls to; headers may carry a Call-Type header. -1 when not logged in or already in a call. */
	public int makeCall2(final String to, String headers, final int media) {
		final String from = user;
		if (from == null || call != null || TextUtils.isEmpty(to)) {
			return -1;
		}
		final Call outgoing = new Call(from + "-c" + ids.incrementAndGet(), to, false);
		call = outgoing;
		final String callType = header(headers, "Call-Type");
		requests.execute(new Runnable() {
			@Override
			public void run() {
				int status;
				try {
					status = new JSONObject(post("/sip/call", "from", from, "to", to, "callid", outgoing.id, "event",
							"invite", "media", String.valueOf(media), "calltype", callType)).optInt("status", 0);
				} catch (IOException | JSONException e) {
					status = 0;
				}
				if (call != outgoing) {
					return;
				}
				if (status == 180) {
					notifyCall(7, "RINGING");
					return;
				}
				call = null;
				if (status == 480) {
					notifyCall(3, "OFFLINE");
				} else if (status == 486) {
					notifyCall(5, "BUSY");
				} else if (status == 607 || status == 619 || status == 622) {
					notifyCall(status, "REFUSED");
				} else {
					notifyCall(4, "UNREACHABLE");
				}
			}
		});
		return 0;
	}

	/** Answers the incoming call: code 200 takes it, any other code declines it. */
	public int answerCall(final int code, int callType) {
		final Call incoming = call;
		final String from = user;
		if (incoming == null || !incoming.incoming || from == null) {
			return -1;
		}
		if (code != 200) {
			call = null;
		}
		requests.execute(new Runnable() {
			@Override
			public void run() {
				int status;
				try {
					status = new JSONObject(post("/sip/call", "from", from, "to", incoming.peer, "callid", incoming.id,
							"event", code == 200 ? "answer" : "reject", "code", String.valueOf(code)))
							.optInt("status", 0);
				} catch (IOException | JSONException e) {
					status = 0;
				}
				if (code != 200) {
					notifyCall(10, "DISCONNECTED");
				} else if (call == incoming) {
					if (status == 200) {
						notifyCall(9, "CONFIRMED");
					} else {
						call = null;
						notifyCall(11, "FAILED");
					}
				}
			}
		});
		return 0;
	}

	/** Hangs up the current call; -1 when there is none. */
	public int endCall() {
		final Call current = call;
		final String from = user;
		if (current == null) {
			return -1;
		}
		call = null;
		requests.execute(new Runnable() {
			@Override
			public void run() {
				if (from != null) {
					try {
						post("/sip/call", "from", from, "to", current.peer, "callid", current.id, "event", "end");
					} catch (IOException e) {
						// the call is over here either way
					}
				}
				notifyCall(10, "DISCONNECTED");
			}
		});
		return 0;
	}

	public boolean isEngagedInCall() {
		return call != null;
	}

	public void configureVideoCodec(String codec, int width, int height, int fps, int kbps) {
	}

	public void ReSetSoundParam() {
	}

	public void playCallNoticeSound(int soundId, boolean loop) {
	}

	public void playCallNoticeSound(String sound, boolean loop) {
	}

	public void stopAllCallNoticeSound() {
	}

	public void onIPChanged(int netType) {
	}

	public void checkNetworkConnections(int netType) {
	}

	public void setNetworkType(int netType) {
	}

	public void appDidEnterBackgroudNotify() {
	}

	public void appDidEnterForegroudNotify(int netType) {
	}

	public void rtppUpdate(List<String> servers) {
	}

	public int startSendVideo() {
		return 0;
	}

	public int showRemoteVideo(Object surface) {
		return 0;
	}

	public int showLocalVideo(Object surface) {
		return 0;
	}

	public void hideLocalVideo() {
	}

	public void hideRemoteVideo() {
	}

	public void switchCamera(int cameraIndex) {
	}

	public void pauseVideoStream(boolean pause) {
	}

	public void setSpeakerOn(boolean on) {
	}

	public void setMicMute(boolean mute) {
	}

	public void pauseCall() {
	}

	public void resumeCall() {
	}

	private void startPolling(final String userId) {
		Thread thread = new Thread("sip-poll-" + userId) {
			@Override
			public void run() {
				while (pollThread == this) {
					int handled = 0;
					try {
						JSONArray events = new JSONObject(get("/sip/poll?user=" + encode(userId))).optJSONArray("events");
						for (int i = 0; events != null && i < events.length() && userId.equals(user); i++) { // a poll that a re-login replaced still hands on what it fetched
							dispatch(userId, events.getJSONObject(i));
							handled++;
						}
					} catch (IOException | JSONException e) {
						handled = 0;
					}
					if (handled == 0) {
						try {
							Thread.sleep(POLL_PAUSE_MS);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		};
		thread.setDaemon(true);
		pollThread = thread;
		thread.start();
	}

	private void dispatch(final String userId, JSONObject event) {
		pjsuaCallBack cb = callback;
		if (cb == null) {
			return;
		}
		String from = event.optString("from");
		if ("message".equals(event.optString("type"))) {
			cb.onMessageRecieved(from, event.optString("to"), event.optString("body"), event.optString("time"));
			return;
		}
		String kind = event.optString("event");
		final String callId = event.optString("callid");
		if ("invite".equals(kind)) {
			if (call != null) {
				final String caller = from;
				requests.execute(new Runnable() {
					@Override
					public void run() {
						try {
							post("/sip/call", "from", userId, "to", caller, "callid", callId, "event", "busy");
						} catch (IOException e) {
							// the caller stops ringing on its own timer
						}
					}
				});
				return;
			}
			call = new Call(callId, from, true);
			cb.onIncomingCallNotify(event.optInt("media"), from, from, callId, "", event.optString("calltype"), "");
			return;
		}
		Call current = call;
		if (current == null || !current.id.equals(callId)) {
			return;
		}
		if ("answer".equals(kind)) {
			notifyCall(9, "CONFIRMED");
			return;
		}
		call = null;
		if ("reject".equals(kind)) {
			notifyCall(6, "DECLINED");
		} else if ("busy".equals(kind)) {
			notifyCall(5, "BUSY");
		} else {
			notifyCall(10, "DISCONNECTED");
		}
	}

	private void notifyRegister(int status) {
		pjsuaCallBack cb = callback;
		if (cb != null) {
			cb.onRegisterStateNotify(status);
		}
	}

	private void notifyCall(int state, String text) {
		pjsuaCallBack cb = callback;
		if (cb != null) {
			cb.onCallStateNotify(state, text);
		}
	}

	/** The value of the named header in {"hdr_list":[{"Key":..,"Value":..}]}, or "". */
	private static String header(String headers, String key) {
		if (TextUtils.isEmpty(headers)) {
			return "";
		}
		try {
			JSONArray list = new JSONObject(headers).optJSONArray("hdr_list");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				if (key.equals(item.optString("Key"))) {
					return item.optString("Value");
				}
			}
		} catch (JSONException e) {
			// no headers to read
		}
		return "";
	}

	private static String post(String path, String... params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(encode(params[i])).append('=').append(encode(params[i + 1] == null ? "" : params[i + 1]));
		}
		HttpURLConnection connection = open(path);
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return read(connection);
		} finally {
			connection.disconnect();
		}
	}

	private static String get(String path) throws IOException {
		HttpURLConnection connection = open(path);
		try {
			return read(connection);
		} finally {
			connection.disconnect();
		}
	}

	private static HttpURLConnection open(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(RELAY + path).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		return connection;
	}

	private static String read(HttpURLConnection connection) throws IOException {
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("relay answered HTTP " + connection.getResponseCode());
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
