/*
 * Lets the user pick several friends from a contact list, either to start a new group chat or to
 * add members to an existing group. The friend list is fetched once into allFriends. Selections
 * from both the full list and the keyword search results pass through afterSelected, which keeps
 * selectedFriends free of duplicate ids and refreshes the avatar strip and the submit button. To
 * create a group, submit first renders a combined avatar from the user's own and the selected
 * avatars, then compresses and uploads it and stores the returned address in mHeadUrl, and only
 * then calls the create endpoint and opens the new chat. Adding members instead posts the ids with
 * the current group id and broadcasts a member-update event.
 */
package com.veldador.sxyx.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.baselibrary.util.DisplayUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.kjds.utils.ImageCompressHelper;
import com.veldador.sxyx.R;
import com.veldador.sxyx.adapter.UserAvatarAdapter;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.CreateChatGroupBean;
import com.veldador.sxyx.Bean.MaseListResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.util.SpacingDecoration;
import com.veldador.sxyx.widget.contact.ContactAdapter;
import com.veldador.sxyx.widget.contact.ContactItemBean;
import com.veldador.sxyx.widget.contact.ContactLayout;
import com.veldador.sxyx.widget.contact.ContactListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jiguang.chat.database.ChatUser;
import jiguang.chat.database.MessageItemEntry;
import jiguang.chat.pickerimage.utils.ScreenUtil;
import jiguang.chat.view.gatherimage.TeamHeadSynthesizer;
import jiguang.chat.view.gatherimage.UserIconView;

import org.greenrobot.eventbus.EventBus;

public class ChooseFriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every fetched friend except hidden ids; it is the data source of the contact list and the
     * pool startSearch filters. searchFriends holds the same bean objects, not copies.
     */
    private List<ContactItemBean> allFriends = new ArrayList<>();
    /**
     * Ordered by the time of selection, with ids kept unique by afterSelected. It drives the
     * avatar strip, the submit button state and the comma-joined uid string sent on submit.
     */
    private List<ContactItemBean> selectedFriends = new ArrayList<>();
    private List<ContactItemBean> searchFriends = new ArrayList<>();

    private UserAvatarAdapter mAdapter;
    private ContactAdapter mSearchAdapter;
    /**
     * Required input: getAnotherId gives the friend preselected in getMails and, with the "group_"
     * prefix stripped, the group id used in pushUidsToChatGroup.
     */
    private MessageItemEntry mChatInfo;
    private String mGroupId;
    /**
     * Set once the composed group avatar is uploaded; while it is non-empty, submitTeamHead skips
     * compression and upload and goes straight to createGroup.
     */
    private String mHeadUrl;

    private ImageView page_title_left_icon, iv_search;
    private TextView page_title_tv;
    private Button btn_publish;

    private RecyclerView rv_avatars;
    private EditText et_search;
    private RecyclerView rv_search;
    private ContactLayout cl_mail_list;
    private UserIconView mUserIconView;

    private String mTitle = "";
    /**
     * Type 1 needs at least two selected friends before the button enables; type 2 needs one; for
     * type 0, submit performs no request.
     */
    private int submitType = 0;//0:普通，1：创建仅含两人以上群聊，2：拉人进群
    /**
     * Never null after init, so getMails can call contains on it directly.
     */
    private ArrayList<String> mHideUids = new ArrayList<>();//不显示的uids，目前用于拉人进群，已经进群的人不显示

    private static final String PAGE_TITLE = "PAGE_TITLE";
    private static final String SUBMIT_TYPE = "SUBMIT_TYPE";
    private static final String HIDE_UIDS = "HIDE_UIDS";

    /**
     * Returns without starting anything when context or chatInfo is null, which matches init
     * finishing when chat_info is absent.
     */
    public static void startIntent(Context context, MessageItemEntry chatInfo, String pageTitle, int submitType, ArrayList<String> hideUids) {
        if (context == null || chatInfo == null) {
            return;
        }
        Intent intent = new Intent(context, ChooseFriendActivity.class);
        intent.putExtra("chat_info", chatInfo);
        intent.putExtra(PAGE_TITLE, pageTitle);
        intent.putExtra(SUBMIT_TYPE, submitType);
        intent.putStringArrayListExtra(HIDE_UIDS, hideUids);
        context.startActivity(intent);
    }

    /**
     * Same as the other overload but without HIDE_UIDS, so init falls back to an empty list and no
     * friend is hidden.
     */
    public static void startIntent(Context context, MessageItemEntry chatInfo, String pageTitle, int submitType) {
        if (context == null || chatInfo == null) {
            return;
        }
        Intent intent = new Intent(context, ChooseFriendActivity.class);
        intent.putExtra("chat_info", chatInfo);
        intent.putExtra(PAGE_TITLE, pageTitle);
        intent.putExtra(SUBMIT_TYPE, submitType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_choose_friend;
    }

    @Override
    protected void init(final Bundle savedInstanceState) {
        // Missing extras or a missing chat info finish the activity; the title defaults to an
        // empty string and submitType to 0.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle == null) {
            finish();
        }
        if (mBundle != null) {
            mChatInfo = (MessageItemEntry) mBundle.getSerializable("chat_info");
            if (mChatInfo == null) {
                finish();
            }
            mTitle = mBundle.getString(PAGE_TITLE, "");
            submitType = mBundle.getInt(SUBMIT_TYPE, 0);
            mHideUids = mBundle.getStringArrayList(HIDE_UIDS);
            if (mHideUids == null) {
                mHideUids = new ArrayList<>();
            }
        }

        page_title_left_icon = $(R.id.page_title_left_icon);
        page_title_tv = $(R.id.page_title_tv);
        page_title_tv.setText(mTitle);
        btn_publish = $(R.id.btn_publish);
        iv_search = $(R.id.iv_search);
        rv_avatars = $(R.id.rv_avatars);
        et_search = $(R.id.et_search);
        rv_search = $(R.id.rv_search);
        cl_mail_list = $(R.id.cl_mail_list);

        mUserIconView = $(R.id.user_icon_view);

        // Ticks in the full contact list go straight to afterSelected; multi-select mode lets
        // several friends be chosen at once.
        cl_mail_list.getContactListView().setOnSelectChangeListener(new ContactListView.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(ContactItemBean form, boolean isSelected) {
                afterSelected(form, isSelected);
            }
        });
        cl_mail_list.getContactListView().setSingleSelectMode(false);

        //头像区域列表
        mAdapter = new UserAvatarAdapter();
        // Each avatar cell is 38 dp wide with names hidden; changeAvatarsWidth later sizes the
        // whole strip.
        mAdapter.setItemWidth(DisplayUtil.dp2px(this, 38));
        mAdapter.setNoName(true);
        rv_avatars.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_avatars.addItemDecoration(new SpacingDecoration(DisplayUtil.dp2px(this, 4), 0));
        rv_avatars.setItemAnimator(new DefaultItemAnimator());
        rv_avatars.setHasFixedSize(true);
        rv_avatars.setAdapter(mAdapter);


        //搜索adapter保持同步
        mSearchAdapter = new ContactAdapter(searchFriends);
        mSearchAdapter.setOnSelectChangedListener(new ContactListView.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(ContactItemBean form, boolean isSelected) {
                // Search rows are the same objects as in allFriends, so after a real add or remove
                // the full list is reset from allFriends to show the new state once the search is
                // cleared.
                boolean changed = afterSelected(form, isSelected);
                if (changed) {
                    //如果真的进行了增删，则选择列表刷新
                    if (cl_mail_list != null) {
                        cl_mail_list.getContactListView().setDataSource(allFriends);
                    }
                }
            }
        });
        rv_search.setHasFixedSize(true);
        rv_search.setLayoutManager(new LinearLayoutManager(this));
        rv_search.setAdapter(mSearchAdapter);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering runs on every keystroke, so clearing the text switches straight back
                // to the full list.
                startSearch();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        page_title_left_icon.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        btn_publish.setOnClickListener(this);

        getMails();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.page_title_left_icon:
                finish();
                break;
            case R.id.iv_search:
                startSearch();
                break;
            case R.id.btn_publish:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Shows loading, then posts the current user id. The reply fills allFriends and may preselect
     * the chat partner; on error or failure only the loading state is cleared and a toast shown.
     */
    private void getMails() {
        loading(true);
        HttpManager.post().url(WebAPI.GET_MAIL_USER)
                .addParams("userId", UserInfoCache.getInstance().getUserID())
                .execute(new HttpManager.ResponseCallback<MaseListResponse>() {
                    @Override
                    public void onSuccess(MaseListResponse mMaseListResponse) {
                        loading(false);
                        //接口获取好友
                        List<MaseListResponse.MaseItem> friends = new ArrayList<>();
                        if (mMaseListResponse != null && mMaseListResponse.getData() != null) {
                            friends = mMaseListResponse.getData();
                        }
                        String targetId = "";
                        if (mChatInfo != null) {
                            targetId = mChatInfo.getAnotherId();
                        }
                        try {
                            for (int i = 0; i < friends.size(); i++) {
                                MaseListResponse.MaseItem friend = friends.get(i);
                                ContactItemBean contactItemBean = new ContactItemBean();
                                contactItemBean.setId(friend.getId());
                                contactItemBean.setNickname(friend.getName());
                                contactItemBean.setAvatarurl(friend.getAvatar());
                                // Hidden ids are skipped before the bean is added anywhere, so
                                // already-present group members never appear in either list.
                                if (mHideUids.contains(friend.getId())) {
                                    continue;
                                }
                                // The partner of the current chat is preselected and disabled so
                                // it cannot be unticked. It goes into selectedFriends without
                                // calling afterSelected; for example, with partner B preselected
                                // and type 1, ticking one more friend C makes the size 2 and
                                // enables the button.
                                if (TextUtils.equals(friend.getId(), targetId)) {
                                    contactItemBean.setSelected(true);
                                    contactItemBean.setEnable(false);
                                    selectedFriends.add(contactItemBean);
                                }
                                allFriends.add(contactItemBean);
                            }
                        } catch (Exception e) {
                        }
                        if (cl_mail_list != null) {
                            cl_mail_list.getContactListView().setDataSource(allFriends);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.getInstance().show(msg);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }
                });
    }

    /**
     * A blank keyword shows the full list again. Otherwise it rebuilds searchFriends by
     * case-sensitive substring match on nickname or remark, so "ab" matches "xaby" but not "XAB".
     * INVISIBLE keeps the full list's layout space while results are shown.
     */
    private void startSearch() {
        String keyword = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            rv_search.setVisibility(View.GONE);
            cl_mail_list.setVisibility(View.VISIBLE);
        } else {
            rv_search.setVisibility(View.VISIBLE);
            cl_mail_list.setVisibility(View.INVISIBLE);
            searchFriends.clear();
            for (ContactItemBean contactItemBean : allFriends) {
                if ((!TextUtils.isEmpty(contactItemBean.getNickname()) && contactItemBean.getNickname().contains(keyword)) ||
                        (!TextUtils.isEmpty(contactItemBean.getRemark()) && contactItemBean.getRemark().contains(keyword))) {
                    searchFriends.add(contactItemBean);
                }
            }
            mSearchAdapter.setDataSource(searchFriends);
        }
    }

    /**
     * @return true 说明candidate真的删除或者添加了。
     */
    private boolean afterSelected(ContactItemBean candidate, boolean isSelected) {
        // Adding happens only when no selected bean has the same id; removing drops the first bean
        // whose id matches. Only a real change returns true and redraws, so re-ticking an already
        // selected friend changes nothing.
        boolean shouldUseDeleteOrAdd = false;
        if (isSelected) {
            boolean canAdd = true;
            for (ContactItemBean bean : selectedFriends) {
                String id = bean.getId();
                if (TextUtils.equals(id, candidate.getId())) {
                    canAdd = false;
                    break;
                }
            }
            if (canAdd) {
                shouldUseDeleteOrAdd = true;
                selectedFriends.add(candidate);
            }
        } else {
            int index = 0;
            while (index < selectedFriends.size()) {
                ContactItemBean current = selectedFriends.get(index);
                if (TextUtils.equals(current.getId(), candidate.getId())) {
                    shouldUseDeleteOrAdd = true;
                    selectedFriends.remove(index);
                    break;
                }
                index++;
            }
        }

        if (shouldUseDeleteOrAdd) {
            if (selectedFriends.size() > 0) {
                // The button needs two or more selections when creating a group, because the group
                // is the user plus the selected friends, but one is enough when adding members
                // (type 2).
                if (selectedFriends.size() > 1 || submitType == 2) {
                    btn_publish.setEnabled(true);
                } else {
                    btn_publish.setEnabled(false);
                }
                // With anything selected, the avatar strip takes the place of the search icon;
                // with nothing selected, the icon comes back.
                iv_search.setVisibility(View.GONE);
                rv_avatars.setVisibility(View.VISIBLE);
            } else {
                btn_publish.setEnabled(false);
                iv_search.setVisibility(View.VISIBLE);
                rv_avatars.setVisibility(View.GONE);
            }
            // The strip is resized before its items are replaced so its width matches the new
            // count.
            changeAvatarsWidth();
            List<ChatUser> avatars = new ArrayList<>();
            for (ContactItemBean bean : selectedFriends) {
                // Names are left empty because the adapter was set to show avatars only.
                avatars.add(new ChatUser(bean.getId(), "", bean.getAvatarurl()));
            }
            mAdapter.setItems(avatars);
        }
        return shouldUseDeleteOrAdd;
    }

    /**
     * 提交点击
     */
    private void submit() {
        // An empty selection does nothing. Type 1 rechecks the two-friend rule and shows loading;
        // submitTeamHead returns false when no composed avatar file exists yet, and createTeamHead
        // then builds it.
        if (selectedFriends.size() > 0) {
            if (submitType == 1) {
                //如果是创建群聊
                if (selectedFriends.size() > 1) {
                    loading(true);
                    if (!submitTeamHead()) {
                        createTeamHead();
                    }
                }
            } else if (submitType == 2) {
                //如果是拉人
                pushUidsToChatGroup();
            }
        }
    }

    /**
     * 创建群头像图片
     */
    private void createTeamHead() {
        // The user's own avatar comes first, then the selected friends in selection order. Once
        // mUserIconView reports success, the callback calls submitTeamHead again, which now finds
        // the file; on failure nothing further is called.
        if (selectedFriends.size() == 0) {
            return;
        }
        List<Object> urls = new ArrayList<>();
        //自己的头像
        urls.add(UserInfoCache.getInstance().getUserInfo().userheadPictureurl);
        for (int index = 0; index < selectedFriends.size(); index++) {
            urls.add(selectedFriends.get(index).getAvatarurl());
        }

        mUserIconView.setCallback(new TeamHeadSynthesizer.Callback() {
            @Override
            public void onCall(Object tag, String filePath, boolean success) {
                if (success) {
                    submitTeamHead();
                }
            }
        });
        mUserIconView.setIconUrls(urls);

    }

    /**
     * 上传群头像
     */
    private boolean submitTeamHead() {
        // Returns true once it has taken over, either by creating the group directly or by
        // starting the compress-and-upload chain; it returns false only when the composed file
        // does not exist. The compressed copy goes to the external cache under a random UUID name
        // so earlier copies are not overwritten.
        File file = new File(mUserIconView.getPhotoFilePath());
        if (file.exists()) {
            if (!TextUtils.isEmpty(mHeadUrl)) {
                //头像路径存在不需要重新上传文件
                createGroup();
                return true;
            }
            //文件压缩后上传
            ImageCompressHelper.process(file, new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg"), 0.0f, new ImageCompressHelper.OnCompletionListener() {
                @Override
                public void onSuccess(File file) {
                    //上传文件
                    HttpManager.getInstance().uploadFile("http://img.app.example/", file, new HttpManager.ResponseCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            try {
                                // The path string the server returns is appended to the upload
                                // base address to form mHeadUrl, which createGroup then passes to
                                // the new chat.
                                mHeadUrl = "http://img.app.example/" + (String) obj;
                                createGroup();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            loading(false);
                            ToastUtil.getInstance().showNetError();
                        }

                        @Override
                        public void onFail() {
                            loading(false);
                            ToastUtil.getInstance().showNetError();
                        }
                    });
                }

                @Override
                public void onFail() {
                    ToastUtil.getInstance().showNetError();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 上传创建群
     */
    private void createGroup() {
        // Ids are joined with commas and no trailing comma; for example, "a", "b", "c" becomes
        // "a,b,c". The user's own id is not included.
        String uids = "";
        for (int index = 0; index < selectedFriends.size(); index++) {
            uids += selectedFriends.get(index).getId();
            if (index < selectedFriends.size() - 1) {
                uids += ",";
            }
        }

        HttpManager.post().url(WebAPI.CREATE_CHAT_GROUP)
                .addParams("uids", uids)
                .addParams("appkey", "sxim")
                .addParams("token", UserInfoCache.getInstance().getUserToken())
                .execute(new HttpManager.ResponseCallback<CreateChatGroupBean>() {
                    @Override
                    public void onSuccess(CreateChatGroupBean mCreateChatGroupBean) {
                        // Success requires a non-empty group id. The chat opens with the id
                        // prefixed by "group_" and a title counting the user plus the selected
                        // friends, so three selected gives "群聊(4)"; this activity then finishes.
                        if (mCreateChatGroupBean != null && mCreateChatGroupBean.getData() != null && !TextUtils.isEmpty(mCreateChatGroupBean.getData().getId())) {
                            mGroupId = mCreateChatGroupBean.getData().getId();
                            ChatActivity.startChat("group_" + mGroupId, "群聊(" + (selectedFriends.size() + 1) + ")", mHeadUrl, ChooseFriendActivity.this);
                            finish();
                        } else {
                            loading(false);
                            ToastUtil.getInstance().show("创建群聊失败");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.getInstance().show("创建群聊失败");
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().show("创建群聊失败");
                    }
                });
    }

    /**
     * 拉人进群
     */
    private void pushUidsToChatGroup() {
        // Same comma join as createGroup; the group id comes from the chat info with "group_"
        // removed, so "group_123" is sent as "123".
        String uids = "";
        for (int index = 0; index < selectedFriends.size(); index++) {
            uids += selectedFriends.get(index).getId();
            if (index < selectedFriends.size() - 1) {
                uids += ",";
            }
        }

        HttpManager.post().url(WebAPI.PUSH_UIDS_CHAT_GROUP)
                .addParams("uids", uids)
                .addParams("appkey", "sxim")
                .addParams("token", UserInfoCache.getInstance().getUserToken())
                .addParams("chat_group_id", mChatInfo.getAnotherId().replace("group_", ""))
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading(false);
                        // Only a response code of 200 counts as success; the posted event lets
                        // subscribers to EVENT_CHAT_UPDATE_GROUP_MEMBER reload the member list
                        // before this screen closes.
                        if (response != null && response.code == 200) {
                            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_CHAT_UPDATE_GROUP_MEMBER));
                            finish();
                        } else {
                            ToastUtil.getInstance().show("拉人进群失败");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.getInstance().show("拉人进群失败");
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().show("拉人进群失败");
                    }
                });
    }

    /**
     * The strip gets 46 dp per selected friend out of the screen width minus 32 dp, capped so at
     * least 88 dp remain for the search field. On a 360 dp screen with six selected, 328 dp are
     * available and the avatars want 276 dp, which would leave 52 dp, less than 88, so the strip
     * is set to 240 dp and scrolls.
     */
    private void changeAvatarsWidth() {
        int screenWidth = ScreenUtil.getScreenWidth(this);
        int pd = DisplayUtil.dp2px(this, 32);
        int oneAvatarSize = DisplayUtil.dp2px(this, 46);
        int width = screenWidth - pd;
        int avatarWidth = oneAvatarSize * selectedFriends.size();
        int et_search_min = DisplayUtil.dp2px(this, 88);

        if (width - avatarWidth < et_search_min) {
            avatarWidth = width - et_search_min;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rv_avatars.getLayoutParams();
        layoutParams.width = avatarWidth;
        rv_avatars.setLayoutParams(layoutParams);
    }

}
