// Stand-in for the terminal's printer (a device) behind com.cmcc.nativepackage.Printer: a
// Robolectric shadow that skips loading the native library and records what is printed.
package ru.quaralix.cachboxtouch;

import com.cmcc.nativepackage.Printer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Printer.class)
public class ShadowPrinter {
    /** What reached the paper, in order: a String for text, a byte[] for a BMP. */
    public static final List<Object> printed = new ArrayList<>();
    /** Like the device, the printer stays open or closed until it is told otherwise. */
    public static boolean open;

    /**
     * This body is empty, so Printer's static block never runs here and no native library is
     * loaded, unlike the real class, which loads it on first use.
     */
    public static void __staticInitializer__() {
    }

    @Implementation
    public static int openPrinter(int psId, String isShortOpen, String config) {
        open = true;
        return 0;
    }

    @Implementation
    public static int initialPrinter() {
        return open ? 0 : -1;
    }

    @Implementation
    public static int setChroma(int chroma) {
        return open ? 0 : -1;
    }

    @Implementation
    public static int print(String text) {
        return record(text);
    }

    @Implementation
    public static int printBMP(byte[] bmp) {
        return record(bmp.clone());
    }

    @Implementation
    public static int getPrinterVersion(byte[] version) {
        byte[] name = "R10".getBytes();
        System.arraycopy(name, 0, version, 0, Math.min(name.length, version.length));
        return open ? 0 : -1;
    }

    @Implementation
    public static int closePrinter() {
        open = false;
        return 0;
    }

    private static int record(Object job) {
        if (!open) {
            return -1;
        }
        printed.add(job);
        return 0;
    }
}
