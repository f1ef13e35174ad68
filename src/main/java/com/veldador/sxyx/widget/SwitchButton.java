/*
 * Adds one plain callback to a Switch. The callback runs from performClick(), so it fires for taps
 * and accessibility clicks but not for setChecked() called from code.
 */
package com.veldador.sxyx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch (accept returns, publish type, password-free payment): a tap toggles it;
 * isChecked() reads it. An OnButtonClickListener is called after the tap has toggled it.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnButtonClickListener {
        void onClick();
    }

    private OnButtonClickListener buttonClickListener;

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonClickListener = listener;
    }

    @Override
    public boolean performClick() {
        // The parent's performClick toggles the checked state first, so isChecked() inside the
        // callback already reads the new value.
        boolean handled = super.performClick();
        if (buttonClickListener != null) buttonClickListener.onClick();
        return handled;
    }
}
