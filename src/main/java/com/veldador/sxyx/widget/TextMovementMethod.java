package com.veldador.sxyx.widget;

import android.text.method.LinkMovementMethod;

/**
 * Movement method of the friend circle's praise and comment texts: their spans take taps.
 */
public class TextMovementMethod extends LinkMovementMethod {
}
