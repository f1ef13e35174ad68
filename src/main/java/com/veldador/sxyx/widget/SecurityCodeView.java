/*
 * Wraps one EditText, capped at the code length by a LengthFilter, and reports typing to an
 * InputCompleteListener through a TextWatcher. The watcher remembers the text length before each
 * edit and compares it afterwards. A shrink counts as a deletion, and reaching the full length
 * counts as a finished code. Subclasses choose the length and input type through the protected
 * constructor.
 */
package com.veldador.sxyx.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Entry box for a verification code of a fixed number of digits (4 here). When the last digit is
 * typed the listener hears inputComplete(); when a digit is taken away it hears deleteContent(true).
 */
public class SecurityCodeView extends LinearLayout {
    private final EditText editText;
    private final int length;
    private InputCompleteListener inputCompleteListener;

    public SecurityCodeView(Context context) {
        this(context, null);
    }

    public SecurityCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 4, InputType.TYPE_CLASS_NUMBER);
    }

    protected SecurityCodeView(Context context, AttributeSet attrs, int length, int inputType) {
        super(context, attrs);
        this.length = length;
        editText = new EditText(context);
        editText.setInputType(inputType);
        editText.setGravity(Gravity.CENTER);
        editText.setLetterSpacing(1f);
        // The filter keeps the text from ever growing past length, so reaching exactly length in
        // afterTextChanged is the completion signal.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        editText.addTextChangedListener(new TextWatcher() {
            private int lengthBefore;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saved here because afterTextChanged only sees the new text; deleting from "1234"
                // records 4 here, and the new length 3 then reads as a deletion.
                lengthBefore = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputCompleteListener == null) return;
                if (s.length() < lengthBefore) {
                    inputCompleteListener.deleteContent(true);
                } else if (s.length() == SecurityCodeView.this.length) {
                    inputCompleteListener.inputComplete();
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public void clearEditText() {
        // This goes through the watcher, so clearing non-empty text while a listener is set also
        // calls deleteContent(true).
        editText.setText("");
    }

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent(boolean isDelete);
    }
}
