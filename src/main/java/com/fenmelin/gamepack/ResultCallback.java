package com.fenmelin.gamepack;

/**
 * 响应接收回调
 */
public interface ResultCallback {
	/**
	 * 接收到结果的回调.
	 * 
	 * @param result
	 *            返回结果.
	 */
	void onResult(String result);
}
