/*
 * Reports whether external storage has less than 10 MB free, measured as block size times
 * available blocks.
 */
package com.torbevan.bgy.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

/**
 * sd卡大小调用工具类
 * 
 */
public class SDCardUtil {

	public static boolean isSDCardFull() {
		// Starts as true, so an empty path counts as full.
		boolean isFull = true;
		// 获取SD卡的根目录
		String path = Environment.getExternalStorageDirectory().toString();
		if (!"".equals(path)) {
			Log.d("", "path ******** " + path);
			StatFs statFs = new StatFs(path);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Example: 4096-byte blocks with 2000 available give 8,192,000 bytes, below
			// 10,485,760, so the card is reported full.
			long realSize = blockSize * blocks;
			// 可用空间不少于10M时视为未满
			if (realSize >= 10 * 1024 * 1024) {
				isFull = false;
			}
		}
		return isFull;
	}
}
