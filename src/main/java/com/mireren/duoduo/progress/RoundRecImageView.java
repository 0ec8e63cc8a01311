/*
 * An ImageView that clips its drawing to a rounded rectangle inside its padding, with a fixed
 * corner radius of 10dp.
 */
package com.mireren.duoduo.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形图片
 */
@SuppressLint("AppCompatCustomView")
public class RoundRecImageView extends ImageView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundRecImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 10dp in pixels; at density 3 this is 30px.
        mRadius = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so size or padding changes are picked up without
        // extra hooks.
        mPath.reset();
        // The clip follows the padded content area, so padding stays outside the rounded shape.
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Saving and restoring around the clip keeps it from affecting anything drawn after this
        // view.
        int count = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
