/*
 * Static native methods, all returning int, bound to the two native libraries that the static
 * initializer loads when the class is first used.
 */
package com.cmcc.nativepackage;

public class IDCard {

	public static native int initialIDCard();

	public static native int getIDCardVersion(byte[] version);

	public static native int 	openIDCard(int ps_id, String IsShortOpen, String config);

	public static native int closeIDCard();

	public static native int getIdCardInfo(String[] idinfo, byte[] license);

	static {
		System.loadLibrary("CMCC_UNITDEVICE_TOZED_R10");
		System.loadLibrary("WltRS");
	}
	
}
