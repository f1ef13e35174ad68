/*
 * Shows a paged, pull-to-refresh list of server messages of one numeric category (notice 2 or
 * recommend 3), with an edit mode for marking many as read or deleting them. initParams reads type
 * and title from a URI query or Intent extras; both init and onNewIntent call it before any
 * request sends type. getMessage loads pages of 50: page 1 replaces the adapter data and resets
 * selection and empty state, while later pages append and advance cur. Single and batch actions
 * post to the server, change the adapter's list in place on success, and post EventBus events for
 * unread counts. onResume and onNewIntent reload page 1 and clear this type's local unread
 * counter.
 */
package com.veldador.sxyx.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.activity.SplashActivity;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.adapter.MessageAdapter;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Adapter.TempletAdapter;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.MessageResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.database.MessageItemEntry;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  推荐页
 *  通知页
 */
public class RecommendMessageAvtivity extends BaseActivity implements View.OnClickListener {

    //通知页类型
    public static final int MESSAGE_TYPE_NOTICE=2;
    /**
     * Also the value getIntExtra falls back to in initParams when a "type" extra is present but
     * not an int.
     */
    public static final int MESSAGE_TYPE_RECOMMEND=3;
    public static final String MESSAGE_TITLE="message_title";
    public static final String FROM_NOTICE="FROM_NOTICE";//从通知栏进入标记


    private RecyclerView rv_message;
    private FixPtrFrameLayout ptrFrameLayout;
    private MessageAdapter adapter;
    private List<MessageResponse.MessageInfo> messageInfoList;
    private CheckBox cb_all;
    private TextView tv_edit,tv_title;
    private View layout_empty;
    private View layout_edit;
    private NotificationManagerCompat managerCompat;
    /**
     * Sent as realType on every list request and used in the local key "notice_msg_" + type; stays
     * 0 if neither the URI nor the extras supply it.
     */
    private int type;
    /**
     * Toggled by tv_edit and forced back to false when a page-1 load comes back empty.
     */
    private boolean is_edit;
    /**
     * initParams turns a missing or empty title into "", so setText never gets null from here.
     */
    private String title="";

    /**
     * 跳转
     * @param context
     * @param type
     */
    public static void start(Context context, int type){
        // The one-argument form picks the notice title for MESSAGE_TYPE_NOTICE and the recommend
        // title for any other type.
        Intent intent=new Intent(context,RecommendMessageAvtivity.class);
        intent.putExtra("type",type);
        intent.putExtra(MESSAGE_TITLE,type==MESSAGE_TYPE_NOTICE?"通知":"推荐");
        context.startActivity(intent);
    }
    public static void start(Context context, int type,String title){
        Intent intent=new Intent(context,RecommendMessageAvtivity.class);
        intent.putExtra("type",type);
        intent.putExtra(MESSAGE_TITLE,title);
        context.startActivity(intent);
    }

    /**
     * Reads URI query values first and Intent extras second, so extras win: a URI with ?type=2
     * plus an extra type=3 gives type 3. A non-numeric URI type makes Integer.valueOf throw, and
     * the catch keeps the old type and only normalizes the title.
     */
    protected void initParams() {
        if(getIntent()!=null){
            try {
                //通过Uri传入参数
                if(getIntent().getData()!=null) {
                    Uri uri = getIntent().getData();
                    String str_type = uri.getQueryParameter("type");
                    if (!TextUtils.isEmpty(str_type)) {
                        type = Integer.valueOf(str_type);
                    }
                    // getQueryParameter returns null when the key is absent; the empty check below
                    // turns that into "".
                    title = uri.getQueryParameter(MESSAGE_TITLE);
                }
                //通过intent参数进入
                if(getIntent().hasExtra("type")){
                    type=getIntent().getIntExtra("type",MESSAGE_TYPE_RECOMMEND);
                }
                if(getIntent().hasExtra(MESSAGE_TITLE)){
                    title=getIntent().getStringExtra(MESSAGE_TITLE);
                }
                if(TextUtils.isEmpty(title)){
                    title="";
                }
            }catch (Exception e){
                if(TextUtils.isEmpty(title)){
                    title="";
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent==null) return;

        // setIntent must come before initParams and updateReadNum, because both read getIntent()
        // rather than the passed intent.
        setIntent(intent);
        // A null adapter means init never got as far as initAdapter (for example it returned early
        // at the user-id check), so the full init path runs instead of a reload.
        if(adapter==null){
            init(null);
            return;
        }
        initParams();//重新初始化type title
        if(title==null)title="";
        if(tv_title!=null){
            tv_title.setText(title);
        }

        // Only logged-in users reload; cur is reset so later load-more calls continue from page 1.
        if(AppApplication.isLogin()) {
            cur=1;
            getMessage(cur);
            updateReadNum();
        }
    }

    /**
     * Sets the "unread" column to "0" for the local entry keyed by user id and "notice_msg_" +
     * type, then posts the unread-count event. If the Intent has a "chatId" extra, it also cancels
     * the system notification with that tag and id.
     */
    private void updateReadNum() {
        try {
            MessageItemEntry.updateColumn(UserInfoCache.getInstance().getUserID(), "notice_msg_" + type, new String[]{"unread"}, new String[]{"0"});
            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_UNREAD_NUM));

            if(getIntent().hasExtra("chatId")) {
                //清除通知侧边栏
                NotificationManagerCompat  managerCompat = NotificationManagerCompat.from(this);
                String id = getIntent().getStringExtra("chatId");
                // chatId must be decimal text, e.g. "17" cancels id 17. Any other text makes
                // parseInt throw, and the empty catch ends the method after the database update
                // and event have already happened.
                managerCompat.cancel("notice_msg_" + type, Integer.parseInt(id));
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Without a user id the screen logs out and finishes before any view lookup, so every view
        // field and the adapter stay null.
        if(TextUtils.isEmpty(UserInfoCache.getInstance().getUserID())){
            LoginActivity.logout(this);
            finish();
            return;
        }

        if(getIntent()!=null){
            initParams();
        }

        tv_title=(TextView)$(R.id.tv_title);
        tv_title.setText(title);

        tv_edit=(TextView)$(R.id.tv_edit);
        tv_edit.setOnClickListener(this);
        ptrFrameLayout=(FixPtrFrameLayout)$(R.id.ptrFrameLayout);
        layout_edit=$(R.id.layout_edit);
        layout_empty=$(R.id.layout_empty);
        cb_all=(CheckBox)$(R.id.cb_all);
        cb_all.setOnClickListener(this);
        $(R.id.tv_all).setOnClickListener(this);
        $(R.id.btn_mark).setOnClickListener(this);
        $(R.id.btn_delete).setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);

        // Must run after ptrFrameLayout is assigned above, since initAdapter configures it first.
        initAdapter();
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected boolean needStatusBarTransparent() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen returns, which also replaces any local selection or
        // edit state in the list data.
        if(AppApplication.isLogin()) {
            loading(true);
            cur=1;
            getMessage(1);
            updateReadNum();
        }
    }

    /**
     * Builds the pull-to-refresh header and the list, and routes adapter callbacks (load more,
     * single delete, single read) to this activity's network methods.
     */
    private void initAdapter() {
        StoreHouseHeader header=new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0,20,0,20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh while the adapter reports the list is at its top.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loading(true);
                // Refresh always restarts at page 1; getMessage's page-1 branch is what calls
                // refreshComplete to end the pull animation.
                cur=1;
                getMessage(cur);
            }
        });

        rv_message=(RecyclerView)$(R.id.rv_message);
        rv_message.setLayoutManager(new LinearLayoutManager(this));
        adapter=new MessageAdapter();
        // Sets a large view cache, a fixed size and no item animator for the list.
        rv_message.setItemViewCacheSize(25);
        rv_message.setHasFixedSize(true);
        rv_message.setNestedScrollingEnabled(false);
        rv_message.setItemAnimator(null);
        rv_message.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new TempletAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for cur + 1 without changing cur; cur only advances in onSuccess, so a
                // failed load-more asks for the same page next time.
                getMessage(cur+1);
            }
        });
        adapter.setOnAdapterListener(new MessageAdapter.OnAdapterListener() {
            @Override
            public void onDelete(int position,MessageResponse.MessageInfo item) {
                delete(position,item);
            }

            @Override
            public void onChangeRead(String id,int position) {
                changeReadState(id,position);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_recommend_message;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_edit:
                try {
                    // Edit mode only toggles when the list holds more than 3 items; with exactly 3
                    // messages the tap does nothing.
                    if(adapter.getList()==null||adapter.getList().size()<=3)return;

                    is_edit=!is_edit;
                    layout_edit.setVisibility(is_edit?View.VISIBLE:View.GONE);
                    edit(is_edit);
                    adapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.cb_all:
                selectAll();
                break;
            case R.id.btn_mark:
                markRead();
                break;
            case R.id.btn_delete:
                delete();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the application reports 0 from isMainActivityExit, SplashActivity is started before
        // this screen closes.
        if(AppApplication.getInstance().isMainActivityExit()==0){
            startActivity(new Intent(this,SplashActivity.class));
        }
        super.onBackPressed();
    }

    /**
     * Updates the button label and the adapter's edit flag; the null check allows calling this
     * before initAdapter has run.
     */
    public void edit(boolean isEdit) {
        tv_edit.setText(isEdit?R.string.ok:R.string.edit);
        if(adapter!=null){
            adapter.setIs_edit(isEdit);
        }
    }

    /**
     * Flips is_all_check instead of reading the checkbox, then sets select on every non-null item
     * to match.
     */
    private void selectAll(){
        if(adapter.getList()==null||adapter.getList().size()<=0)return;
        is_all_check=!is_all_check;

        for(MessageResponse.MessageInfo item:adapter.getList()){
            if(item!=null) {
                item.select = is_all_check;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Number of the last page loaded successfully; set to 1 before each reload.
     */
    private int cur;
    private boolean is_all_check=false;
    /**
     * Posts page, a fixed pageSize of 50 and realType. On failure or server error it ends the pull
     * animation for page 1, or the load-more state for later pages, so the UI never stays busy.
     */
    private void getMessage(final int index) {
        HttpManager.post().url(WebAPI.GETMESSLISTNEW)
                .addParams("page",Integer.toString(index))
                .addParams("pageSize",Integer.toString(50))
                .addParams("realType",type+"")
                .execute(new HttpManager.ResponseCallback<MessageResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                        if(index==1){
                            ptrFrameLayout.refreshComplete();
                        }else {
                            adapter.notifyLoadMoreCompleted();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.getInstance().show(msg);
                        if(index==1){
                            ptrFrameLayout.refreshComplete();
                        }else {
                            adapter.notifyLoadMoreCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(MessageResponse response) {
                        loading(false);
                        // Holds only the most recent response's page, not the whole list shown.
                        messageInfoList=response.data;

                        // A page-1 result clears select-all state and replaces the adapter data
                        // rather than appending.
                        if(index==1){
                            cb_all.setChecked(false);
                            is_all_check=false;

                            // A null or empty first page shows the empty view and leaves edit
                            // mode, hiding the edit bar.
                            if(messageInfoList==null||messageInfoList.size()==0){
                                layout_empty.setVisibility(View.VISIBLE);
                                layout_edit.setVisibility(View.GONE);
                                is_edit=false;
                                edit(is_edit);
                            }else {
                                layout_empty.setVisibility(View.GONE);
                            }

                            ptrFrameLayout.refreshComplete();
                            adapter.setData(messageInfoList);
                        }else {
                            adapter.addData(messageInfoList);
                            // Example: after page 1, a load-more asks for page 2, and only a
                            // successful result here moves cur to 2.
                            cur++;
                        }
                    }
                });
    }

    /**
     * Sends the ids of the selected items as one comma-separated string, e.g. ids 5 and 9 give
     * "5,9". No request is made when nothing is selected.
     */
    private void markRead() {
        if(adapter.getList()==null||adapter.getList().size()<=0)return;

        try {
            // temp is the adapter's own list, so the success callback below changes the same
            // objects the adapter displays.
            final List<MessageResponse.MessageInfo> temp = adapter.getList();
            StringBuilder stringBuilder = new StringBuilder();
            int index = 0;
            for (int i = 0; i < temp.size(); i++) {
                MessageResponse.MessageInfo info = temp.get(i);
                if (info.select) {
                    if (index > 0) {
                        stringBuilder.append(',');
                    }
                    if (StringUtil.isEmpty(info.id)) continue;
                    stringBuilder.append(info.id);
                    index++;
                }
            }

            if (index == 0) return;

            loading(true);
            HttpManager.post().url(WebAPI.READBATCHMESS)
                    .addParams("idStr", stringBuilder.toString())
                    .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFail() {
                            loading(false);
                            ToastUtil.getInstance().showNetError();
                        }

                        @Override
                        public void onError(String msg) {
                            loading(false);
                            ToastUtil.getInstance().show(msg);
                        }

                        @Override
                        public void onSuccess(BaseResponse response) {
                            loading(false);

                            for (MessageResponse.MessageInfo item : temp) {
                                if (item.select) {
                                    // Marks items read locally with "1" and clears their selection
                                    // instead of reloading from the server.
                                    item.is_read = "1";
                                    item.select = false;
                                }
                            }
                            // Rebinds every row, since the selected rows can be anywhere in the
                            // list.
                            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                            EventBus.getDefault().post(EventCenter.create(EventCenter.UPDATE_UNREAD_MESSAGE_COUNT));
                        }
                    });
        }catch (Exception e){
            loading(false);
            e.printStackTrace();
        }
    }

    /**
     * Marks one message read on the server. Failures are silent; on success the row at position is
     * rebound with payload 0 and the unread-count event is posted.
     */
    private void changeReadState(String message_id, final int position) {
        HttpManager.post().url(WebAPI.READMESS)
                .addParams("id",message_id)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        adapter.notifyItemChanged(position, Integer.valueOf(0));
                        EventBus.getDefault().post(EventCenter.create(EventCenter.UPDATE_UNREAD_MESSAGE_COUNT));
                    }
                });
    }

    /**
     * Deletes one message by sending a JSON array with a single {id, is_read} object, the same
     * format the batch delete uses.
     */
    private void delete(final int position,final MessageResponse.MessageInfo info){
        try {
            loading(true);

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();

            jsonObject1.putOpt("id", info.id);
            jsonObject1.putOpt("is_read", info.is_read);
            jsonArray.put(jsonObject1);

            HttpManager.post().url(WebAPI.DELMESSAGE)
                    .addParams("message", jsonArray.toString())
                    .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFail() {
                            loading(false);

                            ToastUtil.getInstance().showNetError();
                        }

                        @Override
                        public void onError(String msg) {
                            loading(false);

                            ToastUtil.getInstance().show(msg);
                        }

                        @Override
                        public void onSuccess(BaseResponse response) {
                            loading(false);

                            // Removes by the position captured when the delete was requested, then
                            // rebinds the rows after it so their positions stay current.
                            adapter.getList().remove(position);
                            adapter.notifyItemRemoved(position);
                            adapter.notifyItemRangeChanged(position,adapter.getItemCount()-position);

                            ToastUtil.getInstance().show(R.string.delete_success);

                            // Only deleting an unread message ("0") changes the unread count, so
                            // the event is posted only then.
                            if("0".equals(info.is_read)){
                                EventBus.getDefault().post(EventCenter.create(EventCenter.UPDATE_UNREAD_MESSAGE_COUNT));
                            }

                            // With 3 or fewer items left (the same limit the edit toggle uses),
                            // page 1 is reloaded to refill the list.
                            if(adapter.getList().size()<=3) {
                                loading(true);
                                cur = 1;
                                getMessage(cur);
                            }

                            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_RECEIVE_PUSH_MESSAGE));
                        }
                    });
        }catch (Exception e){
            loading(false);
            e.printStackTrace();
        }
    }

    /**
     * Collects every selected item that has a non-null id into both a removal list and a JSON
     * array such as [{"id":"5","is_read":"0"},{"id":"9","is_read":"1"}], then deletes them in one
     * request.
     */
    private void delete(){
        if (adapter.getList() == null || adapter.getList().size() <= 0) return;

        try {
            final List<MessageResponse.MessageInfo> temp = adapter.getList();
            final List<MessageResponse.MessageInfo> delete = new ArrayList<>();

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1;
            for (int i = 0; i < temp.size(); i++) {
                MessageResponse.MessageInfo info = temp.get(i);
                if (info != null && info.id != null && info.select) {
                    delete.add(info);

                    jsonObject1 = new JSONObject();
                    jsonObject1.putOpt("id", info.id);
                    jsonObject1.putOpt("is_read", info.is_read);
                    jsonArray.put(jsonObject1);
                }
            }

            if (delete.size() == 0) return;

            loading(true);
            HttpManager.post().url(WebAPI.DELMESSAGE)
                    .addParams("message", jsonArray.toString())
                    .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFail() {
                            loading(false);

                            ToastUtil.getInstance().showNetError();
                        }

                        @Override
                        public void onError(String msg) {
                            loading(false);

                            ToastUtil.getInstance().show(msg);
                        }

                        @Override
                        public void onSuccess(BaseResponse response) {
                            // Removes the collected objects from the adapter's list and redraws
                            // everything, because removed rows need not be next to each other.
                            adapter.getList().removeAll(delete);
                            adapter.notifyDataSetChanged();
                            cb_all.setChecked(false);
                            is_all_check = false;

                            loading(false);
                            ToastUtil.getInstance().show(R.string.delete_success);

                            // Unlike the single delete, the unread-count event is posted here
                            // whether or not any removed item was unread.
                            EventBus.getDefault().post(EventCenter.create(EventCenter.UPDATE_UNREAD_MESSAGE_COUNT));

                            if(adapter.getList().size()<=3) {
                                loading(true);
                                cur = 1;
                                getMessage(cur);
                            }

                            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_RECEIVE_PUSH_MESSAGE));
                        }
                    });
        } catch (Exception e) {
            loading(false);
            e.printStackTrace();
        }
    }

}
