/*
 * Plays one expanding, fading ring per click(). A 600 ms animator moves progress from 0 to 1 and
 * invalidates on each step, and onDraw paints only while that animator runs.
 */
package com.qd.gtcom.yueyi_android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that spreads from the centre and fades out, played once per click around the play button.
 */
public class RippleClickView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private int color;
    private float progress;

    public RippleClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(600);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void click(int color) {
        this.color = color;
        // Cancelling first restarts a ripple already under way, at progress 0 and in the new
        // colour.
        animator.cancel();
        animator.start();
    }

    public int getColor() {
        return color;
    }

    public boolean isRippling() {
        return animator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!animator.isRunning()) return;
        float max = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(color);
        // Alpha falls from the colour's own alpha to 0; an opaque colour at progress 0.5 draws at
        // 127.
        paint.setAlpha((int) (Color.alpha(color) * (1 - progress)));
        // The radius grows from 40% to 100% of half the shorter side, so a 200×100 view goes from
        // 20 to 50 px.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * (0.4f + 0.6f * progress), paint);
    }
}
