/*
 * Shows settings for a one-to-one or group conversation, described by the MessageItemEntry passed
 * under "chat_info". Init treats the conversation as a group when its another-id contains
 * "group_". Do-not-disturb and pin-to-top toggles write straight to the local message row. A
 * five-column avatar grid is filled locally from the entry for single chats, or from the server
 * through getChatGroupInfo for groups. Every grid list ends with a placeholder user whose id is
 * "0", which opens the friend chooser. Group-only actions rename or leave the group, and EventBus
 * events either close this screen or reload the member list.
 */
package com.veldador.sxyx.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.adapter.UserAvatarAdapter;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.ChatGroupInfoResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.database.ChatItemEntry;
import jiguang.chat.database.ChatUser;
import jiguang.chat.database.MessageItemEntry;
import jiguang.chat.dialog.AlertDialog;
import jiguang.chat.pickerimage.utils.ScreenUtil;
import jiguang.chat.view.LineControllerView;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天信息
 *
 */

public class ChatInfomationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mPageTitleLeftIcon;
    private RecyclerView mRvHeadImages;
    private LineControllerView mLcvSearchRecords;
    private LineControllerView mLcvNotDisturb;
    private LineControllerView mLcvChatGroup;
    private LineControllerView mLcvTop;
    private LineControllerView mLcvChatBackground;
    private LineControllerView mLcvClearRecord;
    private TextView mTvDelete;
    private UserAvatarAdapter mAdapter;
    /**
     * Set once in initInfomation from the another-id. It decides which rows are shown and whether
     * the grid comes from the server or from the entry.
     */
    private boolean isChatGroup = false;
    private MessageItemEntry mChatInfo;
    /**
     * Built on first use in clearChatRecords and reused on later clicks; mDeleteAlertDialog
     * follows the same pattern for leaving a group.
     */
    private AlertDialog mAlertDialog;
    private AlertDialog mDeleteAlertDialog;
    /**
     * Rebuilt each time the report row is tapped, so its button listeners always refer to the
     * dialog currently shown.
     */
    DialogUtils dialogUtilsTemp;
    WebView  web;
    TextView  yonghuxieyi;
    TextView  yinsizhengce;

    @Override
    protected int getLayout() {
        return R.layout.activity_chat_infomation;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initInfomation(getIntent());
    }

    /**
     * Validates the intent, binds every view and listener, then starts filling the grid. It
     * returns early, after calling finish, when the extras or the entry are missing.
     */
    private void initInfomation(Intent getIntent) {
        Bundle bundle = getIntent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        if (bundle != null) {
            mChatInfo = (MessageItemEntry) bundle.getSerializable("chat_info");
            if (mChatInfo == null) {
                finish();
                return;
            }
            if (mChatInfo.getAnotherId().contains("group_")) {
                isChatGroup = true;
            }
        }

        mPageTitleLeftIcon = $(R.id.page_title_left_icon);
        mPageTitleLeftIcon.setOnClickListener(this);
        mRvHeadImages = $(R.id.rv_head_images);
        mLcvSearchRecords = $(R.id.lcv_search_records);
        mLcvSearchRecords.setOnClickListener(this);
        mLcvNotDisturb = $(R.id.lcv_not_disturb);
        mLcvChatGroup = $(R.id.lcv_chat_group);
        mTvDelete = $(R.id.tv_delete);

        // The rename row and the leave button get listeners only for groups; for single chats they
        // keep whatever visibility the layout gives them.
        if (isChatGroup) {
            mLcvChatGroup.setContent(mChatInfo.getAnotherName());
            mLcvChatGroup.setVisibility(View.VISIBLE);

            mTvDelete.setVisibility(View.VISIBLE);
            mLcvChatGroup.setOnClickListener(this);
            mTvDelete.setOnClickListener(this);
        }

        // A stored value of 1 means enabled, the same encoding the listener below writes back.
        if (mChatInfo.getNotDistrub() == 1) {
            mLcvNotDisturb.setChecked(true);
        }
        mLcvNotDisturb.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The one-element array holds "1" or "0". The same string is parsed into the entry
                // and written to the "notDistrub" column, so memory and database agree.
                final String[] checkBoxStatus = {"0"};
                if (isChecked) {
                    checkBoxStatus[0] = "1";
                }

                try {
                    mChatInfo.setNotDistrub(Integer.parseInt(checkBoxStatus[0]));
                } catch (Exception e) {
                }

                // Unlike pin-to-top, this toggle posts no refresh event.
                MessageItemEntry.updateColumn(mChatInfo.getUserId(), mChatInfo.getAnotherId(), new String[]{"notDistrub"}, new String[]{checkBoxStatus[0]});
            }
        });


        //举报对话框
        $(R.id.tv_jubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //举报对话框
                dialogUtilsTemp = new DialogUtils.Builder(ChatInfomationActivity.this)
                        .view(R.layout.dialog_jubao)
                        .gravity(Gravity.CENTER)
                        .cancelTouchout(false)
                        .style(R.style.custom_dialog2)
                        .build();
                // The dialog's own views are looked up only after show, through the dialog rather
                // than the activity.
                dialogUtilsTemp.show();
                //举报
                dialogUtilsTemp.findViewById(R.id.tv_record_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming a report shows a toast, dismisses the dialog and closes this
                        // screen; the shown code sends no request.
                        Toast.makeText(ChatInfomationActivity.this, "举报成功", Toast.LENGTH_LONG).show();
                        dialogUtilsTemp.dismiss();
                        finish();
                    }
                });
                // This lookup is on the dialog, so it finds the dialog's view with this id, not
                // the screen's leave-group button that shares the id.
                dialogUtilsTemp.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogUtilsTemp.dismiss();
                    }
                });
            }

        });

        mLcvTop = $(R.id.lcv_top);
        if (mChatInfo.getIsTop() == 1) {
            mLcvTop.setChecked(true);
        }
        // Same "1"/"0" encoding as do-not-disturb, written to the "isTop" column.
        // EVENT_MESSAGE_REFRESH is then posted so listeners can reload the conversation list.
        mLcvTop.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                final String[] checkBoxStatus = {"0"};
                if (isChecked) {
                    checkBoxStatus[0] = "1";
                }

                try {
                    mChatInfo.setIsTop(Integer.parseInt(checkBoxStatus[0]));
                } catch (Exception e) {
                }

                MessageItemEntry.updateColumn(mChatInfo.getUserId(), mChatInfo.getAnotherId(), new String[]{"isTop"}, new String[]{checkBoxStatus[0]});
                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_REFRESH));
            }
        });
        mLcvChatBackground = $(R.id.lcv_chat_background);
        mLcvChatBackground.setOnClickListener(this);
        mLcvClearRecord = $(R.id.lcv_clear_record);
        mLcvClearRecord.setCanNav(true);
        mLcvClearRecord.setOnClickListener(this);

        mAdapter = new UserAvatarAdapter();
        // The placeholder with user id "0" acts as the add button. Any other avatar opens that
        // user's profile page.
        mAdapter.setOnItemClickListener(new UserAvatarAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, ChatUser item) {
                if (TextUtils.equals(item.getUserId(), "0")) {
                    if (isChatGroup) {
                        // Every adapter item is copied, so the member list passed to the chooser
                        // also contains the "0" placeholder id.
                        ArrayList<String> members = new ArrayList<>();
                        for (ChatUser chatUser : mAdapter.getItems()) {
                            members.add(chatUser.getUserId());
                        }
                        // Group chat: the chooser opens in mode 2 with the current members. Single
                        // chat: mode 1 starts a new group.
                        ChooseFriendActivity.startIntent(ChatInfomationActivity.this, mChatInfo, "选择联系人", 2, members);
                    } else {
                        ChooseFriendActivity.startIntent(ChatInfomationActivity.this, mChatInfo, "发起群聊", 1);
                    }
                } else {
                    ProfilePageActivity.startIntent(item.getUserId(), item.getUserName(), "", item.getUserAvatar(), ChatInfomationActivity.this);
                }

            }
        });
        mRvHeadImages.setHasFixedSize(true);
        mRvHeadImages.setLayoutManager(new GridLayoutManager(this, 5));
        // The spacing decoration's span count of 5 matches the grid's five columns. The 16dp gap
        // is converted to pixels first.
        mRvHeadImages.addItemDecoration(new GridSpacingItemDecoration(5, ScreenUtil.dip2px(16), false));
        mRvHeadImages.setAdapter(mAdapter);

        // Group members arrive asynchronously and replace the grid's items later. A single chat
        // adds the other party and the placeholder right away.
        if (isChatGroup) {
            getChatGroupInfo();
        } else {
            // The display name comes from getChatName, while the rename row above uses
            // getAnotherName.
            ChatUser chatUser = new ChatUser(mChatInfo.getAnotherId(), mChatInfo.getChatName(), mChatInfo.getAnotherAvatar());
            ChatUser chatUser2 = new ChatUser("0", "", "");
            List<ChatUser> list = new ArrayList<>();
            list.add(chatUser);
            list.add(chatUser2);
            mAdapter.addItems(list);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.page_title_left_icon) {
            finish();
        } else if (id == R.id.lcv_chat_background) {
            ChatBackgroundActivity.startIntent(this, mChatInfo);
        } else if (id == R.id.lcv_clear_record) {
            clearChatRecords();
        } else if (id == R.id.lcv_search_records) {
            SearchRecordsActivity.startIntent(this, mChatInfo);
        } else if (id == R.id.lcv_chat_group) {
            ChatGroupNameActivity.startIntent(this, mChatInfo);
        } else if (id == R.id.tv_delete) {
            // Built once and reused. Its confirm button starts the leave request, and the screen
            // closes only from that request's success callback.
            if (mDeleteAlertDialog == null) {
                mDeleteAlertDialog = new AlertDialog(this).builder().setCancelable(true).setCancelOutside(true).setTitle(getString(R.string.delete_chat_group)).setDialogWidth(0.75f)
                        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteFormChatGroup();
                                if (mDeleteAlertDialog != null) {
                                    mDeleteAlertDialog.dismiss();
                                }
                            }
                        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mDeleteAlertDialog != null) {
                                    mDeleteAlertDialog.dismiss();
                                }
                            }
                        });
            }
            mDeleteAlertDialog.show();
        }
    }

    @Override
    public void onEvent(EventCenter event) {
        // Background or scroll-to events close this settings screen; a member update reloads the
        // grid from the server.
        switch (event.type) {
            case EventCenter.EVENT_CHAT_BACKGROUND_REFRESH:
            case EventCenter.EVENT_CHAT_SCROLL_TO:
                finish();
                break;
            case EventCenter.EVENT_CHAT_UPDATE_GROUP_MEMBER:
                getChatGroupInfo();
                break;
        }
    }

    private void getChatGroupInfo() {
        loading(true);
        // The query string is built by hand, so for "group_42" the GET goes to UPDATE_CHAT_GROUP +
        // "42?appkey=...&chat_group_id=42&token=...". That is the same base path the rename screen
        // uses for its update.
        String chat_group_id = mChatInfo.getAnotherId().replace("group_", "");

        String muilParams = "appkey=your_app_key&chat_group_id=" + chat_group_id + "&token=" + UserInfoCache.getInstance().getUserToken();
        HttpManager.getInstance().get(WebAPI.UPDATE_CHAT_GROUP + chat_group_id + "?" + muilParams, new HttpManager.ResponseCallback<ChatGroupInfoResponse>() {
            @Override
            public void onSuccess(ChatGroupInfoResponse response) {
                loading(false);

                // With no data in the response the grid keeps its current items and only the
                // loading state is cleared.
                if (response.getData() != null) {
                    List<ChatGroupInfoResponse.ChatGroupMember> list = response.getData().getMember();
                    List<ChatUser> users = new ArrayList<>();
                    String userID = UserInfoCache.getInstance().getUserID();
                    String username = UserInfoCache.getInstance().getUserInfo().username;
                    String userheadPictureurl = UserInfoCache.getInstance().getUserInfo().userheadPictureurl;
                    for (ChatGroupInfoResponse.ChatGroupMember user : list) {
                        // The current user's entry always takes the cached profile name and
                        // avatar, whatever the server returned.
                        if (TextUtils.equals(user.getUser_id(), userID)) {
                            user.setNickname(username);
                            user.setAvatar(userheadPictureurl);
                        } else {
                            String remarkName = AppApplication.getChatUserRemarkName(user.getUser_id());
                            ChatUser chatUser = null;
                            // For other members, a locally stored remark name wins as the in-group
                            // nickname. Only when there is no remark and no show name is the name
                            // filled from a locally stored chat user.
                            if(!TextUtils.isEmpty(remarkName)){
                                user.setNickname_in_group(remarkName);
                            }else if(TextUtils.isEmpty(user.getShowName())){
                                chatUser = ChatItemEntry.findMessageBySendId(user.getUser_id());
                                if (chatUser != null) {
                                    user.setNickname(chatUser.getUserName());
                                }
                            }

                            // A missing avatar is filled from the same local lookup. chatUser is
                            // reused when the name branch already fetched it, so each member needs
                            // at most one lookup.
                            if(TextUtils.isEmpty(user.getAvatar())){
                                if(chatUser==null){
                                    chatUser = ChatItemEntry.findMessageBySendId(user.getUser_id());
                                }
                                if (chatUser != null) {
                                    user.setAvatar(chatUser.getUserAvatar());
                                }
                            }
                        }
                        users.add(new ChatUser(user.getUser_id(), user.getShowName(), user.getAvatar()));
                    }
                    // The placeholder is appended last, and setItems replaces the whole list, so
                    // reloads do not duplicate members.
                    users.add(new ChatUser("0", "", ""));
                    mAdapter.setItems(users);
                }
            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(String msg) {
                loading(false);
            }
        });
    }

    /**
     * Asks the server to remove the current user from the group. Only a response code of 200
     * changes local state; any other code just clears the loading state.
     */
    private void deleteFormChatGroup() {
        loading(true);
        final String chat_group_id = mChatInfo.getAnotherId().replace("group_", "");
        HttpManager.post().url(WebAPI.LEAVE_CHAT_GROUP)
                .addParams("chat_group_id", chat_group_id)
                .addParams("appkey", "your_app_key")
                .addParams("token", UserInfoCache.getInstance().getUserToken())
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onError(String msg) {
                        loading(false);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading(false);
                        if(response.code == 200){
                            try {
                                // The local row's "status" becomes "0". Two events are posted, a
                                // general message refresh and a group-delete carrying the entry,
                                // and then the screen closes.
                                MessageItemEntry.updateColumn(mChatInfo.getUserId(), mChatInfo.getAnotherId(), new String[]{"status"}, new String[]{"0"});
                                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_REFRESH));
                                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_CHAT_DELETE_GROUP, mChatInfo));
                                finish();
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    /**
     * The title is formatted with the chat name. Confirming deletes every stored message between
     * this user and another-id, resets "unread" to "0" and "last_content" to empty, and posts two
     * refresh events so list screens can update.
     */
    private void clearChatRecords() {
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog(this).builder().setCancelable(true).setCancelOutside(true).setTitle(String.format(getString(R.string.clear_record_format), mChatInfo.getChatName())).setDialogWidth(0.75f)
                    .setPositiveButton(getString(R.string.clear_all), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChatItemEntry.deleteMessageByAnotherId(mChatInfo.getUserId(), mChatInfo.getAnotherId());
                            MessageItemEntry.updateColumn(mChatInfo.getUserId(), mChatInfo.getAnotherId(), new String[]{"unread", "last_content"}, new String[]{"0", ""});
                            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_REFRESH));
                            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_CHAT_LIST_REFRESH, mChatInfo));
                        }
                    }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mAlertDialog != null) {
                                mAlertDialog.dismiss();
                            }
                        }
                    });
        }
        mAlertDialog.show();
    }

    //从单聊进入
    public static void startFromSingleChat(Context context, MessageItemEntry item) {
        // Same contract as ChatGroupNameActivity.startIntent: null arguments are ignored and the
        // entry travels under "chat_info".
        if (context != null && item != null) {
            Intent intent = new Intent(context, ChatInfomationActivity.class);
            intent.putExtra("chat_info", item);
            context.startActivity(intent);
        }
    }
}
