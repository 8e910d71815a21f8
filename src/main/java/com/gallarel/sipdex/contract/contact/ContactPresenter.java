/*
 * Loads contacts for ContactFragment through DataModel: each load wraps one DataModel call in an
 * Observable that runs on an io thread and delivers one list, then completion, to the caller's
 * observer on the main thread. subscribe and unSubscribe do nothing and no Disposable is kept, so
 * once started a load runs to its end.
 */
package com.gallarel.sipdex.contract.contact;

import com.gallarel.sipdex.bean.Contact;
import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 通讯录Presenter
 */
public class ContactPresenter extends BasePresenter<ContactFragment> {

    public ContactPresenter(ContactFragment fragment) {
        super(fragment);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    /**
     * 获取本地通讯录联系人列表
     */
    void getLocalContact(Observer observer, final boolean refresh) {
        // An exception from DataModel reaches the observer's onError; so does a null list, because
        // RxJava 2 emitters turn a null onNext into a NullPointerException error, so the
        // observers' onNext never receives null.
        Observable.create(new ObservableOnSubscribe<ArrayList<Contact>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<Contact>> emitter) throws Exception {
                ArrayList<Contact> list = DataModel.getLocal().getLocalContacts(mContext, refresh);
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取本地联系人完整信息
     */
    void getLocalContactCompleteInfo(Contact contact){
        // Runs on the caller's thread, which is the main thread when the fragment's item click
        // calls it.
        DataModel.getLocal().getLocalContactCompleteInfo(mContext, contact);
    }

    /**
     * 获取远程联系人列表
     */
    void getRemoteContact(Observer observer, final boolean refresh) {
        Observable.create(new ObservableOnSubscribe<ArrayList<Contact>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<Contact>> emitter) throws Exception {
                // refresh is passed through unchanged and DataModel decides what it means.
                ArrayList<Contact> list = DataModel.getRemote(mContext).getRemoteContacts(refresh);
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
