/*
 * Shows the user's mail contacts and lets them search for, add and remove contacts, then open a
 * chat with one of them. The FORM_ADD_FLAG extra picks one of two modes. With a value of 1 the
 * screen is a search-and-add page: a pull-to-refresh RecyclerView fed by MailListAdapter, where
 * search results and fetched pages share the adapter. Any other value shows a ContactLayout list
 * that reloads on every onResume. Clicks and server replies feed back into the shared fields cur,
 * contactItemBeans and adapter, so the order of loads and deletes decides what each list shows.
 */
package com.veldador.sxyx.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.veldador.sxyx.R;
import com.veldador.sxyx.Adapter.MailListAdapter;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Adapter.TempletAdapter;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.MaseListResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.widget.FixPtrFrameLayout;
import com.veldador.sxyx.widget.contact.ContactItemBean;
import com.veldador.sxyx.widget.contact.ContactLayout;
import com.veldador.sxyx.widget.contact.ContactListView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.database.MessageItemEntry;

import org.greenrobot.eventbus.EventBus;

public class ChatMailListActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_tv;
    private EditText et_search;
    private ImageView iv_search;
    private Group groupSearch;
    private FixPtrFrameLayout message_ptr;
    private RecyclerView message_rv;
    private MailListAdapter adapter;

    private ContactLayout cl_mail_list;
    public static final  String FORM_ADD_FLAG = "FORM_ADD_FLAG";
    private int addNewFlag = 0;//添加新等等 0 已经添加过，1 添加新的

    /**
     * Page counter for add mode. It stays 0 until a refresh or resume sets it to 1, and it goes up
     * only after a later page has loaded.
     */
    private int cur = 0;
    /**
     * Items currently shown in the contact layout. It is also the list that a delete searches to
     * find and drop the removed contact.
     */
    private List<ContactItemBean> contactItemBeans =new ArrayList<>();


    /**
     * A null context returns without starting anything. The flag is read back in init, where 1
     * selects add mode.
     */
    public static void startIntent(Context context, int formAddFlag){
        if(context == null) return;
        Intent intent = new Intent(context, ChatMailListActivity.class);
        intent.putExtra(FORM_ADD_FLAG , formAddFlag);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_chat_mail_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra defaults to 0, which gives the contact-list mode.
        addNewFlag = getIntent().getIntExtra(FORM_ADD_FLAG , 0);
        title_tv = $(R.id.title_tv);
        et_search = $(R.id.et_search);
        iv_search = $(R.id.iv_search);
        groupSearch = $(R.id.group2);
        message_ptr = $(R.id.message_ptr);
        message_rv = $(R.id.message_rv);

        cl_mail_list=$(R.id.cl_mail_list);
        cl_mail_list.getContactListView().setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position,ContactItemBean item) {
                if(item!=null){
                    ChatActivity.startChat(item.getId(), item.getNickname(), item.getAvatarurl(),ChatMailListActivity.this);
                    finish();
                }
            }
        });
        // Row delete buttons in the contact list are routed to onClick, which reads the friend id
        // from the view tag.
        cl_mail_list.getContactListView().setOnDeleteClickListener(this);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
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
                // Search results are not paged, so there is nothing more to load for them.
                if(cur == 0){
                    adapter.notifyLoadMoreCompleted();
                    return;
                }
                getMails(cur+1);
            }
        });
        adapter.setDeleteOnClickListener(this);

        // Contact mode hides the pull-to-refresh list and the search bar and shows the contact
        // layout instead. Add mode keeps search visible.
        if(addNewFlag != 1){
            message_ptr.setVisibility(View.GONE);
            cl_mail_list.setVisibility(View.VISIBLE);
            title_tv.setText(getString(R.string.mail_list));
            groupSearch.setVisibility(View.GONE);
        }else{
            groupSearch.setVisibility(View.VISIBLE);
            et_search.setFocusable(true);
        }

        StoreHouseHeader storeHouseHeader = new StoreHouseHeader(this);
        storeHouseHeader.setTextColor(Color.BLACK);
        storeHouseHeader.setBackgroundColor(Color.WHITE);
        storeHouseHeader.setPadding(0, 20, 0, 20);
        storeHouseHeader.initWithString("ACMEAPP");
        message_ptr.setEnabled(false);
        message_ptr.setHeaderView(storeHouseHeader);
        message_ptr.addPtrUIHandler(storeHouseHeader);
        message_ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only while the adapter reports that the list is at its
                // top.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always resets to page 1, so getMails replaces the adapter data rather
                // than appending to it.
                loading(true);
                cur = 1;
                getMails(cur);
            }
        });
        message_rv.setLayoutManager(new LinearLayoutManager(this));
        message_rv.setAdapter(adapter);

        iv_search.setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);


        // In add mode the search field takes focus and the keyboard is forced open, so the user
        // can type right away.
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
        // Only contact mode reloads on each resume. Add mode waits for a search or a pull, so cur
        // can stay 0 there.
        if(addNewFlag != 1){
            loading(true);
            cur = 1;
            getMails(cur);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                startSearch();
                break;
            case R.id.add_new_tv:
                try {
                    // The tag holds the target user id. A view with no tag throws on toString, and
                    // the empty catch then drops the click.
                    String uid = v.getTag().toString();
                    if(!TextUtils.isEmpty(uid)){
                        // In add mode the click asks the server to add the friend, and the chat
                        // opens only after success. Otherwise it opens the chat straight away.
                        if(addNewFlag == 1){
                            addOrDeleteFriend("1" , uid);
                        }else{
                            startChat(uid);
                        }
                    }
                }catch (Exception e){

                }


                break;
            case R.id.btn_delete_item:
                try {
                    String uid = v.getTag().toString();
                    if(!TextUtils.isEmpty(uid)){
                        // Type "0" asks the server to remove this contact. On success,
                        // addOrDeleteFriend also drops it from the contact list.
                        addOrDeleteFriend("0" , uid);
                    }
                }catch (Exception e){

                }


                break;
        }
    }

    private void startSearch(){
        try {
            String content = et_search.getText().toString().trim();
            // An empty or whitespace-only query stops here with a prompt and sends no request.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.getInstance().show("请输入用户名、工号或手机号");
                return;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard before the request, using the window token of whichever view has
            // focus.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            HttpManager.post()
                    .url(WebAPI.FIND_MAIL_USER)
                    .addParams("mess" , content)
                    .addParams("userId" , UserInfoCache.getInstance().getUserID())
                    .execute(new HttpManager.ResponseCallback<MaseListResponse>() {
                        @Override
                        public void onSuccess(MaseListResponse data) {
                            // Results replace all adapter data rather than adding to it. A null
                            // body leaves the current list unchanged. Errors and failures are
                            // ignored silently.
                            if(data != null && data.getData() != null){
                                adapter.setData(data.getData());
                            }
                        }
                        @Override
                        public void onError(String error) {

                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }catch (Exception e){}

    }

    /**
     * Loads the user's mail contacts. The request carries only userId, and index decides only how
     * the reply is applied. Index 1 replaces the add-mode list and ends the pull refresh. Any
     * other index appends and then advances cur. For example, with cur 1 a load-more calls
     * getMails(2), and success makes cur 2.
     */
    private void getMails(final int index){

        // Without a logged-in user ID nothing is requested and none of the callbacks below run.
        if(TextUtils.isEmpty(UserInfoCache.getInstance().getUserID())) return;
        HttpManager.post()
                .url(WebAPI.GET_MAIL_USER)
                .addParams("userId" , UserInfoCache.getInstance().getUserID())
                .execute(new HttpManager.ResponseCallback<MaseListResponse>() {
                    @Override
                    public void onSuccess(MaseListResponse data) {
                        loading(false);
                        // Starts empty so a null response is treated as zero items rather than
                        // throwing further down.
                        List<MaseListResponse.MaseItem> resultData = new ArrayList<>();
                        if(data != null && data.getData() != null){
                            resultData = data.getData();
                        }

                        if(addNewFlag==1){
                            if(index == 1){
                                message_ptr.refreshComplete();
                                adapter.setData(resultData);
                            }else{
                                adapter.addData(resultData);
                                cur++;
                            }
                        }else{
                            // An empty result leaves the contact list that is already shown
                            // unchanged.
                            if(resultData.size() > 0){

                                    // A fresh list is built each time, so later deletes search
                                    // exactly the rows now on screen.
                                    contactItemBeans=new ArrayList<>();
                                // If converting any item throws, the items converted so far are
                                // still pushed to the view below.
                                try {
                                    for(MaseListResponse.MaseItem maseItem: resultData){
                                        ContactItemBean item = new ContactItemBean();
                                        item.setId(maseItem.getId());
                                        item.setNickname(maseItem.getName());
                                        item.setAvatarurl(maseItem.getAvatar());
                                        contactItemBeans.add(item);
                                    }
                                }catch (Exception e){}

                                if(cl_mail_list!=null){
                                    cl_mail_list.getContactListView().setDataSource(contactItemBeans);
                                }
                            }
                        }
                    }
                    @Override
                    public void onError(String error) {
                        loading(false);
                        ToastUtil.getInstance().show(error);
                        // Only add mode has a refresh header or load-more state to close. Contact
                        // mode just hides loading and shows the error text.
                        if(addNewFlag == 1){
                            if(index == 1){
                                message_ptr.refreshComplete();
                            }else{
                                adapter.notifyLoadMoreCompleted();
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                        // Same cleanup as onError, but it shows the generic network-error message
                        // instead of a server message.
                        if(addNewFlag == 1){
                            if(index == 1){
                                message_ptr.refreshComplete();
                            }else{
                                adapter.notifyLoadMoreCompleted();
                            }
                        }
                    }
                });
    }

    /**
     *
     * @param type  0-删除,1-添加
     */
    public void addOrDeleteFriend(final String type, final String friId){
        // Sends the add or delete request. The server's message is shown whenever a body arrives,
        // but the follow-up steps run only on code 200. An added friend opens a chat and closes
        // this screen. A removed friend is dropped from contactItemBeans, and the local message
        // entry and event listeners are updated.
        loading(true);
        HttpManager.post()
                .url(WebAPI.UPDATE_MAIL_USER)
                .addParams("userId" , UserInfoCache.getInstance().getUserID())
                .addParams("friendId" , friId)
                .addParams("type" , type)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        loading(false);
                        if(data != null){
                            ToastUtil.getInstance().show(data.msg);
                            if(data.code == 200){
                                // A successful add opens the chat through startChat. That lookup
                                // uses the adapter's current items, so it only finds users from
                                // the search results or fetched pages.
                                if(TextUtils.equals(type ,"1")){
                                    startChat(friId);
                                }else{
                                    int resultIndex=-1;
                                    ContactItemBean removeItem=null;
                                    // Only the first item with a matching id is found and removed.
                                    for(int i=0;i<contactItemBeans.size();i++){

                                        ContactItemBean item =contactItemBeans.get(i);

                                        if(TextUtils.equals(item.getId(),friId)){
                                            resultIndex=i;
                                            removeItem=item;
                                            break;
                                        }
                                    }
                                   // The displayed list is reset only when a match was found. A
                                   // missing id leaves the view as it is.
                                   if(cl_mail_list!=null){
                                       if(resultIndex > -1){
                                           contactItemBeans.remove(resultIndex);
                                           cl_mail_list.getContactListView().setDataSource(contactItemBeans);
                                       }
                                   }
                                   if(removeItem!=null){
                                       try {
                                           // Sets status to "0" on the stored message entry for
                                           // this user and friend pair, then posts events so the
                                           // unread count and the message list refresh.
                                           MessageItemEntry.updateColumn(UserInfoCache.getInstance().getUserID(), removeItem.getId() , new String[]{"status"},new String[]{"0"});

                                           EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_UNREAD_NUM));
                                           EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_REFRESH));
                                       }catch (Exception e){

                                       }
                                   }



                                }
                            }
                        }
                    }
                    @Override
                    public void onError(String error) {
                        // Failures only hide the loading indicator. The lists and the chat stay
                        // untouched.
                        loading(false);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }
                });
    }

    private void startChat(String uid){
        // The adapter's current items hold the name and avatar that the chat screen needs. An
        // unknown uid returns without navigating or closing.
        if(adapter == null) return;
        MaseListResponse.MaseItem item = adapter.getById(uid);
        if(item == null) return;
        ChatActivity.startChat(item.getId(), item.getName(), item.getAvatar(),this);
        finish();
    }
}
