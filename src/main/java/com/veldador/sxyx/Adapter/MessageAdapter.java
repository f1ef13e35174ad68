/*
 * Shows messages in a TempletAdapter. mList holds sentinel rows marked by property: 1 becomes a
 * TYPE_SPACE row, -1 the TYPE_FOOTER row, and anything else is a message. setData wraps a page in
 * these sentinels, and addData inserts new pages just before the footer. Row taps go to
 * OnAdapterListener for deleting or marking read. The caller then notifies the row with payload 0,
 * and onBindViewHolderImpl updates the model and rebinds the row.
 */
package com.veldador.sxyx.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Adapter.TempletAdapter;
import com.veldador.sxyx.Bean.MessageResponse.MessageInfo;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Notice / recommendation messages. The list holds a top marker row first and the load-more
 * footer last, so the messages sit at 1 to size-2. In edit mode a tap selects a row; otherwise an
 * unread row is reported read.
 */
public class MessageAdapter extends TempletAdapter {

    /**
     * onDelete gets the adapter position and the message. onChangeRead gets only the message id
     * and position, so the caller later notifies that position with payload 0.
     */
    public interface OnAdapterListener {
        void onDelete(int position, MessageInfo item);

        void onChangeRead(String id, int position);
    }

    private List<MessageInfo> mList;
    private boolean is_edit;
    private OnAdapterListener onAdapterListener;

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        this.onAdapterListener = onAdapterListener;
    }

    /**
     * Redraws every row so each check box is shown or hidden to match.
     */
    public void setIs_edit(boolean is_edit) {
        this.is_edit = is_edit;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, sentinels included, so callers must skip index 0 and the last entry.
     */
    public List<MessageInfo> getList() {
        return mList;
    }

    public void setData(List<MessageInfo> list) {
        // Keeps and changes the caller's list in place. Three messages become five entries: top,
        // three messages, footer.
        mList = list != null ? list : new ArrayList<MessageInfo>();
        MessageInfo top = new MessageInfo();
        top.property = 1;
        mList.add(0, top);
        MessageInfo footer = new MessageInfo();
        footer.property = -1;
        mList.add(footer);
        notifyDataSetChanged();
    }

    /**
     * setData must have run first, since this reads mList.size().
     */
    public void addData(List<MessageInfo> datas) {
        if (datas != null && datas.size() != 0) {
            int size = mList.size();
            // size - 1 is the footer's index. With 5 entries and 2 new messages, they land at 4
            // and 5 and the footer moves to 6.
            mList.addAll(size - 1, datas);
            notifyItemRangeInserted(size - 1, datas.size());
            notifyLoadMoreCompleted();
        } else {
            // A null or empty page calls notifyLoadMoreCompleted(true) instead of inserting
            // anything.
            notifyLoadMoreCompleted(true);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        MessageInfo info = mList.get(position);
        if (info.property == 1) return TYPE_SPACE;
        if (info.property == -1) return TYPE_FOOTER;
        return 0;
    }

    @Override
    protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_message, parent, false));
    }

    @Override
    protected void onBindViewHolderImpl(VH holder, int position, List<Object> payloads) {
        // payload 0: the row was reported read
        if (holder instanceof ViewHolder && Integer.valueOf(0).equals(payloads.get(0))) {
            // Updates the model before rebinding so the unread dot disappears and the row stays
            // deselected when it scrolls back.
            MessageInfo info = mList.get(position);
            info.is_read = "1";
            info.select = false;
            ((ViewHolder) holder).bindData(position);
        }
    }

    private class ViewHolder extends VH implements View.OnClickListener {
        /**
         * The content area and the delete button are separate click targets. onClick tells them
         * apart by view id.
         */
        View item_content = $(R.id.item_content);
        CheckBox cb_select = $(R.id.cb_select);
        ImageView iv_head = $(R.id.iv_head);
        ImageView iv_dot = $(R.id.iv_dot);
        ImageView iv_image = $(R.id.iv_image);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_message = $(R.id.tv_message);
        TextView tv_time = $(R.id.tv_time);
        TextView btn_delete_item = $(R.id.btn_delete_item);

        ViewHolder(View itemView) {
            super(itemView);
            item_content.setOnClickListener(this);
            btn_delete_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            MessageInfo info = (MessageInfo) itemView.getTag();
            if (v.getId() == R.id.btn_delete_item) {
                if (onAdapterListener != null) onAdapterListener.onDelete(getAdapterPosition(), info);
            } else if (is_edit) {
                info.select = !info.select;
                cb_select.setChecked(info.select);
            } else if ("0".equals(info.is_read) && onAdapterListener != null) {
                onAdapterListener.onChangeRead(info.id, getAdapterPosition());
            }
        }

        @Override
        public void bindData(Object position) {
            // Receives the position boxed as an Integer, not the message itself. The row is read
            // from mList.
            MessageInfo info = mList.get((int) position);
            itemView.setTag(info);
            cb_select.setVisibility(is_edit ? View.VISIBLE : View.GONE);
            cb_select.setChecked(info.select);
            iv_dot.setVisibility("0".equals(info.is_read) ? View.VISIBLE : View.GONE);
            tv_title.setText(info.title);
            tv_message.setText(info.message);
            // With a classify value the time line is prefixed by it, "#" + classify + two spaces +
            // creatTime. Without one only creatTime shows.
            if (info.classify != null) tv_time.setText(String.format("#%s  %s", info.classify, info.creatTime));
            else tv_time.setText(info.creatTime);
            ImageLoaderImpl.getInstance().displayCircle(info.system_user_url, iv_head);
            // Visibility is set in both branches because holders are recycled. Null or empty
            // pic_url hides the picture.
            if (info.pic_url != null && info.pic_url.length() > 0) {
                iv_image.setVisibility(View.VISIBLE);
                ImageLoaderImpl.getInstance().display(info.pic_url, iv_image);
            } else iv_image.setVisibility(View.GONE);
        }
    }
}
