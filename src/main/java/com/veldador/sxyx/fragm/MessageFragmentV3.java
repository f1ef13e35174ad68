/*
 * Shows the signed-in user's recent chats as a list read from a per-user local cache, and opens a
 * chat screen when a row is tapped. initViews() sets up the list, wires the adapter and its
 * row-tap handler, then calls getChatList(). onVisible() calls getChatList() again each time the
 * fragment is shown, so the rows are reloaded from the cache and not from the network.
 * RecentChatsAdapter binds each cached bean to the avatar, name and last-message views. It also
 * registers the row container as the clickable child that the fragment's listener checks for.
 */
package com.veldador.sxyx.fragm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.Activity.chat.ChatActivity;
import com.veldador.sxyx.Bean.RecentChats;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.DataCacheUtils;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.widget.FixPtrFrameLayout;
import com.veldador.sxyx.widget.RoundedImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragmentV3 extends BaseFragment implements View.OnClickListener {
    private View ivFriends;
    private View ivSearch;

    private RecyclerView mMessageRv;
    private FixPtrFrameLayout mPtrFrameLayout;
    RecentChatsAdapter mAdapter;

    public static MessageFragmentV3 newInstance() {
        MessageFragmentV3 fragment = new MessageFragmentV3();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_v3;
    }

    @Override
    public void initViews() {
        mPtrFrameLayout = (FixPtrFrameLayout) $(R.id.message_ptr);
        mMessageRv = (RecyclerView) $(R.id.message_rv);
        mAdapter = new RecentChatsAdapter(R.layout.item_home_chat, getActivity());
        mMessageRv.setAdapter(mAdapter);
        mMessageRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);

        //最近联系人列表的item点击
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_content) {
                    startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("uid", mAdapter.getData().get(position).getChat_uid())
                            .putExtra("photo", mAdapter.getData().get(position).getChat_group_avatar())
                            .putExtra("name", mAdapter.getData().get(position).getChat_group_name()));
                }
            }
        });
        getChatList(AppApplication.isLogin());
    }

    /**
     * Clears the list when logged out, so no earlier account's rows stay shown. Called from initViews()
     * and again on every onVisible().
     */
    private void getChatList(boolean isLogin) {
        if (isLogin) {
            //读取缓存
            ArrayList<RecentChats.RecentChatsDataBean> data;
            // The cache key ends with the current user's userid, so each account reads its own
            // list. This line needs user info to be present whenever isLogin is true.
            data = DataCacheUtils.loadListCache(getActivity(), "setListChatLIEBIAO" + UserInfoCache.getInstance().getUserInfo().userid);
            mAdapter.setNewData(data);
        } else {
            mAdapter.setNewData(new ArrayList<RecentChats.RecentChatsDataBean>());
        }
    }

    @Override
    public void error(Object... paramVarArgs) {

    }

    @Override
    public void success(Object... paramVarArgs) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCenter eventCenter) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onVisible() {
        getChatList(AppApplication.isLogin());
    }

    @Override
    public void onClick(View v) {

    }


    //mession列表adapter
    public class RecentChatsAdapter extends BaseQuickAdapter<RecentChats.RecentChatsDataBean, BaseViewHolder> {
        Activity mActivity;

        public RecentChatsAdapter(int layoutResId, Activity mActivity) {
            super(layoutResId);
            this.mActivity = mActivity;
        }

        @Override
        protected void convert(BaseViewHolder helper, RecentChats.RecentChatsDataBean item) {
            // Every bound holder is marked non-recyclable, so RecyclerView does not return it to
            // its pool for reuse by another row.
            helper.setIsRecyclable(false);
            RoundedImageView avatar_iv = helper.getView(R.id.avatar_iv);
            TextView another_name_tv = helper.getView(R.id.another_name_tv);
            TextView second_name_tv = helper.getView(R.id.last_message_tv);

            ImageLoaderImpl.getInstance().display(item.getChat_group_avatar(), avatar_iv);
            another_name_tv.setText(item.getChat_group_name());

            second_name_tv.setText(item.getContent());
            // Registers item_content for child-click callbacks; without this call the fragment's
            // OnItemChildClickListener would never fire for that view.
            helper.addOnClickListener(R.id.item_content);
        }
    }
}
