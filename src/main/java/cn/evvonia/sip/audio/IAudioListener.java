/*
 * Receiver of local and remote audio byte buffers passed on by AudioListener.
 */
package cn.evvonia.sip.audio;

public interface IAudioListener {
	public void onLocalData(byte[] data);
	public void onRemoteData(byte[] data);
}
