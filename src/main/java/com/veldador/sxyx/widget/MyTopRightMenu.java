/*
 * Works as a builder: each setter stores an option and returns this, and showAsDropDown builds the
 * rows and the PopupWindow from the options and shows it. Each call to showAsDropDown inflates new
 * content and replaces popupWindow, so options changed later take effect on the next show. The
 * dimming is the window alpha alone: 0.7 after showing, 1 on dismissal, and both happen only when
 * dimBackground is true.
 */
package com.veldador.sxyx.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldador.sxyx.R;
import com.zaaach.toprightmenu.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu in a given layout (its LinearLayout trm_menu_list gets one row a menu item),
 * with a row background for normal and pressed, an optional dimmed screen behind it and an
 * animation. A tap on a row dismisses the menu and tells the listener the row's position.
 */
public class MyTopRightMenu {
    private final Activity activity;
    private final int layoutRes;
    /**
     * addMenuList appends, so two calls add both lists and keep any duplicates.
     */
    private final List<MenuItem> items = new ArrayList<>();
    /**
     * The popup's height; its width always wraps the content.
     */
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean showIcon = true;
    private boolean dimBackground = true;
    private boolean needAnimationStyle = true;
    /**
     * 0 means no style was set, and no animation style is applied then.
     */
    private int animationStyle;
    /**
     * Both are 0 unless changeBackground is called, which gives fully transparent row backgrounds.
     */
    private int normalColor, pressedColor;
    private OnMenuItemClickListener listener;
    private PopupWindow popupWindow;

    public MyTopRightMenu(Activity activity, int layoutRes) {
        this.activity = activity;
        this.layoutRes = layoutRes;
    }

    public MyTopRightMenu setHeight(int height) {
        this.height = height;
        return this;
    }

    public MyTopRightMenu showIcon(boolean show) {
        this.showIcon = show;
        return this;
    }

    public MyTopRightMenu dimBackground(boolean dim) {
        this.dimBackground = dim;
        return this;
    }

    public MyTopRightMenu needAnimationStyle(boolean need) {
        this.needAnimationStyle = need;
        return this;
    }

    public MyTopRightMenu setAnimationStyle(int style) {
        this.animationStyle = style;
        return this;
    }

    public MyTopRightMenu addMenuList(List<MenuItem> list) {
        items.addAll(list);
        return this;
    }

    public MyTopRightMenu changeBackground(int normal, int pressed) {
        this.normalColor = normal;
        this.pressedColor = pressed;
        return this;
    }

    public MyTopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public MyTopRightMenu showAsDropDown(View anchor, int xoff, int yoff) {
        View content = LayoutInflater.from(activity).inflate(layoutRes, null);
        // The layout must hold a LinearLayout with this id; rows are added to it in list order.
        LinearLayout list = (LinearLayout) content.findViewById(R.id.trm_menu_list);
        for (int i = 0; i < items.size(); i++) {
            // A final copy of the index for the click listener.
            final int position = i;
            TextView row = new TextView(activity);
            row.setText(items.get(i).getText());
            // 12 dp in pixels; at density 2 this gives 24 px.
            int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            // The icon is a drawable resource id placed at the left; the other sides get 0.
            if (showIcon) row.setCompoundDrawablesWithIntrinsicBounds(items.get(i).getIcon(), 0, 0, 0);
            StateListDrawable bg = new StateListDrawable();
            // The pressed state goes first because StateListDrawable uses the first matching
            // entry, and the empty state set matches every state.
            bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
            bg.addState(new int[]{}, new ColorDrawable(normalColor));
            row.setBackground(bg);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before notifying, so the alpha has already been restored when the
                    // listener runs.
                    popupWindow.dismiss();
                    if (listener != null) listener.onMenuItemClick(position);
                }
            });
            list.addView(row);
        }
        // The true flag makes the popup focusable, so the back key and outside taps dismiss it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        if (needAnimationStyle && animationStyle != 0) popupWindow.setAnimationStyle(animationStyle);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // dimBackground is read at dismissal time, not captured when the menu is shown.
                if (dimBackground) setBackgroundAlpha(1f);
            }
        });
        popupWindow.showAsDropDown(anchor, xoff, yoff);
        if (dimBackground) setBackgroundAlpha(0.7f);
        return this;
    }

    /**
     * Changes only the alpha attribute; no dim flag is added here.
     */
    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
