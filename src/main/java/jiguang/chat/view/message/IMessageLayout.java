/*
 * Declares the contract for a chat message list view that extends IMessageProperties, takes a
 * MessageListAdapter and an item click listener, and collects pop-menu actions added one at a
 * time. Its nested callbacks let callers react to clicks on a message or its avatar, to pop-menu
 * choices, to load-more requests and to taps on empty space.
 */
package jiguang.chat.view.message;

import android.view.View;

import java.util.List;

import jiguang.chat.adapter.MessageListAdapter;
import jiguang.chat.database.ChatItemEntry;
import jiguang.chat.view.popup.action.PopMenuAction;

public interface IMessageLayout extends IMessageProperties {

    void setOnItemClickListener(OnItemClickListener onItemClickListener);

    void setAdapter(MessageListAdapter adapter);

    void addPopAction(PopMenuAction action);

    /**
     * Returns the actions collected through addPopAction.
     */
    List<PopMenuAction> getPopActions();

    /**
     * Getter paired with setOnItemClickListener.
     */
    OnItemClickListener getOnItemClickListener();

    /**
     * 消息条目点击事件
     */
    interface OnItemClickListener {
        void onUserIconClick(View view, int position, ChatItemEntry msg);

        void onMessageClick(View view, int position, ChatItemEntry msg);

        void onMessageLongClick(View view, int position, ChatItemEntry msg);

    }

    /**
     * 消息条目更多选项点击事件
     */
    interface OnPopActionClickListener {
        void onDeleteMessageClick(int position, ChatItemEntry msg);

        void onSendMessageClick(ChatItemEntry msg, boolean isFrom);

        void onRevokeMessageClick(int position, ChatItemEntry msg);

        void onCopyClick(int position, ChatItemEntry msg);

    }

    interface OnLoadMoreHandler {
        void loadMore();
    }

    interface OnEmptySpaceClickListener {
        void onClick();
    }

}
