/*
 * Relays SIP registration changes and the "ACCOUNT_CHANGE" bus event to DialerFragment, which
 * re-reads its header account on each, and passes dialled numbers to SIPCallManager for an audio
 * call. subscribe and unSubscribe tie the register listener to the view's lifetime, while the bus
 * subscription starts in the constructor and ends when DialerFragment is destroyed.
 */
package com.gallarel.sipdex.contract.dialer;

import android.util.Log;

import com.gallarel.sipdex.mvp.BasePresenter;
import com.gallarel.sipdex.sip.ISIP;
import com.gallarel.sipdex.sip.SIPCallManager;
import com.gallarel.sipdex.sip.SIPModel;
import com.gallarel.sipdex.utils.DTMFToneUtil;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialerPresenter extends BasePresenter<DialerFragment> implements ISIP.RegisterListener {

    private CompositeDisposable mDisposable;

    public DialerPresenter(DialerFragment view) {
        super(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void subscribe() {
        mDisposable = new CompositeDisposable();
        SIPModel.getSIP(mContext).addRegisterListener(this);
    }

    @Override
    public void unSubscribe() {
        // Expects subscribe to have run first, since mDisposable is only created there.
        mDisposable.clear();
        SIPModel.getSIP(mContext).removeRegisterListener(this);
    }

    void playDTMFTone(String number) {
        mDisposable.add(DTMFToneUtil.playDTMFTone(mContext, number));
    }

    void audioCall(String number) {
        SIPCallManager.getInstance().audioCall(mView.getActivity(),number);
    }

    @Override
    public void onRegisterStateChanged(ISIP.RegisterListener.RegisterState registerState, String userAgent) {
        Log.d("SipCall",">>>>>>>>>>>>>>>>>>>>>>>>>>"+registerState);
        mView.refreshAccountItemRegisterStatus(registerState);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the view update here runs on the UI thread;
     * any other event object, or any other string, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event != null && event instanceof String) {
            String eventName = (String) event;
            if (eventName.equals("ACCOUNT_CHANGE")) {
                mView.refreshAccountItemRegisterStatus(ISIP.RegisterListener.RegisterState.NONE);
            }
        }
    }
}
