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

    public MySlidingUpPanelView(Context context) {
        this(context, null);
    }

    public MySlidingUpPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySlidingUpPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addPanelSlideListener(new PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                if (myOnPanelStateChangedListener == null) return;
                if (newState == PanelState.COLLAPSED) {
                    myOnPanelStateChangedListener.onCollapsed();
                } else if (newState == PanelState.EXPANDED) {
                    myOnPanelStateChangedListener.onExpanded();
                }
            }
        });
    }

    /**
     * The cover replaces the layout's own fade: its alpha follows the slide offset, it is gone
     * while collapsed (so it takes no touches), and a tap on it collapses the panel.
     */
    public void setCoverView(final View coverView) {
        setCoveredFadeColor(Color.TRANSPARENT);
        coverView.setAlpha(0f);
        coverView.setVisibility(View.GONE);
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPanelState() != PanelState.COLLAPSED) {
                    setPanelState(PanelState.COLLAPSED);
                }
            }
        });
        addPanelSlideListener(new PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                updateCover(coverView, slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                if (newState == PanelState.COLLAPSED) {
                    updateCover(coverView, 0f);
                } else if (newState == PanelState.EXPANDED) {
                    updateCover(coverView, 1f);
                }
            }
        });
    }

    private void updateCover(View coverView, float slideOffset) {
        coverView.setAlpha(Math.max(0f, Math.min(1f, slideOffset)));
        coverView.setVisibility(slideOffset > 0 ? View.VISIBLE : View.GONE);
    }

    public void setMyOnPanelStateChangedListener(MyOnPanelStateChangedListener listener) {
        myOnPanelStateChangedListener = listener;
    }
}
