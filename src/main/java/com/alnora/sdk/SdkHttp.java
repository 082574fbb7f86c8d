/*
 * Runs string requests off the main thread. request hands a job to a cached pool of daemon
 * threads, and fetch does the blocking HTTP work with 15 s connect and read timeouts. The body or
 * the exception is then posted to the main looper for the listener. Every URL, including the image
 * URLs of the shared ImageLoader, passes through toServer first. There is a single instance whose
 * pool lives as long as the process; daemon threads do not keep the JVM running.
 */
package com.alnora.sdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alnora.sdk.framework.base.http.io.Response;
import com.alnora.sdk.framework.base.http.toolbox.error.VolleyError;
import com.alnora.sdk.framework.base.http.toolbox.image.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String requests over HttpURLConnection on a background pool; the listeners run on the main
 * thread. A network failure or a non-2xx reply goes to the error listener as a VolleyError.
 * When the system property "alnora.server" holds a base URL, every request goes there instead,
 * keeping the URL's path and query.
 */
public class SdkHttp {
	private static final String SERVER_PROPERTY = "alnora.server";
	private static final int TIMEOUT_MS = 15000;
	private static final Pattern SCHEME_HOST = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*");

	private static final SdkHttp INSTANCE = new SdkHttp();

	/**
	 * A cached pool reuses idle threads and creates new ones as needed, so requests never wait for
	 * one another.
	 */
	private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SdkHttp");
			t.setDaemon(true);
			return t;
		}
	});
	private ImageLoader mImageLoader;

	private SdkHttp() {
	}

	public static SdkHttp getInstance() {
		return INSTANCE;
	}

	/** Form POST (UTF-8) of params; null values are left out. The last flag has no effect. */
	public void performPostStringRequest(String url, Map<String, String> headers, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener, boolean shouldCache, boolean unused) {
		request("POST", url, headers, params, shouldCache, listener, errorListener);
	}

	/** GET with params as the query string. */
	public void performStringRequest(String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener, boolean shouldCache) {
		request("GET", url, null, params, shouldCache, listener, errorListener);
	}

	/**
	 * Synchronized, so concurrent first calls create only one loader.
	 */
	public synchronized ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			// Images go to the same server as the requests.
			mImageLoader = new ImageLoader() {
				@Override
				protected Bitmap fetch(String url) throws IOException {
					return super.fetch(toServer(url));
				}
			};
		}
		return mImageLoader;
	}

	/** The URL with its scheme://host[:port] replaced by the "alnora.server" base, when that is set. */
	static String toServer(String url) {
		// Read on every call, so the property takes effect whenever it is set before a request.
		String base = System.getProperty(SERVER_PROPERTY);
		if (base == null || base.length() == 0) {
			return url;
		}
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		Matcher m = SCHEME_HOST.matcher(url);
		// A URL with no scheme, such as a relative path, is returned unchanged.
		return m.find() ? base + url.substring(m.end()) : url;
	}

	private void request(final String method, final String url, final Map<String, String> headers,
			final Map<String, String> params, final boolean useCaches,
			final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// fetch throws on network failures and on non-2xx codes, and both reach the
					// error listener.
					final String body = fetch(method, url, headers, params, useCaches);
					// Posting to the main looper means both listeners always run on the main
					// thread; under Robolectric they run only when that looper is idled.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.onResponse(body);
						}
					});
				} catch (final Exception e) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							errorListener.onErrorResponse(new VolleyError(e));
						}
					});
				}
			}
		});
	}

	private static String fetch(String method, String url, Map<String, String> headers, Map<String, String> params,
			boolean useCaches) throws IOException {
		String form = encode(params);
		String target = toServer(url);
		// For GET the form becomes the query string, joined with & when the URL already has one:
		// /a?x=1 plus b=2 gives /a?x=1&b=2. Empty params add nothing.
		if (method.equals("GET") && form.length() > 0) {
			target += (target.indexOf('?') < 0 ? "?" : "&") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setUseCaches(useCaches);
			conn.setRequestMethod(method);
			// Caller headers are set first, so for a POST the Content-Type set below replaces any
			// the caller gave.
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			if (method.equals("POST")) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Sends the request and reads the status line.
			int status = conn.getResponseCode();
			// Any status outside 200 to 299, such as 404 or 500, becomes an IOException that names
			// the code and the target.
			if (status < 200 || status > 299) {
				throw new IOException("HTTP " + status + " for " + target);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			// Decodes the body with the charset the reply declares; an unknown name makes toString
			// throw, and that also reaches the error listener.
			return buf.toString(charset(conn.getContentType()));
		} finally {
			// Runs in finally, so the connection is released also when an exception escapes.
			conn.disconnect();
		}
	}

	/**
	 * Keys and values are URL-encoded as UTF-8, pairs follow the map's iteration order, and
	 * entries with a null key or value are skipped. For example {a=1 b, c=null} gives a=1+b.
	 */
	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getKey() == null || e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** The charset of a Content-Type header; UTF-8 when none is given. */
	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					// The 8 characters of charset= are cut off and any quotes removed:
					// charset="utf-8" gives utf-8.
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}
}
