package com.veldador.sxyx.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.util.ChatUtils;
import com.veldador.kjds.utils.UIHelper;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jiguang.chat.database.MessageItemEntry;

/**
 * Conversation rows. addData keeps one row per userId and anotherId pair and re-sorts newest
 * first.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {
    private List<MessageItemEntry> mItems = new ArrayList<>();
    /**
     * Counts above this show as "99+".
     */
    private static final int MAX_UN_READ_NUM = 99;

    private ChatListAdapterListener mAdapterListener;

    /**
     * Replaces the rows in the given order, without sorting.
     */
    public void setData(List<MessageItemEntry> list) {
        mItems.clear();
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Null is ignored. A matching pair is updated in place; otherwise the item is appended.
     */
    public void addData(MessageItemEntry item) {
        if (item == null) {
            return;
        }
        boolean isByUpdate = false;
        for (int i = 0; i < mItems.size(); i++) {
            MessageItemEntry updatedItem = mItems.get(i);
            if (updatedItem.getUserId().equals(item.getUserId())
                    && updatedItem.getAnotherId().equals(item.getAnotherId())) {
                updatedItem.updateFromNew(item);
                notifyItemChanged(i);
                isByUpdate = true;
                break;
            }
        }
        if (!isByUpdate) {
            mItems.add(item);
        }
        Collections.sort(mItems, (o1, o2) -> {
            // Descending by getLastTime, so the latest conversation comes first.
            return o2.getLastTime().compareTo(o1.getLastTime());
        });
        // A full refresh is needed because sorting may have moved rows, which the earlier
        // notifyItemChanged does not cover.
        notifyDataSetChanged();
    }

    public void setAdapterListener(ChatListAdapterListener adapterListener) {
        this.mAdapterListener = adapterListener;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_home_chat, parent, false);
        return new ChatViewHolder(view);
    }


    /**
     * Returns null for out-of-range positions, including NO_POSITION, so callers must null-check.
     */
    protected MessageItemEntry getItem(int position) {
        if (position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }


    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bindData. Payload 0 redraws only the badge, name,
        // message and time. Any other value redraws nothing.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // The click handler sends 0 as the only payload.
            int flag = (int) payloads.get(0);
            switch (flag) {
                case 0:
                    holder.updateData(getItem(position));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    public class ChatViewHolder extends VH {
        private View itemContentV;
        private RoundedImageView avatarIv;
        private TextView unreadCountTv; //未读数量
        private TextView anotherNameTv; //聊天人物名称
        private TextView lastTimeTv;//最后时间
        private TextView lastMessageTv; //最后一条消息
        private TextView btnDeleteItem;

        ChatViewHolder(View itemView) {
            super(itemView);
            itemContentV = $(R.id.item_content);
            avatarIv = (RoundedImageView) $(R.id.avatar_iv);
            unreadCountTv = (TextView) $(R.id.unread_count_tv);
            anotherNameTv = (TextView) $(R.id.another_name_tv);
            lastTimeTv = (TextView) $(R.id.last_time_tv);
            lastMessageTv = (TextView) $(R.id.last_message_tv);
            btnDeleteItem = (TextView) $(R.id.btn_delete_item);

            itemContentV.setOnClickListener((v) -> {
                // Rapid repeat taps are dropped.
                if (UIHelper.isFastDoubleClick()) {
                    return;
                }
                MessageItemEntry itemInfo = getItemInfo();
                if (itemInfo != null) {
                    if (itemInfo.getUnread() > 0) {
                        itemInfo.setUnread(0);
                        int position = getAdapterPosition();
                        mItems.get(position).setUnread(0);
                        // Payload 0 limits the redraw to the text fields. onChangeRead fires
                        // before onClick.
                        notifyItemChanged(position, 0);
                        if (mAdapterListener != null) {
                            mAdapterListener.onChangeRead(itemInfo, getAdapterPosition(), 0);
                        }
                    }

                    if (mAdapterListener != null) {
                        mAdapterListener.onClick(itemInfo, getAdapterPosition());
                    }
                }
            });

            btnDeleteItem.setOnClickListener((v) -> {
                int position = getAdapterPosition();
                // Rejects NO_POSITION and stale positions.
                if (position >= 0 && position < mItems.size()) {
                    // Read before removal, since getItemInfo looks the row up by position.
                    MessageItemEntry itemInfo = getItemInfo();
                    mItems.remove(position);
                    notifyItemRemoved(position);
                    if (itemInfo != null && mAdapterListener != null) {
                        try {
                            // Writes status "0" for this pair, and only when a listener is set. A
                            // failed write is ignored and onDelete still fires.
                            MessageItemEntry.updateColumn(itemInfo.getUserId(), itemInfo.getAnotherId(),
                                    new String[]{"status"}, new String[]{"0"});
                        } catch (Exception ignored) {
                        }
                        // The position given is where the row was; that row is already removed.
                        mAdapterListener.onDelete(position, itemInfo);
                    }
                }
            });
        }

        private MessageItemEntry getItemInfo() {
            int position = getAdapterPosition();
            MessageItemEntry itemInfo = ChatListAdapter.this.getItem(position);
            return itemInfo;
        }

        @Override
        public void bindData(Object object) {
            if (object instanceof MessageItemEntry) {
                MessageItemEntry messageItemEntry = (MessageItemEntry) object;

                if (TextUtils.isEmpty(messageItemEntry.anotherAvatar)) {
                    avatarIv.setImageResource(R.mipmap.ic_launcher);
                } else {
                    ImageLoaderImpl.getInstance().displayUserIcon(messageItemEntry.anotherAvatar, avatarIv);
                }
                if (messageItemEntry.isTop()) {
                    itemContentV.setBackgroundResource(R.color.color_f5f5f5);
                } else {
                    itemContentV.setBackgroundResource(R.drawable.white_press_item_background);
                }
                unreadCountTvShow(messageItemEntry);
                anotherNameTv.setText(messageItemEntry.getChatName());
                lastMessageTv.setText(messageItemEntry.showLastContent());
                lastTimeTvShow(messageItemEntry);
            }

        }

        /**
         * Used for payload 0. It reads lastContent directly rather than showLastContent(), and
         * leaves the avatar and background as they were.
         */
        public void updateData(MessageItemEntry messageItemEntry) {
            unreadCountTvShow(messageItemEntry);
            anotherNameTv.setText(messageItemEntry.getChatName());
            lastMessageTv.setText(messageItemEntry.lastContent);
            lastTimeTvShow(messageItemEntry);
        }

        private void unreadCountTvShow(MessageItemEntry messageItemEntry) {
            // The badge is hidden at zero or below. Example: 150 shows "99+".
            if (messageItemEntry.unread > 0) {
                unreadCountTv.setVisibility(View.VISIBLE);
                if (messageItemEntry.unread > MAX_UN_READ_NUM) {
                    unreadCountTv.setText(String.format(Locale.SIMPLIFIED_CHINESE, "%d+", MAX_UN_READ_NUM));
                } else {
                    unreadCountTv.setText(String.valueOf(messageItemEntry.unread));
                }
            } else {
                unreadCountTv.setVisibility(View.GONE);
            }
        }

        private void lastTimeTvShow(MessageItemEntry messageItemEntry) {
            if (messageItemEntry != null && messageItemEntry.getLastTime() > 0) {
                // lastTime is in seconds and Date takes milliseconds. Example: 1,500,000,000
                // becomes 1,500,000,000,000. A value of zero or below shows an empty string.
                lastTimeTv.setText(ChatUtils.getTimeStringAutoShort2(new Date(messageItemEntry.getLastTime() * 1000), false));
            } else {
                lastTimeTv.setText("");
            }
        }
    }

    public interface ChatListAdapterListener {
        void onClick(MessageItemEntry item, int position);

        void onChangeRead(MessageItemEntry item, int position, int unread);

        void onDelete(int position, MessageItemEntry item);
    }

    /**
     * Only the first row with a matching anotherId is renamed. TextUtils.equals treats two nulls
     * as equal.
     */
    public void updateNickName(String anotherId, String nameNew) {
        for (int i = 0; i < mItems.size(); i++) {
            MessageItemEntry item = mItems.get(i);
            if (TextUtils.equals(item.getAnotherId(), anotherId)) {
                item.setRemarkName(nameNew);
                notifyItemChanged(i);
                break;
            }
        }
    }


}
