/*
 * Holds one conversation's messages in a single list and binds each to a row showing avatar,
 * sender, text or picture, plus a sending or read state for one's own messages. The screen loads a
 * page with setItems, puts earlier pages in front with addOlder, and passes new or changed
 * messages through addOrUpdate. addOrUpdate uses indexOf to find the row of the same message by id
 * or chat id. Each change calls the matching notify method, so RecyclerView redraws only the rows
 * touched. Clicks and long presses are handed to the one listener, together with the row's
 * position and entry.
 */
package jiguang.chat.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veldador.sxyx.R;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.database.ChatItemEntry;
import jiguang.chat.view.message.IMessageLayout;

/**
 * The rows of one conversation, oldest first: the peer's messages on the left, one's own on the
 * right with their sending state. Images show their picture, voice messages their length.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageHolder> {

    /**
     * The adapter owns this list; setItems copies entries into it, so the caller's list is not
     * kept.
     */
    private final List<ChatItemEntry> items = new ArrayList<>();
    private IMessageLayout.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(IMessageLayout.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns the live list, not a copy; changing it directly skips the notify calls and leaves
     * the rows stale.
     */
    public List<ChatItemEntry> getItems() {
        return items;
    }

    public void setItems(List<ChatItemEntry> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // A full reload, so every visible row is bound again.
        notifyDataSetChanged();
    }

    /** Older messages go in front of the list. */
    public void addOlder(List<ChatItemEntry> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Existing rows shift down by list.size(); for example, with 20 rows and 10 older ones,
        // the old row 0 becomes row 10.
        items.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
    }

    /** Adds a message, or replaces the row of the same message (same chat id). */
    public int addOrUpdate(ChatItemEntry entry) {
        // Example: an entry whose chat id is already at row 5 replaces that row and returns 5.
        // With no match and 8 rows before, it is appended and returns 8.
        int index = indexOf(entry);
        if (index >= 0) {
            items.set(index, entry);
            notifyItemChanged(index);
            return index;
        }
        items.add(entry);
        notifyItemInserted(items.size() - 1);
        return items.size() - 1;
    }

    public int indexOf(ChatItemEntry entry) {
        for (int i = 0; i < items.size(); i++) {
            ChatItemEntry item = items.get(i);
            // The id is compared first, and only when the new entry has one; a null id never
            // matches.
            if (entry.getId() != null && entry.getId().equals(item.getId())) {
                return i;
            }
            // An empty chat id never matches either, so an entry with neither value is always
            // appended as new.
            if (!TextUtils.isEmpty(entry.getChatId()) && TextUtils.equals(entry.getChatId(), item.getChatId())) {
                return i;
            }
        }
        return -1;
    }

    public void remove(int position) {
        // Positions out of range are ignored rather than throwing.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(final MessageHolder holder, int position) {
        final ChatItemEntry item = items.get(position);
        boolean self = item.isSelf();
        // INVISIBLE, unlike GONE, keeps the unused avatar's space in the row.
        holder.leftAvatar.setVisibility(self ? View.INVISIBLE : View.VISIBLE);
        holder.rightAvatar.setVisibility(self ? View.VISIBLE : View.INVISIBLE);
        ImageView avatar = self ? holder.rightAvatar : holder.leftAvatar;
        // Without a sender avatar the default head picture is set, so a recycled row never keeps a
        // previous message's avatar.
        if (!TextUtils.isEmpty(item.getSendAvatar())) {
            Glide.with(avatar.getContext()).load(item.getSendAvatar()).into(avatar);
        } else {
            avatar.setImageResource(R.mipmap.iv_head);
        }
        holder.name.setText(item.getSendRemarkName());
        holder.name.setGravity(self ? android.view.Gravity.END : android.view.Gravity.START);
        holder.body.setGravity(self ? android.view.Gravity.END : android.view.Gravity.START);
        // Rows of chat type 32 show a picture in place of text; every other type shows text.
        if (item.getChatType() == 32) {
            holder.content.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            // The local path wins over the remote uri when both are present.
            String image = !TextUtils.isEmpty(item.getDataPath()) ? item.getDataPath() : item.getDataUri();
            Glide.with(holder.image.getContext()).load(image).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            // Rows of type 48 add the duration after the text with a closing quote mark; for
            // example, content x and duration 5 give x 5".
            holder.content.setText(item.getChatType() == 48 ? item.getContent() + " " + item.getDuration() + "\"" : item.getContent());
        }
        int state = 0;
        if (self) {
            // Status 1 picks the sending text and status 3 the failed text; any other status falls
            // back to read or unread, decided by isRead.
            switch (item.getStatus()) {
                case 1:
                    state = R.string.chat_sending;
                    break;
                case 3:
                    state = R.string.chat_send_failed;
                    break;
                default:
                    state = item.getIsRead() == 1 ? R.string.chat_read : R.string.chat_unread;
            }
        }
        // Peers' rows hide the state view; their state stays 0, so no text is set.
        holder.status.setVisibility(self ? View.VISIBLE : View.GONE);
        if (state != 0) {
            holder.status.setText(state);
        }
        // Listeners are made anew on each bind so they capture this row's item. The position is
        // read from the holder at click time, so it stays current after rows are inserted above.
        View.OnClickListener avatarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onUserIconClick(v, holder.getAdapterPosition(), item);
                }
            }
        };
        holder.leftAvatar.setOnClickListener(avatarClick);
        holder.rightAvatar.setOnClickListener(avatarClick);
        View.OnClickListener bodyClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageClick(v, holder.getAdapterPosition(), item);
                }
            }
        };
        holder.content.setOnClickListener(bodyClick);
        holder.image.setOnClickListener(bodyClick);
        View.OnLongClickListener longClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    // The listener is given the position counted from 1.
                    onItemClickListener.onMessageLongClick(v, holder.getAdapterPosition() + 1, item);
                }
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            }
        };
        holder.content.setOnLongClickListener(longClick);
        holder.image.setOnLongClickListener(longClick);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up every view of item_chat_message once per holder, so binding only has to set values.
     */
    public static class MessageHolder extends RecyclerView.ViewHolder {
        final ImageView leftAvatar, rightAvatar, image;
        final TextView name, content, status;
        final android.widget.LinearLayout body;

        MessageHolder(View itemView) {
            super(itemView);
            leftAvatar = itemView.findViewById(R.id.iv_left_avatar);
            rightAvatar = itemView.findViewById(R.id.iv_right_avatar);
            image = itemView.findViewById(R.id.iv_message_image);
            name = itemView.findViewById(R.id.tv_message_sender);
            content = itemView.findViewById(R.id.tv_message_content);
            status = itemView.findViewById(R.id.tv_message_status);
            body = itemView.findViewById(R.id.ll_message_body);
        }
    }
}
