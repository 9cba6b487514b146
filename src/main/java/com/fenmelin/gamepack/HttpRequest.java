/*
 * Sends one HTTP request built from a Bundle of string parameters and hands the response text, or
 * an error string, to a ResultCallback. execute runs an HttpRequestTask either on the calling
 * thread or on a shared pool. The task checks connectivity and then calls performRequest, which
 * chooses GET or POST from the method field.
 */
package com.fenmelin.gamepack;

import android.content.Context;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRequest {
	/**
	 * Static, so every instance shares it: at most three asynchronous requests run at once and the
	 * rest queue.
	 */
	private static final ExecutorService executor = Executors
			.newFixedThreadPool(3);

	Context context;

	Bundle params;

	String url;

	private int method;

	private boolean runSynchronously = false;

	public HttpRequest(Context context, Bundle params, String url, int method,
			boolean runSynchronously) {
		this.params = params;
		this.url = url;
		this.method = method;
		this.runSynchronously = runSynchronously;
		this.context = context;
	}

	/**
	 * Joins key=value pairs with &, URL-encoding only the values as UTF-8 and prefixing ? when
	 * isFirst; a null Bundle gives "", an empty one gives "?" or "". A null or non-String value
	 * throws inside the try and is left out.
	 */
	private String buildQuery(Bundle params, boolean isFirst) {
		if (params != null) {
			StringBuilder builder = new StringBuilder();
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = null;
				try {
					value = URLEncoder.encode((String) params.get(key), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (value != null) {
					builder.append(key).append("=").append(value);
				}
				if (it.hasNext()) {
					builder.append("&");
				}
			}
			String result = builder.toString();
			if (isFirst) {
				result = "?" + result;
			}
			return result;
		} else {
			return "";
		}
	}

	/**
	 * Returns the body text on status 200, "error:" plus the code on any other status, or "error"
	 * when an exception is thrown.
	 */
	final String performRequest(String url, Bundle params, Object state) {
		HttpURLConnection connection = null;
		String result = "error";
		try {
			// method 6 sends a GET with the query in the URL, anything else a POST
			if (method == 6) {
				connection = (HttpURLConnection) new URL(url
						+ buildQuery(params, true)).openConnection();
				connection.setRequestProperty("encoding", "UTF-8");
				connection.setRequestMethod("GET");
				connection.setUseCaches(false);
				connection.setReadTimeout(5000);
				connection.setConnectTimeout(15000);
			} else {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestProperty("encoding", "UTF-8");
				connection.setRequestMethod("POST");
				connection.setUseCaches(false);
				connection.setReadTimeout(5000);
				connection.setConnectTimeout(15000);
				connection.setDoOutput(true);
				String query = buildQuery(params, false);
				if (query != null && query.length() > 0) {
					PrintWriter out = new PrintWriter(
							connection.getOutputStream());
					out.print(query);
					out.flush();
					out.close();
				}
			}
			result = "error";
			int code = connection.getResponseCode();
			if (code == 200) {
				InputStream in = connection.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in, "UTF-8"));
				StringBuilder builder = new StringBuilder();
				String line = null;
				// Lines are rejoined with the platform separator, or \n if none, so a non-empty
				// body ends with one separator.
				String newLine = System.getProperty("line.separator");
				if (newLine == null) {
					newLine = "\n";
				}
				while ((line = reader.readLine()) != null) {
					builder.append(line).append(newLine);
				}
				result = builder.toString();
				reader.close();
				in.close();
			} else {
				result = "error:" + code;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * When runSynchronously is true the callback fires on the calling thread before execute
	 * returns; otherwise it fires later on a pool thread.
	 */
	public void execute(ResultCallback callback) {
		if (runSynchronously) {
			new HttpRequestTask(this, callback).run();
		} else {
			executor.submit(new HttpRequestTask(this, callback));
		}
	}
}
