package com.dratavel.yt003.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The record button: a white ring around a red dot while idle; while recording the dot is a red
 * rounded square that pulses.
 */
public class RecordButton extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint corePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private boolean recording;
    private float pulse = 1f;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        corePaint.setColor(Color.RED);
    }

    /**
     * true shows the recording square and starts its pulse; false goes back to the idle button.
     */
    public void startAnim(boolean recording) {
        setBtnUICircle();
        if (!recording) return;
        this.recording = true;
        animator = ValueAnimator.ofFloat(1f, 0.7f);
        animator.setDuration(600);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            pulse = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * The idle round button, with any pulse stopped.
     */
    public void setBtnUICircle() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        recording = false;
        pulse = 1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        ringPaint.setStrokeWidth(radius / 10);
        canvas.drawCircle(cx, cy, radius - radius / 20, ringPaint);
        if (recording) {
            float half = radius * 0.45f * pulse;
            canvas.drawRoundRect(cx - half, cy - half, cx + half, cy + half, half / 3, half / 3, corePaint);
        } else {
            canvas.drawCircle(cx, cy, radius * 0.75f, corePaint);
        }
    }
}
