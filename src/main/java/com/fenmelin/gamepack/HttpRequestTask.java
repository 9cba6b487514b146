/*
 * Runs one HttpRequest: if DownloadUtil reports no network it passes "error" straight to the
 * callback; otherwise it calls performRequest and delivers the result from a finally block,
 * skipping a null callback.
 */
package com.fenmelin.gamepack;

import archive.zip.DownloadUtil;

class HttpRequestTask implements Runnable {
	final HttpRequest owner;
	private String result;

	private ResultCallback callback;

	HttpRequestTask(HttpRequest owner, ResultCallback callback) {
		this.owner = owner;
		result = "error";
		this.callback = callback;
	}

	@Override
	public void run() {
		if (!DownloadUtil.isNetworkAvailable(owner.context)) {
			if (callback != null) {
				callback.onResult(result);
			}
		} else {
			try {
				result = owner.performRequest(owner.url, owner.params, callback);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (callback != null) {
					callback.onResult(result);
				}
			}
		}
	}
}
