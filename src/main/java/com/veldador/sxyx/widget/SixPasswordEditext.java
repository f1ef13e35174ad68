/*
 * Only fixes the parent's length at 6 and its input type at numeric password, so the digits are
 * masked and completion fires at the sixth digit; everything else is SecurityCodeView's.
 */
package com.veldador.sxyx.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/** Entry box for a six-digit payment password: a hidden-digit SecurityCodeView of length 6. */
public class SixPasswordEditext extends SecurityCodeView {
    public SixPasswordEditext(Context context) {
        this(context, null);
    }

    public SixPasswordEditext(Context context, AttributeSet attrs) {
        super(context, attrs, 6, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }
}
