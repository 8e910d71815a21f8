/*
 * Presenter for the do-not-disturb screen; it hands the activity to BasePresenter, and both hooks
 * are empty.
 */
package com.gallarel.sipdex.contract.setting;

import com.gallarel.sipdex.mvp.BasePresenter;

public class DndPresenter extends BasePresenter<DndSettingActivity> {

    public DndPresenter(DndSettingActivity rootView) {
        super(rootView);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
