/*
 * Lists ChatItemEntry results in rows built in code: a vertical LinearLayout with a title line
 * above the message content. setItems copies the given entries over the old ones. A tap on a row
 * hands that row's entry to the listener set through setOnItemClickListener, if there is one.
 */
package com.veldador.sxyx.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jiguang.chat.database.ChatItemEntry;

/**
 * Results of the chat record search: sender, time and text of each matching message.
 */
public class SearchMessagesAdapter extends RecyclerView.Adapter<SearchMessagesAdapter.MessageHolder> {

    /**
     * Callback for a tapped result; it receives the entry bound to that row.
     */
    public interface onItemClickListener {
        void onClick(ChatItemEntry item);
    }

    private final List<ChatItemEntry> mItems = new ArrayList<>();
    private onItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setItems(List<ChatItemEntry> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // 12 dp of padding on every side, in pixels; at density 3.0 that is 36 px.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setTextColor(0xFF999999);
        TextView content = new TextView(parent.getContext());
        content.setTextColor(0xFF333333);
        row.addView(title);
        row.addView(content);
        // The holder keeps both TextViews, so binding needs no view lookup.
        return new MessageHolder(row, title, content);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        final ChatItemEntry item = mItems.get(position);
        // getMsgTime is multiplied by 1000, so it is read as seconds since the epoch:
        // 1,700,000,000 becomes 1,700,000,000,000 ms. A new SimpleDateFormat is made on each bind
        // and uses the default locale and time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(item.getMsgTime() * 1000));
        holder.title.setText(item.getSendRemarkName() + "  " + time);
        holder.content.setText(item.getContent());
        // The listener field is read when the row is tapped, not at bind time, so a listener set
        // after binding still gets the click; the entry passed is the one captured here.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;

        MessageHolder(LinearLayout itemView, TextView title, TextView content) {
            super(itemView);
            this.title = title;
            this.content = content;
        }
    }
}
