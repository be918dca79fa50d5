// Stand-in for the Qt C++ side that registers MainActivityJavaNatives: a Robolectric shadow that
// records each callback with its name and message.
package ru.quaralix.cachboxtouch;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MainActivityJavaNatives.class)
public class ShadowMainActivityJavaNatives {
    /** Each callback as name(message), in order; TozedPrinterHelperSignals' land here too. */
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    public static void sendSdCardPath(String message) {
        calls.add("sendSdCardPath(" + message + ")");
    }

    @Implementation
    public static void sendLogMessage(String message) {
        calls.add("sendLogMessage(" + message + ")");
    }

    @Implementation
    public static void sendCheckSdkServiceInstalledResult(String message) {
        calls.add("sendCheckSdkServiceInstalledResult(" + message + ")");
    }
}
