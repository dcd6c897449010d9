package com.qd.gtcom.yueyi_android.translation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;

import java.util.List;

/**
 * The conversation: type 1 messages on the left, type 2 on the right, type 4 the retry item.
 * The list is the caller's own and is read on every bind.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {

    public interface OnMessageClickedListener {
        void onMessageClicked(int position, TranslationMessage message);

        void onRetryClicked(int position, TranslationMessage message);

        void onErrorClicked(int position, TranslationMessage message);
    }

    private final List<TranslationMessage> list;
    private final OnMessageClickedListener listener;

    public MessageAdapter(List<TranslationMessage> list, OnMessageClickedListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).type;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 4 ? R.layout.item_message_retry
                : viewType == 2 ? R.layout.item_message_right : R.layout.item_message_left;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final TranslationMessage msg = list.get(position);
        if (msg.type == 4) {
            holder.tvRetry.setText(msg.errorTextId != 0 ? msg.errorTextId : R.string.trans_retry);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRetryClicked(holder.getAdapterPosition(), msg);
                }
            });
            return;
        }
        holder.tvSource.setText(msg.sourceText);
        holder.tvTarget.setText(msg.targetText);
        holder.tvTarget.setVisibility(TextUtils.isEmpty(msg.targetText) ? View.GONE : View.VISIBLE);
        holder.tvError.setVisibility(msg.errorTextId != 0 ? View.VISIBLE : View.GONE);
        if (msg.errorTextId != 0) holder.tvError.setText(msg.errorTextId);
        holder.tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onErrorClicked(holder.getAdapterPosition(), msg);
            }
        });
        holder.llMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMessageClicked(holder.getAdapterPosition(), msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvRetry, tvSource, tvTarget, tvError;
        View llMessage;

        Holder(View itemView) {
            super(itemView);
            tvRetry = itemView.findViewById(R.id.tv_retry);
            tvSource = itemView.findViewById(R.id.tv_message_source);
            tvTarget = itemView.findViewById(R.id.tv_message_target);
            tvError = itemView.findViewById(R.id.tv_message_error);
            llMessage = itemView.findViewById(R.id.ll_message);
        }
    }
}
