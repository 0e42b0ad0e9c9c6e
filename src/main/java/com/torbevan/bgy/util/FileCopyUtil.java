/*
 * Reads a whole file into memory and closes the stream in finally, even when a read fails; I/O
 * errors are thrown to the caller.
 */
package com.torbevan.bgy.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读成字节数组
 */
public class FileCopyUtil {

	public static byte[] copyToByteArray(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// file.length() only sets the starting capacity; the buffer grows if the file turns
			// out larger.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
