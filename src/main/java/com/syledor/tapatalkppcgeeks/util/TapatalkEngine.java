/*
 * Each instance pairs one callback with one forum URL and can serve many calls. call starts a
 * thread per request, runs the blocking execute there, and posts the outcome to the main looper.
 * errorOf then reads that outcome as one message or null.
 */
package com.syledor.tapatalkppcgeeks.util;

import android.os.Handler;
import android.os.Looper;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import java.net.URL;
import java.util.HashMap;

/**
 * Makes the forum's XML-RPC calls for every adapter. Each call runs on a worker thread and its
 * result, or the error's message, is handed back on the UI thread. The login session travels as
 * the server's cookie (the application installs the cookie store).
 */
public class TapatalkEngine {
	public interface CallBack {
		public void callBack(String method, Object result, boolean success);
	}

	private final CallBack callBack;
	private final String url;

	public TapatalkEngine(CallBack callBack, String url) {
		this.callBack = callBack;
		this.url = url;
	}

	public void call(final String method, final Object... params) {
		// The Handler is bound to the main looper, so the callback runs on the UI thread whichever
		// thread call came from.
		final Handler handler = new Handler(Looper.getMainLooper());
		// Every call gets its own thread, so two calls may answer in either order.
		new Thread() {
			public void run() {
				Object result;
				boolean success = true;
				try {
					result = execute(url, method, params);
				} catch (Exception e) {
					success = false;
					// On failure the result becomes a String: the exception's message, or its
					// toString when the message is null; errorOf relies on this.
					result = e.getMessage() == null ? e.toString() : e.getMessage();
				}
				final Object answer = result;
				final boolean ok = success;
				handler.post(new Runnable() {
					public void run() {
						callBack.callBack(method, answer, ok);
					}
				});
			}
		}.start();
	}

	/**
	 * The error in an answer: the call's own failure, or a refusal ({result: false, result_text}).
	 * Null for an answer that went through.
	 */
	public static String errorOf(Object result, boolean success) {
		if (!success) {
			// After a failed call the result is always the String set in call.
			return (String) result;
		}
		// Only an explicit Boolean false under result counts as a refusal; a map without that key
		// passes as success.
		if (result instanceof HashMap && Boolean.FALSE.equals(((HashMap) result).get("result"))) {
			return (String) ((HashMap) result).get("result_text");
		}
		return null;
	}

	/**
	 * One blocking call, for callers that are off the UI thread already.
	 */
	public static Object execute(String url, String method, Object... params) throws Exception {
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(new URL(url + (url.endsWith("/") ? "" : "/") + "xmlrpc"));
		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);
		// A new client is built for every call, and params pass through as the method's XML-RPC
		// arguments.
		return client.execute(method, params);
	}
}
