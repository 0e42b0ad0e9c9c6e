/*
 * Static slots holding one instance of each callback interface, shared app-wide.
 */
package com.torbevan.bgy.control.http;

public class InterfaceManager {
	public static IHandleResponse iHandle;

	public static IHandleProgress iHandPro;

	public static IHandleUpLoad iHandlPic;

}
