/*
 * Holds a friend circle comment: the commenter's id and name and the text. build turns these into
 * a styled CharSequence and stores it. getCommentContentSpan is null until build runs, and later
 * setter calls change nothing there until build runs again.
 */
package com.veldador.sxyx.Bean;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.veldador.sxyx.R;

/**
 * 朋友圈评论 by the child user (type 0). build(Context) makes the "name: content" text the
 * comment list shows.
 */
public class CommentBean {

    private int commentType;
    private String childUserId;
    private String childUserName;
    private String commentContent;
    private CharSequence commentContentSpan;

    public void build(Context context) {
        // Only the name gets the colour: the span is set before ": " and the content are appended,
        // and SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing over text added at its end. For name
        // "ab" and content "hi" the text is "ab: hi", with characters 0 to 2 coloured.
        int nameColor = ContextCompat.getColor(context, R.color.color_576B95);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A null name or null content becomes "", so a null name gives ": hi" with a zero-length
        // span.
        builder.append(childUserName == null ? "" : childUserName);
        builder.setSpan(new ForegroundColorSpan(nameColor), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(": ");
        builder.append(commentContent == null ? "" : commentContent);
        commentContentSpan = builder;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getChildUserId() {
        return childUserId;
    }

    public void setChildUserId(String childUserId) {
        this.childUserId = childUserId;
    }

    public String getChildUserName() {
        return childUserName;
    }

    public void setChildUserName(String childUserName) {
        this.childUserName = childUserName;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public CharSequence getCommentContentSpan() {
        return commentContentSpan;
    }
}
