// Stand-in for BottomNavigationViewEx (com.ittianyu), which no registry serves; see the class comment.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BottomNavigationViewEx (com.ittianyu.bottomnavigationviewex, not served by any
 * registry): the support-library BottomNavigationView (its one caller uses the support listener
 * type) with switches for the label animation and shifting mode, and sizes for the item icons
 * and labels.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Without the animation, the checked item's label keeps the unchecked label's size. */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        // Passing true does nothing, so sizes evened out by an earlier false call stay, whereas
        // the library turns the animation back on. Each label takes the size of the first TextView
        // found in its item.
        if (!enable) {
            for (int i = 0; i < getItemCount(); i++) {
                List<TextView> labels = findViews(getBottomNavigationItemView(i), TextView.class);
                for (TextView label : labels) {
                    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labels.get(0).getTextSize());
                }
            }
        }
        return this;
    }

    /** Without shifting mode every item shows its label. */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        return this;
    }

    /** Without item shifting the checked item's icon and label do not move sideways. */
    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    public BottomNavigationItemView getBottomNavigationItemView(int position) {
        return (BottomNavigationItemView) getMenuView().getChildAt(position);
    }

    /** Icon width and height in dp. */
    public BottomNavigationViewEx setIconSize(float width, float height) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getItemCount(); i++) {
            for (ImageView icon : findViews(getBottomNavigationItemView(i), ImageView.class)) {
                ViewGroup.LayoutParams lp = icon.getLayoutParams();
                lp.width = (int) (width * density);
                lp.height = (int) (height * density);
                icon.setLayoutParams(lp);
            }
        }
        return this;
    }

    /** Label size in sp, checked or not. */
    public BottomNavigationViewEx setTextSize(float sp) {
        for (int i = 0; i < getItemCount(); i++) {
            for (TextView label : findViews(getBottomNavigationItemView(i), TextView.class)) {
                label.setTextSize(sp);
            }
        }
        return this;
    }

    /** The icons' top margin in px. */
    public BottomNavigationViewEx setIconsMarginTop(int marginTop) {
        for (int i = 0; i < getItemCount(); i++) {
            for (ImageView icon : findViews(getBottomNavigationItemView(i), ImageView.class)) {
                if (icon.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) icon.getLayoutParams();
                    lp.topMargin = marginTop;
                    icon.setLayoutParams(lp);
                }
            }
        }
        return this;
    }

    private BottomNavigationMenuView getMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomNavigationMenuView) {
                return (BottomNavigationMenuView) getChildAt(i);
            }
        }
        throw new IllegalStateException("no menu view");
    }

    private int getItemCount() {
        return getMenuView().getChildCount();
    }

    /**
     * Collects every view of the type under root without looking inside a match, so the setters
     * reach all such views in an item, not only the icon and two labels the library targets.
     */
    private static <T extends View> List<T> findViews(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findViews(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
