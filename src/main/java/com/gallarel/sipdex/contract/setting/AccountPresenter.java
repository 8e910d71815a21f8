/*
 * Relays the account screen's save, delete and register requests to the storage model and the SIP
 * layer, keeping no state of its own.
 */
package com.gallarel.sipdex.contract.setting;

import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.mvp.BasePresenter;
import com.gallarel.sipdex.sip.SIPModel;

class AccountPresenter extends BasePresenter<AccountActivity>
{
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    public AccountPresenter(AccountActivity view)
    {
        super(view);
    }

    /**
     * Storage is reached through mView and SIP through mContext, both inherited from
     * BasePresenter.
     */
    void saveAccount(Account account)
    {
        DataModel.getAccountModel(mView).saveAccount(account);
    }

    /**
     * Deletes the stored record first, then unregisters the account only if the SIP layer reports
     * it as registered.
     */
    void deleteAccount(Account account)
    {
        // 删除账号
        DataModel.getAccountModel(mView).deleteAccount(account);
        // 反注册该账号
        if (SIPModel.getSIP(mContext).isRegister(account))
            SIPModel.getSIP(mContext).unRegister(account);
    }

    void registerAccount(Account account)
    {
        // 注册账号
        SIPModel.getSIP(mContext).register(account);
    }
}
