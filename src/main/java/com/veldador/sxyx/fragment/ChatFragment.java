/*
 * Hosts a one-to-one chat screen in a ChatLayout for the conversation passed in under "chat_info".
 * On creation it reads the arguments, sets up the layout and its click handlers, and, when a
 * message from the other party is found, marks the conversation read locally, posts unread-change
 * events and sends a read report over the websocket. It passes 1 to the application's chat flag
 * when resumed and 0 when paused, and it stops audio playback on pause. EventBus events, handled
 * on the main thread, are filtered to this conversation by user and other-party ids. They are then
 * passed to the layout's chat manager, or they refresh, scroll, rename, restyle or close the
 * screen.
 */
package com.veldador.sxyx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;

import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.activity.message.ChatInfomationActivity;
import com.veldador.sxyx.activity.message.ProfilePageActivity;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.websocket.SxWebSocketUtils;
import com.veldador.sxyx.widget.ChatLayout;

import jiguang.chat.application.JGApplication;
import jiguang.chat.database.ChatItemEntry;
import jiguang.chat.database.MessageItemEntry;
import com.veldador.sxyx.Activity.chat.AudioPlayer;
import jiguang.chat.view.face.FaceManager;
import jiguang.chat.view.message.IMessageLayout;
import jiguang.chat.view.photoview.PhotoViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天界面碎片
 */

public class ChatFragment extends BaseFragment {

    /**
     * The argument key for an int flag. A value of 0, or no value at all, sets isFromMain to
     * false.
     */
    public static final String COME_FROM_MAIN = "come_from_main";

    private ChatLayout mChatLayout;
    private MessageItemEntry mChatInfo;
    private boolean isFromMain = true;

    @Override
    protected int getLayout() {
        return R.layout.fragment_message_chat;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mChatLayout = (ChatLayout) view.findViewById(R.id.chat_layout);

        Bundle bundle = getArguments();
        // Without chat info the host activity is asked to finish, but the method goes on. The
        // later mChatInfo != null check and onEvent's guard skip conversation work in that case.
        mChatInfo = (MessageItemEntry) bundle.getSerializable("chat_info");
        if (mChatInfo == null) {
            if (getActivity() != null)
                getActivity().finish();
        }
        int fromFlag = bundle.getInt(COME_FROM_MAIN, 0);
        if (fromFlag == 0)
            isFromMain = false;

        init();

        if (mChatInfo != null) {
            // Only when a message from the other party is found is the unread column set to "0"
            // and the read report sent. That message's order time is passed to updateToReadMessage
            // as the point up to which messages are marked read.
            ChatItemEntry unreadChatItem = ChatItemEntry.findLastAnotherMessage(mChatInfo.getUserId(),
                    mChatInfo.getAnotherId());
            if (unreadChatItem != null) {
                MessageItemEntry.updateColumn(mChatInfo.getUserId(), mChatInfo.getAnotherId(),
                        new String[]{"unread"}, new String[]{"0"});
                ChatItemEntry.updateToReadMessage(mChatInfo.getUserId(), mChatInfo.getAnotherId(),
                        mChatInfo.getAnotherId(), unreadChatItem.getOrderTime());
                //更新未读消息
                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_CHANGE_UNREAD, mChatInfo));
                //未跳转到消息列表
                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_UNREAD_NUM));

                SxWebSocketUtils.startSendReadReport(unreadChatItem);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes 1 here and 0 in onPause, so the application-level flag follows whether this
        // fragment is resumed.
        AppApplication.getInstance().isChatActivityExit(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared AudioPlayer is stopped on pause, so voice playback does not go on after
        // leaving the screen.
        AudioPlayer.getInstance().stopPlay();
        AppApplication.getInstance().isChatActivityExit(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChatLayout != null) {
            // mChatLayout is null if the view was never created, so the layout's exitChat runs
            // only when a layout exists.
            mChatLayout.exitChat();
        }
    }

    private void init() {
        if (mChatLayout != null) {
            // The listeners set below read the mChatLayout and mChatInfo fields when a click
            // happens, not when they are registered.
            FaceManager.loadFaceFiles();
            mChatLayout.initDefault();
            mChatLayout.setChatInfo(mChatInfo);
            mChatLayout.getMessageLayout().setOnItemClickListener(new IMessageLayout.OnItemClickListener() {
                @Override
                public void onMessageLongClick(View view, int position, ChatItemEntry message) {
                    mChatLayout.getMessageLayout().showItemPopMenu(position - 1, message, view);
                }

                @Override
                public void onUserIconClick(View view, int position, ChatItemEntry message) {
                    if (null == message) {
                        return;
                    }
                    // Opens the sender's profile, passing an empty string as the third argument.
                    ProfilePageActivity.startIntent(message.getSendId(), message.getSendName(), "", message.getSendAvatar(), getContext());
                }

                @Override
                public void onMessageClick(View view, int position, ChatItemEntry message) {
                    // chat type 32 is an image message
                    if (null != message && message.getChatType() == 32) {
                        if (getActivity() == null)
                            return;
                        // The clicked view is the shared element, under the name "preview_image",
                        // for the transition into the photo viewer. The intent is built from
                        // JGApplication.context with FLAG_ACTIVITY_NEW_TASK, but it is started
                        // through the activity so the transition options apply.
                        ActivityOptionsCompat opts = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "preview_image");
                        Intent intent = new Intent(JGApplication.context, PhotoViewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("image_data", message.getDataPath());
                        intent.putExtra("self_message", message.isSelf());
                        ActivityCompat.startActivity(getActivity(), intent, opts.toBundle());
                    }
                }
            });
            mChatLayout.getLeftGroup().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() == null)
                        return;
                    // The back control goes through the activity's normal back handling instead of
                    // calling finish, so any back logic there still runs.
                    getActivity().onBackPressed();
                }
            });
            mChatLayout.getMoreAction().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() == null)
                        return;
                    ChatInfomationActivity.startFromSingleChat(getActivity(), mChatInfo);
                }
            });
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCenter eventCenter) {
        // Events are ignored until the chat info, the layout and its chat manager all exist.
        if (eventCenter == null || mChatInfo == null || mChatLayout == null
                || mChatLayout.getChatManager() == null)
            return;
        switch (eventCenter.type) {
            case EventCenter.EVENT_MESSAGE_CHAT_ADD:
                if (eventCenter.arg instanceof ChatItemEntry) {
                    ChatItemEntry chatItemEntry = (ChatItemEntry) eventCenter.arg;
                    // The event is applied only when both the user id and the other-party id match
                    // this conversation. Each chat-manager call below locks on the fragment, so
                    // these calls never overlap.
                    if (mChatInfo.getUserId().equals(chatItemEntry.getUserId())
                            && mChatInfo.getAnotherId().equals(chatItemEntry.getAnotherId())) {
                        synchronized (this) {
                            mChatLayout.getChatManager().onReceiveMessage(chatItemEntry);
                        }
                    }
                }
                break;
            // Both send failure and send success go to updateMessageInfoStatus, which gets the
            // result from the entry it is given.
            case EventCenter.EVENT_MESSAGE_CHAT_SEND_FAIL:
            case EventCenter.EVENT_MESSAGE_CHAT_SEND_SUCCESS:
                if (eventCenter.arg instanceof ChatItemEntry) {
                    ChatItemEntry chatItemEntry = (ChatItemEntry) eventCenter.arg;
                    if (mChatInfo.getUserId().equals(chatItemEntry.getUserId())
                            && mChatInfo.getAnotherId().equals(chatItemEntry.getAnotherId())) {
                        synchronized (this) {
                            mChatLayout.getChatManager().updateMessageInfoStatus(chatItemEntry);
                        }
                    }
                }
                break;
            case EventCenter.EVENT_MESSAGE_READ_REPORT:
                if (eventCenter.arg instanceof ChatItemEntry) {
                    ChatItemEntry chatItemEntry = (ChatItemEntry) eventCenter.arg;
                    if (mChatInfo.getUserId().equals(chatItemEntry.getUserId())
                            && mChatInfo.getAnotherId().equals(chatItemEntry.getAnotherId())) {
                        synchronized (this) {
                            mChatLayout.getChatManager().onReadReport(chatItemEntry);
                        }
                    }
                }
                break;
            case EventCenter.EVENT_CHAT_DELETE_GROUP:
                // Conversation-level events are matched on the other-party id alone. Any exception
                // from finishing, including the one thrown when the fragment has no activity, is
                // ignored.
                if (eventCenter.arg instanceof MessageItemEntry && TextUtils.equals(((MessageItemEntry) eventCenter.arg).getAnotherId(), mChatInfo.getAnotherId())) {
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                    }
                }
                break;
            case EventCenter.EVENT_CHAT_LIST_REFRESH:
                if (eventCenter.arg instanceof MessageItemEntry && TextUtils.equals(((MessageItemEntry) eventCenter.arg).getAnotherId(), mChatInfo.getAnotherId())) {
                    // A refresh for this conversation reloads its messages with
                    // loadChatMessages(null).
                    mChatLayout.loadChatMessages(null);
                }
                break;
            case EventCenter.EVENT_CHAT_SCROLL_TO:
                if (eventCenter.arg instanceof ChatItemEntry) {
                    ChatItemEntry chatItemEntry = (ChatItemEntry) eventCenter.arg;
                    if (TextUtils.equals(chatItemEntry.getAnotherId(), mChatInfo.getAnotherId())) {
                        mChatLayout.getMessageLayout().scrollToPositionByItem(chatItemEntry);
                    }
                }
                break;
            case EventCenter.EVENT_CHAT_UPDATE_GROUP_NAME:
                if (eventCenter.arg instanceof MessageItemEntry) {
                    MessageItemEntry item = (MessageItemEntry) eventCenter.arg;
                    if (TextUtils.equals(item.getAnotherId(), mChatInfo.getAnotherId())) {
                        // The new name is also stored in mChatInfo, so later uses of it, such as
                        // opening the chat information screen, get the updated name.
                        mChatInfo.setAnotherName(item.getAnotherName());
                        if (mChatLayout.getMiddleTitle() != null)
                            mChatLayout.getMiddleTitle().setText(item.getAnotherName());
                    }
                }
                break;
            case EventCenter.EVENT_CHAT_BACKGROUND_REFRESH:
                if (eventCenter.arg instanceof MessageItemEntry) {
                    MessageItemEntry item = (MessageItemEntry) eventCenter.arg;
                    if (TextUtils.equals(item.getAnotherId(), mChatInfo.getAnotherId())) {
                        // The background is saved on mChatInfo and applied to the layout before
                        // the messages are reloaded.
                        mChatInfo.setChatBackground(item.getChatBackground());
                        mChatLayout.setChatBackground(item.getChatBackground());
                        mChatLayout.loadChatMessages(null);
                    }
                }
                break;
        }
    }
}
