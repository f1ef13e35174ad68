/*
 * After every edit, removes the spaces, rebuilds the text with a space before every fourth
 * character and writes the result back, then puts the cursor at the end. The formatting flag
 * ignores the nested callback caused by its own replace. Instances come only from bind, which also
 * attaches the watcher.
 */
package com.veldador.sxyx.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows a bank card number in groups of four digits ("6222 0212 3456 7890") while it is typed or
 * set.
 */
public class BankCardTextWatcher implements TextWatcher {
    private final EditText editText;
    private boolean formatting;

    private BankCardTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public static BankCardTextWatcher bind(EditText editText) {
        BankCardTextWatcher watcher = new BankCardTextWatcher(editText);
        editText.addTextChangedListener(watcher);
        return watcher;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) return;
        // Only spaces are removed; any other character is kept and grouped like a digit.
        String digits = s.toString().replace(" ", "");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // For "62220212", i = 4 adds the space, giving "6222 0212".
            if (i > 0 && i % 4 == 0) out.append(' ');
            out.append(digits.charAt(i));
        }
        // Text that is already grouped returns here, so the rewrite does not repeat.
        if (out.toString().equals(s.toString())) return;
        formatting = true;
        s.replace(0, s.length(), out);
        formatting = false;
        // The cursor always goes to the end, even after an edit in the middle.
        editText.setSelection(s.length());
    }
}
