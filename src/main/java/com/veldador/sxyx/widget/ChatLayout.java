/*
 * Shows one conversation, and its setup has an order: the constructor inflates the views,
 * initDefault creates the adapter, the message menu actions and the ChatManager, and setChatInfo
 * then binds a conversation and loads its newest page. Paging runs through the message list's
 * load-more handler, anchored on the oldest loaded item. sendText stores the message locally and
 * adds it to the list before the socket send. On error it stores status 3 and refreshes the row
 * through ChatManager. After exitChat, chatInfo is null, so loading and sending return early.
 */
package com.veldador.sxyx.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.websocket.SxWebSocketUtils;

import java.util.List;

import jiguang.chat.adapter.MessageListAdapter;
import jiguang.chat.database.ChatItemEntry;
import jiguang.chat.database.MessageItemEntry;
import jiguang.chat.view.input.IUIKitCallBack;
import jiguang.chat.view.message.MessageLayout;
import jiguang.chat.view.popup.action.PopMenuAction;

/**
 * One conversation on screen: the title bar (back, name, more), the message list read from the
 * local chat table, and the input bar. A sent text is stored (status 1, sending) and handed to the
 * chat socket; the ChatManager applies received messages, send results and read reports.
 */
public class ChatLayout extends LinearLayout {

    /**
     * Rows read per query, for the first page and for each older page.
     */
    private static final int PAGE_SIZE = 20;

    private View leftGroup;
    private TextView middleTitle;
    private View moreAction;
    private MessageLayout messageLayout;
    private MessageListAdapter adapter;
    private EditText input;
    /**
     * Null before setChatInfo and after exitChat; the load and send paths check it.
     */
    private MessageItemEntry chatInfo;
    /**
     * Created only in initDefault, so getChatManager returns null until that has run.
     */
    private ChatManager chatManager;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_layout, this, true);
        leftGroup = findViewById(R.id.chat_left_group);
        middleTitle = findViewById(R.id.chat_middle_title);
        moreAction = findViewById(R.id.chat_more_action);
        messageLayout = findViewById(R.id.chat_message_layout);
        input = findViewById(R.id.et_chat_input);
    }

    /** The list adapter, the message menu (copy, delete), paging and the send button. */
    public void initDefault() {
        // initDefault must run before setChatInfo: loadChatMessages returns early while the
        // adapter is null, and no messages would show.
        adapter = new MessageListAdapter();
        messageLayout.setAdapter(adapter);
        PopMenuAction copy = new PopMenuAction();
        copy.setActionName(getContext().getString(R.string.chat_copy));
        copy.setActionClickListener(new PopMenuAction.OnClickListener() {
            @Override
            public void onActionClick(int position, ChatItemEntry message) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // getSystemService may return null, and the copy is then skipped.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", message.getContent()));
                }
            }
        });
        messageLayout.addPopAction(copy);
        PopMenuAction delete = new PopMenuAction();
        delete.setActionName(getContext().getString(R.string.chat_delete));
        delete.setActionClickListener(new PopMenuAction.OnClickListener() {
            @Override
            public void onActionClick(int position, ChatItemEntry message) {
                // Removes the stored row first, then the adapter row found by indexOf.
                message.remove();
                adapter.remove(adapter.indexOf(message));
            }
        });
        messageLayout.addPopAction(delete);
        messageLayout.setLoadMoreHandler(new MessageLayout.OnLoadMoreHandler() {
            @Override
            public void loadMore() {
                // Item 0 is the oldest loaded row, so the next page is read from before its
                // orderTime; an empty list loads nothing.
                if (adapter.getItemCount() > 0) {
                    loadChatMessages(adapter.getItems().get(0));
                }
            }
        });
        findViewById(R.id.btn_chat_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        chatManager = new ChatManager();
    }

    public void setChatInfo(MessageItemEntry chatInfo) {
        this.chatInfo = chatInfo;
        // Null only clears the field; the title and the list keep what they show.
        if (chatInfo == null) {
            return;
        }
        middleTitle.setText(chatInfo.getChatName());
        setChatBackground(chatInfo.getChatBackground());
        loadChatMessages(null);
    }

    /**
     * Null loads the newest page; a message loads the page before it.
     */
    public void loadChatMessages(ChatItemEntry lastMessage) {
        if (chatInfo == null || adapter == null) {
            return;
        }
        // The first page is queried with 0; an older page uses the anchor row's orderTime.
        long orderTime = lastMessage == null ? 0 : lastMessage.getOrderTime();
        List<ChatItemEntry> list = ChatItemEntry.loadLastMessages(chatInfo.getUserId(), chatInfo.getAnotherId(), orderTime, PAGE_SIZE);
        // A first page replaces the list and scrolls to the bottom; an older page is added with
        // addOlder.
        if (lastMessage == null) {
            adapter.setItems(list);
            messageLayout.scrollToEnd();
        } else {
            adapter.addOlder(list);
        }
    }

    public void setChatBackground(String path) {
        // A null or empty path clears the background, and so does a file that createFromPath
        // cannot read, since it then returns null.
        Drawable drawable = TextUtils.isEmpty(path) ? null : Drawable.createFromPath(path);
        messageLayout.setBackground(drawable);
    }

    private void sendText() {
        // Trimmed, so input made only of spaces is not sent.
        String text = input.getText().toString().trim();
        LoginResponse.UserInfo user = UserInfoCache.getInstance().getUserInfo();
        if (TextUtils.isEmpty(text) || chatInfo == null || user == null) {
            return;
        }
        // now is in milliseconds; the constructor gets seconds (now / 1000) while orderTime keeps
        // milliseconds, the value that paging and read reports compare.
        long now = System.currentTimeMillis();
        final ChatItemEntry entry = new ChatItemEntry(user.userid, chatInfo.getAnotherId(), user.userid, user.username,
                user.userheadPictureurl, text, now / 1000, 0, 1, 1, "", "", 0, 0, 0, text);
        entry.setAnotherName(chatInfo.getAnotherName());
        entry.setAnotherAvatar(chatInfo.getAnotherAvatar());
        entry.setOrderTime(now);
        // Joins the user id, the peer id and the send time in ms; user 12 writing to 34 at 1000
        // gives "sxim_12_34_1000".
        entry.setChatId("sxim_" + user.userid + "_" + chatInfo.getAnotherId() + "_" + now);
        // Stored before the send, so the row is in the local table whether or not the send
        // succeeds.
        entry.updateToLocal();
        input.setText("");
        adapter.addOrUpdate(entry);
        messageLayout.scrollToEnd();
        // Success changes nothing in this callback; only an error rewrites the row.
        SxWebSocketUtils.startSendMessage(entry, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Overwrites the sending status 1 with 3, then saves the row and refreshes it in
                // the list.
                entry.setStatus(3);
                entry.updateToLocal();
                chatManager.updateMessageInfoStatus(entry);
            }
        });
    }

    public void exitChat() {
        // Later list scrolls no longer page, and the null chatInfo makes loadChatMessages and
        // sendText return early.
        messageLayout.setLoadMoreHandler(null);
        chatInfo = null;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public View getLeftGroup() {
        return leftGroup;
    }

    public View getMoreAction() {
        return moreAction;
    }

    public TextView getMiddleTitle() {
        return middleTitle;
    }

    /** Applies what arrives for the open conversation. */
    public class ChatManager {

        /** A received message is shown, and read at once since the conversation is open. */
        public void onReceiveMessage(ChatItemEntry entry) {
            // Shown whether the message is one's own or the peer's.
            adapter.addOrUpdate(entry);
            messageLayout.scrollToEnd();
            // Only for the peer's messages: the conversation's unread count is set to "0", the
            // stored rows up to this orderTime are marked read, and then a read report is sent.
            if (!entry.isSelf()) {
                MessageItemEntry.updateColumn(entry.getUserId(), entry.getAnotherId(), new String[]{"unread"}, new String[]{"0"});
                ChatItemEntry.updateToReadMessage(entry.getUserId(), entry.getAnotherId(), entry.getSendId(), entry.getOrderTime());
                SxWebSocketUtils.startSendReadReport(entry);
            }
        }

        /** A sent message's new state (sent or failed). */
        public void updateMessageInfoStatus(ChatItemEntry entry) {
            adapter.addOrUpdate(entry);
        }

        /** The peer has read one's messages up to this one. */
        public void onReadReport(ChatItemEntry entry) {
            // Walks every loaded row. A report at 5000 marks one's own unread rows at 4000 and
            // 5000 as read and leaves 6000 unread; each changed row is repainted on its own. Only
            // the in-memory item changes in this method.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                ChatItemEntry item = adapter.getItems().get(i);
                if (item.isSelf() && item.getOrderTime() <= entry.getOrderTime() && item.getIsRead() == 0) {
                    item.setIsRead(1);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }
}
