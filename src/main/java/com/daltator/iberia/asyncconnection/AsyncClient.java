/*
 * Holds one lazily created asynchronous HTTP client shared by the whole app, plus static helpers
 * to cancel its requests and manage its cookies. getClient() must have run before cancelTasks() or
 * saveCookies(). Those two read the static field directly, and it stays null until getClient()
 * creates the client. The cookie helpers read the store from the client's shared HTTP context.
 * saveCookies() installs a persistent store on the client and keeps it so logCookies() can list
 * it.
 */
package com.daltator.iberia.asyncconnection;

import android.content.Context;
import android.util.Log;

import com.daltator.iberia.connect.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class AsyncClient {

	private static AsyncHttpClient sHttpClient;
	private static PersistentCookieStore myCookieStore;

	public static final AsyncHttpClient getClient() {
		if (sHttpClient == null) {
			sHttpClient = new AsyncHttpClient() {
				// Each request runs in its own context over the shared one (cookies stay shared),
				// so requests sent at the same time do not read each other's connection.
				@Override
				protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
					super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
				}
			};
			sHttpClient.setTimeout(Constants.DEFAULT_TIMEOUT);
		}

		return sHttpClient;
	}
	
	public static final void cancelTasks(Context context, boolean mayInterruptIfRunning) {
		sHttpClient.cancelRequests(context, mayInterruptIfRunning);
	}

	public static final void saveCookies(Context context) {
		myCookieStore = new PersistentCookieStore(context);
		sHttpClient.setCookieStore(myCookieStore);
	}

	/**
	 * Adds a copy of each stored cookie under the given domain with path "/", keeping its name,
	 * value and expiry. The original cookies are not removed here. Returns true only when the
	 * store held at least one cookie.
	 */
	public static final boolean replaceCookiesDomain(String domain) {
		boolean replaced = false;
		
		CookieStore cs = (CookieStore)AsyncClient.getClient().getHttpContext().getAttribute(ClientContext.COOKIE_STORE);
		if(cs!=null) {
			if(cs.getCookies().size()>0) {
				for(Cookie ck : cs.getCookies()) {
					BasicClientCookie bcc = new BasicClientCookie(ck.getName(), ck.getValue());
					bcc.setDomain(domain);
					bcc.setPath("/");
					bcc.setExpiryDate(ck.getExpiryDate());
					cs.addCookie(bcc);
				}
				replaced = true;
			}
		}
		return replaced;
	}

	/**
	 * Returns true even when no cookie store is set.
	 */
	public static final boolean cleanCookies(Context context) {
		CookieStore cs = (CookieStore)AsyncClient.getClient().getHttpContext().getAttribute(ClientContext.COOKIE_STORE);
		if(cs!=null)
			cs.clear();
		return true;
	}

	public static void logCookies() {
		// Lists only the persistent store set by saveCookies(), so it logs nothing if that was
		// never called or the store is empty.
		if(myCookieStore!=null && myCookieStore.getCookies().size()>0) {
			Log.d("AsyncConnection.NetWork", "Sending cookies");
			for(Cookie ck : myCookieStore.getCookies()) {
				Log.d("AsyncConnection.NetWork", "cookie Name: " + ck.getName());
				Log.d("AsyncConnection.NetWork", "cookie Domain: " + ck.getDomain());
				Log.d("AsyncConnection.NetWork", "cookie Path: " + ck.getPath());
				Log.d("AsyncConnection.NetWork", "cookie Version: " + ck.getVersion());
			}
		}
	}
}
