/*
 * Draws ten bars, each centred in an equal slot. Bars up to the clamped volume are tall and peak
 * in the middle; the rest are short stubs.
 */
package com.qd.gtcom.yueyi_android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Volume meter of the speaking card: a row of bars, as many lit as the last volume reaches.
 */
public class VolumeView extends View {
    private static final int BARS = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double volume;

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setVolume(double volume) {
        // Clamping to 0–1 keeps the bar count and heights below within their range.
        this.volume = Math.max(0, Math.min(1, volume));
        invalidate();
    }

    public double getVolume() {
        return volume;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) BARS;
        // Rounds up: 0.25 lights ceil(2.5) = 3 bars, and any volume above 0 lights at least one.
        int lit = (int) Math.ceil(volume * BARS);
        for (int i = 0; i < BARS; i++) {
            // Lit bars grow towards the middle.
            float h = getHeight() * (i < lit ? 0.3f + 0.7f * (1 - Math.abs(i - BARS / 2f + 0.5f) / (BARS / 2f)) : 0.1f);
            float left = i * slot + slot / 4;
            canvas.drawRect(left, (getHeight() - h) / 2, left + slot / 2, (getHeight() + h) / 2, paint);
        }
    }
}
