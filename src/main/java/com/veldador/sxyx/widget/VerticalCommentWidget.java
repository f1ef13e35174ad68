/*
 * Rebuilds its children from a comment list on every addComments call, one TextView per comment in
 * list order.
 */
package com.veldador.sxyx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.sxyx.Bean.CommentBean;

import java.util.List;

/**
 * The comments under a friend circle post, one line each, top to bottom.
 */
public class VerticalCommentWidget extends LinearLayout {

    public VerticalCommentWidget(Context context) {
        this(context, null);
    }

    public VerticalCommentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows exactly these comments; startAnim is taken for the callers' sake and not used. */
    public void addComments(List<CommentBean> commentBeans, boolean startAnim) {
        // Clearing first keeps repeated binds, as in a reused list row, from stacking old comments
        // under new ones; a null list leaves the widget empty.
        removeAllViews();
        if (commentBeans == null) {
            return;
        }
        for (CommentBean commentBean : commentBeans) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(14);
            textView.setTextColor(0xFF333333);
            // A LinkMovementMethod on each line lets clickable spans inside the comment text
            // respond to taps.
            textView.setMovementMethod(new TextMovementMethod());
            // The styled span wins when present; otherwise the plain comment text is shown.
            textView.setText(commentBean.getCommentContentSpan() != null ? commentBean.getCommentContentSpan() : commentBean.getCommentContent());
            addView(textView);
        }
    }
}
