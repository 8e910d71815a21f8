/*
 * Receiver set as Jni.sCallback; handleVideo's result is what Jni.handleVideo returns.
 */
package cn.evvonia.sip.baresip;

public interface JniCallback {
	public void handleEvent(Event e);
	public int handleVideo(byte[] argbData);
}
