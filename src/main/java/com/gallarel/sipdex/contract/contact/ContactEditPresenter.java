package com.gallarel.sipdex.contract.contact;

import android.util.Log;

import com.gallarel.sipdex.bean.Contact;
import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for the contact edit screen; saving runs off the main thread.
 */
public class ContactEditPresenter extends BasePresenter<ContactEditActivity> {

    public ContactEditPresenter(ContactEditActivity view) {
        super(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    /**
     * Emits one Boolean, true once the contact is written to the device contacts and false when
     * the write threw, then completes. The observer is notified on the main thread.
     */
    void saveNewContact(final Contact contact, Observer<Boolean> observer) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                boolean saved;
                try {
                    DataModel.getLocal().saveNewLocalContact(mContext, contact);
                    saved = true;
                } catch (Exception ex) {
                    Log.e("SipCall", "[ContactEditPresenter]saveNewContact error", ex);
                    saved = false;
                }
                e.onNext(saved);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
