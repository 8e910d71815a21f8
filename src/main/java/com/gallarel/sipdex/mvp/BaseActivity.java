/*
 * Base screen for the MVP layer: onCreate sets the layout from getLayoutId, builds the presenter
 * named by the subclass's generic argument through reflection, binds views with ButterKnife and
 * then calls initView. onResume and onPause forward to the presenter's subscribe and unSubscribe.
 */
package com.gallarel.sipdex.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import butterknife.ButterKnife;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements IBaseView<T> {

    protected T mPresenter;

    @Override
    public void setPresenter(T presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(getLayoutId());
        try {
            //初始化Presenter
            Type parameterizedType = getClass().getGenericSuperclass();
            // Reads the first type argument of the direct generic superclass, so the concrete
            // activity must extend BaseActivity<SomePresenter> itself; otherwise the cast throws
            // and the catch only logs it.
            Class<T> presenterClass = (Class<T>) ((ParameterizedType) parameterizedType).getActualTypeArguments()[0];
            // The presenter needs a constructor whose single parameter type is exactly this
            // activity's runtime class.
            Constructor constructor = presenterClass.getDeclaredConstructor(getClass());
            constructor.setAccessible(true);
            // The new instance is not kept here; mPresenter is filled because BasePresenter's
            // constructor calls setPresenter on this view.
            constructor.newInstance(this);
            //设置上下文
            mPresenter.setContext(this);
        } catch (Exception e) {
            Log.e("SipCall", getClass().getName() + " init presenter error");
        }
        ButterKnife.bind(this);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.unSubscribe();
    }


    /**
     * 获取界面ID
     *
     * @return 布局ID
     */
    protected abstract int getLayoutId();


    /**
     * 界面初始化
     */
    protected abstract void initView();
}
