package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static stubserver.Store.map;

/**
 * Server side of the relay protocol written at the top of the Pjsua stand-in
 * (stubs/java/com/calmevik/dorrerel/sua/Pjsua.java): registration, one event queue per user
 * fetched by long poll, MESSAGE delivery with its send status, call signalling, and the server's
 * own pushes, and the calls' charges. The store is never called while this relay's lock is held.
 */
final class SipRelay {
	private static final long POLL_WAIT_MS = 25000;

	private final Store store;
	private final Map<String, List<Map<String, Object>>> queues = new HashMap<String, List<Map<String, Object>>>();
	private final Set<String> registered = new HashSet<String>();
	/** user -> id of the call the user is in */
	private final Map<String, String> calls = new HashMap<String, String>();
	/** call id -> who pays it and how much */
	private final Map<String, Bill> bills = new HashMap<String, Bill>();
	/** The price a minute of the user's matched order, or null when there is none (MatchApi sets it). */
	Function<String, Integer> matchedPrice = userid -> null;
	private long lastPushId;

	/** Who pays a call, its price a minute and when it was answered (0 until then). */
	private static final class Bill {
		final String payer;
		final int price;
		long answered;

		Bill(String payer, int price) {
			this.payer = payer;
			this.price = price;
		}
	}

	SipRelay(Store store) {
		this.store = store;
	}

	void addTo(Map<String, ReplacementServer.Endpoint> routes) {
		routes.put("/sip/register", this::register);
		routes.put("/sip/unregister", this::unregister);
		routes.put("/sip/message", this::message);
		routes.put("/sip/call", this::call);
		routes.put("/sip/poll", this::poll);
	}

	/**
	 * Queues one of the server's own messages (a cmd such as chat_success or rob_success) for
	 * "to", as a MESSAGE from "from" (the assistant, Store.ASSISTANT_ID, unless the cmd is about
	 * another user). A "MsgID" is added when the message has none.
	 */
	void push(String from, String to, Map<String, Object> message) {
		synchronized (this) {
			if (!message.containsKey("MsgID")) {
				message.put("MsgID", "server-" + (++lastPushId));
			}
		}
		byte[] text = ReplacementServer.json(message).getBytes(StandardCharsets.UTF_8);
		synchronized (this) {
			enqueue(to, messageEvent(from, to, Base64.getEncoder().encodeToString(text)));
		}
	}

	/** True when the two users are in the same call (invited or answered, not yet ended). */
	synchronized boolean inCall(String user, String other) {
		String call = calls.get(user);
		return call != null && call.equals(calls.get(other));
	}

	private static Map<String, Object> status(int status) {
		return map("status", status);
	}

	private static Map<String, Object> messageEvent(String from, String to, String body) {
		return map("type", "message", "from", from, "to", to, "body", body, "time",
				String.valueOf(System.currentTimeMillis() / 1000));
	}

	private void enqueue(String user, Map<String, Object> event) {
		List<Map<String, Object>> queue = queues.get(user);
		if (queue == null) {
			queue = new ArrayList<Map<String, Object>>();
			queues.put(user, queue);
		}
		queue.add(event);
		notifyAll();
	}

	/** Pjsua.userLogin: 200 when the token is the user's current session, else 401. */
	private Object register(Request request) {
		String user = request.param("user");
		if (!store.tokenValid(user, request.param("token"))) {
			return status(401);
		}
		store.setOnline(user, true);
		synchronized (this) {
			registered.add(user);
		}
		return status(200);
	}

	/** Pjsua.userLogout. */
	private Object unregister(Request request) {
		String user = request.param("user");
		synchronized (this) {
			registered.remove(user);
			notifyAll();
		}
		store.setOnline(user, false);
		return status(200);
	}

	/** Pjsua.sendMessageEx: 200 delivered to a registered user, 202 kept for an offline one, 404 no such user. */
	private Object message(Request request) {
		String from = request.param("from");
		String to = request.param("to");
		boolean known = store.user(to) != null;
		Map<String, Object> answer;
		synchronized (this) {
			if (!registered.contains(from)) {
				answer = status(403);
			} else if (!known) {
				answer = status(404);
			} else {
				enqueue(to, messageEvent(from, to, request.param("body")));
				answer = status(registered.contains(to) ? 200 : 202);
			}
		}
		if (!Integer.valueOf(403).equals(answer.get("status")) && known) {
			store.chatted(from, to);
		}
		answer.put("scode", 0);
		return answer;
	}

	/** Pjsua.makeCall2 / answerCall / endCall and its busy reply: queues the event for "to". */
	private Object call(Request request) {
		String from = request.param("from");
		String to = request.param("to");
		String callId = request.param("callid");
		String event = request.param("event");
		Bill bill = "invite".equals(event) ? bill(from, to, request.param("calltype"), request.param("media")) : null;
		boolean cannotPay = bill != null && store.user(bill.payer) != null && store.coins(bill.payer) < bill.price;
		Bill ended = null;
		synchronized (this) {
			if (!registered.contains(from)) {
				return status(403);
			}
			if ("invite".equals(event)) {
				if (!registered.contains(to)) {
					return status(480);
				}
				if (calls.containsKey(to)) {
					return status(486);
				}
				if (cannotPay) {
					return status(619);
				}
				bills.put(callId, bill);
				calls.put(from, callId);
				calls.put(to, callId);
				int media = "1".equals(request.param("media")) ? 1 : 0;
				enqueue(to, map("type", "call", "event", event, "from", from, "to", to, "callid", callId, "media", media,
						"calltype", request.param("calltype")));
				return status(180);
			}
			if ("answer".equals(event) && bills.containsKey(callId)) {
				bills.get(callId).answered = System.currentTimeMillis();
			} else if (!"answer".equals(event)) {
				for (Iterator<String> it = calls.values().iterator(); it.hasNext();) {
					if (it.next().equals(callId)) {
						it.remove();
					}
				}
				ended = bills.remove(callId);
			}
			enqueue(to, map("type", "call", "event", event, "from", from, "to", to, "callid", callId));
		}
		if (ended != null && ended.answered > 0) {
			int minutes = 1 + (int) ((System.currentTimeMillis() - ended.answered) / 60000);
			synchronized (store) {
				int coins = store.coins(ended.payer);
				store.setCoins(ended.payer, coins - Math.min(coins, minutes * ended.price));
			}
		}
		return status(200);
	}

	/**
	 * Who pays the call and its price a minute: for "R" (an anchor calls back the man whose order
	 * she took) the callee, else the caller; "M" and "R" calls at the man's matched order's price,
	 * other calls (and match calls whose order is gone) at the callee's price for the media.
	 */
	private Bill bill(String from, String to, String callType, String media) {
		String payer = "R".equals(callType) ? to : from;
		Integer price = "M".equals(callType) || "R".equals(callType) ? matchedPrice.apply(payer) : null;
		if (price == null) {
			Store.User callee = store.user(to);
			price = callee == null ? 0 : ((Number) store.callTier(callee, "1".equals(media) ? "2" : "1").get("coin")).intValue();
		}
		return new Bill(payer, price);
	}

	/** Pjsua's poll loop: everything queued for the user, oldest first; waits while nothing is there. */
	private Object poll(Request request) {
		String user = request.param("user");
		long deadline = System.currentTimeMillis() + POLL_WAIT_MS;
		synchronized (this) {
			while (registered.contains(user) && (queues.get(user) == null || queues.get(user).isEmpty())) {
				long left = deadline - System.currentTimeMillis();
				if (left <= 0) {
					break;
				}
				try {
					wait(left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
			List<Map<String, Object>> queue = queues.remove(user);
			return map("events", queue == null ? new ArrayList<Object>() : queue);
		}
	}
}
