/*
 * Drives a contact screen through three server calls: a per-user contact fetch, a keyword user
 * search and a friend add/remove update. initViews wires the views once and fixes the mode from
 * addNewFlag. In the saved-contacts mode, onVisible and onResume refetch from page 1. In the add
 * mode, the list fills only through search, the pull handler or load-more. Fetch results go into
 * the MailListAdapter in add mode, or become ContactItemBean rows for cl_mail_list otherwise.
 * contactItemBeans holds those rows so a later successful delete can edit them in place.
 */
package com.veldador.sxyx.fragm;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Activity.ProfilePageActivity;
import com.veldador.sxyx.Activity.chat.ChatActivity;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.Adapter.MailListAdapter;
import com.veldador.sxyx.Adapter.TempletAdapter;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.MaseListResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.ToastUtil;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.ChatMailPopupWindow;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;
import com.veldador.sxyx.widget.contact.ContactItemBean;
import com.veldador.sxyx.widget.contact.ContactLayout;
import com.veldador.sxyx.widget.contact.ContactListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact screen with two modes chosen by addNewFlag. With 1 it is a searchable, paged list in
 * message_rv where tapping an entry adds that person as a friend. With any other value it shows
 * the saved contacts in cl_mail_list, and tapping an entry opens that person's profile.
 */
public class ChatMailListFragment extends BaseFragment implements View.OnClickListener {

    public static final String FORM_ADD_FLAG = "FORM_ADD_FLAG";

    private FixPtrFrameLayout message_ptr;
    private RecyclerView message_rv;

    private ContactLayout cl_mail_list;

    private MailListAdapter adapter;

    /**
     * Mode switch read once in initViews and again in every fetch callback; 1 selects add mode. It
     * must already hold its final value when initViews runs, because adapter flags and
     * visibilities are set from it only there.
     */
    private int addNewFlag = 0;
    private TextView title_tv;
    private EditText et_search;
    private ImageView iv_search;
    private ImageView iv_back;

    private View iv_search_top;

    private Group groupSearch;

    private ChatMailPopupWindow chatMailPopupWindow;

    public static ChatMailListFragment newInstance() {
        ChatMailListFragment fragment = new ChatMailListFragment();

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_mail_list;
    }

    /**
     * Last page number loaded. Refresh, onVisible and onResume reset it to 1, and only a
     * successful load-more page in add mode raises it. Example: after a refresh cur is 1,
     * load-more calls getMails(2), and success moves cur to 2.
     */
    private int cur = 0;

    @Override
    public void initViews() {
        title_tv = (TextView) $(R.id.title_tv);
        et_search = (EditText) $(R.id.et_search);
        iv_search = (ImageView) $(R.id.iv_search);
        groupSearch = (Group) $(R.id.group2);
        message_ptr = (FixPtrFrameLayout) $(R.id.message_ptr);
        message_rv = (RecyclerView) $(R.id.message_rv);
        cl_mail_list = (ContactLayout) $(R.id.cl_mail_list);
        iv_search_top = $(R.id.iv_search_top);

        // The top search button shows in both modes. Its popup is built on the first tap and
        // reused on later taps, so it keeps its state between showings.
        iv_search_top.setVisibility(View.VISIBLE);
        iv_search_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chatMailPopupWindow == null){
                    chatMailPopupWindow = new ChatMailPopupWindow(getActivity());
                }
                chatMailPopupWindow.show(v);
            }
        });

        cl_mail_list.getContactListView().setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int goIndex, ContactItemBean contactItemBean) {
                if (contactItemBean != null) {
                    // A null bean is ignored. The third profile argument is passed as an empty
                    // string.
                    ProfilePageActivity.startIntent(
                            contactItemBean.getId(),
                            contactItemBean.getNickname(),
                            "",
                            contactItemBean.getAvatarurl(),
                            getActivity());
                }
            }
        });
        // Delete taps from contact rows reach this fragment's onClick, under the btn_delete_item
        // case.
        cl_mail_list.getContactListView().setOnDeleteClickListener(this);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. It fires when no key event is attached, as
                // soft keyboards send it, or on key release, so a hardware key's down-then-up pair
                // starts one search, not two.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        startSearch();
                    }
                    return true;
                }
                return false;
            }
        });

        // The adapter is built in both modes and told the flag so its rows render for that mode.
        // Its add and delete buttons route to onClick, keyed by view id.
        adapter = new MailListAdapter();
        adapter.setAddFlag(addNewFlag);
        adapter.setAddNewOnClickListener(this);
        adapter.setOnLoadMoreListener(new TempletAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more always asks for the page after cur. cur itself moves only when that
                // page arrives.
                getMails(cur + 1);
            }
        });

        adapter.setDeleteOnClickListener(this);

        // Saved-contacts mode hides the refreshable list and the search group and shows
        // cl_mail_list. Add mode shows the search group instead.
        if (addNewFlag != 1) {
            message_ptr.setVisibility(View.GONE);
            cl_mail_list.setVisibility(View.VISIBLE);
            title_tv.setText(getString(R.string.mail_list));
            groupSearch.setVisibility(View.GONE);
        } else {
            groupSearch.setVisibility(View.VISIBLE);
            et_search.setFocusable(true);
        }

        StoreHouseHeader header = new StoreHouseHeader(getActivity());
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");

        message_ptr.setEnabled(false);
        // The header is registered both as the header view and as a UI handler, so it animates
        // with the pull.
        message_ptr.setHeaderView(header);
        message_ptr.addPtrUIHandler(header);

        message_ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start a refresh only when the adapter reports its list is scrolled to
                // the top.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                cur = 1;
                getMails(cur);
            }
        });

        message_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        message_rv.setAdapter(adapter);
        iv_search.setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        // Add mode focuses the search box and asks for the keyboard to stay visible. Any exception
        // from the window call, such as a detached activity, is swallowed.
        if (addNewFlag == 1) {
            et_search.setFocusable(true);
            et_search.setFocusableInTouchMode(true);
            et_search.requestFocus();
            try {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onVisible() {

        Log.e("MainActivity.viewPager.getCurrentItem()通讯录", "" + MainActivity.viewPager.getCurrentItem());

        // Opens login when no user id is cached and the main pager is on page index 6.
        if (TextUtils.isEmpty(UserInfoCache.getInstance().getUserID()) && MainActivity.viewPager.getCurrentItem() == 6) {
            LoginActivity.start(getActivity(), true);
        }
        // The saved-contacts mode refetches from page 1 every time the fragment becomes visible.
        if (addNewFlag != 1) {
            cur = 1;
            getMails(cur);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also refetches on resume, so returning from a profile or chat screen shows fresh
        // contacts.
        if (addNewFlag != 1) {
            cur = 1;
            getMails(cur);
        }
    }

    @Override
    public void success(Object... datas) {

    }

    @Override
    public void error(Object... errorinfo) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                startSearch();
                break;
            case R.id.add_new_tv:
                try {
                    // Row buttons carry the target user id in their tag. A missing tag throws
                    // inside the try and the click does nothing.
                    String id = v.getTag().toString();
                    if (!TextUtils.isEmpty(id)) {
                        // In add mode the tap sends an add request of type "1", and the chat opens
                        // only after the server accepts. In the other mode it goes straight to
                        // startChat.
                        if (addNewFlag == 1) {
                            addOrDeleteFriend("1", id);
                        } else {
                            startChat(id);
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.btn_delete_item:

                try {
                    String id = v.getTag().toString();
                    if (!TextUtils.isEmpty(id)) {
                        // Type "0" asks the server to remove this friend.
                        addOrDeleteFriend("0", id);
                    }
                } catch (Exception e) {
                }

                break;
        }
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);

        if (event != null) {
            int eventCode = event.type;
        }
    }

    private void startSearch() {
        try {
            // An empty or blank query stops here with a toast asking for a user name, work number
            // or phone number. No request is sent.
            String name = et_search.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast("请输入用户名、工号或手机号");
                return;
            }
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // If no view has focus, getCurrentFocus() is null, the catch swallows the exception,
            // and no search is sent.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            HttpManager.post()
                    .url(WebAPI.FIND_MAIL_USER)
                    .addParams("mess", name)
                    .addParams("userId", UserInfoCache.getInstance().getUserID())
                    .execute(new HttpManager.ResponseCallback<MaseListResponse>() {
                        @Override
                        public void onSuccess(MaseListResponse response) {
                            if (response != null) {
                                if (response.getData() != null) {
                                    // Results replace the adapter's whole list. A null response or
                                    // null data leaves the current list as it was, and errors and
                                    // failures show nothing.
                                    adapter.setData(response.getData());
                                }
                            }
                        }

                        @Override
                        public void onError(String msg) {

                        }

                        @Override
                        public void onFail() {

                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Rows last shown in cl_mail_list. Each non-empty fetch replaces this with a new list, and a
     * successful delete removes from it.
     */
    private List<ContactItemBean> contactItemBeans = new ArrayList<>();

    private void getMails(final int index) {
        // Without a cached user id nothing is fetched, and no refresh or load-more indicator is
        // ended.
        if (TextUtils.isEmpty(UserInfoCache.getInstance().getUserID())) {
            return;
        }
        // The full-screen loading indicator shows only for page 1. Later pages rely on the
        // adapter's own load-more state.
        if (index == 1) {
            loading(true);
        }

        HttpManager.post()
                .url(WebAPI.GET_MAIL_USER)
                .addParams("userId", UserInfoCache.getInstance().getUserID())
                .execute(new HttpManager.ResponseCallback<MaseListResponse>() {
                    @Override
                    public void onSuccess(MaseListResponse response) {
                        loading(false);
                        // Starts empty so a null response or null data flows through as an empty
                        // result instead of a null.
                        List<MaseListResponse.MaseItem> items = new ArrayList<>();
                        if (response != null) {
                            if (response.getData() != null) {
                                items = response.getData();
                            }
                        }
                        // In add mode, page 1 ends the pull refresh and replaces the adapter data.
                        // Any other page is appended and advances cur.
                        if (addNewFlag == 1) {
                            if (index == 1) {
                                message_ptr.refreshComplete();
                                adapter.setData(items);
                            } else {
                                adapter.addData(items);
                                cur ++;
                            }
                        }else {
                            if (items.size() > 0) {
                                contactItemBeans = new ArrayList<>();
                                // If mapping throws partway, the rows built so far are still
                                // handed to the list below.
                                try{
                                    for (MaseListResponse.MaseItem item : items) {
                                        ContactItemBean contactItemBean = new ContactItemBean();
                                        contactItemBean.setId(item.getId());
                                        // A remark saved in Preferences under the contact's id is
                                        // attached, so a locally renamed contact keeps that name.
                                        String remark = Preferences.getString(item.getId());
                                        if (!TextUtils.isEmpty(remark)) {
                                            // 有存修改过的通讯录昵称
                                            contactItemBean.setRemark(remark);
                                        }
                                        contactItemBean.setNickname(item.getName());
                                        contactItemBean.setAvatarurl(item.getAvatar());
                                        contactItemBeans.add(contactItemBean);
                                    }
                                }catch (Exception e){

                                }

                                if (cl_mail_list != null) {
                                    cl_mail_list.getContactListView().setDataSource(contactItemBeans);
                                }
                            } else {
                                // An empty result clears cl_mail_list by giving it a new empty
                                // data source.
                                if (cl_mail_list != null) {
                                    cl_mail_list.getContactListView().setDataSource(new ArrayList<ContactItemBean>());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        // On failure the matching indicator still ends: the pull refresh for page
                        // 1, or load-more otherwise, so either can be triggered again.
                        if (addNewFlag == 1) {
                            if (index == 1) {
                                message_ptr.refreshComplete();
                            } else {
                                adapter.notifyLoadMoreCompleted();
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        // Same as onFail, plus the server message is shown as a toast.
                        ToastUtil.showToast(msg);
                        if (addNewFlag == 1) {
                            if (index == 1) {
                                message_ptr.refreshComplete();
                            } else {
                                adapter.notifyLoadMoreCompleted();
                            }
                        }
                    }
                });
    }

    /**
     * 添加或删除好友
     *
     * @param type     1 =添加 0=删除
     * @param friendId 好友id
     */
    public void addOrDeleteFriend(final String type, final String friendId) {
        // Shows the loading indicator for the request. Every outcome hides it, and any non-null
        // response shows its msg whatever its code.
        loading(true);
        HttpManager.post()
                .url(WebAPI.UPDATE_MAIL_USER)
                .addParams("userId", UserInfoCache.getInstance().getUserID())
                .addParams("friendId", friendId)
                .addParams("type", type) // type = 1 添加 0 删除
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading(false);
                        if (response != null) {
                            ToastUtil.showToast(response.msg);
                            // Only code 200 counts as success. An accepted add opens the chat, and
                            // an accepted delete removes the row locally without refetching.
                            if (response.code == 200) {
                                if (TextUtils.equals(type, "1")) {
                                    startChat(friendId);
                                } else {
                                    int deleteIndex = -1;
                                    // Finds the first row with the deleted id. If none matches,
                                    // deleteIndex stays -1 and the list is left as it is.
                                    for (int i = 0; i < contactItemBeans.size(); i++) {
                                        ContactItemBean contactItemBean = contactItemBeans.get(i);
                                        if (TextUtils.equals(contactItemBean.getId(), friendId)) {
                                            deleteIndex = i;
                                            break;
                                        }
                                    }
                                    if (cl_mail_list != null && deleteIndex > -1) {
                                        contactItemBeans.remove(deleteIndex);
                                        cl_mail_list.getContactListView().setDataSource(contactItemBeans);
                                    }
                                }
                            }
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

    private void startChat(String friendId) {
        if (adapter == null) {
            return;
        }
        // The chat partner is resolved from the adapter's data by id. If no item has that id, no
        // chat opens.
        MaseListResponse.MaseItem item = adapter.getById(friendId);
        if (item == null) {
            return;
        }

        ChatActivity.startChat(item.getId(), item.getName(), item.getAvatar(), getActivity());
    }
}
