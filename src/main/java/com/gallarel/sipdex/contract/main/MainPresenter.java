/*
 * Presenter for MainActivity whose only work is fetching the app version message: the call runs on
 * a new thread, and the result goes to the caller's observer on the main thread. subscribe and
 * unSubscribe do nothing.
 */
package com.gallarel.sipdex.contract.main;

import com.gallarel.sipdex.bean.result.VersionMessage;
import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MainPresenter extends BasePresenter<MainActivity> {

    public MainPresenter(MainActivity view) {
        super(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    /**
     * Uses mContext from the base presenter. A null result emits no item but still completes, so
     * the observer can get onComplete without any onNext.
     */
    void getAppVersionMessage(final Observer<VersionMessage> observer) {
        Observable.create(new ObservableOnSubscribe<VersionMessage>() {
            @Override
            public void subscribe(ObservableEmitter<VersionMessage> e) {
                VersionMessage message = DataModel.getRemote(mContext).getAppVersionMessage();
                if (message != null) {
                    e.onNext(message);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }
}
