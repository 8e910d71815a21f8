/*
 * Static native encoder hooks; each call needs a loaded library that implements it.
 */
package cn.evvonia.sip.codec;

public class JniTest {
    public static native void encode(byte[] input, long pts);

    public static native void createEncoder();

    public static native void startEncode();

    public static native void stopEncode();
}
