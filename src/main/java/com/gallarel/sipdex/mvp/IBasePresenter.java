/*
 * Hooks a view calls on its presenter when it resumes and when it pauses.
 */
package com.gallarel.sipdex.mvp;

public interface IBasePresenter {

    /**
     * 开始订阅
     */
    void subscribe();

    /**
     * 取消订阅
     */
    void unSubscribe();
}
