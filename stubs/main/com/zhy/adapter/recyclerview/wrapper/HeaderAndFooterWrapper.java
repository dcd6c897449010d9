// Stand-in for com.zhy:base-rvadapter's HeaderAndFooterWrapper, which is not served:
// wraps an adapter and shows the added foot views after its items.
package com.zhy.adapter.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private final RecyclerView.Adapter innerAdapter;
    private final List<View> footViews = new ArrayList<>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    public void addFootView(View view) {
        footViews.add(view);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= innerAdapter.getItemCount()) {
            return BASE_ITEM_TYPE_FOOTER + position - innerAdapter.getItemCount();
        }
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= BASE_ITEM_TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(footViews.get(viewType - BASE_ITEM_TYPE_FOOTER)) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + footViews.size();
    }
}
