package com.dalleno.more.view.bridge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebViewClient that puts a message bridge into each loaded page. The page gets
 * window.WebViewJavascriptBridge with send(data, cb), callHandler(name, data, cb) and
 * registerHandler(name, fn). Messages from the page go to the Java handler registered under
 * their name, or to the default handler; callHandler calls a handler the page registered and
 * hands its answer to the ResponseCallback. Messages travel as JSON: {handlerName, data,
 * callbackId} one way and {responseId, responseData} back.
 */
public class JsBridgeWebViewClient extends WebViewClient {

	private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
			+ "var h={},cbs={},uid=1;"
			+ "function send(m,cb){if(cb){var id='js_'+(uid++);cbs[id]=cb;m.callbackId=id;}"
			+ "_WebViewJavascriptBridge.send(JSON.stringify(m));}"
			+ "window.WebViewJavascriptBridge={"
			+ "registerHandler:function(n,f){h[n]=f;},"
			+ "callHandler:function(n,d,cb){send({handlerName:n,data:d},cb);},"
			+ "send:function(d,cb){send({data:d},cb);},"
			+ "_handleMessageFromJava:function(m){"
			+ "if(m.responseId){var c=cbs[m.responseId];if(c){delete cbs[m.responseId];c(m.responseData);}return;}"
			+ "var f=h[m.handlerName];if(f)f(m.data,function(d){if(m.callbackId)send({responseId:m.callbackId,responseData:d});});}};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

	private final WebView webView;
	private final MessageHandler defaultHandler;
	private final Map<String, MessageHandler> handlers = new HashMap<String, MessageHandler>();
	private final Map<String, ResponseCallback> callbacks = new HashMap<String, ResponseCallback>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int uniqueId;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public JsBridgeWebViewClient(WebView webView, MessageHandler defaultHandler) {
		this.webView = webView;
		this.defaultHandler = defaultHandler;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void send(final String message) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						receive(message);
					}
				});
			}
		}, "_WebViewJavascriptBridge");
	}

	public void registerHandler(String name, MessageHandler handler) {
		handlers.put(name, handler);
	}

	/** Calls the page's handler of that name with the data; its answer goes to callback. */
	public void callHandler(String name, Object data, ResponseCallback callback) {
		try {
			JSONObject message = new JSONObject();
			message.put("handlerName", name);
			message.put("data", data);
			if (callback != null) {
				String id = "java_" + (++uniqueId);
				callbacks.put(id, callback);
				message.put("callbackId", id);
			}
			webView.loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromJava(" + message + ");");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void receive(String json) {
		try {
			JSONObject message = new JSONObject(json);
			if (message.has("responseId")) {
				ResponseCallback callback = callbacks.remove(message.getString("responseId"));
				if (callback != null) {
					callback.onResponse(message.opt("responseData"));
				}
				return;
			}
			MessageHandler handler = message.has("handlerName")
					? handlers.get(message.getString("handlerName")) : defaultHandler;
			if (handler != null) {
				handler.handle(message.opt("data"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.loadUrl("javascript:" + BRIDGE_JS);
	}

	/** Bridge urls (wvjbscheme) are the page signalling the bridge; they are not loaded. */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return url.startsWith("wvjbscheme");
	}

	public interface MessageHandler {
		void handle(Object data);
	}

	public interface ResponseCallback {
		void onResponse(Object data);
	}
}
