package com.dalleno.model.session;

/** The peer of the matched call in progress; cleared when the call is hung up. */
public class CallSession {
	private static String peerId = "";

	public static void setPeerId(String peerId) {
		CallSession.peerId = peerId;
	}
}
