/*
 * Base for fragments that supply only a layout id and two setup hooks. onAttach stores the
 * attaching context, its application context and a DataShared built from it, so these are null
 * before attach. onCreateView then inflates the layout, binds the ButterKnife fields and calls
 * initView before initEvent, so listeners set in initEvent can rely on views prepared in initView.
 */
package com.qd.gtcom.yueyi_android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.qd.gtcom.yueyi_android.utils.DataShared;

/**
 * Inflates the layout, binds the views, then initView and initEvent.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected Context appContext;
    protected DataShared dataShared;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        appContext = context.getApplicationContext();
        dataShared = new DataShared(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The false argument matters: the fragment manager adds the returned view to the container
        // itself, and attaching it here as well would add it twice.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        initView(view, savedInstanceState);
        initEvent();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract void initEvent();
}
