/*
 * Makes one blocking HttpURLConnection request and returns the body as UTF-8 text. It returns null
 * on any non-200 status or on an IOException. The params are encoded once and either appended to
 * the URL or written as the POST body, and finally always disconnects.
 */
package com.zenratia.pakistanphonenumbers.helper;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Makes one HTTP call and returns the response body, or null when the call fails.
 */
public class HttpServiceHandler {

	public final static int GET = 1;
	public final static int POST = 2;

	/**
	 * GET sends the params in the query, POST form-encoded in the body.
	 */
	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				if (query.length() > 0) {
					query.append('&');
				}
				// Names and values are percent-encoded as UTF-8, so "a b&c" becomes "a+b%26c" and
				// cannot split into extra pairs.
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}

			if (method == GET) {
				url = url + "?" + query;
			}
			connection = (HttpURLConnection) new URL(url).openConnection();

			// A method value other than GET or POST sends no params and falls through to the
			// connection's default GET.
			if (method == POST) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}

			// Reading the code sends the request. Any status but 200, even another 2xx, gives
			// null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in 4 KB chunks until read returns -1, then decodes the whole body at once, so
			// multi-byte characters split across chunks stay intact.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			Log.e("HttpServiceHandler", e.toString());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
