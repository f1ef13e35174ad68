/*
 * Feeds a RecyclerView of chat-user avatar tiles from the adapter's own list, which can be
 * replaced wholesale or appended to, with each change announcing the matching range to the view.
 * The width setting is handed to holders when they are created, while the name-hiding flag and
 * click listener are applied on every bind.
 */
package com.veldador.sxyx.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldador.sxyx.R;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.database.ChatUser;

public class UserAvatarAdapter extends RecyclerView.Adapter<UserAvatarHolder> {

    private OnItemClickListener onItemClickListener;
    private List<ChatUser> list = new ArrayList<>();
    private boolean isNoName=false;

    public void setItemWidth(int width) {
        itemWidth = width;
    }

    private int itemWidth = 0;

    public void setNoName(boolean noname) {
        isNoName = noname;
    }

    public void setItems(List<ChatUser> list) {
        // The entries are copied into the adapter's own list, so later edits to the passed list
        // are not seen.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(ChatUser chatUser) {
        list.add(chatUser);
        notifyItemInserted(list.size() - 1);
    }

    public void addItems(List<ChatUser> list) {
        // The start is taken before appending, so with 3 items plus 2 new ones the view is told of
        // 2 inserts starting at 3.
        int pos=this.list.size();
        this.list.addAll(list);
        notifyItemRangeInserted(pos,list.size());
    }

    public List<ChatUser> getItems() {
        // Returns the live backing list, so changes made through it are not announced to the view.
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public UserAvatarHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_avatar, viewGroup, false);
        UserAvatarHolder holder = new UserAvatarHolder(v);
        // The width is fixed when the holder is created, so holders that already exist keep their
        // old width after a later setItemWidth call.
        holder.setItemWidth(itemWidth);
        return holder;
    }

    @Override
    public void onBindViewHolder(UserAvatarHolder userAvatarHolder, int i) {
        // Positions outside the list are skipped and leave the holder as it was.
        if (i > -1 && i < list.size()) {
            ChatUser chatUser = list.get(i);
            userAvatarHolder.setOnItemClickListener(onItemClickListener);
            // Set on every bind because a recycled holder may still carry the previous visibility.
            userAvatarHolder.getmTvName().setVisibility(isNoName?View.GONE:View.VISIBLE);
            userAvatarHolder.bind(chatUser);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onClick(View view, ChatUser chatUser);
    }
}
