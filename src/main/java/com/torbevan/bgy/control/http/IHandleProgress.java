/*
 * Callback that receives a progress value as an Integer.
 */
package com.torbevan.bgy.control.http;

/**
 * 处理进度条
 */
public interface IHandleProgress {
	public void updateProgress(Integer values);
}
