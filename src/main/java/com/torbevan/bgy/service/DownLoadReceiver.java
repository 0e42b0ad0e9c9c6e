/*
 * Listens for download broadcasts. When the finished download's id equals the id saved by
 * LockPatternService.setAppDownLoadId, it opens the package installer on a fixed file under the
 * public Downloads directory.
 */
package com.torbevan.bgy.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DownLoadReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
          boolean downloadComplete = action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
          // A broadcast without the extra yields -1, while an unset stored id reads as 0, so
          // neither case matches.
          long extra_download_id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
          Log.e(null, "广播接收!!");
          Log.e(null, "ID:"+extra_download_id);
          if(LockPatternService.getAppDownLoadId(context) == extra_download_id){
        	  Intent install = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK is needed because the activity is started from a receiver context, not
				// from an Activity.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Must be the same location the download was saved to:
				// Downloads/example_Apk/example.apk.
				Uri downloadFileUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+"/"+"example_Apk"+"/"+"example.apk"));
				install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
				context.startActivity(install);
          }
	}
	
    
}
