/*
 * Static int-returning native methods taking caller char arrays, bound to the library loaded at
 * class initialization.
 */
package com.cmcc.nativepackage;

public class IccCard {
    public static native int GetCardIccid(int ps_id, char[] iccid);
    public static native int GetVersion(char[] version);
    public static native int GetErrorMsg(char[] msg);
	
    static {
		System.loadLibrary("CMCC_UNITDEVICE_TOZED_R10");
	}
	
}
