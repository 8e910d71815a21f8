package com.gallarel.sipdex.contract.setting;

import com.gallarel.sipdex.mvp.BasePresenter;

/**
 * Presenter with no subscriptions; the forwarding number lives in SIPCallManager.
 */
public class MoveCallSettingPresenter extends BasePresenter<MoveCallSettingActivity> {

    public MoveCallSettingPresenter(MoveCallSettingActivity rootView) {
        super(rootView);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
