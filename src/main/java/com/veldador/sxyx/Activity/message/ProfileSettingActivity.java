/*
 * Settings screen for one conversation partner, built from a MessageItemEntry passed as the
 * serializable extra "chat_info". It shows the current remark and the black-list state, and opens
 * SetRemarksActivity to edit the remark. A remark event for the same partner updates both the
 * cached entry and the row.
 */
package com.veldador.sxyx.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.util.EventCenter;

import jiguang.chat.database.ChatUser;
import jiguang.chat.database.MessageItemEntry;
import jiguang.chat.view.LineControllerView;

public class ProfileSettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView page_title_left_icon;
    private TextView page_title_tv;
    private LineControllerView lcv_set_remarks;
    private LineControllerView lcv_send_to_friend;
    private LineControllerView lcv_black_list;
    private View v_delete_chart;

    private MessageItemEntry mChatInfo;

    @Override
    protected int getLayout() {
        return R.layout.activity_profile_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // Every row reads mChatInfo, so the screen closes when the extras or the entry are
        // missing.
        if (null == bundle) {
            finish();
            return;
        }

        if (bundle != null) {
            mChatInfo = (MessageItemEntry) bundle.getSerializable("chat_info");
            if (null == mChatInfo) {
                finish();
                return;
            }
        }

        page_title_left_icon = $(R.id.page_title_left_icon);
        page_title_tv = $(R.id.page_title_tv);
        lcv_set_remarks = $(R.id.lcv_set_remarks);
        lcv_send_to_friend = $(R.id.lcv_send_to_friend);
        lcv_black_list = $(R.id.lcv_black_list);
        v_delete_chart = $(R.id.v_delete_chart);

        page_title_tv.setText(R.string.profile_setting);
        page_title_left_icon.setOnClickListener(this);
        lcv_set_remarks.setContent(mChatInfo.getRemarkName());
        lcv_set_remarks.setCanNav(true);
        lcv_set_remarks.setOnClickListener(this);
        lcv_send_to_friend.setCanNav(true);
        lcv_send_to_friend.setOnClickListener(this);
        // The switch starts from the stored black-list flag.
        lcv_black_list.setChecked(mChatInfo.isBlack());
        lcv_black_list.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.page_title_left_icon:
                finish();
                break;
            case R.id.lcv_set_remarks:
                // The remark editor is keyed by the partner's id (getAnotherId) and pre-filled
                // with the current remark.
                SetRemarksActivity.startIntent(mChatInfo.getAnotherId(),mChatInfo.getRemarkName(),this);
                break;
        }
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        if (event.type == EventCenter.EVENT_REFRESH_FRIEND_REMARK
                && event.arg instanceof ChatUser
                && null != mChatInfo){
            ChatUser chatUser = (ChatUser)event.arg;
            // Partners are matched by another id. Updating mChatInfo as well makes a later remark
            // tap pass the new value.
            if (TextUtils.equals(chatUser.getUserId(),mChatInfo.getAnotherId())){
                mChatInfo.setRemarkName(chatUser.getUserName());
                lcv_set_remarks.setContent(chatUser.getUserName());
            }
        }
    }

    /**
     * 黑名单
     * @param isBlack
     */
    private void updateBlackLocal( boolean isBlack ) {
        // Writes "1" or "0" to the isBlack column of the conversation row keyed by user id and
        // another id.
        MessageItemEntry.updateColumn(mChatInfo.getUserId(), mChatInfo.getAnotherId(),
                new String[]{"isBlack"}, new String[]{ (isBlack?"1":"0") });
    }
}
