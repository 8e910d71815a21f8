/*
 * Fragment counterpart of the activity base. The context saved in onAttach is handed to a
 * presenter built by reflection in onCreate. Views are bound and initView runs in onViewCreated,
 * and subscribe and unSubscribe follow onResume and onPause.
 */
package com.gallarel.sipdex.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements IBaseView<T> {

    protected T mPresenter;

    protected Context mContext;

    @Override
    public void setPresenter(T presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the presenter, since onAttach runs before onCreate in the fragment lifecycle.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            //初始化Presenter
            Type parameterizedType = getClass().getGenericSuperclass();
            // Requires the concrete fragment to extend BaseFragment<SomePresenter> directly,
            // because only the direct generic superclass is inspected.
            Class<T> presenterClass = (Class<T>) ((ParameterizedType) parameterizedType).getActualTypeArguments()[0];
            // Looks up a constructor taking exactly this fragment's runtime class. If any step in
            // this block fails, the error is only logged and mPresenter stays null, although
            // onResume and onPause still call it.
            Constructor constructor = presenterClass.getDeclaredConstructor(getClass());
            constructor.setAccessible(true);
            // The instance reaches mPresenter through the setPresenter callback in BasePresenter's
            // constructor, not through this return value.
            constructor.newInstance(this);
            mPresenter.setContext(mContext);
        } catch (Exception e) {
            Log.e("SipCall", getClass().getName() + " init presenter error1");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding to the inflated view, not the fragment, because the fragment's layout exists
        // only from this point.
        ButterKnife.bind(this, view);

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unSubscribe();
    }

    public void showToast(String message) {
        // Uses the host activity as the toast context, so it is meant to be called while the
        // fragment is attached.
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * 界面初始化
     */
    protected abstract void initView();
}
