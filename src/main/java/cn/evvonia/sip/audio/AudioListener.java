/*
 * Static fan-out of audio buffers: listeners are held in one shared set, and onLocalData or
 * onRemoteData hands the same array to every listener in registration order.
 */
package cn.evvonia.sip.audio;

import java.util.LinkedHashSet;
import java.util.Set;

public class AudioListener {
	/**
	 * A LinkedHashSet, so registering the same listener twice keeps one entry, and delivery
	 * follows the order of first registration.
	 */
	static Set<IAudioListener> mListeners = new LinkedHashSet<IAudioListener>();
	
	public static void registListener(IAudioListener listener){
		mListeners.add(listener);
	}

	public static void unregistListener(IAudioListener listener){
		mListeners.remove(listener);
	}
	
	public static void onLocalData(byte[] data){
		for(IAudioListener listener: mListeners){
			listener.onLocalData(data);
		}
	}

	public static void onRemoteData(byte[] data){
		for(IAudioListener listener: mListeners){
			listener.onRemoteData(data);
		}
	}
}
