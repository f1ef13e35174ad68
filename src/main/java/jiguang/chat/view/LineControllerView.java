/*
 * Builds a settings row in code, laid out left to right: a name that fills the free width, a value
 * text, a check box and a navigation arrow. The check box and the arrow start hidden. The isSwitch
 * attribute or the setters show them.
 */
package jiguang.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One settings row: its name (the layout's contentDescription), a value
 * on the right, and either a switch or a "›" when the row opens another screen.
 */
public class LineControllerView extends LinearLayout {

    private final TextView name;
    private final TextView content;
    private final TextView nav;
    private final CheckBox check;

    public LineControllerView(Context context) {
        this(context, null);
    }

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp of padding on every side, turned into pixels; for example, 36 px at density 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        name = new TextView(context);
        // The View constructor has already read android:contentDescription from attrs, so the
        // row's name comes from the layout.
        name.setText(getContentDescription());
        // Width 0 with weight 1 lets the name take whatever space the value, check box and arrow
        // leave over.
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        content = new TextView(context);
        addView(content);
        check = new CheckBox(context);
        check.setVisibility(GONE);
        addView(check);
        nav = new TextView(context);
        nav.setText("›");
        nav.setVisibility(GONE);
        addView(nav);
        // Read with no namespace, so only a plain isSwitch attribute counts. Without attrs, or
        // without the attribute, the value is false.
        boolean isSwitch = attrs != null && attrs.getAttributeBooleanValue(null, "isSwitch", false);
        if (isSwitch) {
            check.setVisibility(VISIBLE);
        }
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setCanNav(boolean canNav) {
        nav.setVisibility(canNav ? VISIBLE : GONE);
    }

    /**
     * Calling setChecked or setCheckListener shows the check box, even when the layout did not ask
     * for a switch.
     */
    public void setChecked(boolean checked) {
        check.setVisibility(VISIBLE);
        check.setChecked(checked);
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        check.setVisibility(VISIBLE);
        check.setOnCheckedChangeListener(listener);
    }
}
