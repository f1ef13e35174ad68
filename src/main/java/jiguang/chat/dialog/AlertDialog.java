/*
 * Builds a dialog in code. builder() creates the views and the Dialog, the setters fill them and
 * return this for chaining, and show() opens the dialog at a share of the screen width. The
 * setters and show() use views that builder() creates, so builder() must run first; calling them
 * earlier throws a NullPointerException.
 */
package jiguang.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirmation dialog built in steps: builder(), then title, buttons and width (a share of the
 * screen width), then show().
 */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView title;
    private Button positive;
    private Button negative;
    /**
     * Share of the screen width; 0.8 unless setDialogWidth changes it.
     */
    private float widthRatio = 0.8f;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels, for example 48 px at density 3.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xffffffff);
        title = new TextView(context);
        title.setTextColor(0xff333333);
        root.addView(title);
        LinearLayout buttons = new LinearLayout(context);
        negative = new Button(context);
        // Both buttons stay hidden until their setter runs, so a dialog may have two buttons, one,
        // or none.
        negative.setVisibility(View.GONE);
        positive = new Button(context);
        positive.setVisibility(View.GONE);
        // Width 0 with weight 1 splits the row equally between the visible buttons. A GONE button
        // takes no room, so a single visible button fills the row.
        buttons.addView(negative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        dialog = new Dialog(context);
        dialog.setContentView(root);
        return this;
    }

    public AlertDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setCancelOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The ratio is read only in show(), so a change made after show() takes effect only when
     * show() runs again.
     */
    public AlertDialog setDialogWidth(float ratio) {
        widthRatio = ratio;
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        positive.setText(text);
        positive.setVisibility(View.VISIBLE);
        positive.setOnClickListener(listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        negative.setText(text);
        negative.setVisibility(View.VISIBLE);
        negative.setOnClickListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
        if (dialog.getWindow() != null) {
            // The size is set after show(). For example, a 1080 px wide screen at 0.8 gives 864
            // px, with the height fitting the content.
            dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
