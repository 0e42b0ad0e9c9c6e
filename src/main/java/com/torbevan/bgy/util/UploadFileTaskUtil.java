/*
 * Uploads one file as the raw body of a POST request on a background thread and hands the outcome
 * to InterfaceManager.iHandlPic on the UI thread. doInBackground passes the path to connect, which
 * returns the HTTP status and the response body joined as status|body. onPostExecute cancels the
 * progress dialog if one was given, splits that string and flags success only for status 200.
 */
package com.torbevan.bgy.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.InterfaceManager;
import com.torbevan.bgy.system.ZKBCApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadFileTaskUtil extends AsyncTask<String, Integer, String> { 
    /** * 定义常量  */  
    private static final String TAG = "uploadFile";  
    /**
     * Applied to both connect and read, so each waits up to 10 seconds.
     */
    private static final int TIME_OUT = 10*1000;   //超时时间  
    private static final String CHARSET = "utf-8"; //设置编码  
	
    /**
     * Resolved once, when the class is loaded, from the uploadUrl setting through CommonUtil.
     */
    public static final String requestURL = CommonUtil.getValue("uploadUrl");
    private Activity context = null;
    public static final String SUCCESS="200";  
    public static final String FAILURE="0";  
    ProgressBar pb;
    Dialog d;
    int tag;
    
    public static ProgressDialog pdialog;
    
    public UploadFileTaskUtil(Activity context,int tag) { 
    	this.context = context;
    	this.tag = tag;
	}
    
    /**
     * onPostExecute cancels d, which only this constructor sets. With the other constructor there
     * is no dialog to cancel.
     */
    public UploadFileTaskUtil(Activity context,Dialog d) {  
    	this.context = context;
    	this.d = d;
    	this.pb = (ProgressBar) d.findViewById(R.id.uploanPro);
	}
    
    @Override  
    protected void onPostExecute(String result) {   
    	if (d != null) {
    		d.cancel();
    	}
    	// res[0] is the status text and res[1] the body. A body containing | is cut at its first
    	// |.
    	String [] res = result.split("\\|");
		Log.e(TAG, "PApplication.currentActivity = " + ZKBCApplication.getInstance().getApplicationContext());
		
		// Only the text 200 counts as success, so 201 or a failure's 0 passes false. Example:
		// 200|abc leads to isReturnSuccess with abc and true.
		if(SUCCESS.equalsIgnoreCase(res[0])){
			InterfaceManager.iHandlPic.isReturnSuccess(res[1],true);
		}else{
			InterfaceManager.iHandlPic.isReturnSuccess(res[1],false);
		}
               
    }
    @Override  
    protected void onPreExecute() {

    }  
    
    @Override
    protected void onCancelled() {
    	super.onCancelled();
    }
    
    
    @Override  
    protected String doInBackground(String... params) {
    	// Only params[0] is read.
    	File file = new File(params[0]);
    	return connect(requestURL,file);
    }  

    protected void onProgressUpdate(Integer... values) {  
        super.onProgressUpdate(values); 
    }  
    private String connect(String urlString,File files) {
		// Stays FAILURE unless the whole body is read, so any exception before the reassignment
		// below yields a result starting with 0|.
		String res = FAILURE;
		
		LogUtils.i("TAG",
				"url = " + urlString);
		
		URL url;
		HttpURLConnection conn = null;
		String result = null;
		boolean flag = false;
		try {   
            /** 
             * 第一部分；建立连接 
             */  
            url =new URL(urlString);  
            if(!flag)
            	conn=(HttpURLConnection)url.openConnection();  
            /** 
             * 第二部分；设置请求参数 
             */  
            conn.setConnectTimeout(TIME_OUT);  
            conn.setReadTimeout(TIME_OUT);  
            conn.setDoInput(true); //允许输入  
            conn.setDoOutput(true); //允许输出  
            conn.setUseCaches(false);  
            conn.setRequestMethod("POST");  
            conn.setRequestProperty("connection", "keep-alive");  
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            /** 
             * 第三部分；上传文件 
             */  
            //读取文件内容                      
            byte[] bitmapByte = FileCopyUtil.copyToByteArray(files);
            // Example of the progress math: a 3000-byte file is sent in reads of 1280, 1280 and
            // 440 bytes, which publish 42, 85 and 100.
            byte[] buf = new byte[1*1280];  
            int ch = -1;  
            int count = 0;  
            InputStream bitmapIS=new ByteArrayInputStream(bitmapByte);  
            OutputStream os=conn.getOutputStream();  
            long length =   (long)bitmapIS.available();
            while((ch=bitmapIS.read(buf))!=-1){  
                 os.write(buf, 0, ch);  
                 count+=ch;  
                 if(length-count>=0){
                	 publishProgress((int)((((float)count/(float)length))*100));
                 }
            }
            os.flush();  
            System.out.println("conn.getResponseCode()="+conn.getResponseCode()); 
           
            /** 
             * 第四部分；读取响应 
             */  
            
            ByteArrayOutputStream baos=new ByteArrayOutputStream();  
            
            // HttpURLConnection throws from getInputStream for status 400 and above, so error
            // responses end in the catch with res still 0.
            InputStream is=conn.getInputStream();  
            int b,count2 = 0; 
            byte[] temp =new byte[128];
            while ((b=is.read(temp)) != -1){  
                baos.write(temp, 0, b);  
                count2+=b;  
                System.out.println(count2);   
            }  
            byte[] dataResult= baos.toByteArray();  
            result = new String(dataResult,"utf-8");
            // Drops the first and last characters of the body. A body shorter than two characters
            // makes substring throw, which leaves result unstripped and res at FAILURE.
            result=result.substring(1, result.length()-1);
                    
            res = Integer.toString(conn.getResponseCode());

            bitmapIS.close();  
            is.close();  
            if(os!=null) os.close();  
            
        }catch (Throwable e) {              
        	System.out.println("异常了吗？");
            new RuntimeException(e.getMessage(), e);  
        }
		
        Log.e(TAG,"result = " + result);
        Log.e(TAG,"res = " + res);
		// When result is null, the joined string reads 0|null, and onPostExecute passes on null as
		// text.
		return res +"|" + result;
	
	}
     
}
