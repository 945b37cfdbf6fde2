/*
 * Drawable that strokes a rectangle inside its bounds with a single Paint. The border colour,
 * alpha and colour filter all live on that Paint, and each setter invalidates the drawable so that
 * the next frame shows the change.
 */
package com.raltalor.purple.storytellingengine.android.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A border drawn over a widget view, in a colour that animations may change.
 */
public class BorderDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderDrawable(int borderColor, float borderWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
    }

    public int getBorderColor() {
        return paint.getColor();
    }

    public void setBorderColor(int borderColor) {
        paint.setColor(borderColor);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is centred on the rectangle's edges, so moving them in by half its width
        // keeps the whole line inside the bounds; for example, width 4 in bounds 0..100 draws the
        // rectangle at 2..98.
        float inset = paint.getStrokeWidth() / 2f;
        canvas.drawRect(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only the outline is painted, and the inside stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
