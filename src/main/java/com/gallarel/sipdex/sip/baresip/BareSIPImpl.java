/*
 * Implements the ISIP interface as a lazily created, process-wide singleton that wraps one
 * SipManager and keeps one current account, one current call and lists of register, call-state and
 * call-timer listeners. register unregisters the previous current account and announces
 * REGISTERING. About one second later, on a new thread, it calls regWithAor and files the returned
 * uuid in a map, which the SipListener uses to route REGISTER_OK and REGISTER_FAIL back to the
 * account; success starts a 20-second re-register timer. Outgoing call methods announce DIALING
 * and hand off to SipManager, whose call-state callbacks drive INCOMING, ALERTING, ACTIVE and IDLE
 * and a one-second duration timer. init must run before the other methods, since it creates the
 * account map and the SipManager.
 */
package com.gallarel.sipdex.sip.baresip;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Surface;

import cn.evvonia.sip.SipManager;
import cn.evvonia.sip.baresip.ThreadCallback;
import cn.evvonia.sip.codec.MediaformatListener;

import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.sip.Call;
import com.gallarel.sipdex.sip.ISIP;
import com.gallarel.sipdex.sip.ISIP.CallStateListener.CallState;
import com.gallarel.sipdex.sip.ISIP.RegisterListener.RegisterState;
import com.gallarel.sipdex.sip.VideoCallConfig;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * State is touched from caller threads, the RxJava new-thread worker, the Timer threads and
 * SipManager callbacks. Only register, unRegister and the string overloads lock on this instance.
 */
public class BareSIPImpl implements ISIP {


    /**
     * Created by the outgoing call methods and by an incoming RINGING callback, and reset to null
     * on IDLE. The per-second duration task reads it on its own thread.
     */
    private Call currentCall;
    private Context mContext;
    private SipManager mSIPManager;

    /**
     * The account last given to register or reRegister. register clears its uuid until regWithAor
     * returns a new one, and unRegister sets this field back to null.
     */
    private Account mAccount;
    /**
     * Maps each uuid returned by a successful regWithAor to its account. SipListener drops every
     * register callback whose uuid is not in here. The map is created in init, so init must run
     * first.
     */
    private HashMap<String, Account> mAllAccountMap;

    /*定时器，定时做注册相关的操作*/
    private Timer mTimer;
    /**
     * Bound to the Looper of the thread that ran startRegisterTimer. The Timer thread only posts
     * an empty message to it, so rereg runs on that Looper thread.
     */
    private Handler mHandler;
    /**
     * One-second call-duration timer, started on ESTABLISHED and cancelled on IDLE.
     */
    private Timer mCurrentTimer;
    private TimerTask mTimerTask;
    /*定时注册的周期*/
    private static final int REGISTER_INTERVAL = 30;
    /*最大的注册次数*/
    private static final int MAX_REGISTER_COUNT = 5;

    /**
     * True while moveAudioCall's short call is in progress. sipCallStateChange ignores every call
     * state while it is set, so that call never reaches currentCall or the listeners.
     */
    private Boolean mIsMove = false;

    /**
     * The value getRegisterState returns. register sets it to REGISTERING, and SipListener sets it
     * to REGISTER_SUCCESS or REGISTER_FAIL for whichever mapped account reported last.
     */
    private RegisterState currentRegisterState = RegisterState.REGISTERING;
    private HashMap<Integer, Integer> mRegisterCountMap = new HashMap<>();
    /**
     * Listeners are notified by index in the order they were added. ArrayList allows duplicates,
     * so a listener added twice is called twice per event.
     */
    private ArrayList<RegisterListener> mRegisterListenerList = new ArrayList<>();

    private ArrayList<CallStateListener> mCallStateListener = new ArrayList<>();
    private ArrayList<CallTimerListener> mCallTimerListener = new ArrayList<>();
    /**
     * Mirrors the last call state pushed to listeners. hangup, moveCallTo, transferCallTo and hold
     * check it before acting.
     */
    private CallState currentCallState = CallState.IDLE;
    /**
     * Only INCOMING carries a bundle, holding the caller number under BUNDLE_INCOMING_NUMBER.
     * Every other transition leaves this null, because each callback and each outgoing call method
     * clears it first.
     */
    private Bundle currentCallStateBundle = null;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static BareSIPImpl mInstance;

    /**
     * Double-checked locking: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two racing threads from each constructing one.
     */
    public static BareSIPImpl getInstance() {
        if (mInstance == null) {
            synchronized (BareSIPImpl.class) {
                if (mInstance == null) {
                    mInstance = new BareSIPImpl();
                }
            }
        }
        return mInstance;
    }

    /**
     * The constructor does no setup. The SipManager, map and network callbacks come from init.
     */
    private BareSIPImpl() {
    }

    /********************************************************** public **********************************************************/
    /**
     * 根据uuid获取Account
     *
     * @param uuid
     * @return
     */
    private Account getAccountWithUUID(String uuid) {
        if (uuid == null) return null;
        return mAllAccountMap.get(uuid);
    }

    /**
     * 根据uuid移除Account
     *
     * @param uuid
     */
    @Override
    public void removeAccount(String uuid) {
        // Only drops the map entry and does not unregister. From then on, SipListener ignores
        // register callbacks for that uuid.
        if (uuid == null) return;
        mAllAccountMap.remove(uuid);
    }

    /**
     * 初始化
     *
     * @param context
     */
    @Override
    public void init(final Context context) {
        // Keeping the application context means the long-lived singleton does not hold on to an
        // Activity or Service context.
        mContext = context.getApplicationContext();
        mAllAccountMap = new HashMap<>();

        initSipManager(mContext);

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On API 21 and later, a NetworkCallback for internet-capable Wi-Fi or cellular networks
        // forwards onAvailable and onLost to networkChanged. The capability and unavailable
        // callbacks only call super. Older versions use the CONNECTIVITY_ACTION broadcast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            NetworkRequest request = builder.build();
            cm.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    networkChanged();
                }

                @Override
                public void onLost(Network network) {

                    super.onLost(network);
                    networkChanged();
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                }
            });
        } else {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context, so the receiver lasts as long as the process.
            mContext.registerReceiver(new NetworkChangedReceiver(), mFilter);
        }
    }

    /**
     * 获取SIPManager
     *
     * @return
     */
    @Override
    public SipManager getSIPManager() {
        return mSIPManager;
    }

    /**
     * 获取当前账号
     *
     * @return
     */
    @Nullable
    @Override
    public Account getCurrentAccount() {
        return mAccount;
    }

    /********************************************************** private **********************************************************/

    /**
     * 初始化SipManager
     *
     * @param context
     */
    private void initSipManager(final Context context) {
        // Passing this callback again in onThreadDestory means each new manager carries the same
        // restart hook. mSIPListener is attached again because the new manager starts with no
        // listener.
        ThreadCallback callback = new ThreadCallback() {
            @Override
            public void onThreadStart() {

            }

            @Override
            public void onThreadDestory() {
                // if mSIPManager kill myself, then reboot immides
                mSIPManager = new SipManager(context.getApplicationContext(), this);
                mSIPManager.registerListener(mSIPListener);
            }
        };
        // heartBeat calls initSipManager again when the manager's thread is no longer alive,
        // replacing this instance.
        mSIPManager = new SipManager(context, callback);
        mSIPManager.registerListener(mSIPListener);
    }

    /**
     * 编码切换
     *
     * @param codecName
     * @param newCodecName
     * @param enable
     */
    @Override
    public void switchAudioCode(String codecName, String newCodecName, boolean enable) {
        // A null codec name on either side makes the switch a no-op.
        if (codecName == null) return;
        if (newCodecName == null) return;
        mSIPManager.switchAudioCode(codecName, newCodecName, enable);
    }


    /********************************************************** 注册 **********************************************************/
    @Override
    public void register(Account account) {

        Log.d("SipCall", "[BareSIPImpl]register " + account.generateBareSIPAor());
        // The lock covers the bookkeeping only. regWithAor runs later on another thread, outside
        // the lock.
        synchronized (this) {
            //如果账号已注册则移除
            if (getAccountWithUUID(account.getUuid()) != null) {
                mAllAccountMap.remove(account.getUuid());
            }

            //如果当前账号不为空则清除当前账号
            if (mAccount != null && mAccount.getUuid() != null) {
                Account cuurent = getAccountWithUUID(mAccount.getUuid());

                // The current account is no longer in the map when it is the one registered again
                // (removed just above) or removeAccount dropped it; it is unregistered all the same.
                if (cuurent == null) cuurent = mAccount;
                // The timer is stopped before unreg, so it cannot rereg the uuid being dropped.
                stopRegisterTimer();
                cuurent.setState(RegisterState.NONE);
                mSIPManager.unreg(cuurent.getUuid());

                for (int i = 0; i < mRegisterListenerList.size(); i++) {
                    mRegisterListenerList.get(i).onRegisterStateChanged(RegisterState.NONE, cuurent.getUuid());
                }
            }

            account.setState(RegisterState.REGISTERING);
            currentRegisterState = RegisterState.REGISTERING;
            // Listeners get the account id as a string for REGISTERING and for a failed
            // regWithAor, while SipListener passes the uuid for REGISTER_SUCCESS and
            // REGISTER_FAIL.
            StringBuffer id = new StringBuffer();
            id.append(account.getId());
            for (int i = 0; i < mRegisterListenerList.size(); i++) {
                mRegisterListenerList.get(i).onRegisterStateChanged(RegisterState.REGISTERING, id.toString());
            }
            // With the uuid cleared, the re-register timer and reRegister skip this account until
            // regWithAor supplies a new uuid.
            account.setUuid(null);
            mAccount = account;
            // An empty Observable delayed by 1000 ms completes without emitting, and observeOn
            // moves that completion to a new thread. doOnComplete therefore runs regWithAor there
            // about one second after register returns.
            Observable.empty()
                    .delay(1000, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.newThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            // A null uuid means the registration request failed, and listeners
                            // hear REGISTER_FAIL right away. Otherwise the uuid is mapped so that
                            // SipManager's later REGISTER_OK or REGISTER_FAIL for it can find the
                            // account.
                            String uuid = mSIPManager.regWithAor(account.generateBareSIPAor());
                            if (uuid == null) {
                                account.setState(RegisterState.REGISTER_FAIL);
                                StringBuffer id = new StringBuffer();
                                id.append(account.getId());
                                for (int i = 0; i < mRegisterListenerList.size(); i++) {
                                    mRegisterListenerList.get(i).onRegisterStateChanged(RegisterState.REGISTER_FAIL, id.toString());
                                }
                            } else {
                                account.setUuid(new String(uuid));
                                //保存当前成功注册的账号
                                mAllAccountMap.put(uuid, account);
                            }
                        }
                    })
                    .subscribe();

            mRegisterCountMap.put(mAccount.getId(), MAX_REGISTER_COUNT);

        }
    }

    @Override
    public void reRegister(Account account) {
        if (mAccount != null && mAccount.getUuid() != null) {
            Account cuurent = getAccountWithUUID(mAccount.getUuid());
            if (cuurent == null) return;
            if (cuurent == account && account.getState() == RegisterState.REGISTER_SUCCESS) {
                mSIPManager.rereg(account.getUuid());
                return;
            }
            stopRegisterTimer();
            cuurent.setState(RegisterState.NONE);
            mSIPManager.unreg(cuurent.getUuid());

            for (int i = 0; i < mRegisterListenerList.size(); i++) {
                mRegisterListenerList.get(i).onRegisterStateChanged(RegisterState.NONE, cuurent.getUuid());
            }
        }
        // An account without a uuid, for example one whose regWithAor is still pending, is not
        // adopted and nothing is sent.
        if (account.getUuid() != null && account.getUuid().length() > 0) {
            mAccount = account;
            mSIPManager.rereg(account.getUuid());
        }
    }

    @Override
    public void unRegister(Account account) {
        synchronized (this) {
            // Acts only when the given account has the same id as the current account; any other
            // account is ignored.
            if (mAccount != null && account.getId() == mAccount.getId()) {
                stopRegisterTimer();
                mAccount.setState(RegisterState.NONE);
                mSIPManager.unreg(account.getUuid());

                for (int i = 0; i < mRegisterListenerList.size(); i++) {
                    // Listeners receive an empty string as the id for this NONE event.
                    mRegisterListenerList.get(i).onRegisterStateChanged(RegisterState.NONE, "");
                }
                mAccount = null;
            }
        }
    }

    @Override
    public synchronized void register(String username, String domain, String password) {
        Log.d("SipCall", "[BareSIPImpl]register " + username + "  " + domain + "  " + password);
    }


    @Override
    public synchronized void unRegister(String username, String domain, String password) {
        Log.d("SipCall", "[BareSIPImpl]unRegister " + username + "  " + domain + "  " + password);

    }

    @Override
    public boolean isRegister(String username, String domain, String password) {
        // This overload always answers false.
        return false;
    }

    /**
     * 检查注册状态
     * @param uuid
     * @return
     */
    @Override
    public boolean isRegister(String uuid) {
        // A null uuid answers false without asking SipManager.
        if (uuid == null) return false;
        return mSIPManager.isReg(uuid);
    }

    /**
     * 检查注册状态
     * @param account
     * @return
     */
    @Override
    public boolean isRegister(Account account) {
       return mSIPManager.isReg(account.getUuid());
    }

    @Override
    public void addRegisterListener(RegisterListener listener) {
        // No duplicate check; see the list field.
        mRegisterListenerList.add(listener);
    }

    @Override
    public void removeRegisterListener(RegisterListener listener) {
        mRegisterListenerList.remove(listener);
    }

    @Override
    public RegisterState getRegisterState() {
        return currentRegisterState;
    }

    /********************************************************** 呼叫相关 **********************************************************/
    @Override
    public void audioCall(String uri) {
        // mIsMove is cleared so this call's state callbacks are processed. DIALING reaches
        // listeners before SipManager is asked to dial, so they see it ahead of any RINGING. A
        // current account is required, because its username is read.
        mIsMove = false;
        currentCall = new Call();
        currentCall.setLocalAccount(mAccount.getUsername());
        currentCall.setNumber(mContext, uri);
        currentCall.setIncoming(false);
        currentCall.setVideo(false);
        currentCallState = CallState.DIALING;
        currentCallStateBundle = null;
        for (int i = 0; i < mCallStateListener.size(); i++) {
            mCallStateListener.get(i).onCallStateChanged(CallState.DIALING, null);
        }
        mSIPManager.audioCall(uri);
    }

    @Override
    public void moveAudioCall(String uri) {
        // Does nothing while a call record exists. It dials with mIsMove set, so every callback
        // for this call is ignored, then about three seconds later, on a new thread, it hangs up
        // and clears the flag. No Call record is made and no listener is told.
        if (currentCall != null) return;
        mIsMove = true;
        mSIPManager.audioCall(uri);

        Observable.empty()
                .delay(3000, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.newThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        mSIPManager.hangup();
                        mIsMove = false;
                    }
                })
                .subscribe();
    }

    @Override
    public void videoCall(String uri, Surface surface, VideoCallConfig config) {
        // Same setup as audioCall, but marks the call as video and copies the conference flag. It
        // does not reset mIsMove and calls SipManager.videoCall2.
        currentCall = new Call();
        currentCall.setLocalAccount(mAccount.getUsername());
        currentCall.setNumber(mContext, uri);
        currentCall.setIncoming(false);
        currentCall.setVideo(true);
        currentCall.setConference(config.isConference());
        currentCallState = CallState.DIALING;
        currentCallStateBundle = null;
        for (int i = 0; i < mCallStateListener.size(); i++) {
            mCallStateListener.get(i).onCallStateChanged(CallState.DIALING, null);
        }

        try {
            // The encoder gets 3 * 1024 * 1024 = 3,145,728 bit/s, 15 fps, YUV420 semi-planar input
            // and an I-frame every second. The decoder gets the same bit rate and frame rate. Any
            // exception is logged and swallowed, leaving the state at DIALING.
            mSIPManager.videoCall2(uri, surface, config.getWidth(), config.getHeight(), new MediaformatListener() {
                @Override
                public void setEncodeMediaformat(MediaFormat mediaFormat) {
                    mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 3 * 1024 * 1024);
                    mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
                    mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                    mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1); // 1 seconds between I-frames
                }

                @Override
                public void setDecodeMediaformat(MediaFormat mediaFormat) {
                    mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 3 * 1024 * 1024);
                    mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
                }
            });
        } catch (Exception e) {
            Log.e("SipCall", "[BareSIPImpl]videoCall error", e);
        }
    }

    @Override
    public void videoCall2(String uri, Surface surface, VideoCallConfig config) {
        // Same as videoCall but calls SipManager.videoCall, and its decoder format sets only the
        // frame rate.
        currentCall = new Call();
        currentCall.setLocalAccount(mAccount.getUsername());
        currentCall.setNumber(mContext, uri);
        currentCall.setIncoming(false);
        currentCall.setVideo(true);
        currentCall.setConference(config.isConference());
        currentCallState = CallState.DIALING;
        currentCallStateBundle = null;
        for (int i = 0; i < mCallStateListener.size(); i++) {
            mCallStateListener.get(i).onCallStateChanged(CallState.DIALING, null);
        }

        try {
            mSIPManager.videoCall(uri, surface, config.getWidth(), config.getHeight(), new MediaformatListener() {
                @Override
                public void setEncodeMediaformat(MediaFormat mediaFormat) {
                    mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 3 * 1024 * 1024);
                    mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
                    mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                    mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1); // 1 seconds between I-frames
                }

                @Override
                public void setDecodeMediaformat(MediaFormat mediaFormat) {
                    mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
                }
            });
        } catch (Exception e) {
            Log.e("SipCall", "[BareSIPImpl]videoCall error", e);
        }
    }

    @Override
    public void answer() {
        // CONNECTING is announced right after the answer request; ACTIVE follows only when
        // SipManager reports ESTABLISHED.
        mSIPManager.answer();
        currentCallState = CallState.CONNECTING;
        currentCallStateBundle = null;
        for (int i = 0; i < mCallStateListener.size(); i++) {
            mCallStateListener.get(i).onCallStateChanged(CallState.CONNECTING, null);
        }
    }

    @Override
    public void hangup() {
        // Acts only in the five live states; in IDLE, DISCONNECTED or DISCONNECTING it is a no-op.
        // Clearing missed means an incoming call rejected here is not recorded as missed.
        if (currentCallState != CallState.ALERTING
                && currentCallState != CallState.ACTIVE
                && currentCallState != CallState.CONNECTING
                && currentCallState != CallState.INCOMING
                && currentCallState != CallState.DIALING) return;
        if (currentCall != null) {
            currentCall.setMissed(false);
        }
        currentCallState = CallState.DISCONNECTING;
        currentCallStateBundle = null;
        for (int i = 0; i < mCallStateListener.size(); i++) {
            mCallStateListener.get(i).onCallStateChanged(CallState.DISCONNECTING, null);
        }

        mSIPManager.hangup();
    }

    @Override
    public void hangup(int reason) {
        // Skips the state check and the DISCONNECTING announcement; only SipManager's later IDLE
        // updates state.
        mSIPManager.hangup(reason);
    }

    @Override
    public void moveCallTo(String target) {
        if (target == null) return;
        // A call can be moved only while it is still ringing in (INCOMING).
        if (currentCallState == CallState.INCOMING) {
            mSIPManager.moveCallTo(target);
        }
    }

    @Override
    public void transferCallTo(String target) {
        if (target == null) return;
        // Transfer is allowed only on an ACTIVE call.
        if (currentCallState == CallState.ACTIVE) {
            mSIPManager.transferCallTo(target);
        }
    }

    @Override
    public void addCallStateListener(CallStateListener listener) {
        mCallStateListener.add(listener);
    }

    @Override
    public void removeCallStateListener(CallStateListener listener) {
        mCallStateListener.remove(listener);
    }

    @Override
    public void addCallTimeListener(CallTimerListener listener) {
        mCallTimerListener.add(listener);
    }

    @Override
    public void removeCallTimeListener(CallTimerListener listener) {
        mCallTimerListener.remove(listener);
    }

    @Override
    public CallState getCallState() {
        return currentCallState;
    }

    @Override
    public Bundle getCallStateBundle() {
        return currentCallStateBundle;
    }

    @Override
    public Call getCurrentCall() {
        return currentCall;
    }

    @Override
    public void sendDTMF(char key) {
        // With an account whose DTMF type is "RFC2833", digits go out as RTP telephone events (RFC
        // 2833). Otherwise, including when no account is set, they are sent as SIP INFO.
        if (mAccount != null && mAccount.getDtmfType().equals("RFC2833")) {
            mSIPManager.sendDTMF(key);
        } else {
            mSIPManager.sendInfoDTMF(key);
        }
    }


    @Override
    public void heartBeat(Context context) {

        // Without a current account nothing is done. A live SipManager thread gets heartbeat_reg;
        // otherwise the manager is rebuilt with the given context.
        if (mAccount == null) return;
        if (mSIPManager.mThread != null && mSIPManager.mThread.isAlive()) {
            android.util.Log.d("SipCall", "[BareSIPImpl] heartbeat_reg");
            mSIPManager.heartbeat_reg();
        } else {
            if (mSIPManager != null) {
                android.util.Log.d("SipCall", "[BareSIPImpl] initSipManager");
                initSipManager(context);
            }
        }


    }

    @Override
    public void hold(boolean enable) {
        // Hold and resume are sent only for an ACTIVE call.
        if (getCallState() == CallState.ACTIVE)
            mSIPManager.setHold(enable);
    }

    /********************************************************** private **********************************************************/

    private void networkChanged() {
        Account cuurent = mAccount;
        if (cuurent == null) return;
    }

    /**
     * Used below API 21: each connectivity broadcast is forwarded to networkChanged.
     */
    class NetworkChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            networkChanged();
        }
    }


    /**
     * Returns at once if a timer already exists, so repeated REGISTER_OK callbacks do not stack
     * timers. The task fires after 20 s and then every 20 s.
     */
    @SuppressLint("HandlerLeak")
    private void startRegisterTimer() {
        if (mTimer != null) return;

        mTimer = null;
        // The no-argument Handler constructor takes the calling thread's Looper and throws if that
        // thread has none. The thread delivering REGISTER_OK therefore needs a Looper. Each
        // message reregs the current account's uuid, or stops the timer once no account is
        // current.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mAccount != null) {
                    if (mAccount.getUuid() != null && mAccount.getUuid().length() > 0) {
                        mSIPManager.rereg(mAccount.getUuid());
                    }
                } else {
                    stopRegisterTimer();
                }
            }
        };

        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // stopRegisterTimer may clear mHandler on another thread meanwhile.
                Handler handler = mHandler;
                if (handler != null) handler.sendEmptyMessage(0);
            }
        };
        mTimer.schedule(mTimerTask, 20000, 20000);
    }

    private void stopRegisterTimer() {
        // Cancelling stops future runs, and nulling the fields lets startRegisterTimer create a
        // fresh timer later. A message already queued is still handled by the old Handler.
        if (mTimer == null) return;
        mTimer.cancel();
        mTimerTask = null;
        mTimer = null;
        mHandler = null;
    }

    /**
     * The field initializer runs when the singleton is constructed, before init calls
     * initSipManager, so the listener exists when it is registered.
     */
    private SipManager.SipListener mSIPListener = new SipManager.SipListener() {
        @Override
        public void sipStateChange(SipManager.State state, String uuid) {
            // Callbacks without a uuid, or for a uuid not in the map, such as a removed account or
            // an earlier registration, are dropped.
            if (uuid == null) return;
            String id = new String(uuid);
            Account account = getAccountWithUUID(id);
            if (account == null) return;

            Log.d("SipCall", "[BareSIPImpl]sipStateChange = " + state + "  uuid = " + uuid + "  \n account = " + (account == null ? "" : account.generateBareSIPAor()));
            switch (state) {
                // Success marks the account and the global state, notifies listeners with the uuid
                // and starts the 20-second re-register timer. Failure does the same with
                // REGISTER_FAIL but stops the timer.
                case REGISTER_OK:
                    account.setState(RegisterState.REGISTER_SUCCESS);
                    currentRegisterState = RegisterState.REGISTER_SUCCESS;
                    for (int i = 0; i < mRegisterListenerList.size(); i++) {
                        mRegisterListenerList.get(i).onRegisterStateChanged(RegisterState.REGISTER_SUCCESS, id);
                    }
                    //开启定时器
                    startRegisterTimer();
                    break;
                case REGISTER_FAIL:
                    currentRegisterState = RegisterState.REGISTER_FAIL;
                    account.setState(RegisterState.REGISTER_FAIL);
                    for (int i = 0; i < mRegisterListenerList.size(); i++) {
                        mRegisterListenerList.get(i).onRegisterStateChanged(RegisterState.REGISTER_FAIL, id);
                    }
                    //停止定时器
                    stopRegisterTimer();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void sipCallStateChange(SipManager.CallState state) {

            Log.d("SipCall", "[BareSIPImpl]sipCallStateChange = " + state +
                    "  incoming = " + state.incoming +
                    "  local = " + state.local +
                    "  remote = " + state.peer +
                    "  video = " + state.has_video);

            // Every state of a moveAudioCall call is ignored, including IDLE.
            if (mIsMove == true) return;
            currentCallStateBundle = null;
            switch (state) {
                case RINGING:
                    // Incoming ringing creates the call record, marked missed until ESTABLISHED or
                    // a local hangup clears the flag. It requires a current account for the
                    // username. Outgoing ringing only becomes ALERTING.
                    if (state.incoming) {
                        Log.d("FUCK", "incoming");
                        currentCall = new Call();
                        currentCall.setLocalAccount(mAccount.getUsername());
                        currentCall.setIncoming(true);
                        currentCall.setMissed(true);
                        currentCall.setVideo(state.has_video);
                        // The caller number is taken from the peer URI as the text after the scheme's
                        // ":" and up to the first "@" (or the end without one). Example:
                        // "sip:1001@host" and "sips:1001@host" give "1001".
                        String peer = state.peer;
                        // A peer without ":" gives indexOf -1, so the number starts at index 0.
                        // For example, "1001@host" gives "1001".
                        String number = peer.substring(peer.indexOf(":") + 1, peer.contains("@") ? peer.indexOf("@") : peer.length());
                        currentCall.setNumber(mContext, number);
                        currentCallState = CallState.INCOMING;
                        Bundle bundle = new Bundle();
                        bundle.putString(BUNDLE_INCOMING_NUMBER, number);
                        currentCallStateBundle = bundle;
                        for (int i = 0; i < mCallStateListener.size(); i++) {
                            mCallStateListener.get(i).onCallStateChanged(CallState.INCOMING, bundle);
                        }
                    } else {
                        Log.d("FUCK", "ALERTING");
                        currentCallState = CallState.ALERTING;
                        for (int i = 0; i < mCallStateListener.size(); i++) {
                            mCallStateListener.get(i).onCallStateChanged(CallState.ALERTING, null);
                        }
                    }
                    break;
                case IDLE:
                    // Cancels the duration timer. If a call record exists, listeners get
                    // DISCONNECTED and then IDLE; otherwise only IDLE. Either way the state ends
                    // as IDLE with no current call.
                    mIsMove = false;
                    if (mCurrentTimer != null) {
                        mCurrentTimer.cancel();
                        mCurrentTimer.purge();
                    }
                    if (currentCall != null) {
                        for (int i = 0; i < mCallStateListener.size(); i++) {
                            mCallStateListener.get(i).onCallStateChanged(CallState.DISCONNECTED, null);
                        }
                        currentCallState = CallState.DISCONNECTED;
                    }
                    for (int i = 0; i < mCallStateListener.size(); i++) {
                        mCallStateListener.get(i).onCallStateChanged(CallState.IDLE, null);
                    }
                    currentCallState = CallState.IDLE;
                    currentCall = null;
                    break;
                case ESTABLISHED:
                    // Stamps the start time and clears missed for incoming calls before announcing
                    // ACTIVE. currentCall must already exist, from an outgoing call method or from
                    // incoming RINGING.
                    currentCall.setDate(System.currentTimeMillis());
                    if (currentCall.isIncoming()) {
                        currentCall.setMissed(false);
                    }
                    currentCallState = CallState.ACTIVE;
                    for (int i = 0; i < mCallStateListener.size(); i++) {
                        mCallStateListener.get(i).onCallStateChanged(CallState.ACTIVE, null);
                    }
                    mCurrentTimer = new Timer();
                    // With delay 0 and period 1000 ms, the first tick is immediate. Starting from
                    // a period of 0, listeners get 1, 2, 3 at about 0 s, 1 s and 2 s, and ticks
                    // stop reporting once IDLE clears currentCall.
                    mCurrentTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (currentCall != null) {
                                int period = currentCall.getPeriod() + 1;
                                for (int i = 0; i < mCallTimerListener.size(); i++) {
                                    mCallTimerListener.get(i).onCallTimeChanged(period);
                                }
                                currentCall.setPeriod(period);
                            }
                        }
                    }, 0, 1000);
                    break;
                // A failed transfer is only announced; currentCallState stays as it was.
                case TRANSFER_FAILE:
                    for (int i = 0; i < mCallStateListener.size(); i++) {
                        mCallStateListener.get(i).onCallStateChanged(CallState.TRANSFERFAILE, null);
                    }
                    break;
            }
        }
    };

}
