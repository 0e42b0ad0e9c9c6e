/*
 * Serializes a list of string maps with Java object serialization and returns the bytes as Base64
 * text, so the list can be stored as a string.
 */
package com.torbevan.bgy.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.util.Base64;

/**
 * 列表转成字符串保存（对象序列化后 Base64）
 */
public class ListToStringUtil {

	public static String SceneList2String(List<HashMap<String, String>> list) throws IOException {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);
		// Copying into an ArrayList makes the written object serializable whatever List type was
		// passed; a null list throws NullPointerException.
		objectOut.writeObject(new ArrayList<HashMap<String, String>>(list));
		objectOut.close();
		// Base64.DEFAULT inserts line breaks in longer output.
		return new String(Base64.encode(byteOut.toByteArray(), Base64.DEFAULT));
	}
}
