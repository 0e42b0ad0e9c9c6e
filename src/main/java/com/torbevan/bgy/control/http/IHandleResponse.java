/*
 * Callback receiving either a raw reply string or a no-response signal.
 */
package com.torbevan.bgy.control.http;

/**
 * 网络响应
 */
public interface IHandleResponse {
	public void handleResponse(String responseJson);

	public void handleNoResponse();
}
