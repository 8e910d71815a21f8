/*
 * Java side of the library loaded as "native": static native methods cover registration, calls,
 * DTMF, muting, hold and media conversion. The static handleEvent and handleVideo entry points
 * forward to the single sCallback, while onLocalAudio and onRemoteAudio go to AudioListener
 * instead. The library loads when the class initialises, so the first use of any Jni member
 * triggers it.
 */
package cn.evvonia.sip.baresip;

import cn.evvonia.sip.audio.AudioListener;

public class Jni {
	/**
	 * Only one callback is held; assigning replaces the previous one, and while it is null events
	 * are dropped and handleVideo returns 0.
	 */
	public static JniCallback sCallback = null;
	static {
		// If the library cannot be loaded, class initialisation fails and no member of Jni can be
		// used.
		System.loadLibrary("native");
	}

	public static void handleEvent(Event e) {
		if (sCallback != null)
			sCallback.handleEvent(e);
	}
	
	public static int handleVideo(byte[] argb) {
		if (sCallback != null)
			return sCallback.handleVideo(argb);
		else
			return 0;
	}

	/**
	 * Audio bypasses sCallback and reaches every listener registered with AudioListener.
	 */
	public static void onLocalAudio(byte[] data) {
		AudioListener.onLocalData(data);
	}

	public static void onRemoteAudio(byte[] data) {
		AudioListener.onRemoteData(data);
	}


	public static native void heartbeat_reg();
	public static native int init(String ip);
	public static native int run();
	public static native int reg(String aor, String pwd);
	public static native String regWithAor(String aor);

	public static native void unreg(String aor);
	public static native void unreg_all();
	public static native boolean is_reg(String aor);
	public static native int audioCall(String uri);
	public static native int videoCall(String uri);
	public static native int answer();
	public static native int hangup();
	public static native int hangupWithReason(int code);
	public static native int rereg(String aor);
	public static native int close();
	public static native int digit_handler(byte c);
	public static native void transferCallTo(String uri);
	public static native void moveCallTo(String uri);
	public static native void set_video_deviation_millisecond(int deviation);
	public static native int  get_video_deviation_millisecond();
	public static native void sendDTMF(char c);
	public static native void sendInfoDTMF(char c);
	public static native void setMuted(boolean muted);
	public static native boolean getMuted();
	public static native void hold(boolean hold);

	/**
	 * AvcEncoder passes a buffer of width*height*3/2 bytes as the output argument.
	 */
	public static native void NV21ToNV12(byte[] nv21, byte[] i420, int width, int height);
	public static native void updateH264(byte[] data, int width, int height, int fps, boolean istcp);
	public static native void switchAudioCode(String src, String dest, boolean active);

	public static native String get_current_aor();
	public static native void  set_play_path(String path);
	public static native String get_play_path();
	public static native int  set_current_account(String aor);
}
