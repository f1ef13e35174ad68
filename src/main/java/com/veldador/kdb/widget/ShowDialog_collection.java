/*
 * Builds a vertical form in code: a title, a single-line account field, a masked password field,
 * and a row of two equal-width text buttons. Neither button closes the dialog; the listeners must.
 * Listeners are read at tap time, so the setters, which return this for chaining, may be called
 * before or after show.
 */
package com.veldador.kdb.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog that asks for a shop's login name and password. The "yes" button only reports the tap;
 * the "no" button hands over the two entries. The buttons take their words from the setters.
 */
public class ShowDialog_collection extends Dialog {
    /**
     * The buttons have no text until setYesColor and setCancleColor are called.
     */
    private final TextView tv_title, tv_yes, tv_no;
    private final EditText et_username, et_password;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick(String username, String pwd);
    }

    public ShowDialog_collection(Context context) {
        super(context);
        // 16dp in pixels, e.g. 32 at density 2. It is used as padding for the whole form and for
        // each button.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        tv_title = new TextView(context);
        tv_title.setGravity(Gravity.CENTER);
        et_username = new EditText(context);
        et_username.setHint("账号");
        et_username.setSingleLine();
        et_password = new EditText(context);
        et_password.setHint("密码");
        // TEXT_VARIATION_PASSWORD needs the TEXT class bit combined with it so the entry is
        // masked.
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout buttons = new LinearLayout(context);
        tv_yes = button(context, buttons, pad);
        tv_no = button(context, buttons, pad);
        root.addView(tv_title);
        root.addView(et_username);
        root.addView(et_password);
        root.addView(buttons);
        setContentView(root);
        // Only the tap is reported; the typed entries are not passed to this listener.
        tv_yes.setOnClickListener(v -> {
            if (yesOnclickListener != null) yesOnclickListener.onYesClick();
        });
        // Both entries are trimmed, so leading or trailing spaces in a password are lost.
        tv_no.setOnClickListener(v -> {
            if (noOnclickListener != null) {
                noOnclickListener.onNoClick(et_username.getText().toString().trim(), et_password.getText().toString().trim());
            }
        });
    }

    /**
     * Adds a TextView with width 0 and weight 1, so the two buttons share the row equally whatever
     * their text.
     */
    private static TextView button(Context context, LinearLayout parent, int pad) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad);
        parent.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    /**
     * false keeps the dialog open when the back key is pressed.
     */
    public ShowDialog_collection setDissmissByBack(boolean dismiss) {
        setCancelable(dismiss);
        return this;
    }

    /**
     * false keeps the dialog open on taps outside it.
     */
    public ShowDialog_collection setDissmissByOutside(boolean dismiss) {
        setCanceledOnTouchOutside(dismiss);
        return this;
    }

    public ShowDialog_collection setTitle(String title, int color) {
        tv_title.setText(title);
        tv_title.setTextColor(color);
        return this;
    }

    public ShowDialog_collection setYesColor(String text, int color) {
        tv_yes.setText(text);
        tv_yes.setTextColor(color);
        return this;
    }

    public ShowDialog_collection setCancleColor(String text, int color) {
        tv_no.setText(text);
        tv_no.setTextColor(color);
        return this;
    }

    public ShowDialog_collection setYesOnclickListener(onYesOnclickListener listener) {
        yesOnclickListener = listener;
        return this;
    }

    public ShowDialog_collection setNoOnclickListener(onNoOnclickListener listener) {
        noOnclickListener = listener;
        return this;
    }
}
