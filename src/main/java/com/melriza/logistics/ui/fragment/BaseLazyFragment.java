/*
 * Adds an immersive status bar and a visibility hook on top of BaseFragment. The bar is set up in
 * onViewCreated whenever isImmersionBarEnabled returns true, again from onVisible once both
 * mIsVisible and mIsImmersion are true, and released in onDestroy. Both flags start false and
 * nothing here sets them, so onVisible does nothing until a subclass sets both. isLazyLoad and
 * isImmersionBarEnabled are override points.
 */
package com.melriza.logistics.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;

/**
 * 对Fragment做懒加载
 */

public abstract class BaseLazyFragment<T> extends BaseFragment {

    protected Activity mActivity;
    protected boolean mIsVisible;
    protected boolean mIsPrepare;
    protected boolean mIsImmersion;

    /**
     * 沉浸式状态栏
     */
    protected ImmersionBar mImmersionBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity, or this cast throws.
        mActivity = (Activity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * 可见时调用
     */
    protected void onVisible() {
        onLazyLoad();
    }

    /**
     * 可见且需要沉浸式时初始化状态栏
     */
    private void onLazyLoad() {
        if (mIsVisible && mIsImmersion) {
            if (isImmersionBarEnabled()) {
                initImmersionBar();
            }
        }
    }

    protected void initImmersionBar() {
        // Each call replaces mImmersionBar with a new instance bound to this fragment, and
        // onDestroy releases the stored instance.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true)
                .navigationBarWithKitkatEnable(false)     //是否可以修改安卓4.4和emui3.1手机导航栏颜色，默认为true
                .init();
    }

    /**
     * 是否可以实现沉浸式，默认为true
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * 如果不需要懒加载，子类覆写此方法return false
     */
    protected boolean isLazyLoad() {
        return true;
    }
}
