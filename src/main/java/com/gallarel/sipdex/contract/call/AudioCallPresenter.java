/*
 * Relays the SIP layer's call state and call time to AudioCallActivity and passes the screen's
 * call actions back to that layer. subscribe pushes the current state once, then registers both
 * listeners. unSubscribe removes both listeners, so each subscribe should be paired with one
 * unSubscribe.
 */
package com.gallarel.sipdex.contract.call;

import android.os.Bundle;

import com.gallarel.sipdex.mvp.BasePresenter;
import com.gallarel.sipdex.sip.ISIP;
import com.gallarel.sipdex.sip.SIPModel;
import com.gallarel.sipdex.utils.AudioUtil;

public class AudioCallPresenter extends BasePresenter<AudioCallActivity>
		implements ISIP.CallStateListener, ISIP.CallTimerListener {

	public AudioCallPresenter(AudioCallActivity view) {
		super(view);
	}

	@Override
	public void subscribe() {
		// The current state is pushed before registering, so a screen opened mid-call shows the
		// right state without waiting for the next change.
		mView.onInternalCallStateChanged(SIPModel.getSIP(mContext).getCallState(),
				SIPModel.getSIP(mContext).getCallStateBundle());
		// A zero period is not sent, so the timer display keeps its initial value until a timer
		// callback arrives.
		if (SIPModel.getSIP(mContext).getCurrentCall() != null && SIPModel.getSIP(mContext).getCurrentCall().getPeriod() != 0)
			mView.onCallTimeChanged(SIPModel.getSIP(mContext).getCurrentCall().getPeriod());
		SIPModel.getSIP(mContext).addCallStateListener(this);
		SIPModel.getSIP(mContext).addCallTimeListener(this);
	}

	@Override
	public void unSubscribe() {
		// Both listeners added in subscribe are removed here.
		SIPModel.getSIP(mContext).removeCallStateListener(this);
		SIPModel.getSIP(mContext).removeCallTimeListener(this);
	}

	void answer() {
		SIPModel.getSIP(mContext).answer();
	}

	void hangup() {
		SIPModel.getSIP(mContext).hangup();
	}

	@Override
	public void onCallStateChanged(ISIP.CallStateListener.CallState callState, Bundle info) {
		mView.onInternalCallStateChanged(callState, info);
	}

	@Override
	public void onCallTimeChanged(int period) {
		mView.onCallTimeChanged(period);
	}

	/**
	 * Hands-free and mute go through AudioUtil with the activity as context, not through the SIP
	 * object.
	 */
	void setHF(boolean enable) {
		AudioUtil.setHF(mView, enable);
	}

	void setMute(boolean enable) {
		AudioUtil.setMute(mView, enable);
	}

	void sendDTMF(char keyCode) {
		SIPModel.getSIP(mContext).sendDTMF(keyCode);
	}

	String getCurrentCallName() {
		return SIPModel.getSIP(mContext).getCurrentCall().getName();
	}

}
