/*
 * Shows the recommendation page, filled by two independent requests that feed one RecommendAdapter
 * through the shared recommendData. A POST fetches the shop sections (top and bottom). A GET
 * carrying the user's tokens and the app version code fetches the app list. Only the shop request
 * toggles the empty/error layout, and tapping its tip text reruns both requests. Each time the
 * fragment becomes visible, the shop data is fetched again, while the app list is fetched only if
 * none is cached.
 */
package com.veldador.sxyx.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.adapter.RecommendAdapter;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.bean.RecommendAppResponse;
import com.veldador.sxyx.bean.RecommendResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.AppUtil;

/**
 * 平台推荐
 */

public class RecommendFragment extends BaseFragment {
    /**
     * Shown when the shop request fails and hidden when it succeeds; the app request never changes
     * it.
     */
    private View layout_empty;
    private RecommendAdapter adapter;
    /**
     * Shared by both requests: the shop callback fills top and bottom, and the app callback fills
     * appInfoList. It starts non-null, so onVisibleChange can test appInfoList before any response
     * arrives.
     */
    private RecommendResponse.RecommendData recommendData = new RecommendResponse.RecommendData();

    public static RecommendFragment newInstance() {
        Bundle bundle = new Bundle();
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_recommend;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        $(R.id.iv_back).setVisibility(View.GONE);
        ((TextView)$(R.id.tv_title)).setText("优选");
        layout_empty = $(R.id.layout_empty);
        TextView tv_tip = $(R.id.tv_tip);
        // Only "刷新" is colored, but the whole TextView is clickable (see below).
        tv_tip.setText(Html.fromHtml("网络连接失败,请<font color='#2c83f4'>刷新</font>重试"));

        RecyclerView rv_recommend = $(R.id.rv_recommend);
        rv_recommend.setItemViewCacheSize(6);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setAutoMeasureEnabled(true);
        rv_recommend.setLayoutManager(linearLayoutManager);
        adapter = new RecommendAdapter();
        rv_recommend.setAdapter(adapter);

        tv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShopData();
                getRecommendAppInfo();
            }
        });

        getShopData();
        getRecommendAppInfo();
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        if (isVisible){
            getShopData();
            // An app list that is already cached is handed to the adapter again instead of being
            // fetched.
            if (recommendData.appInfoList==null || recommendData.appInfoList.size()==0){
                getRecommendAppInfo();
            }else {
                adapter.setAppData(recommendData.appInfoList);
            }
        }
    }

    private void getShopData(){
        HttpManager.post().url(WebAPI.GETPREFERPRODUCTS).execute(new HttpManager.ResponseCallback<RecommendResponse>() {

            @Override
            public void onSuccess(RecommendResponse response) {
                layout_empty.setVisibility(View.GONE);
                // Only top and bottom are copied, so an app list stored earlier survives a shop
                // refresh.
                recommendData.top = response.data.top;
                recommendData.bottom = response.data.bottom;
                adapter.setShopData(recommendData);
            }

            @Override
            public void onError(String msg) {
                layout_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail() {
                layout_empty.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getRecommendAppInfo(){
        LoginResponse.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        // The query string is built by hand from both cached user tokens and the version code,
        // which String.format inserts as they are.
        String url = String.format("%s?sxyxUserToken=%s&userCenterToken=%s&version=%s", WebAPI.GETALLAPPMESS, userInfo.sxyxUserToken, userInfo.userCenterToken, Integer.toString(AppUtil.getVersionCode()));
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<RecommendAppResponse>() {

            @Override
            public void onSuccess(RecommendAppResponse response) {
                // The cached list is replaced only when an Android list is present; otherwise the
                // old list stays. If it is still empty, the next visibility change fetches again.
                if (response.data != null && response.data.android != null){
                    recommendData.appInfoList = response.data.android;
                    adapter.setAppData(recommendData.appInfoList);
                }
            }

            // App-list failures are silent; there is no empty view for this part.
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onFail() {
            }
        });
    }
}
