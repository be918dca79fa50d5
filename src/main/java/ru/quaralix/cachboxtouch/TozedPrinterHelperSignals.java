/*
 * Native static callbacks carrying printer version and status strings to the native side.
 */
package ru.quaralix.cachboxtouch;

class TozedPrinterHelperSignals
{
    public native static void sendPrinterVersion(String message);
    public native static void sendPrinterStatus(String message);
}
