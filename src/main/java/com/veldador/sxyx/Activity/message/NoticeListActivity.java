/*
 * Shows a paged list of locally stored notices of one type for the current user, read from the
 * chat database through ChatItemEntry.loadLastMessagesForMsg, with pull-to-refresh and load-more.
 * getMessage is the single loading path: page 1 replaces the adapter's data, and later pages
 * append after the last loaded item's order_time and advance cur. An edit mode lets the user
 * select rows, and markRead and deleteAll then act on the selected rows. changeRead and delete
 * write those changes to the local database, and changeRead also lowers the conversation's unread
 * count and posts an EventBus event. onResume reloads page 1 whenever the user is logged in.
 */
package com.veldador.sxyx.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.adapter.MessageAdapter;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Adapter.TempletAdapter;
import com.veldador.sxyx.Bean.MessageResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.util.ChatUtils;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jiguang.chat.database.ChatItemEntry;
import jiguang.chat.database.MessageItemEntry;

import org.greenrobot.eventbus.EventBus;

public class NoticeListActivity extends BaseActivity {
    private static final int NOTICE_PAGE_SIZE = 20; // 公告分页的 pageSize
    /**
     * Used both as the intent extra key and as the saved-state key, so recreation restores the
     * same value that the launch passed.
     */
    private static final String NOTICE_TYPE = "notice_type";
    private static final String NOTICE_NAME = "notice_name";
    private View backV;
    private TextView titleTv;
    private FixPtrFrameLayout ptrFrameLayout;
    private View layout_empty;
    private View layout_edit;
    private RecyclerView rv_message;
    private TextView tv_edit;
    private CheckBox cb_all;

    private MessageAdapter adapter;

    /**
     * Current page number. Refresh, resume and a deleteAll that leaves few rows reset it to 1.
     * Load-more asks for cur + 1 without changing it, and getMessage increments it only after
     * appending a later page.
     */
    private int cur;

    /**
     * Reused buffer that getMessage clears and refills on each load, so it holds only the most
     * recently read page before it is handed to the adapter.
     */
    private List<MessageResponse.MessageInfo> messageInfoList = new ArrayList<>();

    private String noticeType = "0";
    private String noticeName = "";

    public static void startNoticeListActivity(String noticeType,
                                               String noticeName,
                                               Context context){
        // Only noticeName and context are checked here. An empty noticeType is caught in init,
        // which closes the screen.
        if (noticeName == null || context == null) return;

        Intent intent = new Intent(context, NoticeListActivity.class);
        intent.putExtra(NOTICE_TYPE, noticeType);
        intent.putExtra(NOTICE_NAME, noticeName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_notice_list;
    }

    private boolean is_edit = false; //标识编辑状态
    private boolean is_all_check = false; //标识是否是全选状态

    @Override
    protected void init(Bundle savedInstanceState) {
        // Extras are read only on first creation. When the activity is recreated noticeType and
        // noticeName are restored from the saved state.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                noticeType = intent.getStringExtra(NOTICE_TYPE);
                noticeName = intent.getStringExtra(NOTICE_NAME);
            }
            // Without a type there is nothing to query, so the screen closes before any view is
            // bound.
            if (TextUtils.isEmpty(noticeType)) {
                finish();
                return;
            }
        } else {
            noticeType = savedInstanceState.getString(NOTICE_TYPE, noticeType);
            noticeName = savedInstanceState.getString(NOTICE_NAME, noticeName);
        }
        backV = $(R.id.page_title_left_icon);
        backV.setOnClickListener(v -> finish());
        titleTv = $(R.id.page_title_tv);
        titleTv.setText(noticeName);
        ptrFrameLayout = $(R.id.ptrFrameLayout);
        layout_empty = $(R.id.layout_empty);
        layout_edit = $(R.id.layout_edit);
        rv_message = $(R.id.rv_message);
        tv_edit = $(R.id.tv_edit);
        tv_edit.setOnClickListener(v -> {
            try {
                // Edit mode is refused while the list has three or fewer items. Any exception in
                // the toggle is swallowed.
                if (adapter.getList() == null || adapter.getList().size() <= 3) return;
                // The flag flips first. edit() then updates the button label and the adapter's
                // flag, and the full rebind redraws every row in the new mode.
                is_edit = !is_edit;
                layout_edit.setVisibility(is_edit ? View.VISIBLE : View.GONE);
                edit(is_edit);
                adapter.notifyDataSetChanged();
            }catch (Exception ignored){

            }
        });
        cb_all = $(R.id.cb_all);
        cb_all.setOnClickListener(v -> selectAll());
        $(R.id.tv_all).setOnClickListener(v -> selectAll());
        $(R.id.btn_mark).setOnClickListener(v -> markRead());
        $(R.id.btn_delete).setOnClickListener(v -> deleteAll());

        initAdapter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(NOTICE_TYPE, noticeType);
        outState.putString(NOTICE_NAME, noticeName);
    }

    /**
     * Sets the label to "ok" while editing and "edit" otherwise, and forwards the flag to the
     * adapter once it exists.
     */
    public void edit(boolean is_edit){
        tv_edit.setText(is_edit ? R.string.ok : R.string.edit);
        if (null != adapter) {
            adapter.setIs_edit(is_edit);
        }
    }

    private void selectAll(){
        if (adapter.getList() == null || adapter.getList().size() <=0) return;
        // Both the check box and its label toggle the field rather than reading cb_all. The first
        // tap sets select on every non-null item, and a second tap clears them.
        is_all_check = !is_all_check;
        for (MessageResponse.MessageInfo info : adapter.getList()){
            if (info != null){
                info.select = is_all_check;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void markRead(){
        if (adapter == null) return;
        if (adapter.getList() == null || adapter.getList().size() <= 0) return;
        List<MessageResponse.MessageInfo> list = adapter.getList();
        loading(true);
        // Only rows that are selected and still unread ("0") are written through changeRead, then
        // set to "1" and deselected. Selected rows that are already read stay selected.
        for (MessageResponse.MessageInfo info : list) {
            if (info.select) {
                if (TextUtils.equals("0", info.is_read)) {
                    changeRead(info.id);
                    info.is_read = "1";
                    info.select = false;
                }
            }
        }
        loading(false);
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    private void deleteAll(){
        if (adapter == null) return;
        if (adapter.getList() == null || adapter.getList().size() <= 0) return;
        List<MessageResponse.MessageInfo> list = adapter.getList();
        List<MessageResponse.MessageInfo> listR = new ArrayList<>();
        loading(true);
        // Selected rows are collected in listR and removed after the loop, because removing from
        // the list inside a for-each would throw ConcurrentModificationException.
        for (MessageResponse.MessageInfo info : list) {
            if (info.select) {
                delete(info);
                listR.add(info);
            }
        }
        loading(false);
        adapter.getList().removeAll(listR);
        adapter.notifyDataSetChanged();
        // Deletion resets the select-all state so the next select-all tap selects rather than
        // clears.
        cb_all.setChecked(false);
        is_all_check = false;
        ToastUtil.getInstance().show(R.string.delete_success);

        // When three or fewer rows remain, page 1 is reloaded to refill the list. Edit mode also
        // needs more than three rows.
        if (adapter.getList().size() <= 3) {
            loading(true);
            getMessage(cur = 1);
        }
    }

    private void initAdapter() {
        StoreHouseHeader header = new StoreHouseHeader(this);
        // define the header
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only while the adapter reports that the list is scrolled
                // to the top.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loading(true);
                // getMessage ends the refresh animation through refreshComplete when it loads page
                // 1.
                getMessage(cur = 1);
            }
        });

        rv_message.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter();
        rv_message.setHasFixedSize(true);
        rv_message.setNestedScrollingEnabled(false);
        rv_message.setItemAnimator(new DefaultItemAnimator());
        rv_message.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new TempletAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // cur is not advanced here. getMessage increments it after the page has been
                // appended.
                getMessage(cur + 1);
            }
        });

        adapter.setOnAdapterListener(new MessageAdapter.OnAdapterListener() {
            @Override
            public void onDelete(int pos, MessageResponse.MessageInfo info) {
                // The database row is removed first, then the list item. The range notify rebinds
                // the rows that shifted up from pos to the end.
                delete(info);
                if (adapter == null) return;
                adapter.getList().remove(pos);
                adapter.notifyItemRemoved(pos);
                adapter.notifyItemRangeChanged(pos, adapter.getItemCount() - pos);
                ToastUtil.getInstance().show(R.string.delete_success);
            }

            @Override
            public void onChangeRead( String itemId,int position) {
                changeRead(itemId);
                if (adapter != null) {
                    // Updates the in-memory item and rebinds only that row, with payload 0, for a
                    // partial update.
                    adapter.getList().get(position).is_read = "1";
                    adapter.notifyItemChanged(position,0);
                }

            }
        });
    }

    /**
     * info.id is parsed as the ChatItemEntry key. A non-numeric id or a database error is
     * swallowed and the row stays stored, while callers still drop the item from the list.
     */
    private void delete(MessageResponse.MessageInfo info) {
        try {
            ChatItemEntry messageItem = ChatItemEntry.load(ChatItemEntry.class, Long.parseLong(info.id));
            if (messageItem != null) {
                messageItem.remove();
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * 改变成已读的时候，更新未读数
     * @param messageId
     */
    private void changeRead(String messageId) {
        try {
            // Acts only when the row exists. It sets is_read to "1", then lowers the
            // conversation's unread column by one, found by user id and another id. For example, 5
            // becomes "4", and EVENT_MESSAGE_UNREAD_NUM is posted so listeners can refresh their
            // counts.
            ChatItemEntry entry = ChatItemEntry.load(ChatItemEntry.class, Long.parseLong(messageId));
            if (entry != null) {
                ChatItemEntry.updateColumn(messageId, new String[]{"is_read"}, new String[]{"1"});
                MessageItemEntry messageEntry = MessageItemEntry.getMessage(entry.getUserId(), entry.getAnotherId());
                if (null != messageEntry) {
                    MessageItemEntry.updateColumn(messageEntry.getUserId(), messageEntry.getAnotherId(), new String[]{"unread"}, new String[]{(messageEntry.getUnread() - 1) + ""});
                    EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_UNREAD_NUM));
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login prompt shows when logged out. Each return to the screen while logged in
        // reloads page 1.
        $(R.id.no_login_group).setVisibility(AppApplication.isLogin() ? View.GONE : View.VISIBLE);
        if (AppApplication.isLogin()) {
            loading(true);
            getMessage(cur = 1);
        }
    }

    private MessageResponse.MessageInfo transformMessage(ChatItemEntry messageItem) {
        MessageResponse.MessageInfo messageInfo = new MessageResponse.MessageInfo();
        messageInfo.id = messageItem.getId().toString();
        messageInfo.system_user_url = messageItem.getSendAvatar();
        messageInfo.title = messageItem.getSendName();
        messageInfo.message = messageItem.getContent();
        if (messageItem.getSendTime() > 0) {
            // getSendTime is treated as seconds and multiplied by 1000 for Date, so 60 becomes
            // 60000 ms. A value of zero or less gives an empty time.
            messageInfo.creatTime = ChatUtils.getTimeStringAutoShort2(new Date(messageItem.getSendTime() * 1000), false);
        } else {
            messageInfo.creatTime = "";
        }
        // Stored as a string, so markRead compares it with "0".
        messageInfo.is_read = "" + messageItem.getIsRead();
        messageInfo.type = messageItem.getChatType();
        messageInfo.classify = "";
        // The next getMessage call uses this value as its paging cursor.
        messageInfo.order_time = messageItem.getOrderTime();
        return messageInfo;
    }


    private void getMessage(int number) {
        long orderId = 0;
        // Page 1 uses cursor 0. Later pages pass the order_time of the last row in the adapter, so
        // the query continues after what is already shown.
        if (number > 1 && adapter.getList().size() > 0) {
            List<MessageResponse.MessageInfo> localMessageItems = adapter.getList();
            if (localMessageItems != null && localMessageItems.size() > 0) {
                orderId = localMessageItems.get(localMessageItems.size() - 1).order_time;
            }
        }
        List<ChatItemEntry> messageItems = ChatItemEntry.loadLastMessagesForMsg(UserInfoCache.getInstance().getUserID(), noticeType, orderId, NOTICE_PAGE_SIZE);

        messageInfoList.clear();
        if (messageItems.size() > 0) {
            int size = messageItems.size();
            for (int i = 0; i < size; i++) {
                MessageResponse.MessageInfo messageInfo = transformMessage(messageItems.get(i));
                messageInfoList.add(messageInfo);
            }
        }

        loading(false);
        // Page 1 toggles the empty view, ends the refresh and replaces the data. Any other page is
        // appended and cur is increased, even when that page is empty; for example, cur 1 loads
        // page 2 and becomes 2.
        if (number == 1) {
            if (messageInfoList == null || messageInfoList.size() == 0) {
                layout_empty.setVisibility(View.VISIBLE);
            } else {
                layout_empty.setVisibility(View.GONE);
            }
            ptrFrameLayout.refreshComplete();
            adapter.setData(messageInfoList);
        } else {
            adapter.addData(messageInfoList);
            cur++;
        }
    }
}
