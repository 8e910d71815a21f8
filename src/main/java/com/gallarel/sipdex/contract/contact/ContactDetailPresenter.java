/*
 * Backs the contact detail screen. It deletes a local contact off the main thread and starts
 * audio, video or conference calls through the SIP call manager. It also reads and writes the
 * stored line number through the local data model. subscribe and unSubscribe do nothing, so no
 * work is tracked or disposed here.
 */
package com.gallarel.sipdex.contract.contact;

import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.mvp.BasePresenter;
import com.gallarel.sipdex.sip.SIPCallManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ContactDetailPresenter extends BasePresenter<ContactDetailActivity> {

    public ContactDetailPresenter(ContactDetailActivity view) {
        super(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }


    /**
     * Waits one second on a new thread, then emits the deletion result once and completes, and the
     * observer receives both on the main thread. If the sleep is interrupted, the trace is printed
     * and the deletion still runs.
     */
    void deleteContact(Observer<Boolean> observer, String id) {

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                e.onNext(DataModel.getLocal().deleteLocalContact(mContext, id));
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Closes the detail screen only when the manager reports that the call started. On false the
     * screen stays open.
     */
    void audioCall(String number) {
        if (SIPCallManager.getInstance().audioCall(mView, number)) {
            mView.finish();
        }
    }

    void videoCall(String number) {
        if (SIPCallManager.getInstance().videoCall(mView, number)) {
            mView.finish();
        }
    }

    void videoConference(String number) {
        if (SIPCallManager.getInstance().videoConference(mView, number)) {
            mView.finish();
        }
    }


    void setLineNumber(int number) {
        DataModel.getLocal().setLineNumber(mContext, number);
    }

    int getLineNumber() {
        return DataModel.getLocal().getLineNumber(mContext);
    }


}
