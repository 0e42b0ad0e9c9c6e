/*
 * Gathers process-wide constants and mutable static state that the app shares: request and result
 * codes, codes for page jumps, share types and user types, storage paths and APK names, the log
 * switch, values for click timing, password attempts and tab refreshes, and a bank list. All of it
 * is initialized when the class loads, and the bank list is filled in the static block at the end.
 */
package com.torbevan.bgy.system;

import com.android.sohu.sdk.common.toolbox.StorageUtils;
import com.torbevan.bgy.model.Model_bankInfo;
import com.torbevan.bgy.model.Model_loanType;

import java.util.ArrayList;

public class AppConstants {
	
	/**--------------------回调返回码--------------------*/
	public static final int ACT_REQUEST_CODE = 1001;
	public static final int ACT_RESULT_CODE =  1002;
	public static final int ACT_RESULT_LOGIN = 1003;
	
	// ----------- 回调类型 --------------------
	public static final int hf = 103;			// 回访，用于区分调转的页面
	public static final int hx = 100; 			// 回写，用于区分调转的页面
	// ----------------------------------
	
	// ----------- 分享类型 -----------------
	public static final int QQ_TOKENTYPE = 0;//QQ分享
	public static final int WECHAT_TOKENTYPE = 1;//微信分享
	// ----------------------------------
	
	// ----------- 用户 类型 --------------------
	public static final int user_type_nologin = 0; 	 // 未登录  
	public static final int user_type_invert = 1;	 // 投资  
	public static final int user_type_borrow = 2; 	 // 借款
	public static final int user_type_borrow_qy = 3; // 借款的企业
	// ----------------------------------
	
	/* SD卡目录 */
	public static final String SD_CARD_DIRECTORY = StorageUtils.getSdCardPath();
	
	/* APP主目录 */
	public static final String APP_ROOT_DIRECTORY = SD_CARD_DIRECTORY + "zkbc/p2papp/";
	/**
	 * Both directory paths are fixed once, at class load, by string concatenation onto the SD card
	 * path read at that moment; the trace directory is the root plus "trace/".
	 */
	public static final String APP_TRACE_DIRECTORY = APP_ROOT_DIRECTORY + "trace/";
	
	/* APK文件 */
	public static final String APK_PATH = "fhjf_Apk";
	public static final String APK_NAME = "fhjf.apk";
	public static final String PACKAGE_NAME = "com.torbevan.bgy";
	
	/**
	 * LogUtils reads it only once, in ZKBCApplication.onCreate, so changing it later does not
	 * change LogUtils debug mode. DebugUtil reads it on every call.
	 */
	public static boolean LOG_TOGGLE = true;
	public static int GESTURE = 0;
	public static ArrayList<Model_loanType> loanTypeMaps;
	/**
	 * These non-final statics are shared by every caller in the process and keep whatever value
	 * was last written to them until the process ends.
	 */
	public static long clickTime = 0;
	public static long clickTimeMin = 1500;

	/* 最大密码输入次数 */
	public static final int MaxPwdInputCount = 4;
	/* 最大手势密码输入次数 */
	public static final int MaxGesPwdTime = 1;
	
	/*离开界面记录时间*/
	public static long NotSeenStartTime = 0L;

	/*tab页面是否第一次刷新*/
	public static long homefragment_Refresh = 0L;
	public static long minefragment_Refresh = 0L;
	public static long invitefragment_Refresh = 0L;
	/*刷新间隔上限*/
	public static long fragment_Refresh_Max = 6L;
	/*获取离开界面的ActivityName*/
	public static String NotSeenActivivityName = null;

	/**
	 * Index 0 holds the "0000" prompt entry, so the fifteen real banks occupy indices 1 to 15;
	 * each entry pairs a four-digit code string with a display name.
	 */
	public static ArrayList<Model_bankInfo> bankInfoList;
	public static String PAYTYPE = "hftx";
	static {
		// The static block runs after the field initializers above it, so the list is complete
		// before any caller can read it.
		bankInfoList = new ArrayList<Model_bankInfo>();
		bankInfoList.add(new Model_bankInfo("0000","请选择银行卡"));
		bankInfoList.add(new Model_bankInfo("0102","中国工商银行"));
		bankInfoList.add(new Model_bankInfo("0105","中国建设银行"));
		bankInfoList.add(new Model_bankInfo("0104","中国银行"));
		bankInfoList.add(new Model_bankInfo("0301","交通银行"));
		bankInfoList.add(new Model_bankInfo("0103","中国农业银行"));
		bankInfoList.add(new Model_bankInfo("0308","招商银行"));
		bankInfoList.add(new Model_bankInfo("0403","中国邮政储蓄银行"));
		bankInfoList.add(new Model_bankInfo("0303","中国光大银行"));
		bankInfoList.add(new Model_bankInfo("0305","中国民生银行"));
		bankInfoList.add(new Model_bankInfo("0410","深圳平安银行"));
		bankInfoList.add(new Model_bankInfo("0310","上海浦东发展银行"));
		bankInfoList.add(new Model_bankInfo("0514","中信银行"));
		bankInfoList.add(new Model_bankInfo("0339","兴业银行"));
		bankInfoList.add(new Model_bankInfo("0304","华夏银行"));
		bankInfoList.add(new Model_bankInfo("0306","广东发展银行"));
	}
}
