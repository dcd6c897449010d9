package com.qd.gtcom.yueyi_android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * The translation screen's language panel. A cover view over the main content dims with the slide
 * and collapses the panel when tapped.
 */
public class MySlidingUpPanelView extends SlidingUpPanelLayout {

    public interface MyOnPanelStateChangedListener {
        void onCollapsed();

        void onExpanded();
    }

    private MyOnPanelStateChangedListener myOnPanelStateChangedListener;
    private View coverView;

    public MySlidingUpPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPanelSlideListener(new PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                updateCover(slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                boolean collapsed = newState == PanelState.COLLAPSED;
                if (!collapsed && newState != PanelState.EXPANDED) return;
                updateCover(collapsed ? 0f : 1f);
                if (myOnPanelStateChangedListener == null) return;
                if (collapsed) {
                    myOnPanelStateChangedListener.onCollapsed();
                } else {
                    myOnPanelStateChangedListener.onExpanded();
                }
            }
        });
    }

    /**
     * The cover replaces the layout's own fade: its alpha follows the slide offset, it is gone
     * while collapsed, and a tap on it collapses the panel.
     */
    public void setCoverView(View coverView) {
        this.coverView = coverView;
        setCoveredFadeColor(Color.TRANSPARENT);
        updateCover(0f);
        coverView.setOnClickListener(v -> {
            if (getPanelState() != PanelState.COLLAPSED) setPanelState(PanelState.COLLAPSED);
        });
    }

    private void updateCover(float slideOffset) {
        if (coverView == null) return;
        coverView.setAlpha(Math.max(0f, Math.min(1f, slideOffset)));
        coverView.setVisibility(slideOffset > 0 ? View.VISIBLE : View.GONE);
    }

    public void setMyOnPanelStateChangedListener(MyOnPanelStateChangedListener listener) {
        myOnPanelStateChangedListener = listener;
    }
}
