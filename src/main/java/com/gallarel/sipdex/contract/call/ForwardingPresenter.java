/*
 * Presenter for the forwarding screen that loads the device's local contacts off the main thread
 * and hands them to a caller-supplied observer. unSubscribe clears the container that subscribe
 * creates, so subscribe must run before unSubscribe.
 */
package com.gallarel.sipdex.contract.call;

import com.gallarel.sipdex.bean.Contact;
import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ForwardingPresenter extends BasePresenter<ForwardingActivity> {
	private CompositeDisposable mDisposable;

	public ForwardingPresenter(ForwardingActivity context) {
		super(context);
	}

	@Override
	public void subscribe() {
		mDisposable = new CompositeDisposable();
	}

	@Override
	public void unSubscribe() {
		mDisposable.clear();
	}

	/**
	 * The load runs on the io scheduler and its result is delivered on the main thread as a single
	 * list followed by completion; refresh is passed straight to DataModel, and an exception
	 * thrown inside the source reaches the observer's onError.
	 */
	void getLocalContact(Observer observer, final boolean refresh) {
		Observable.create(new ObservableOnSubscribe<ArrayList<Contact>>() {
			@Override
			public void subscribe(ObservableEmitter<ArrayList<Contact>> e) {
				e.onNext(DataModel.getLocal().getLocalContacts(mContext,refresh));
				e.onComplete();
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(observer);
	}

	/**
	 * Unlike getLocalContact, this runs synchronously on the calling thread.
	 */
	void getLocalContactCompleteInfo(Contact contact){
		DataModel.getLocal().getLocalContactCompleteInfo(mContext,contact);
	}
}
