/*
 * Treats blank text and the literal word null alike as empty, and builds spannable amounts in
 * which a smaller RelativeSizeSpan covers either the decimal part or the whole text; the
 * three-argument form hands short text to the two-argument one.
 */
package com.veldador.sxyx.Untils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

/**
 * Text helpers: emptiness, and amounts whose decimals are shown smaller.
 */
public class StringUtil {

    public static boolean isEmpty(String text) {
        // The literal text null counts as empty too, so a field that arrives as the word null is
        // handled like a missing one.
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    /** The part from the decimal point on is drawn at the given share of the text size. */
    public static CharSequence changTVsize(String text, float ratio) {
        SpannableString span = new SpannableString(text);
        int dot = text.indexOf('.');
        // Example: "12.50" with ratio 0.6 puts the span from index 2 to 5, so ".50" is drawn at
        // 60% size; a text without a dot comes back unstyled.
        if (dot >= 0) span.setSpan(new RelativeSizeSpan(ratio), dot, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** As above; a text longer than maxLength is drawn at the given share throughout. */
    public static CharSequence changTVsize(String text, float ratio, int maxLength) {
        // Example: maxLength 6 and "1234.56" (7 characters) skip this branch and shrink the whole
        // text.
        if (text.length() <= maxLength) return changTVsize(text, ratio);
        SpannableString span = new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(ratio), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
