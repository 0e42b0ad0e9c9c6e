/*
 * Callback reporting an upload result string together with a success flag.
 */
package com.torbevan.bgy.control.http;

/**
 * 上传数据与图片
 */
public interface IHandleUpLoad {
	public void isReturnSuccess(String result, boolean isSuccess);

}
