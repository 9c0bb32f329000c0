/*
 * Draws A to Z spread evenly down the view's height and maps vertical touch positions to a letter
 * index. During a press or drag it tints the background, highlights and bolds the touched letter,
 * shows it in the overlay and notifies the listener. Release or cancel clears all of that, and
 * choose goes back to -1. The overlay and the listener must both be set before the first touch.
 */
package com.bridatix.commonlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 竖排A-Z字母条：按住或滑过某个字母时回调该字母（大写），并在overlay上显示它
 */
public class SideLetterBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private int choose = -1;
    private boolean showBg = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener onLetterChangedListener;
    private TextView overlay;

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 12 sp; scaledDensity makes the letters follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 触摸时显示当前字母的浮层
     */
    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBg) {
            canvas.drawColor(0x22000000);
        }
        int height = getHeight();
        int width = getWidth();
        // Each letter gets an equal slot. Its baseline is the slot centre shifted by half of
        // (descent + ascent), which centres the glyph vertically: a 520 px view gives 20 px slots,
        // with C centred at y = 50.
        float singleHeight = height / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.rgb(0xe8, 0x3c, 0x3c) : Color.rgb(0x66, 0x66, 0x66));
            paint.setFakeBoldText(i == choose);
            float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // Uses the same equal split as drawing and clamps to 0..25, so a drag past either end
        // still selects A or Z. For example, y=265 in a 520 px view gives 265/520*26 = 13.25,
        // which becomes 13, the letter N.
        int c = (int) (y / getHeight() * LETTERS.length);
        if (c < 0) {
            c = 0;
        } else if (c >= LETTERS.length) {
            c = LETTERS.length - 1;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                showBg = true;
                // The callback fires only when the letter changes, so holding on one letter does
                // not repeat it.
                if (oldChoose != c) {
                    choose = c;
                    onLetterChangedListener.onLetterChanged(LETTERS[c]);
                    overlay.setText(LETTERS[c]);
                }
                overlay.setVisibility(VISIBLE);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showBg = false;
                // Resetting to -1 makes the next ACTION_DOWN count as a change, even on the same
                // letter.
                choose = -1;
                overlay.setVisibility(GONE);
                invalidate();
                break;
        }
        // Returning true consumes every event, so this view receives the whole gesture.
        return true;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
