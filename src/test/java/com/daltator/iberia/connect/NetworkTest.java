/*
 * Runs Network's request helpers end to end against a JDK HttpServer on a free loopback port,
 * inside Robolectric, with a plain SherlockFragmentActivity as the context. setUp starts the
 * server. Its single handler records each request in the shared synchronized list and answers by
 * path with canned JSON, error statuses, a binary body or a Set-Cookie header. Each test sends
 * requests through handler subclasses that store their outcome in an AtomicReference. await then
 * pumps the main looper until that reference is set, so callbacks posted to the main thread
 * actually run. The tests then check the callback value, the recorded requests in order, and UI
 * effects such as the dialog tagged "error", toasts and started intents.
 */
package com.daltator.iberia.connect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.daltator.iberia.asyncconnection.AbstractGSonBinaryHandler;
import com.daltator.iberia.asyncconnection.AbstractGSonHttpResponseHandler;
import com.daltator.iberia.asyncconnection.AsyncClient;
import com.daltator.iberia.asyncconnection.GSonHttpResponseHandler;
import com.daltator.iberia.asyncconnection.GSonHttpResponseHandlerV3;
import com.dornemex.commontools.R;
import com.dornemex.iberia.common.classes.ErrorResponse;
import com.dornemex.iberia.common.tools.ErrorManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkTest {

	/**
	 * Target class for Gson parsing and the model that gets posted. Its field order, name then
	 * age, is the order the exact JSON body in postSendsModelAsJson expects.
	 */
	public static class Person {
		public String name;
		public int age;
	}

	/**
	 * One request as the server received it. cookie and contentType stay null when that header is
	 * absent, because getFirst returns null for a missing header.
	 */
	static class Req {
		String method, path, body, contentType, cookie;
	}

	private HttpServer server;
	private String base;
	/**
	 * Synchronized because server threads append while the test thread reads. List index equals
	 * arrival order, so tests that check indices send one request at a time and await each before
	 * the next.
	 */
	private final List<Req> requests = Collections.synchronizedList(new ArrayList<Req>());
	private SherlockFragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the OS pick a free port, which base reads back later. Backlog 0 means the
		// system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The "/" context matches every path, so any path not handled below gets "{}" with status
		// 200.
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					Req r = new Req();
					r.method = ex.getRequestMethod();
					r.path = ex.getRequestURI().toString();
					r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
					r.cookie = ex.getRequestHeaders().getFirst("Cookie");
					InputStream in = ex.getRequestBody();
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
					r.body = bo.toString("UTF-8");
					requests.add(r);
					// Defaults of status 200 and JSON, which the branches below override per path.
					// The /session, /servermsg and /toast bodies carry error-response fields
					// (modal, code, serverErrorCode, messages, url, toast_seconds) that the V3
					// handler turns into dialogs or toasts.
					int status = 200;
					String type = "application/json";
					byte[] out;
					// Routing uses getPath, which drops the query string, while r.path keeps the
					// full URI including the query.
					String p = ex.getRequestURI().getPath();
					if (p.equals("/person")) out = "{\"name\":\"Ana\",\"age\":30}".getBytes("UTF-8");
					else if (p.equals("/echo")) out = r.body.getBytes("UTF-8");
					else if (p.equals("/session")) { status = 500; out = "{\"modal\":true,\"code\":107,\"serverErrorCode\":107,\"messages\":[\"expired\"]}".getBytes("UTF-8"); }
					else if (p.equals("/servermsg")) { status = 500; out = "{\"modal\":false,\"code\":1,\"serverErrorCode\":300,\"messages\":[\"<b>Bad</b> card\"],\"url\":\"https://help.example/x\"}".getBytes("UTF-8"); }
					else if (p.equals("/toast")) { status = 500; out = "{\"toast_seconds\":3,\"code\":1,\"serverErrorCode\":300,\"messages\":[\"short\"]}".getBytes("UTF-8"); }
					else if (p.equals("/broken")) { status = 500; out = "<html>oops</html>".getBytes("UTF-8"); }
					else if (p.equals("/notjson")) out = "hello world".getBytes("UTF-8");
					else if (p.equals("/missing")) { status = 404; out = "{}".getBytes("UTF-8"); }
					else if (p.equals("/login")) { ex.getResponseHeaders().add("Set-Cookie", "SESSION=abc; Path=/"); out = "{}".getBytes("UTF-8"); }
					else if (p.equals("/file")) { type = "image/png"; out = new byte[] {1, 2, 3, 4, 5}; }
					else out = "{}".getBytes("UTF-8");
					ex.getResponseHeaders().add("Content-Type", type);
					// Sends an exact byte count, so the client reads a fixed-length body. Headers
					// must be sent before the body is written.
					ex.sendResponseHeaders(status, out.length);
					OutputStream os = ex.getResponseBody();
					os.write(out);
					os.close();
				} catch (Exception e) {
					// Exceptions are only printed. The client then gets no proper response, and
					// the test fails in await once its timeout ends.
					e.printStackTrace();
				}
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// setup() takes the activity through create, start and resume, so its fragment manager can
		// host dialogs.
		activity = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// stop(0) closes at once, without waiting for open exchanges.
		server.stop(0);
	}

	/**
	 * Polls for up to 15 seconds. Each pass idles the main looper to run posted callbacks, then
	 * sleeps so the client's worker thread can progress. The last idle flushes work posted after
	 * the value was set. A timeout fails with "no callback".
	 */
	private void await(AtomicReference<?> ref) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (ref.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("no callback", ref.get());
	}

	@Test
	public void getParsesEntity() throws Exception {
		final AtomicReference<Object> got = new AtomicReference<Object>();
		// The V3 handler parses a success body into Person, so onSuccess receives a Person.
		Network.sendRequestGet(base + "/person", activity, new GSonHttpResponseHandlerV3(Person.class, activity.getSupportFragmentManager()) {
			public void onSuccess(Object o) { got.set(o); }
			public void onFailure(int e, int i, boolean s) { got.set("fail"); }
		});
		await(got);
		Person p = (Person) got.get();
		assertEquals("Ana", p.name);
		assertEquals(30, p.age);
		assertEquals("GET", requests.get(0).method);
	}

	@Test
	public void postSendsModelAsJson() throws Exception {
		final AtomicReference<Object> got = new AtomicReference<Object>();
		Person model = new Person();
		model.name = "Luis";
		model.age = 41;
		// With a model, sendRequest posts it as JSON. /echo returns the same body, so the parsed
		// reply must equal the model.
		Network.sendRequest(base + "/echo", model, activity, new GSonHttpResponseHandlerV3(Person.class, activity.getSupportFragmentManager()) {
			public void onSuccess(Object o) { got.set(o); }
			public void onFailure(int e, int i, boolean s) { got.set("fail"); }
		});
		await(got);
		assertEquals("Luis", ((Person) got.get()).name);
		assertEquals("POST", requests.get(0).method);
		assertTrue(requests.get(0).contentType.startsWith("application/json"));
		// The exact string pins Gson's output: field order, no spaces, nothing extra.
		assertEquals("{\"name\":\"Luis\",\"age\":41}", requests.get(0).body);
	}

	@Test
	public void putDeleteAndNoCookiesGet() throws Exception {
		final AtomicReference<Object> a = new AtomicReference<Object>(), b = new AtomicReference<Object>(), c = new AtomicReference<Object>();
		// These plain handlers get the raw body string. Awaiting each call before the next keeps
		// list indices 0, 1 and 2 in send order.
		Network.sendRequestPut(base + "/m/1?read=true", activity, new AsyncHttpResponseHandler() {
			public void onSuccess(String s) { a.set(s); }
		});
		await(a);
		Network.sendRequestDelete(base + "/m/1", activity, new AsyncHttpResponseHandler() {
			public void onSuccess(String s) { b.set(s); }
		});
		await(b);
		Network.sendRequestGetNoCookies(base + "/person", activity, new AsyncHttpResponseHandler() {
			public void onSuccess(String s) { c.set(s); }
		});
		await(c);
		assertEquals("PUT", requests.get(0).method);
		// The query string reaches the server intact.
		assertEquals("/m/1?read=true", requests.get(0).path);
		assertEquals("DELETE", requests.get(1).method);
		assertEquals("GET", requests.get(2).method);
	}

	@Test
	public void sessionErrorGoesThroughErrorManager() throws Exception {
		final AtomicReference<String> got = new AtomicReference<String>();
		Network.sendRequestGet(base + "/session", activity, new GSonHttpResponseHandlerV3(Person.class, activity.getSupportFragmentManager()) {
			public void onSuccess(Object o) { got.set("success"); }
			public void onFailure(int e, int i, boolean s) { got.set(e + "/" + i + "/" + s); }
		});
		await(got);
		// The values come from the /session body: code 107, serverErrorCode 107, modal true.
		// /servermsg below tells the three apart, with code 1, serverErrorCode 300 and modal false
		// giving "1/300/false".
		assertEquals("107/107/true", got.get());
		ErrorResponse last = ErrorManager.getInstance().getLastError();
		assertEquals(107, last.getServerErrorCode());
		Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("error");
		assertNotNull(dialog);
		TextView text = (TextView) dialog.getView().findViewById(R.id.textDialog);
		// For this session code the dialog shows the session_error string, not the server's
		// "expired" message.
		assertEquals(activity.getString(R.string.session_error), text.getText().toString());
	}

	@Test
	public void serverMessageDialogOpensUrl() throws Exception {
		final AtomicReference<String> got = new AtomicReference<String>();
		Network.sendRequestGet(base + "/servermsg", activity, new GSonHttpResponseHandlerV3(Person.class, activity.getSupportFragmentManager()) {
			public void onSuccess(Object o) { got.set("success"); }
			public void onFailure(int e, int i, boolean s) { got.set(e + "/" + i + "/" + s); }
		});
		await(got);
		assertEquals("1/300/false", got.get());
		Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("error");
		TextView text = (TextView) dialog.getView().findViewById(R.id.textDialog);
		// The message HTML is rendered, so the tags disappear. trim drops trailing whitespace.
		assertEquals("Bad card", text.getText().toString().trim());
		assertFalse(((android.support.v4.app.DialogFragment) dialog).isCancelable());
		// The positive button opens the body's url field in an ACTION_VIEW intent and finishes the
		// activity.
		dialog.getView().findViewById(R.id.buttonPositive).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("https://help.example/x", next.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void toastSecondsShowAToast() throws Exception {
		activity.getSupportFragmentManager().beginTransaction().add(new Fragment(), "holder").commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		final AtomicReference<String> got = new AtomicReference<String>();
		Network.sendRequestGet(base + "/toast", activity, new GSonHttpResponseHandlerV3(Person.class, activity.getSupportFragmentManager()) {
			public void onSuccess(Object o) { got.set("success"); }
			public void onFailure(int e, int i, boolean s) { got.set(e + "/" + i + "/" + s); }
		});
		await(got);
		// When the body has toast_seconds, the message goes to a toast, here followed by a
		// newline, and no "error" dialog is added.
		assertEquals("short\n", ShadowToast.getTextOfLatestToast());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("error"));
	}

	@Test
	public void unreadableErrorShowsGenericError() throws Exception {
		final AtomicReference<String> got = new AtomicReference<String>();
		Network.sendRequestGet(base + "/broken", activity, new GSonHttpResponseHandlerV3(Person.class, activity.getSupportFragmentManager()) {
			public void onSuccess(Object o) { got.set("success"); }
			public void onFailure(int e, int i, boolean s) { got.set(e + "/" + i + "/" + s); }
		});
		await(got);
		// A 500 body that is not JSON reports -1/0/false and shows the generic error text. That
		// string comes from a different R class than the imported one.
		assertEquals("-1/0/false", got.get());
		Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("error");
		TextView text = (TextView) dialog.getView().findViewById(R.id.textDialog);
		assertEquals(activity.getString(com.daltator.iberia.R.string.error_generico), text.getText().toString());
	}

	@Test
	public void olderHandlers() throws Exception {
		final AtomicReference<Object> a = new AtomicReference<Object>(), b = new AtomicReference<Object>(), c = new AtomicReference<Object>();
		// This older handler takes no fragment manager, and its onFailure takes no arguments.
		Network.sendRequestGet(base + "/person", activity, new GSonHttpResponseHandler(Person.class) {
			public void onSuccess(Object o) { a.set(o); }
			public void onFailure() { a.set("fail"); }
		});
		await(a);
		assertEquals("Ana", ((Person) a.get()).name);
		Network.sendRequestGet(base + "/notjson", activity, new GSonHttpResponseHandler(Person.class) {
			public void onSuccess(Object o) { b.set(o); }
			public void onFailure() { b.set("fail"); }
			// a body that is not JSON of the class ends in the library's failure path
			public void onFailure(Throwable t) { b.set(t); }
		});
		// Gson's parse error reaches the onFailure(Throwable) override, not the no-argument one.
		await(b);
		assertTrue(b.get() instanceof com.google.gson.JsonSyntaxException);
		final AtomicReference<Object> d = new AtomicReference<Object>();
		// The older handler reports the /session 500 only as a plain failure.
		Network.sendRequestGet(base + "/session", activity, new GSonHttpResponseHandler(Person.class) {
			public void onSuccess(Object o) { d.set(o); }
			public void onFailure() { d.set("fail"); }
		});
		await(d);
		assertEquals("fail", d.get());
		// any other status is a failure too
		final AtomicReference<Object> e = new AtomicReference<Object>();
		Network.sendRequestGet(base + "/missing", activity, new GSonHttpResponseHandler(Person.class) {
			public void onSuccess(Object o) { e.set(o); }
			public void onFailure() { e.set("fail"); }
		});
		await(e);
		assertEquals("fail", e.get());
		// The abstract base, given null as its second argument, still parses the body.
		Network.sendRequestGet(base + "/person", activity, new AbstractGSonHttpResponseHandler(Person.class, null) {
			public void onSuccess(Object o) { c.set(o); }
			public void onFailure() { c.set("fail"); }
		});
		await(c);
		assertEquals(30, ((Person) c.get()).age);
	}

	@Test
	public void binaryDownloadIsSaved() throws Exception {
		final File f = new File(activity.getCacheDir(), "dl.bin");
		final AtomicReference<Object> got = new AtomicReference<Object>();
		// Sends an empty Person model to /file. The binary handler accepts the listed content
		// types and writes the body to f.
		Network.sendRequest(base + "/file", new Person(), activity, new AbstractGSonBinaryHandler(new String[] {"image/png"}, f) {
			public void onFailure() { got.set("fail"); }
			public void onSuccess(File file) { got.set(file); }
		});
		await(got);
		assertEquals(f, got.get());
		// The callback receives the same File, and its contents are exactly the five bytes served.
		assertTrue(Arrays.equals(new byte[] {1, 2, 3, 4, 5}, Files.readAllBytes(f.toPath())));
	}

	@Test
	public void cookiesAreKeptAndCleaned() throws Exception {
		// Clears the cookie store first, so cookies from earlier requests cannot affect the checks
		// below.
		AsyncClient.getClient();
		AsyncClient.saveCookies(activity);
		AsyncClient.cleanCookies(activity);
		final AtomicReference<Object> a = new AtomicReference<Object>(), b = new AtomicReference<Object>(), c = new AtomicReference<Object>();
		Network.sendRequestGet(base + "/login", activity, new AsyncHttpResponseHandler() {
			public void onSuccess(String s) { a.set(s); }
		});
		await(a);
		Network.sendRequestGet(base + "/person", activity, new AsyncHttpResponseHandler() {
			public void onSuccess(String s) { b.set(s); }
		});
		await(b);
		// The request after /login, at index 1, carries the stored cookie as name=value, without
		// the Path attribute.
		assertEquals("SESSION=abc", requests.get(1).cookie);
		// replaceCookiesDomain returns true while a cookie for this host is stored and false after
		// cleanCookies, and the next request then sends no Cookie header.
		assertTrue(AsyncClient.replaceCookiesDomain("127.0.0.1"));
		AsyncClient.cleanCookies(activity);
		assertFalse(AsyncClient.replaceCookiesDomain("127.0.0.1"));
		Network.sendRequestGet(base + "/person", activity, new AsyncHttpResponseHandler() {
			public void onSuccess(String s) { c.set(s); }
		});
		await(c);
		assertNull(requests.get(2).cookie);
	}
}
