/*
 * Holds shared constants and mutable static settings: storage folder paths, endpoint strings,
 * numeric status and error codes, a shared cookie store and scheduling periods. The non-final
 * fields are plain statics, so a write from anywhere changes the value for every reader in the
 * process.
 */
package com.telrelix.common;

import java.util.ArrayList;

import org.apache.http.client.CookieStore;

public class Constants {
	public static boolean DEBUG = true;

	public static boolean IS_UPLOAD_OPEN = true;

	public static final String PROJECTIMG = "TelrelixImages/analysis";

	public static final String ROOT = "TelrelixImages";

	public static final String USERICFODER = "TelrelixImages/user";

	public static final String SENDAPI = "http:///stats/put";

	public static final String DOWNLOADURL = "http://ad.aspx/";

	// 服务器返回的自定义错误码4xx
	public static final int RELOGIN = 4001;

	public static final int LOSEPARAM = 4005;

	public static final int NULLPARAM = 4006;

	// 状态码 1xx可根据errorCode后台判断错误码
	public static final int RESPONESE_EXCEPTION = 160;

	public static final int TIMEOUT = 101;

	public static final int NO_NETWORK = 102;

	public static final int NULLPARAMEXCEPTION = 103;

	// 错误码 2xx
	public static final int RESPONSE_OK = 2000;

	/**
	 * STATAS_OK is the plain HTTP 200 status, while RESPONSE_OK is the four-digit 2000 form used
	 * beside the server's custom codes.
	 */
	public static final int STATAS_OK = 200;

	public static final int NO_RESPONSE = 400;

	// 5xx:服务器错误
	public static final int SERVER_EXCEPTION = 5001;
	public static final int S_EXCEPTION = 500;

	// Cookie
	public static CookieStore cookieStore = null;

	// 统计相关的数终点值

	public static int MAXDAY = 5;

	/**
	 * Minutes from one engine service check to the next (6 hours); AlarmClockBroastCast reads it.
	 */
	public static long CHECK_PERIOD = 60 * 6;

	/**
	 * Also in minutes: 60 * 24 gives 1440, one day.
	 */
	public static long UPLOAD_PERIOD = 60 * 24;

	public static final String SAVAVERSIONCODE = "savaVersionCode";

	public static ArrayList nList = new ArrayList();

}
