// Stand-in for the Qt C++ side that registers TozedPrinterHelperSignals: a Robolectric shadow that
// records each callback with its name and message.
package ru.quaralix.cachboxtouch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TozedPrinterHelperSignals.class)
public class ShadowTozedPrinterHelperSignals {

    @Implementation
    public static void sendPrinterVersion(String message) {
        ShadowMainActivityJavaNatives.calls.add("sendPrinterVersion(" + message + ")");
    }

    @Implementation
    public static void sendPrinterStatus(String message) {
        ShadowMainActivityJavaNatives.calls.add("sendPrinterStatus(" + message + ")");
    }
}
