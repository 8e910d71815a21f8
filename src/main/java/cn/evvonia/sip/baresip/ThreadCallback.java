/*
 * Pair of notifications for a thread's start and its end.
 */
package cn.evvonia.sip.baresip;

public interface ThreadCallback {
	public void onThreadStart();
	public void onThreadDestory();
}
