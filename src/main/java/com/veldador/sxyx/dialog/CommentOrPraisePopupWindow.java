/*
 * Builds in code a small dark horizontal popup with two text items, 赞 and 评论. The owner sets the
 * row position and the listener, optionally relabels the praise item, then calls
 * showPopupWindow(anchor). A tap dismisses the popup and reports the stored position to
 * onPraiseClick or onCommentClick.
 */
package com.veldador.sxyx.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldador.sxyx.widget.OnPraiseOrCommentClickListener;

/**
 * The 赞/评论 menu that opens beside a friend circle post's action button.
 */
public class CommentOrPraisePopupWindow extends PopupWindow {

    private final TextView mPraiseView;
    private OnPraiseOrCommentClickListener mOnPraiseOrCommentClickListener;
    /**
     * Set this before each show: the popup keeps the last value, so reusing it without a new
     * position reports an old row.
     */
    private int mCurrentPosition;

    public CommentOrPraisePopupWindow(Activity activity) {
        super(activity);
        // 12 dp in pixels; at density 2 this is 24 px vertically and, doubled by item(), 48 px
        // horizontally.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(0xFF4C4C4C);
        mPraiseView = item(activity, root, "赞", padding);
        TextView commentView = item(activity, root, "评论", padding);
        mPraiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the listener runs with the menu already gone.
                dismiss();
                if (mOnPraiseOrCommentClickListener != null) {
                    mOnPraiseOrCommentClickListener.onPraiseClick(mCurrentPosition);
                }
            }
        });
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnPraiseOrCommentClickListener != null) {
                    mOnPraiseOrCommentClickListener.onCommentClick(mCurrentPosition);
                }
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with outside touchable and focusable, lets a touch
        // outside the popup or the back key close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private static TextView item(Activity activity, LinearLayout root, String text, int padding) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        root.addView(textView);
        return textView;
    }

    /**
     * Returns this so the setters can be chained before showPopupWindow().
     */
    public CommentOrPraisePopupWindow setOnPraiseOrCommentClickListener(OnPraiseOrCommentClickListener listener) {
        mOnPraiseOrCommentClickListener = listener;
        return this;
    }

    public CommentOrPraisePopupWindow setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
        return this;
    }

    public CommentOrPraisePopupWindow setPraiseText(String praiseText) {
        mPraiseView.setText(praiseText);
        return this;
    }

    /** Opens to the left of the anchor, level with it. */
    public void showPopupWindow(View anchor) {
        // The popup is not shown yet, so the content is measured with no limits to learn its
        // natural size.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = getContentView().getMeasuredWidth();
        int height = getContentView().getMeasuredHeight();
        // An xoff of -width puts the popup's right edge on the anchor's left edge. The popup drops
        // below the anchor, so yoff lifts it by half of both heights to align the centres.
        // Example: a 40 px anchor and a 60 px popup give yoff -50, so the popup spans from 10 px
        // above the anchor's top to 50 px below it, centred 20 px down like the anchor.
        showAsDropDown(anchor, -width, -(anchor.getHeight() + height) / 2, Gravity.START);
    }
}
