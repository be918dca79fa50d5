/*
 * Declares the printer library's native entry points, all static and each returning an int, which
 * the static block binds by loading the library.
 */
package com.cmcc.nativepackage;

public class Printer {
	public static native int openPrinter(int ps_id, String IsShortOpen, String config);
	public static native int initialPrinter();
	public static native int setChroma(int chroma);
	public static native int print(String text);
	public static native int printBMP(byte[] bmp);
	public static native int getPrinterVersion(byte[] version);
	public static native int closePrinter();

	static {
		// The library loads on first use of the class; a missing library throws
		// UnsatisfiedLinkError there.
		System.loadLibrary("CMCC_UNITDEVICE_TOZED_R10");
	}

}
