/*
 * Builds one row of a logistics timeline as a FrameLayout. The constructor inflates
 * item_logistics_ll into the view and caches its child views. setState swaps the status icon
 * according to one of three constants. setTvClickableText shows an underlined clickable text, and
 * getters hand out the title, message, time and line views for callers to fill.
 */
package com.veldador.sxyx.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.R;

public class LogisticsItemView extends FrameLayout {

    private ImageView ivState;
    private TextView tvTitle;
    private TextView tvMsg;
    private TextView tvClickableText;
    private TextView tvTime;
    private View vLine;

    /**
     * Status codes read by setState; any other value matches no case and leaves the icon as it
     * was.
     */
    public static final int DONE = 1;
    public static final int DOING = 2;
    public static final int UNDONE = 3;

    public LogisticsItemView(Context context) {
        super(context);
        init();
    }

    /** 设置物流状态 */
    public void setState(int state) {
        switch (state) {
            case DONE:
                ivState.setImageResource(R.mipmap.statistics_complete);//完成
                ivState.setPadding(0, 0, 0, 0);
                break;
            case DOING:
                ivState.setImageResource(R.mipmap.statistics_wait_for);//正在进行
                ivState.setPadding(0, 0, 0, 0);
                break;
            case UNDONE:
                ivState.setImageResource(R.drawable.logistics_item_dot);//未完成
                // View padding is in raw pixels, so this insets the dot inside the icon bounds;
                // the other cases set the padding back to 0, clearing any inset left by an earlier
                // UNDONE.
                int padding = 8;
                ivState.setPadding(padding,padding,padding,padding);
                break;
        }

    }

    public void setTvClickableText(CharSequence clickableText, OnClickListener onClickListener, int i) {
        tvClickableText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvClickableText.setText(clickableText);
        // The index is kept as the view's tag, so one listener shared by many rows can call
        // getTag() to find which row was clicked.
        tvClickableText.setTag(i);
        tvClickableText.setOnClickListener(onClickListener);
        tvClickableText.setVisibility(View.VISIBLE);
    }

    private void init() {
        // Passing this as the root attaches the inflated children straight to this view; the
        // findViewById calls below depend on that.
        LayoutInflater.from(getContext()).inflate(R.layout.item_logistics_ll, this);
        ivState = (ImageView) findViewById(R.id.iv_state);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMsg = (TextView) findViewById(R.id.tv_message);
        tvClickableText = (TextView) findViewById(R.id.tv_clickable_text);
        tvTime = (TextView) findViewById(R.id.tv_time);
        vLine = findViewById(R.id.v_line);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvMsg() {
        return tvMsg;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public View getVLine() {
        return vLine;
    }
}
