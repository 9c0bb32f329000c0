/*
 * Clips the image to the largest circle that fits the padded content area, centred in it. Each
 * draw rebuilds the reused Path and wraps the normal ImageView drawing in save, clipPath and
 * restore, so later drawing on the canvas is unclipped. Example: a 100×80 view with no padding is
 * clipped to radius 40 around (50, 40).
 */
package com.bridatix.commonlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像、logo）：按控件内切圆裁剪
 */
public class CircleImageView extends ImageView {
    private final Path clipPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Set after the superclass has read its attributes, so this overrides any scaleType given
        // in XML and makes the image fill the area before clipping.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f;
        clipPath.reset();
        clipPath.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
