/*
 * Shows the signed-in user's mail list (contacts) from the server in one of two modes, chosen by
 * addNewFlag. Value 1 is search-and-add mode, which uses a search box and a RecyclerView adapter
 * with refresh and load-more; any other value is list mode, which uses a ContactLayout with
 * remarks, profile links and delete buttons. getMails posts GET_MAIL_USER and sends the result
 * either to the adapter or to contactItemBeans and the contact view. startSearch posts
 * FIND_MAIL_USER and replaces the adapter data. addOrDeleteFriend posts UPDATE_MAIL_USER, then
 * opens a chat or removes the contact and updates local message state. The page counter cur, the
 * mode flag and contactItemBeans are shared between these requests and their callbacks.
 */
package com.veldador.sxyx.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.activity.message.ChatActivity;
import com.veldador.sxyx.activity.message.ProfilePageActivity;
import com.veldador.sxyx.Adapter.MailListAdapter;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.Adapter.TempletAdapter;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.MaseListResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.dialog.ChatMailPopupWindow;
import com.veldador.sxyx.widget.FixPtrFrameLayout;
import com.veldador.sxyx.widget.contact.ContactItemBean;
import com.veldador.sxyx.widget.contact.ContactLayout;
import com.veldador.sxyx.widget.contact.ContactListView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.database.ChatUser;
import jiguang.chat.database.MessageItemEntry;

import org.greenrobot.eventbus.EventBus;

public class ChatMailListFragment extends BaseFragment implements View.OnClickListener {

    public static final String FORM_ADD_FLAG = "FORM_ADD_FLAG";

    private TextView title_tv;
    private EditText et_search;
    private ImageView iv_search;
    private Group groupSearch;
    private FixPtrFrameLayout message_ptr;
    private RecyclerView message_rv;

    private ImageView iv_back;
    public static ChatMailListFragment newInstance() {
        return new ChatMailListFragment();
    }

    private MailListAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_mail_list;
    }

    /**
     * Mode switch read by onViewCreated, setUserVisibleHint, onResume, onClick and every getMails
     * callback: 1 means search-and-add mode, any other value means list mode.
     */
    private int addNewFlag = 0;

    private ContactLayout cl_mail_list;
    private View iv_search_top;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title_tv = $(R.id.title_tv);
        et_search = $(R.id.et_search);
        iv_search = $(R.id.iv_search);
        groupSearch = $(R.id.group2);
        message_ptr = $(R.id.message_ptr);
        message_rv = $(R.id.message_rv);
        cl_mail_list = $(R.id.cl_mail_list);
        iv_search_top = $(R.id.iv_search_top);
        iv_search_top.setVisibility(View.VISIBLE);
        iv_search_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap and the same instance is reused on later
                // taps.
                if (null == chatMailPopupWindow) {
                    chatMailPopupWindow = new ChatMailPopupWindow(getActivity());
                }
                chatMailPopupWindow.show(v);
            }
        });
        cl_mail_list.getContactListView().setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int index, ContactItemBean itemBean) {
                if (null != itemBean) {
                    // Opens the profile with the bean's id, nickname and avatar, passing an empty
                    // string as the third argument.
                    ProfilePageActivity.startIntent(itemBean.getId(), itemBean.getNickname(), "", itemBean.getAvatarurl(), getActivity());
                }
            }
        });
        // The fragment itself handles delete buttons; onClick reads the target user id from the
        // clicked view's tag.
        cl_mail_list.getContactListView().setOnDeleteClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for the search action whether or not a search runs, so the IME
                // action counts as consumed; other actions return false and fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A null event comes from the soft keyboard's action button; for a hardware
                    // key only ACTION_UP searches, so one key press gives one search instead of
                    // two.
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        startSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        adapter = new MailListAdapter();
        adapter.setAddFlag(addNewFlag);
        adapter.setAddNewOnClickListener(this);
        adapter.setOnLoadMoreListener(new TempletAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page. cur only advances in getMails' onSuccess, so after a
                // failed load-more the next attempt asks for the same page.
                getMails(cur + 1);
            }
        });

        adapter.setDeleteOnClickListener(this);

        // Mode 1 shows the search group; list mode hides the refresh frame, shows the contact
        // layout and sets the mail list title.
        if (addNewFlag == 1) {
            groupSearch.setVisibility(View.VISIBLE);
            et_search.setFocusable(true);
        } else {
            message_ptr.setVisibility(View.GONE);
            cl_mail_list.setVisibility(View.VISIBLE);
            title_tv.setText(getString(R.string.mail_list));
            groupSearch.setVisibility(View.GONE);
        }


        StoreHouseHeader header = new StoreHouseHeader(getActivity());
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("ACME");
        // The pull-to-refresh frame is disabled here, while its header and refresh handler are
        // still attached below.
        message_ptr.setEnabled(false);
        message_ptr.setHeaderView(header);
        message_ptr.addPtrUIHandler(header);
        message_ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the adapter reports its list is scrolled to the
                // top.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Sets cur to 1 and passes it, so a refresh resets the page counter and also takes
                // getMails' first-page path, showing the loading indicator and replacing the
                // adapter data.
                getMails(cur = 1);
            }
        });

        message_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        message_rv.setAdapter(adapter);
        iv_search.setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);

        if (addNewFlag == 1) {

            et_search.setFocusable(true);
            et_search.setFocusableInTouchMode(true);
            et_search.requestFocus();
            try {
                // Forces the soft keyboard to show in search mode; any exception thrown here is
                // ignored and the view setup still finishes.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, redirects to login when no user id is cached; getMails also returns
        // early without a user id, so in that case no request is sent.
        if (isVisibleToUser) {
            if (TextUtils.isEmpty(UserInfoCache.getInstance().getUserID())) {
                LoginActivity.start(getActivity(), true);
            }
            // List mode reloads from page 1 each time the fragment becomes visible.
            if (addNewFlag != 1) {
                cur = 1;
                getMails(cur);
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also reloads in list mode, so becoming visible and resuming can each send a
        // GET_MAIL_USER request.
        if (addNewFlag != 1) {
            cur = 1;
            getMails(cur);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks by view id. add_new_tv and btn_delete_item carry the user id in their
        // tag; a null tag throws inside the try and the click is ignored.
        int i = v.getId();
        if (i == R.id.add_new_tv) {
            try {
                String userId = v.getTag().toString();
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                if (addNewFlag == 1) {
                    // UPDATE_MAIL_USER takes "1" for add and "0" for delete; in list mode an add
                    // button opens a chat directly, without calling the server.
                    addOrDeleteFriend("1", userId);
                } else {
                    startChat(userId);
                }
            } catch (Exception e) {
            }
        } else if (i == R.id.iv_search) {
            startSearch();
        } else if (i == R.id.btn_delete_item) {
            try {
                String userId = v.getTag().toString();
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                addOrDeleteFriend("0", userId);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        // On a remark-refresh event carrying a ChatUser, the first bean with the same id takes
        // user.userName as its remark. The list is pushed back to the view only if a match was
        // found.
        if (null != eventCenter && eventCenter.type == EventCenter.EVENT_REFRESH_FRIEND_REMARK && eventCenter.arg instanceof ChatUser) {
            if (null == cl_mail_list || null == contactItemBeans) {
                return;
            }
            ChatUser user = (ChatUser) eventCenter.arg;
            boolean update = false;
            for (ContactItemBean bean : contactItemBeans) {
                if (TextUtils.equals(bean.getId(), user.userId)) {
                    bean.setRemark(user.userName);
                    update = true;
                    break;
                }
            }

            if (update) {
                cl_mail_list.getContactListView().setDataSource(contactItemBeans);
            }
        }
    }

    private void startSearch() {
        try {
            final String mess = et_search.getText().toString().trim();
            // A blank query (after trimming) only shows a prompt toast and sends nothing.
            if (TextUtils.isEmpty(mess)) {
                ToastUtil.getInstance().show("请输入用户名、工号或手机号");
                return;
            }

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard before the request. If no view has focus, getCurrentFocus()
            // returns null, the call throws, and the outer catch skips the search.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            HttpManager.post().url(WebAPI.FIND_MAIL_USER)
                    .addParams("mess", mess)
                    .addParams("userId", UserInfoCache.getInstance().getUserID())
                    .execute(new HttpManager.ResponseCallback<MaseListResponse>() {
                        @Override
                        public void onError(String msg) {

                        }

                        @Override
                        public void onSuccess(MaseListResponse data) {
                            // Search results replace the adapter's data. Errors and failures leave
                            // the current data as it is, with no message.
                            if (null != data && null != data.getData()) {
                                adapter.setData(data.getData());
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Page counter: 0 at start, set to 1 by refresh, visibility and resume, and increased by one
     * after each successful load-more.
     */
    private int cur = 0;

    /**
     * List-mode data behind the contact view. It is replaced on each non-empty load and changed in
     * place by remark events and deletes.
     */
    private List<ContactItemBean> contactItemBeans = new ArrayList<>();

    /**
     * type is the page number being loaded; only 1 is treated as a first-page refresh.
     */
    private void getMails(final int type) {
        if (TextUtils.isEmpty(UserInfoCache.getInstance().getUserID())) {
            return;
        }

        // The loading indicator is shown only for page 1, and every callback below hides it.
        if (type == 1) {
            loading(true);
        }
        HttpManager.post().url(WebAPI.GET_MAIL_USER)
                .addParams("userId", UserInfoCache.getInstance().getUserID())
                .execute(new HttpManager.ResponseCallback<MaseListResponse>() {
                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.getInstance().show(msg);
                        // In search mode the error ends either the refresh animation (page 1) or
                        // the adapter's load-more state (later pages), so neither stays stuck.
                        if (addNewFlag == 1) {
                            if (type == 1) {
                                message_ptr.refreshComplete();
                            } else {
                                adapter.notifyLoadMoreCompleted();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(MaseListResponse data) {
                        loading(false);
                        // Starts from an empty list, so a null response or null data is handled
                        // the same as an empty result.
                        List<MaseListResponse.MaseItem> maseItems = new ArrayList<>();
                        if (null != data && null != data.getData()) {
                            maseItems = data.getData();
                        }
                        if (addNewFlag == 1) {
                            if (type == 1) {
                                message_ptr.refreshComplete();
                                adapter.setData(maseItems);
                            } else {
                                adapter.addData(maseItems);
                                // Example: with cur at 1, load-more calls getMails(2); on success
                                // its page is appended and cur becomes 2, so the next load-more
                                // asks for page 3.
                                cur++;
                            }
                        } else {
                            if (maseItems.size() > 0) {
                                // A new list is built on each load. A non-empty remark name from
                                // AppApplication is set on the bean, alongside the server name and
                                // avatar.
                                contactItemBeans = new ArrayList<>();
                                // If an exception occurs partway through the loop, the beans built
                                // so far are still shown.
                                try {
                                    for (MaseListResponse.MaseItem item : maseItems) {
                                        ContactItemBean bean = new ContactItemBean();
                                        bean.setId(item.getId());

                                        String remark = AppApplication.getChatUserRemarkName(item.getId());
                                        if (!TextUtils.isEmpty(remark)) {
                                            bean.setRemark(remark);
                                        }

                                        bean.setNickname(item.getName());
                                        bean.setAvatarurl(item.getAvatar());
                                        contactItemBeans.add(bean);
                                    }
                                } catch (Exception e) {
                                }
                                if (null != cl_mail_list) {
                                    cl_mail_list.getContactListView().setDataSource(contactItemBeans);
                                }
                            } else if (null != cl_mail_list) {
                                // An empty response clears the contact view.
                                cl_mail_list.getContactListView().setDataSource(new ArrayList<ContactItemBean>());
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                        if (addNewFlag == 1) {
                            if (type == 1) {
                                message_ptr.refreshComplete();
                            } else {
                                adapter.notifyLoadMoreCompleted();
                            }
                        }
                    }
                });
    }

    /**
     * With type "1", success opens a chat with userId; with "0", success removes that contact from
     * the list and marks its local message entry.
     */
    public void addOrDeleteFriend(final String type, final String userId) {
        loading(true);
        HttpManager.post().url(WebAPI.UPDATE_MAIL_USER)
                .addParams("userId", UserInfoCache.getInstance().getUserID())
                .addParams("friendId", userId)
                .addParams("type", type)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onError(String msg) {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(BaseResponse data) {
                        loading(false);
                        if (null != data) {
                            ToastUtil.getInstance().show(data.msg);
                            // The server message is shown as a toast for any non-null response;
                            // the follow-up steps run only when code is 200.
                            if (data.code == 200) {
                                if (TextUtils.equals(type, "1")) {
                                    startChat(userId);
                                } else {
                                    // Finds the first bean whose id equals userId. It is removed
                                    // and the view refreshed only when a match exists and the
                                    // layout is present.
                                    int index = -1;
                                    ContactItemBean contactItemBean = null;
                                    for (int i = 0; i < contactItemBeans.size(); i++) {
                                        ContactItemBean itemBean = contactItemBeans.get(i);
                                        if (TextUtils.equals(itemBean.getId(), userId)) {
                                            contactItemBean = itemBean;
                                            index = i;
                                            break;
                                        }
                                    }

                                    if (null != cl_mail_list && index > -1) {
                                        contactItemBeans.remove(index);
                                        cl_mail_list.getContactListView().setDataSource(contactItemBeans);
                                    }

                                    if (null != contactItemBean) {
                                        try {
                                            // Writes "0" to the status column of the local message
                                            // entry for this user pair, then posts unread-count
                                            // and message-refresh events so their subscribers
                                            // reload.
                                            MessageItemEntry.updateColumn(UserInfoCache.getInstance().getUserID(), contactItemBean.getId(),
                                                    new String[]{"status"}, new String[]{"0"});
                                            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_UNREAD_NUM));
                                            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_REFRESH));
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }
                });
    }

    private void startChat(String userId) {
        if (null == adapter) {
            return;
        }
        // Looks the user up in the adapter's current data; if the id is not there, no chat is
        // opened.
        MaseListResponse.MaseItem item = adapter.getById(userId);
        if (null == item) {
            return;
        }
        ChatActivity.startChat(item.getId(), item.getName(), item.getAvatar(), getActivity());
    }

    /**
     * The top-right popup; it stays null until the search-top icon is first tapped.
     */
    private ChatMailPopupWindow chatMailPopupWindow;
}
