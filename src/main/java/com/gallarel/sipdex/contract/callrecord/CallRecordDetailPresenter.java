package com.gallarel.sipdex.contract.callrecord;

import com.gallarel.sipdex.mvp.BasePresenter;

/**
 * Presenter with no subscriptions; the records come with the sticky CallRecordEvent.
 */
public class CallRecordDetailPresenter extends BasePresenter<CallRecordDetailActivity> {

    public CallRecordDetailPresenter(CallRecordDetailActivity view) {
        super(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
