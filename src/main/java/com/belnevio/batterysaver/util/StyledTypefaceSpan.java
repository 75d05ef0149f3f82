/*
 * A TypefaceSpan that applies a given Typeface object to both drawing and measuring text. It fakes
 * bold or italic when the span's font lacks a style the text already had.
 */
package com.belnevio.batterysaver.util;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span that sets a font Typeface for a span of text.
 */
@SuppressLint("ParcelCreator")
public class StyledTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public StyledTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    /**
     * fake holds the style bits the previous typeface had and the new one lacks. For example, old
     * BOLD_ITALIC (3) and new NORMAL (0) give fake = 3, so fake bold and a -0.25 skew are applied.
     * Old BOLD and new BOLD give 0, so nothing is faked.
     */
    private static void applyTypeface(Paint paint, Typeface typeface) {

        Typeface oldStyle = paint.getTypeface();

        // A paint with no typeface counts as style 0, so nothing is faked.
        int oldStyleValue = oldStyle != null ? oldStyle.getStyle() : 0;
        int fake = oldStyleValue & ~typeface.getStyle();
        
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyTypeface(tp, typeface);
    }

    /**
     * Applying the same changes when measuring keeps measured widths matching the drawn text.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
