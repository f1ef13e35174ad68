package com.veldador.sxyx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch (accept returns, publish type): a tap toggles it; isChecked() reads it. With an
 * OnButtonClickListener set, a tap only calls the listener and the caller sets the state.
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
        if (buttonClickListener == null) return super.performClick();
        buttonClickListener.onClick();
        return true;
    }
}
