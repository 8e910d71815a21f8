package cn.evvonia.sip;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import cn.evvonia.sip.baresip.Event;
import cn.evvonia.sip.baresip.Jni;
import cn.evvonia.sip.baresip.JniCallback;
import cn.evvonia.sip.baresip.ThreadCallback;
import cn.evvonia.sip.codec.AvcDecoder;
import cn.evvonia.sip.codec.AvcEncoder;
import cn.evvonia.sip.codec.EncodeResult;
import cn.evvonia.sip.codec.MediaformatListener;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java side of the SIP stack: runs the native loop on mThread, turns its events into SipListener
 * calls on the main thread, and feeds the video codecs.
 */
public class SipManager {
	private static final String TAG = "SipManager";

	public enum State {
		REGISTER_OK, REGISTER_FAIL
	}

	/**
	 * The fields describe the event that produced the state; they are set on the main thread just
	 * before the listeners are called.
	 */
	public enum CallState {
		IDLE, RINGING, ESTABLISHED, TRANSFER_FAILE;

		public boolean incoming;
		public String local;
		public String peer;
		public boolean has_video;
	}

	public interface SipListener {
		void sipStateChange(State state, String uuid);
		void sipCallStateChange(CallState state);
	}

	/**
	 * Runs Jni.init and then the native loop; it ends when the stack closes.
	 */
	public Thread mThread;
	private Handler mHandler;
	private List<SipListener> mListeners = new CopyOnWriteArrayList<SipListener>();
	private AvcDecoder mDecoder = new AvcDecoder();
	private AvcEncoder mEncoder;
	private int mVideoWidth;
	private int mVideoHeight;
	/** Whether the current call started the video codecs. */
	private boolean mVideo;
	/** Direction of the current call: set by an incoming call, cleared by dialing. */
	private boolean mIncoming;

	public SipManager(Context context, final ThreadCallback callback) {
		mHandler = new Handler(context.getMainLooper());
		Jni.sCallback = mJniCallback;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				callback.onThreadStart();
				Jni.init(localIp());
				Jni.run();
				callback.onThreadDestory();
			}
		}, "sip");
		mThread.start();
	}

	public void registerListener(SipListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Returns the uuid of the new account, or null when the aor is refused.
	 */
	public String regWithAor(String aor) {
		return Jni.regWithAor(aor);
	}

	public void unreg(String uuid) {
		Jni.unreg(uuid);
	}

	public void rereg(String uuid) {
		Jni.rereg(uuid);
	}

	public boolean isReg(String uuid) {
		return Jni.is_reg(uuid);
	}

	public void heartbeat_reg() {
		Jni.heartbeat_reg();
	}

	public void switchAudioCode(String uuid, String codec, boolean enable) {
		Jni.switchAudioCode(uuid, codec, enable);
	}

	public void audioCall(String uri) {
		mIncoming = false;
		Jni.audioCall(uri);
	}

	/**
	 * Video call whose camera frames are encoded elsewhere and handed to Jni.updateH264; only the
	 * remote frames are decoded here.
	 */
	public void videoCall(String uri, Surface surface, int width, int height, MediaformatListener listener) {
		mIncoming = false;
		startVideo(surface, width, height, listener, false);
		Jni.videoCall(uri);
	}

	/**
	 * Video call whose camera frames come through addVideoFrame and are encoded here.
	 */
	public void videoCall2(String uri, Surface surface, int width, int height, MediaformatListener listener) {
		mIncoming = false;
		startVideo(surface, width, height, listener, true);
		Jni.videoCall(uri);
	}

	/**
	 * Answers an incoming video call, its camera frames coming through addVideoFrame.
	 */
	public void videoAnswer2(Surface surface, int width, int height, MediaformatListener listener) {
		startVideo(surface, width, height, listener, true);
		Jni.answer();
	}

	public void answer() {
		Jni.answer();
	}

	public void hangup() {
		Jni.hangup();
	}

	public void hangup(int reason) {
		Jni.hangupWithReason(reason);
	}

	public void moveCallTo(String uri) {
		Jni.moveCallTo(uri);
	}

	public void transferCallTo(String uri) {
		Jni.transferCallTo(uri);
	}

	public void sendDTMF(char c) {
		Jni.sendDTMF(c);
	}

	public void sendInfoDTMF(char c) {
		Jni.sendInfoDTMF(c);
	}

	public void setHold(boolean hold) {
		Jni.hold(hold);
	}

	/**
	 * Encodes one NV21 camera frame and sends it; the stream has the size the call was started
	 * with, so width and height are not needed. Nothing is sent without a running encoder.
	 */
	public void addVideoFrame(byte[] frame, int width, int height) {
		AvcEncoder encoder = mEncoder;
		if (encoder == null)
			return;
		EncodeResult result = encoder.encode(frame);
		if (result == null || result.datalen == 0)
			return;
		// Same arguments as the app's own encoder path: the length and the key-frame flag.
		Jni.updateH264(Arrays.copyOf(result.data, result.datalen), mVideoWidth, mVideoHeight, result.datalen, result.is_key);
	}

	/**
	 * The same decoder serves every video call; it is never null.
	 */
	public AvcDecoder getVideoDecoder() {
		return mDecoder;
	}

	private void startVideo(Surface surface, int width, int height, MediaformatListener listener, boolean encode) {
		mVideoWidth = width;
		mVideoHeight = height;
		mVideo = true;
		mDecoder.start(surface, width, height, listener);
		if (!encode)
			return;
		try {
			AvcEncoder encoder = new AvcEncoder();
			encoder.init(width, height, listener);
			mEncoder = encoder;
		} catch (IOException e) {
			Log.e(TAG, "no video encoder", e);
		}
	}

	private void stopVideo() {
		if (!mVideo)
			return;
		mVideo = false;
		mDecoder.stopDecode();
		if (mEncoder != null) {
			mEncoder.close();
			mEncoder = null;
		}
	}

	private JniCallback mJniCallback = new JniCallback() {
		@Override
		public void handleEvent(Event e) {
			Log.d(TAG, e.toString());
			switch (e.event) {
				case Event.UA_EVENT_REGISTER_OK:
					postState(State.REGISTER_OK, e.uuid);
					break;
				case Event.UA_EVENT_REGISTER_FAIL:
					postState(State.REGISTER_FAIL, e.uuid);
					break;
				case Event.UA_EVENT_CALL_INCOMING:
					mIncoming = true;
					postCallState(CallState.RINGING, e);
					break;
				case Event.UA_EVENT_CALL_RINGING:
					postCallState(CallState.RINGING, e);
					break;
				case Event.UA_EVENT_CALL_ESTABLISHED:
					postCallState(CallState.ESTABLISHED, e);
					break;
				case Event.UA_EVENT_CALL_CLOSED:
					stopVideo();
					postCallState(CallState.IDLE, e);
					break;
				case Event.UA_EVENT_CALL_TRANSFER_FAILED:
					postCallState(CallState.TRANSFER_FAILE, e);
					break;
				default:
					break;
			}
		}

		@Override
		public int handleVideo(byte[] data) {
			return mDecoder.decode(data);
		}
	};

	private void postState(final State state, final String uuid) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (SipListener listener : mListeners) {
					listener.sipStateChange(state, uuid);
				}
			}
		});
	}

	private void postCallState(final CallState state, Event e) {
		final boolean incoming = mIncoming;
		final String local = e.local_url;
		final String peer = e.peer_url;
		final boolean video = e.has_video != 0;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				state.incoming = incoming;
				state.local = local;
				state.peer = peer;
				state.has_video = video;
				for (SipListener listener : mListeners) {
					listener.sipCallStateChange(state);
				}
			}
		});
	}

	/**
	 * The first IPv4 address of this device that is not a loopback one, for the stack to bind;
	 * null when there is none.
	 */
	private static String localIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
						return address.getHostAddress();
				}
			}
		} catch (SocketException e) {
			Log.e(TAG, "no network interface", e);
		}
		return null;
	}
}
