/*
 * Builds a vertical panel from view_language_select: a switch block with the two chosen language
 * names, and below it two lists of the same languages, one setting the left choice and one the
 * right. initLanguageList supplies the list and both choices. Tapping a row updates the stored
 * choice, the names and the highlight, then tells the listener. The host drives the fade of the
 * lists through updateSlideOffset and updateCollapsed, while a tap on the switch block only
 * reports onPanelClicked.
 */
package com.qd.gtcom.yueyi_android.translation.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.translation.bean.LanguageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The language panel: the switch block shows both languages and opens the panel; below it two
 * lists pick the left and the right language.
 */
public class LanguageSelectView extends LinearLayout {

    /**
     * Callbacks to the host: each selection arrives after the view has already updated its own
     * state, and onPanelClicked leaves opening the panel to the host.
     */
    public interface OnLanguageSelectListener {
        void onLeftLanguageSelected(LanguageBean bean);

        void onRightLanguageSelected(LanguageBean bean);

        void onPanelClicked();
    }

    private final View llSwitchBlock, llLists, vGroove, tvLeftIcon, tvRightIcon;
    private final TextView tvLeftLanguage, tvRightLanguage;
    private final RecyclerView rvLeft, rvRight;
    private final LanguageAdapter leftAdapter = new LanguageAdapter(true), rightAdapter = new LanguageAdapter(false);
    /**
     * Shared by both adapters and replaced by initLanguageList with the caller's own list object,
     * so later changes to that list appear on the next refresh.
     */
    private List<LanguageBean> languages = new ArrayList<>();
    /**
     * Current choices, matched to list rows by code rather than by identity.
     */
    private LanguageBean left, right;
    private OnLanguageSelectListener listener;

    public LanguageSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_language_select, this, true);
        llSwitchBlock = findViewById(R.id.ll_switch_block);
        llLists = findViewById(R.id.ll_lists);
        vGroove = findViewById(R.id.v_groove);
        tvLeftIcon = findViewById(R.id.tv_left_icon);
        tvRightIcon = findViewById(R.id.tv_right_icon);
        tvLeftLanguage = findViewById(R.id.tv_left_language);
        tvRightLanguage = findViewById(R.id.tv_right_language);
        rvLeft = findViewById(R.id.rv_left);
        rvRight = findViewById(R.id.rv_right);
        rvLeft.setLayoutManager(new LinearLayoutManager(context));
        rvRight.setLayoutManager(new LinearLayoutManager(context));
        rvLeft.setAdapter(leftAdapter);
        rvRight.setAdapter(rightAdapter);
        llSwitchBlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPanelClicked();
            }
        });
        // Starts in the collapsed look: lists fully transparent, switch block clickable.
        resumeSwitchBlock();
    }

    public void setSelectListener(OnLanguageSelectListener listener) {
        this.listener = listener;
    }

    public void initLanguageList(List<LanguageBean> list, LanguageBean left, LanguageBean right) {
        languages = list;
        this.left = left;
        this.right = right;
        updateNames();
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
        scrollToSelected();
    }

    /**
     * The offset is used directly as the lists' alpha, so 0.3 shows them at 30% opacity; any value
     * above 0 also disables the switch block.
     */
    public void updateSlideOffset(float slideOffset) {
        llLists.setAlpha(slideOffset);
        llSwitchBlock.setEnabled(slideOffset <= 0);
    }

    /**
     * Restores the collapsed look and scrolls both lists back to the current choices, so reopening
     * shows them.
     */
    public void updateCollapsed() {
        resumeSwitchBlock();
        scrollToSelected();
    }

    public void resumeSwitchBlock() {
        llSwitchBlock.setEnabled(true);
        llLists.setAlpha(0f);
    }

    public void setShowIcon(boolean show) {
        tvLeftIcon.setVisibility(show ? VISIBLE : GONE);
        tvRightIcon.setVisibility(show ? VISIBLE : GONE);
    }

    /** The gap in the switch block where the play button sits. */
    public void setHasGroove(boolean hasGroove) {
        vGroove.setVisibility(hasGroove ? VISIBLE : GONE);
    }

    private void updateNames() {
        tvLeftLanguage.setText(left == null ? "" : left.name);
        tvRightLanguage.setText(right == null ? "" : right.name);
    }

    private void scrollToSelected() {
        // An index of -1 (no choice, or a code not in the list) leaves that list where it is.
        int l = indexOf(left), r = indexOf(right);
        if (l >= 0) rvLeft.scrollToPosition(l);
        if (r >= 0) rvRight.scrollToPosition(r);
    }

    /**
     * Linear search by code: rows with a null code never match, and on duplicate codes the first
     * index wins, so only that row is highlighted.
     */
    private int indexOf(LanguageBean bean) {
        if (bean == null) return -1;
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).code != null && languages.get(i).code.equals(bean.code)) return i;
        }
        return -1;
    }

    private class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final boolean isLeft;

        LanguageAdapter(boolean isLeft) {
            this.isLeft = isLeft;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final LanguageBean bean = languages.get(position);
            TextView tv = (TextView) holder.itemView;
            tv.setText(bean.name);
            // Recomputed on each bind, which is why a tap refreshes the whole list: the matching
            // row turns blue and selected, the others dark gray.
            boolean selected = indexOf(isLeft ? left : right) == position;
            tv.setTextColor(selected ? 0xFF0176FF : Color.DKGRAY);
            tv.setSelected(selected);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLeft) {
                        left = bean;
                    } else {
                        right = bean;
                    }
                    // With no listener set, the choice still changes on screen.
                    updateNames();
                    notifyDataSetChanged();
                    if (listener == null) return;
                    if (isLeft) {
                        listener.onLeftLanguageSelected(bean);
                    } else {
                        listener.onRightLanguageSelected(bean);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }
    }
}
