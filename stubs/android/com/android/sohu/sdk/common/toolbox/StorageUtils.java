// Small replacement of the sohu common toolbox StorageUtils: the external storage root, ending with a separator.
package com.android.sohu.sdk.common.toolbox;

import java.io.File;

import android.os.Environment;

public class StorageUtils {

	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator;
	}
}
