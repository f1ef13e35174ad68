/*
 * Builder gathers a context, a layout id and an optional button text and listener;
 * createSingleButtonDialog inflates the layout into a new dialog and wires its zi_button, so that
 * a tap runs the listener and then dismisses the dialog.
 */
package com.veldador.sxyx.Untils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veldador.sxyx.R;

/**
 * A notice dialog whose body is a layout of its own; the layout's zi_button closes it.
 */
public class ZiDialog extends Dialog {

    public ZiDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final int layoutId;
        private String buttonText;
        private View.OnClickListener buttonListener;

        public Builder(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        /** The text and action of the one button. */
        public Builder setSingleButton(String text, View.OnClickListener listener) {
            buttonText = text;
            buttonListener = listener;
            return this;
        }

        public ZiDialog createSingleButtonDialog() {
            ZiDialog dialog = new ZiDialog(context);
            View content = View.inflate(context, layoutId, null);
            // The layout must hold a TextView, or a subclass of it, with the id zi_button.
            TextView button = content.findViewById(R.id.zi_button);
            // When no text was set, the button keeps the text from the layout.
            if (buttonText != null) button.setText(buttonText);
            // The listener is copied when the dialog is made, so a later setSingleButton on the
            // same builder does not change this dialog.
            final View.OnClickListener listener = buttonListener;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onClick(v);
                    // Dismissal comes after the listener and happens even when no listener was
                    // set.
                    dialog.dismiss();
                }
            });
            dialog.setContentView(content);
            return dialog;
        }
    }
}
