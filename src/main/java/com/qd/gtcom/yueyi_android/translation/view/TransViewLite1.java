package com.qd.gtcom.yueyi_android.translation.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Lite earphone mode (mode 2): the conversation as a message list with the speaking card as its
 * footer. The fragment gives it the adapter, which reads this view's own message list.
 */
public class TransViewLite1 extends TransView {
    public RecyclerView rvMessage;
    private RecyclerView.Adapter adapter;

    public TransViewLite1(Context context, AttributeSet attrs) {
        super(context, attrs);
        rvMessage = new RecyclerView(context);
        rvMessage.setLayoutManager(new LinearLayoutManager(context));
        addView(rvMessage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        rvMessage.setAdapter(adapter);
    }

    @Override
    public void onPlayClicked() {
        updateList();
    }

    @Override
    public void onStopClicked() {
        updateList();
    }

    /** Refreshes the list and scrolls to its end, the speaking card. */
    @Override
    public void updateList() {
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
        rvMessage.scrollToPosition(adapter.getItemCount() - 1);
    }
}
