/*
 * Presenter for the add-account screen that only passes its activity to BasePresenter; subscribe
 * and unSubscribe do nothing.
 */
package com.gallarel.sipdex.contract.setting;

import com.gallarel.sipdex.mvp.BasePresenter;

public class ChooseAddAcountPresenter extends BasePresenter<ChooseAddAccountActivity> {

    public ChooseAddAcountPresenter(ChooseAddAccountActivity rootView) {
        super(rootView);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
