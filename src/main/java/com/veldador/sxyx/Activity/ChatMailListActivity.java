/*
 * Shows the user's contact list or, when opened for adding a friend, a search screen for finding
 * users, and opens a chat with the chosen person. The add-friend flag from the launching intent
 * picks the mode in initViews and then steers onResume, the click handler and every network
 * callback. In contact mode, onResume loads the friend list and converts each item into a
 * ContactItemBean for the ContactLayout; delete buttons remove entries through the update request.
 * In add mode, the search request fills MailListAdapter, and a successful add looks the user up in
 * that adapter to start the chat and close this screen.
 */
package com.veldador.sxyx.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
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

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.chat.ChatActivity;
import com.veldador.sxyx.Adapter.MailListAdapter;
import com.veldador.sxyx.Adapter.TempletAdapter;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.MaseListResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;
import com.veldador.sxyx.widget.contact.ContactItemBean;
import com.veldador.sxyx.widget.contact.ContactLayout;
import com.veldador.sxyx.widget.contact.ContactListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录(邮件通讯录)
 */
public class ChatMailListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra key. A value of 1 opens the add-friend search; any other value, or no extra
     * (read as 0), opens the contact list.
     */
    public static final String FORM_ADD_FLAG = "FORM_ADD_FLAG";
    private ImageView iv_back,iv_search;
    private EditText et_search;
    private TextView title_tv;
    private FixPtrFrameLayout message_ptr;
    private RecyclerView message_rv;
    private MailListAdapter adapter;
    private int addNewFlag = 0;  //用于标记是否来自于添加好友 1.是 否则不是
    /**
     * Page counter for the add-mode list. It is set to 1 before each full reload and advanced only
     * when a later page is appended.
     */
    private int cur = 0;
    private ContactLayout cl_mail_list;
    private Group groupSearch;
    /**
     * Contacts currently shown in contact mode. A successful delete removes the entry from this
     * list and hands the list back to the view, so it must stay in step with what the
     * ContactLayout displays.
     */
    private List<ContactItemBean> contactItemBeans = new ArrayList<>();

    /**
     * A null context is quietly ignored. Pass 1 to open the add-friend search and any other value
     * for the contact list.
     */
    public static void startIntent(Context context, int fromAddFlag){
        if(null == context){
            return;
        }
        Intent intent = new Intent(context, ChatMailListActivity.class);
        intent.putExtra(FORM_ADD_FLAG,fromAddFlag);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // The status bar is coloured white here, before the layout id is returned, so the
        // colouring happens as part of layout setup.
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        return R.layout.activity_chat_mail_list;
    }

    @Override
    protected void initViews() {
        // Read first because every later branch depends on it, including those in onResume and in
        // the network callbacks.
        addNewFlag = getIntent().getIntExtra(FORM_ADD_FLAG,0);
        title_tv = (TextView) $(R.id.title_tv);
        et_search = (EditText) $(R.id.et_search);
        iv_search = (ImageView) $(R.id.iv_search);
        groupSearch = (Group) $(R.id.group2);
        message_ptr = (FixPtrFrameLayout) $(R.id.message_ptr);
        message_rv = (RecyclerView) $(R.id.message_rv);
        cl_mail_list = (ContactLayout) $(R.id.cl_mail_list);
        // In contact mode a tap goes straight to chat, using the tapped bean's id, nickname and
        // avatar, and then this screen is finished.
        cl_mail_list.getContactListView().setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contactItemBean) {
                //邮件列表点击item时进入聊天界面
                if(null != contactItemBean){
                    ChatActivity.startChat(contactItemBean.getId(), contactItemBean.getNickname(), contactItemBean.getAvatarurl(), ChatMailListActivity.this);
                    finish();
                }
            }
        });
        // Delete buttons in the contact list route to onClick, which reads the friend id from the
        // button's tag.
        cl_mail_list.getContactListView().setOnDeleteClickListener(this);
        //监听搜索键
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {  //设置监听
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled. Other actions return false and fall through to
                // the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {  //点击搜索键后的动作
                    // 隐藏软键盘
                    startSearch();
                    return true;
                }
                return false;
            }
        });

        adapter = new MailListAdapter();
        adapter.setAddFlag(addNewFlag);
        // Add buttons in the rows also route to onClick, under the add_new_tv case.
        adapter.setAddNewOnClickListener(this);
        adapter.setOnLoadMoreListener(new TempletAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The friend list is not paged and arrives whole, so there is no next page to
                // load; the load-more state is simply ended.
                adapter.notifyLoadMoreCompleted();
            }
        });
        adapter.setDeleteOnClickListener(this);
        // Contact mode hides the pull-to-refresh list and the search bar, shows the ContactLayout
        // and sets the mail list title. Add mode keeps the recycler and shows the search group.
        if(addNewFlag != 1){
            message_ptr.setVisibility(View.GONE);
            cl_mail_list.setVisibility(View.VISIBLE);
            title_tv.setText(getString(R.string.mail_list));
            groupSearch.setVisibility(View.GONE);
        }else{
            groupSearch.setVisibility(View.VISIBLE);
            et_search.setFocusable(true);
        }
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        // The header animates this text while the list is being pulled.
        header.initWithString("VELDADOR");
        message_ptr.setEnabled(false);
        message_ptr.setHeaderView(header);
        message_ptr.addPtrUIHandler(header);
        message_ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the adapter reports that the list is scrolled
                // to the top.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads from page 1. getMails clears the loading state and ends the
                // refresh in its callbacks.
                loading(true);
                cur = 1;
                getMails(cur);
            }
        });
        message_rv.setLayoutManager(new LinearLayoutManager(this));
        message_rv.setAdapter(adapter);
        iv_search.setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        // In add mode the search box gets focus and the keyboard is forced visible, so the user
        // can type at once.
        if(addNewFlag == 1){
            et_search.setFocusable(true);
            et_search.setFocusableInTouchMode(true);
            et_search.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Contact mode reloads on every resume, so returning from a chat shows the current friend
        // list. Add mode keeps its search results instead.
        if(addNewFlag != 1){
            loading(true);
            cur = 1;
            getMails(cur);
        }
    }

    @Override
    public void onClick(View view) {
        String friendId;
       // Both row buttons carry the friend id in their tag. A null tag throws inside the try and
       // is swallowed, and an empty id returns early; either way the click does nothing.
       switch (view.getId()){
           case R.id.add_new_tv:
               try {
                   friendId = view.getTag().toString();
                   if(TextUtils.isEmpty(friendId)){
                       return;
                   }
                   // In add mode this sends an add request (type "1"). In contact mode it opens
                   // the chat directly from the adapter's entry.
                   if(addNewFlag == 1){
                       //1.来自于添加好友  则添加
                       addOrDeleteFriend("1",friendId);
                   }else{
                       //2.其它情况
                       startChat(friendId);
                   }
               }catch (Exception e){

               }
               break;
           case R.id.btn_delete_item:
               //删除好友
               try {
                   friendId = view.getTag().toString();
                   if(TextUtils.isEmpty(friendId)){
                       return;
                   }
                   // Type "0" asks the server to delete the friendship.
                   addOrDeleteFriend("0", friendId);
               }catch (Exception e){}
               break;
           case R.id.iv_back:
               finish();
               break;
           case R.id.iv_search:
               //过滤
               startSearch();
               break;
       }
    }

    /**
     * Sends the trimmed text as the search term, together with the user id. On success the results
     * replace the adapter's contents. Failures are silent, and no loading indicator is shown.
     */
    private void startSearch(){
        try {
            String key = et_search.getText().toString().trim();
            if(TextUtils.isEmpty(key)){
                // The toast asks for a username, employee number or phone number.
                ToastUtil.showToast("请输入用户名、工号或手机号");
                return;
            }
            // The keyboard is hidden using the focused view's window token. The whole body sits in
            // one try, so any exception here ends the search before the request is sent.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            HttpManager.post()
                    .url(WebAPI.FIND_MAIL_USER)
                    .addParams("mess",key)
                    .addParams("userId", UserInfoCache.getInstance().getUserID())
                    .execute(new HttpManager.ResponseCallback<MaseListResponse>() {
                        @Override
                        public void onSuccess(MaseListResponse response) {
                            if(null != response && null != response.getData()){
                                adapter.setData(response.getData());
                            }
                        }

                        @Override
                        public void onError(String description) {
                        }

                        @Override
                        public void onFail() {
                        }
                    });
        }catch (Exception e){

        }
    }

    /**
     * Loads the whole friend list in one request. The index only chooses between replacing and
     * appending in add mode and is not sent to the server. No request is made when no user id is
     * cached.
     */
    private void getMails(int index) {
        if(TextUtils.isEmpty(UserInfoCache.getInstance().getUserID())){
            return;
        }
        HttpManager.post()
                .url(WebAPI.GET_MAIL_USER)
                .addParams("userId", UserInfoCache.getInstance().getUserID())
                .execute(new HttpManager.ResponseCallback<MaseListResponse>() {
                    @Override
                    public void onSuccess(MaseListResponse response) {
                        loading(false);
                        // A null response or null data is treated as an empty list.
                        List<MaseListResponse.MaseItem> list = new ArrayList<>();
                        if (null != response) {
                            if (null != response.getData()) {
                                list = response.getData();
                            }
                        }
                        // onResume and a refresh both pass 1, which ends the refresh and replaces
                        // the list. Any other index appends the items and advances cur, for
                        // example from 1 to 2.
                        if(addNewFlag == 1){
                            if (index == 1) {
                                message_ptr.refreshComplete();
                                adapter.setData(list);
                            } else {
                                adapter.addData(list);
                                cur++;
                            }
                        }else {
                            //通讯录
                            if (list.size() > 0) {
                                // A fresh list on each load keeps positions and delete lookups
                                // matched to the newly displayed data.
                                contactItemBeans = new ArrayList<>();
                                try {
                                    ContactItemBean contactItemBean;
                                    for (MaseListResponse.MaseItem item : list) {
                                        contactItemBean = new ContactItemBean();
                                        contactItemBean.setId(item.getId());
                                        contactItemBean.setNickname(item.getName());
                                        contactItemBean.setAvatarurl(item.getAvatar());
                                        contactItemBeans.add(contactItemBean);
                                    }
                                }catch (Exception e){}
                                if(null != cl_mail_list){
                                    cl_mail_list.getContactListView().setDataSource(contactItemBeans);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        // In add mode a failure still ends the pull or the load-more, so the
                        // indicator does not hang. Contact mode only clears the loading state.
                        if (addNewFlag == 1){
                            if (index == 1) {
                                message_ptr.refreshComplete();
                            } else {
                                adapter.notifyLoadMoreCompleted();
                            }
                        }
                    }

                    @Override
                    public void onError(String description) {
                        loading(false);
                        ToastUtil.showToast(description);
                        if (addNewFlag == 1){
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
     * Flag "1" adds and "0" deletes; it is sent as the type parameter. The server's message is
     * toasted whatever the code, but only code 200 triggers the follow-up step.
     */
    public void addOrDeleteFriend(final String flag, final String friendId){
        loading(true);
        HttpManager.post()
                .url(WebAPI.UPDATE_MAIL_USER)
                .addParams("userId",UserInfoCache.getInstance().getUserID())
                .addParams("friendId",friendId)
                .addParams("type",flag)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading(false);
                        if(null != response){
                            ToastUtil.showToast(response.msg);
                            if(response.code == 200){
                                //0.删除成功后刷新联系人
                                if(TextUtils.equals(flag,"1")){
                                    //添加好友成功，跳转至聊天界面
                                    startChat(friendId);
                                }else{
                                    // Finds the first contact with this id by linear search. For
                                    // example, with ids [a,b,c], deleting b gives delPos 1 and the
                                    // view receives [a,c]. An id that is not present leaves delPos
                                    // at -1 and the list untouched.
                                    int delPos = -1;
                                    for(int i = 0;i < contactItemBeans.size();i++){
                                        if(TextUtils.equals(contactItemBeans.get(i).getId(),friendId)){
                                            delPos = i;
                                            break;
                                        }
                                    }
                                    if(null != cl_mail_list && delPos > -1){
                                        contactItemBeans.remove(delPos);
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
                    public void onError(String description) {
                        loading(false);
                    }
                });
    }

    /**
     * Looks the user up among the adapter's loaded items, so it only works for ids from the
     * current search or load. An unknown id leaves the screen open and starts no chat.
     */
    private void startChat(String id){
        if(null == adapter){
            return;
        }
        MaseListResponse.MaseItem maseItem = adapter.getById(id);
        if(null != maseItem){
            String facePic = maseItem.getAvatar();
            String name = maseItem.getName();
            String userId = maseItem.getId();
            ChatActivity.startChat(userId, name, facePic, ChatMailListActivity.this);
            finish();
        }
    }

    @Override
    public void success(Object... value) {

    }

    @Override
    public void error(Object... value) {

    }
}
