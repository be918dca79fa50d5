/*
 * Declares the Java-to-native callbacks that pass the storage path, log text and the SDK service
 * check result to native code.
 */
package ru.quaralix.cachboxtouch;

/**
 * Native callbacks; calling one before its native side is registered throws UnsatisfiedLinkError.
 */
class MainActivityJavaNatives
{
    public native static void sendSdCardPath(String message);
    public native static void sendLogMessage(String message);
    public native static void sendCheckSdkServiceInstalledResult(String message);
}
