/*
 * Holds the view and context that each presenter shares and sets up the two-way link: the
 * constructor registers itself on the view through setPresenter, and the view supplies the context
 * afterwards.
 */
package com.gallarel.sipdex.mvp;

import android.content.Context;

import com.gallarel.sipdex.SIPApplication;
import com.gallarel.sipdex.greendao.DaoSession;

public abstract class BasePresenter<T extends IBaseView> implements IBasePresenter {

    protected T mView;
    protected Context mContext;

    public BasePresenter(T view) {
        mView = view;
        mView.setPresenter(this);
    }

    void setContext(Context context) {
        mContext = context;
    }

    /**
     * Valid only after setContext; the application object must be a SIPApplication, which owns the
     * DaoSession.
     */
    protected DaoSession getDaoSession() {
        SIPApplication application = (SIPApplication) mContext.getApplicationContext();
        return application.getDaoSession();
    }

    /**
     * 开始订阅
     */
    @Override
    public abstract void subscribe();


    /**
     * 取消订阅
     */
    @Override
    public abstract void unSubscribe();
}
