/*
 * Defines the SIP engine contract the app uses: initialisation, account registration, call control
 * (dial, answer, hang up, transfer, hold, DTMF) and codec switching. State is exposed both through
 * getters for polling and through three listener types, for registration, call state and call
 * time. SIPCallManager registers as a CallStateListener and reacts to each reported state, while
 * SIPModel picks which implementation callers receive.
 */
package com.gallarel.sipdex.sip;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Surface;

import cn.evvonia.sip.SipManager;

import com.gallarel.sipdex.bean.Account;

public interface ISIP {

    /**
     * 来电号码
     */
    public static final String BUNDLE_INCOMING_NUMBER = "bundle_incoming_number";//呼入号码

    /**
     * 挂断时的原因
     */
    public static final int HANGUP_REASON_USER_BUSY = 486;//忙
    /**
     * These values are SIP response status codes for hangup(int); SIPCallManager passes
     * HANGUP_REASON_USER_BUSY when do-not-disturb rejects a call.
     */
    public static final int HANGUP_REASON_CALL_REJECTED = 603;//拒绝 (603 Decline)
    public static final int HANGUP_REASON_NO_ANSWER = 480;//无应答 (480 Temporarily Unavailable)

    /**
     * 初始化SIP
     */
    void init(Context context);

    /**
     * 获取managed SIP
     */
    SipManager getSIPManager();


    /**
     * 注册监听器
     */
    void addRegisterListener(RegisterListener listener);

    void removeRegisterListener(RegisterListener listener);

    public static interface RegisterListener {
        public enum RegisterState {
            NONE, REGISTERING, REGISTER_SUCCESS, REGISTER_FAIL
        }

        void onRegisterStateChanged(RegisterState registerState, String userAgent);
    }

    /**
     * 获取当前注册状态
     */
    RegisterListener.RegisterState getRegisterState();

    /**
     * 判断账号是否已经注册
     */
    boolean isRegister(String uri);

    boolean isRegister(String user, String domain, String password);

    boolean isRegister(Account account);

    /**
     * May return null when no account is current; SIPCallManager.audioCall checks for null before
     * reading that account's state.
     */
    @Nullable
    Account getCurrentAccount();

    /**
     * 注册SIP
     */
    void register(String user, String domain, String password);

    void register(Account account);

    void heartBeat(Context context);

    /**
     * 反注册
     */
    void unRegister(String user, String domain, String password);

    void unRegister(Account account);

    void reRegister(Account account);

    /**
     * 删除SIP设备
     */
    void removeAccount(String accountUrl);

    /**
     * 监听SIP通话状态变化
     */
    void addCallStateListener(CallStateListener listener);

    void removeCallStateListener(CallStateListener listener);

    public static interface CallStateListener {
        /**
         * SIPCallManager acts only on INCOMING (forwarding, do-not-disturb or showing the call
         * screen) and DISCONNECTED (saving a call record); its handlers for the other states have
         * empty bodies.
         */
        public enum CallState {
            IDLE,//空闲
            INCOMING,//呼入
            DIALING,
            ALERTING,
            ACTIVE,//接通，正在通讯中
            CONNECTING,
            DISCONNECTING,
            DISCONNECTED,//电话结束
            TRANSFERFAILE //电话转接失败
        }

        /**
         * Receives each new state with a Bundle of call data; BUNDLE_INCOMING_NUMBER is the key
         * this interface declares for an incoming number.
         */
        void onCallStateChanged(CallState state, Bundle data);
    }

    /**
     * 获取当前SIP状态
     */
    CallStateListener.CallState getCallState();

    Bundle getCallStateBundle();

    /**
     * 获取当前呼叫的号码
     */
    Call getCurrentCall();

    /**
     * 增加通话时间监听
     */
    void addCallTimeListener(CallTimerListener listener);

    void removeCallTimeListener(CallTimerListener listener);

    public static interface CallTimerListener {
        void onCallTimeChanged(int period);
    }

    /**
     * 音频呼出
     */
    void audioCall(String number);

    /**
     * 视频呼出
     */
    void videoCall(String number, Surface surface, VideoCallConfig config);

    void videoCall2(String number, Surface surface, VideoCallConfig config);

    /**
     * 接受电话
     */
    void answer();

    /**
     * 主动挂断电话
     */
    void hangup();

    /**
     * The int form takes one of the HANGUP_REASON_* codes; SIPCallManager uses the no-argument
     * hangup() to refuse incoming video calls.
     */
    void hangup(int reason);

    /**
     * 盲转
     */
    void transferCallTo(String target);

    /**
     * 呼叫转移
     */
    void moveCallTo(String target);

    /**
     * 发送DTMF
     */
    void sendDTMF(char c);

    /**
     * 控制hold状态
     */
    void hold(boolean onhold);

    void moveAudioCall(String number);

    /**
     * 音频转码
     */
    void switchAudioCode(String codecFrom, String codecTo, boolean enabled);
}
