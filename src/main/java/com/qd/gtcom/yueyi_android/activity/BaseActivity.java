/*
 * Template for the app's screens: each subclass supplies a layout id and two hooks, which onCreate
 * calls in a fixed order.
 */
package com.qd.gtcom.yueyi_android.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Sets the layout, binds the views, then initView and initEvent.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // Binding must come after setContentView, because ButterKnife looks views up in the
        // inflated layout. It must also come before initView, which may use the bound fields.
        ButterKnife.bind(this);
        initView();
        initEvent();
    }

    protected abstract int getContentViewId();

    protected abstract void initView();

    protected abstract void initEvent();

    public Context getContext() {
        return this;
    }
}
