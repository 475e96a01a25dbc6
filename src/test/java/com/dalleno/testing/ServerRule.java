package com.dalleno.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevik.sip.SipManager;
import com.dalleno.R;
import com.dalleno.common.receiver.SipMessageReceiver;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.view.activity.LoginActivity;
import com.dalleno.view.activity.MoreSetActivity;
import com.dorrerel.contants.Constants;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * Starts the replacement server in-process on a free port and points the app's HTTP at it
 * (http.proxyHost/http.proxyPort, and for https URLs https.proxyHost/https.proxyPort with the
 * server's test certificate trusted) for one test; stops it and clears the setting afterwards.
 * Use as {@code @Rule public final ServerRule server = new ServerRule();}. It also plays the
 * host's part for services (runServices) and waits for the app's background work (waitFor).
 */
public final class ServerRule extends ExternalResource {
	private static final long TIMEOUT_MS = 30000;

	private ReplacementServer server;
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	@Override
	protected void before() throws Throwable {
		server = ReplacementServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.httpsPort()));
		System.setProperty("javax.net.ssl.trustStore", "target/tls/trust.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "replacement");
	}

	@Override
	protected void after() {
		// The SIP stand-in's session (its poll thread) outlives the test's app: end it, so that the
		// next test's login starts from nothing.
		if (Constants.m_pjSipHelper != null) {
			SipManager.getInstance().logoutSip();
		}
		// A new process forgets these: the receiver bound to this test's user, and that the app has come to the front.
		SipMessageReceiver.instance = null;
		ApplicationBase.pendingFlag = false;
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		server.stop();
	}

	public ReplacementServer server() {
		return server;
	}

	/** The server's memory and its test API (users, verify codes, coins, VIP, settings). */
	public Store store() {
		return server.store();
	}

	/**
	 * Does what the host does with the services the app asked to start so far: creates each one
	 * once, then hands it each start command (an IntentService works on its own thread).
	 */
	@SuppressWarnings("unchecked")
	public void runServices() throws ClassNotFoundException {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			if (service == null) {
				service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				services.put(name, service);
			}
			service.withIntent(intent).startCommand(0, 1);
		}
	}

	/**
	 * A user with a profile on the server, logged in through LoginActivity as a person would;
	 * returns the user id once the login has opened the main tab.
	 */
	public String signIn(String mobile, String nickname, String gender) throws Exception {
		String userid = store().addUser(mobile, "secret1");
		store().setProfile(userid, nickname, gender, "1995-3-8");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		runServices();
		((EditText) login.findViewById(R.id.login_phone)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		login.findViewById(R.id.login_user_btn).performClick();
		started(login);
		return userid;
	}

	/**
	 * A form POST of the name/value pairs straight to the server (not through the proxy) as the
	 * user (X-API-USERID/X-API-TOKEN headers; none for a null userid), as another device makes it;
	 * the answer's text.
	 */
	public String post(String userid, String token, String path, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection(Proxy.NO_PROXY);
		http.setDoOutput(true);
		if (userid != null) {
			http.setRequestProperty("X-API-USERID", userid);
			http.setRequestProperty("X-API-TOKEN", token);
		}
		try (OutputStream out = http.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
			return in.useDelimiter("\\A").hasNext() ? in.next() : "";
		}
	}

	/** Waits for the next screen the activity starts (startActivity), and takes its intent. */
	public static Intent started(Activity from) throws Exception {
		waitFor("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Opens the screen that the row of the main tab's fourth tab ("more") starts. */
	public static <T extends Activity> T fromMoreTab(int row, Class<T> screen) throws Exception {
		MoreSetActivity more = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
		ListView rows = (ListView) more.findViewById(R.id.functionListView);
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** The texts that a view and the views inside it show, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** Runs the main thread's queued work until the condition holds; fails after 15 s. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(20);
		}
	}
}
