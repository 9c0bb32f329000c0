/*
 * Draws a faint full ring and a 90-degree round-capped arc that turns clockwise at 270 degrees per
 * second. Each onDraw advances the arc by the time since the previous frame and asks for another
 * frame, so it keeps turning while the system keeps drawing it.
 */
package com.bridatix.commonlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 转圈的进度控件：一段圆弧绕圆心不停旋转，隐藏时停止
 */
public class ProgressWheel extends View {
    private static final float DEGREES_PER_SECOND = 270f;
    private static final float ARC_LENGTH = 90f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private float barWidth;
    private float progress = 0f;
    private long lastTimeAnimated = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 3 dp in pixels, used as the stroke width of both paints and as the inset of the ring
        // bounds.
        barWidth = 3 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(0x33000000);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.rgb(0x2b, 0x8c, 0xe8));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to a 40 dp square when the parent leaves the size open; resolveSize still
        // honours EXACTLY sizes and AT_MOST limits.
        int def = (int) (40 * getResources().getDisplayMetrics().density);
        int w = resolveSize(def, widthMeasureSpec);
        int h = resolveSize(def, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres a square of the shorter padded side, e.g. a 200×120 view without padding gives a
        // 120 square at x=40, y=0. The square is inset by barWidth on each side so the stroke
        // stays inside the view.
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(),
                h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        circleBounds.set(left + barWidth, top + barWidth, left + size - barWidth, top + size - barWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        long now = SystemClock.uptimeMillis();
        // The first frame only records the time, so the arc does not jump by the whole uptime.
        // Later frames add elapsed ms × 270 / 1000 degrees, e.g. 16 ms adds 4.32°, kept below 360
        // by the modulo.
        if (lastTimeAnimated != 0) {
            progress = (progress + (now - lastTimeAnimated) * DEGREES_PER_SECOND / 1000f) % 360f;
        }
        lastTimeAnimated = now;
        // Subtracting 90 puts progress 0 at the top of the circle instead of at three o'clock.
        canvas.drawArc(circleBounds, progress - 90, ARC_LENGTH, false, barPaint);
        postInvalidateOnAnimation();
    }
}
