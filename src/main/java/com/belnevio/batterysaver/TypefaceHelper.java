/*
 * Applies Roboto typefaces from FontCache to a toolbar title, buttons and text views.
 * applyMixedFont alternates regular and light faces over fixed character ranges of a view's
 * existing text.
 */
package com.belnevio.batterysaver;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevio.batterysaver.util.FontCache;
import com.belnevio.batterysaver.util.StyledTypefaceSpan;

public class TypefaceHelper {
    public static void applyTitleFont(Context context, Toolbar toolbar) {
        // The title view is found by matching its text to toolbar.getTitle(); only the first match
        // gets the font, and with no match nothing changes.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View currentChild = toolbar.getChildAt(i);

            if (currentChild instanceof TextView) {
                if (((TextView)currentChild).getText().equals(toolbar.getTitle())) {
                    TextView tv = ((TextView)currentChild);

                    tv.setTypeface(FontCache.getTypeface(context,"Roboto-Regular.ttf"));
                    return;
                }
            }
        }
    }

    public static void applyButtonFont(Context context, Button button) {
        button.setTypeface(FontCache.getTypeface(context,"Roboto-Regular.ttf"));
    }

    public static void applyLightFont(Context context, TextView textView) {
        textView.setTypeface(FontCache.getTypeface(context,"Roboto-Light.ttf"));
    }

    public static void applyMixedFont(Context context, TextView textView) {
        Typeface regularFont = FontCache.getTypeface(context,"Roboto-Regular.ttf");
        Typeface lightFont = FontCache.getTypeface(context,"Roboto-Light.ttf");

        // Spans use fixed offsets: 0-2 regular, 2-3 light, 4-6 regular, 6-7 light, and index 3
        // gets none. For "12h 34m", "12" and "34" are regular, "h" and "m" light. Text shorter
        // than 7 characters makes setSpan throw IndexOutOfBoundsException.
        SpannableStringBuilder spannable = new SpannableStringBuilder(textView.getText());

        spannable.setSpan(new StyledTypefaceSpan("", regularFont), 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new StyledTypefaceSpan("", lightFont), 2, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        spannable.setSpan(new StyledTypefaceSpan("", regularFont), 4, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new StyledTypefaceSpan("", lightFont), 6, 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        textView.setText(spannable);
    }
}
