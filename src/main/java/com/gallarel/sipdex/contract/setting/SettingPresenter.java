/*
 * Sits between SettingFragment and the SIP and data layers. Account reads and saves go to the
 * account model, registration calls go to the SIP instance from SIPModel, and the core type is
 * kept in local data. subscribe and unSubscribe add and remove this presenter as a registration
 * listener, so state changes reach the fragment only between those calls. The app version is
 * fetched on a new thread and delivered to the caller's observer on the main thread.
 */
package com.gallarel.sipdex.contract.setting;

import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.bean.result.VersionMessage;
import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.mvp.BasePresenter;
import com.gallarel.sipdex.sip.ISIP;
import com.gallarel.sipdex.sip.SIPModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

class SettingPresenter extends BasePresenter<SettingFragment> implements ISIP.RegisterListener {
    public SettingPresenter(SettingFragment view) {
        super(view);
    }

    @Override
    public void subscribe() {
        SIPModel.getSIP(mContext).addRegisterListener(this);
    }

    @Override
    public void unSubscribe() {
        SIPModel.getSIP(mContext).removeRegisterListener(this);
    }

    ArrayList<Account> getAccountList() {
        return DataModel.getAccountModel(mContext).getAccountList();
    }

    void saveAccount(Account account) {
        DataModel.getAccountModel(mContext).saveAccount(account);
    }

    void registerAccount(Account account) {
        SIPModel.getSIP(mContext).register(account);
    }

    void reRegisterAccount(Account account) {
        SIPModel.getSIP(mContext).reRegister(account);
    }

    /**
     * Unregisters only when there is a current account; with none, nothing happens.
     */
    void unRegisterAccount() {
        if (SIPModel.getSIP(mContext).getCurrentAccount() != null) {
            SIPModel.getSIP(mContext).unRegister(SIPModel.getSIP(mContext).getCurrentAccount());
        }
    }

    /**
     * The order matters. The current account is copied before unregistering, so its data survives
     * the unregister. The new core type is saved before init, so init can read it. The copy is
     * then registered on the re-initialised instance. With no current account, only the save and
     * the init run.
     */
    void switchSIPCore(int coreType) {
        Account backupAccount = null;
        if (SIPModel.getSIP(mContext).getCurrentAccount() != null) {
            backupAccount = SIPModel.getSIP(mContext).getCurrentAccount().copy();
            unRegisterAccount();
        }
        DataModel.getLocal().setSIPCoreType(mContext, coreType);
        SIPModel.getSIP(mContext).init(mContext);
        if (backupAccount != null) {
            registerAccount(backupAccount);
        }
    }

    ISIP.RegisterListener.RegisterState getRegisterState() {
        return SIPModel.getSIP(mContext).getRegisterState();
    }

    /**
     * When startActivity is true, the worker thread waits one second before the remote call. An
     * interrupt during that wait is printed and the fetch still goes ahead. A null result emits
     * nothing, so the observer then sees only onComplete.
     */
    void getAppVersionMessage(Observer<VersionMessage> observer, final boolean startActivity) {
        Observable.create(new ObservableOnSubscribe<VersionMessage>() {
            @Override
            public void subscribe(ObservableEmitter<VersionMessage> e) throws Exception {
                if (startActivity) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                VersionMessage versionMessage = DataModel.getRemote(mContext).getAppVersionMessage();
                if (versionMessage != null) {
                    e.onNext(versionMessage);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Each listed state is passed unchanged to the fragment. info is ignored, and a state not
     * listed causes no refresh.
     */
    @Override
    public void onRegisterStateChanged(RegisterState registerState, String info) {
        switch (registerState) {
            case REGISTER_SUCCESS:
                mView.refreshAccountItemRegisterStatus(RegisterState.REGISTER_SUCCESS);
                break;
            case REGISTERING:
                mView.refreshAccountItemRegisterStatus(RegisterState.REGISTERING);
                break;
            case REGISTER_FAIL:
                mView.refreshAccountItemRegisterStatus(RegisterState.REGISTER_FAIL);
                break;
            case NONE:
                mView.refreshAccountItemRegisterStatus(RegisterState.NONE);
                break;
        }
    }

    int getSIPCoreType() {
        return DataModel.getLocal().getSIPCoreType(mContext);
    }

    /**
     * Saves the type without re-initialising the SIP instance, unlike switchSIPCore.
     */
    void setSIPCoreType(int coreType) {
        DataModel.getLocal().setSIPCoreType(mContext ,coreType);
    }
}
