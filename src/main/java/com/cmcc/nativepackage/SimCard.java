/*
 * Static native methods that take caller char arrays and return int, bound to the library loaded
 * at class initialization; GetOPSErrorMsg also takes an int code.
 */
package com.cmcc.nativepackage;

public class SimCard {
	public static native int ConfigReader(int ps_id, char[] imsi, char[] smsc);
	public static native int GetCardInfo(char[] userinfo);
	public static native int GetCardSN(char[] sn);
	public static native int WriteCard(char[] sn, char[] data);
	public static native int GetOPSVersion(char[] version);
	public static native int GetOPSErrorMsg(int ret, char[] msg);
	
	static {
		System.loadLibrary("CMCC_UNITDEVICE_TOZED_R10");
	}

}
