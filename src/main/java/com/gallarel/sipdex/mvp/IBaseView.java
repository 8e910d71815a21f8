package com.gallarel.sipdex.mvp;

public interface IBaseView<T> {
    /**
     * 数据交互
     *
     * @param presenter
     */
    void setPresenter(T presenter);
}
