/*
 * RecyclerView adapter over a caller-owned list of messages, using each message's type as its view
 * type. onCreateViewHolder picks the retry layout for type 4 and the message layout otherwise,
 * turning it into a right-aligned bubble for type 2. onBindViewHolder fills either the retry text
 * or the source and target texts, and taps reach the listener with the holder's current position.
 */
package com.qd.gtcom.yueyi_android.translation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.translation.bean.TranslationMessage;

import java.util.List;

/**
 * The conversation: type 1 messages on the left, type 2 on the right, type 4 the retry item.
 * onErrorClicked is not called: messages show no error line.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {

    public interface OnMessageClickedListener {
        void onMessageClicked(int position, TranslationMessage message);

        void onRetryClicked(int position, TranslationMessage message);

        void onErrorClicked(int position, TranslationMessage message);
    }

    /**
     * This is the caller's own list, so after changing it the caller must notify the adapter for
     * the rows to update.
     */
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
        // Types other than 2 and 4, such as 1, keep the layout's own gravity and bubble
        // background.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 4 ? R.layout.item_message_retry : R.layout.item_message, parent, false);
        if (viewType == 2) {
            ((LinearLayout) view).setGravity(Gravity.END);
            view.findViewById(R.id.ll_message).setBackgroundResource(R.drawable.bg_trans_bubble_right);
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final TranslationMessage msg = list.get(position);
        if (msg.type == 4) {
            // An errorTextId of 0 means none was given, so the generic retry text is shown.
            holder.tvRetry.setText(msg.errorTextId != 0 ? msg.errorTextId : R.string.trans_retry);
            // getAdapterPosition is read at tap time, so the position is still correct after rows
            // above were inserted or removed; msg is the object bound here.
            holder.itemView.setOnClickListener(v -> listener.onRetryClicked(holder.getAdapterPosition(), msg));
            return;
        }
        holder.tvSource.setText(msg.sourceText);
        holder.tvTarget.setText(msg.targetText);
        // Hides the target line until a translation arrives, and a recycled holder that showed one
        // before is reset here.
        holder.tvTarget.setVisibility(TextUtils.isEmpty(msg.targetText) ? View.GONE : View.VISIBLE);
        holder.llMessage.setOnClickListener(v -> listener.onMessageClicked(holder.getAdapterPosition(), msg));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvRetry, tvSource, tvTarget;
        View llMessage;

        Holder(View itemView) {
            super(itemView);
            tvRetry = itemView.findViewById(R.id.tv_retry);
            tvSource = itemView.findViewById(R.id.tv_message_source);
            tvTarget = itemView.findViewById(R.id.tv_message_target);
            llMessage = itemView.findViewById(R.id.ll_message);
        }
    }
}
