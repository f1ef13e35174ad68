/*
 * Shows a paged list from SxtAPI.PREPARE1 with pull-to-refresh and load-more, and each row opens
 * PrepareDetailActivity1 for its id. onViewCreated sets up the StoreHouseHeader and PtrHandler,
 * builds DynamicHomeAdapter, then requests page 1. After that, a pull calls getlist(1) and
 * reaching the end of the list calls getlist(cur + 1). getlist parses each reply with Gson into
 * Prepare1Response, then either replaces the adapter's rows for page 1 or appends them for later
 * pages. The field cur is shared by the load-more listener and the success callback: a refresh
 * resets it to 1, and each non-null later page advances it.
 */
package com.veldador.sxt.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.activity.certification.PrepareDetailActivity1;
import com.veldador.sxt.bean.Prepare1Response;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.List;

public class PrepareFragment1 extends BaseFragment {
    /**
     * Last page number merged into the list; it starts at 1 because the first request made in
     * onViewCreated is for page 1.
     */
    private int cur=1;
    /**
     * Pull-to-refresh container; getlist stops its refresh animation with refreshComplete whenever
     * a page-1 request succeeds or fails.
     */
    private FixPtrFrameLayout ptrFrameLayout;
    private RecyclerView recyclerview;

    /**
     * Looks up the views with ids recyclerview and ptrFrameLayout, which the layout from getLayout
     * must contain, then sets up refresh and paging before the first request goes out.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerview = $(R.id.recyclerview);
        ptrFrameLayout = $(R.id.ptrFrameLayout);
        recyclerview = $(R.id.recyclerview);

        // The header draws "VELDADOR" as its pull animation, with 20 px padding above and below.
        StoreHouseHeader header = new StoreHouseHeader(getActivity());
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        int mPtrFrameLayoutHorizontalSpace = 0;
        int mPtrFrameLayoutTopSpace = 20;
        int mPtrFrameLayoutBottomSpace = 20;
        header.setPadding(mPtrFrameLayoutHorizontalSpace, mPtrFrameLayoutTopSpace, mPtrFrameLayoutHorizontalSpace, mPtrFrameLayoutBottomSpace);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        // Registering the header as a UI handler lets it receive the pull and refresh state
        // changes it animates from.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View viewCheck, View view) {
                // A pull may start a refresh only while the adapter's isTop() is true. The field
                // is read when the callback runs, not when the handler is registered, so assigning
                // mDynamicHomeAdapter a few steps later is enough as long as no pull happens
                // before then.
                return mDynamicHomeAdapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A pull always reloads page 1, which replaces the rows and resets cur in the
                // success branch.
                getlist(1);
            }
        });


        mDynamicHomeAdapter = new DynamicHomeAdapter();
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setAdapter(mDynamicHomeAdapter);
        mDynamicHomeAdapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one appended; for example, cur 2 requests page
                // 3.
                getlist(cur+1);
            }
        });

        // First load; it takes the page-1 branch, so refreshComplete is called even though no pull
        // is under way.
        getlist(1);
    }

    /**
     * Attaches an empty Bundle; none of the code here reads arguments back.
     */
    public static PrepareFragment1 newInstance() {
        Bundle bundle = new Bundle();
        PrepareFragment1 fragment = new PrepareFragment1();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_prepare_frag1;
    }


    /**
     * Fetches page p with pageSize fixed at 10 and the user-center token from UserInfoCache. The
     * error path shows a toast and ends the refresh or load-more.
     */
    private void getlist(final int p) {


        OKHttpUitls okHttpUitls = new OKHttpUitls();

        // For p = 3 the query reads page=3&pageSize=10&token= followed by the cached token. The
        // token is read again on every call, so getUserInfo() must return a user at that point.
        okHttpUitls.get(String.format("%s?page=%s&pageSize=10&token=%s", SxtAPI.PREPARE1, p, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String msg) {
                ToastUtil.getInstance().show(msg);
                // p decides which indicator to stop: page 1 belongs to a refresh, and any other
                // page belongs to a load-more.
                if (p == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    mDynamicHomeAdapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void success(String data) {
                Prepare1Response response = new Gson().fromJson(data, Prepare1Response.class);
                if (p == 1) {
                    ptrFrameLayout.refreshComplete();
                    // A null response or a null data list leaves the adapter's list null, which
                    // getItemCountImpl turns into zero rows.
                    mDynamicHomeAdapter.setData(response != null ? response.getData() : null);
                    // A refresh restarts paging, so the next load-more asks for page 2.
                    cur = 1;
                } else {//加载更多
                    if(response!=null){
                        mDynamicHomeAdapter.addData(response.getData());
                        // cur advances even when addData finds the page empty; only a null
                        // response stops the increment.
                        cur++;
                    }else {
                        // When Gson yields null for a later page, load-more ends with the true
                        // flag, the same call addData makes for an empty page.
                        mDynamicHomeAdapter.notifyLoadMoreCompleted(true);
                    }

                }

            }
        });
    }

    private DynamicHomeAdapter mDynamicHomeAdapter;

    /**
     * Row source for the list: it keeps the current rows in list, replaces them on refresh through
     * setData, extends them through addData, and gets its paging hooks from BaseLoadMoreAdapter.
     */
    public class DynamicHomeAdapter extends BaseLoadMoreAdapter<VH> {
        private String id;

        private List<Prepare1Response.DataBean> list;

        /**
         * Keeps the given list object itself rather than a copy, so later addData calls append
         * into the list Gson produced. notifyDataSetChanged then redraws every row.
         */
        public void setData(List<Prepare1Response.DataBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public void addData(List<Prepare1Response.DataBean> list) {

            // A page with no rows passes the true flag instead of inserting anything.
            if(list==null || list.size()==0){
                notifyLoadMoreCompleted(true);
            }else {
                // The old size is taken before addAll, so with 10 rows shown and a page of 10 it
                // is 10. This branch needs setData to have stored a non-null list first.
                int initPos = this.list.size(); //插入的开始位置
                this.list.addAll(list);
                notifyItemRangeInserted(initPos + 1, list.size());
                notifyLoadMoreCompleted();
            }
        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prepare1, parent, false));
        }

        @Override
        protected void onBindViewHolderImpl(VH holder, int position) {
            // A row that throws while binding is logged rather than ending the app, and its view
            // keeps whatever the recycled holder last showed.
            try {
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCountImpl() {
            // list is null until a page-1 reply arrives, and again when that reply had no data;
            // the list then shows no rows.
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            // There is a single row type, so onCreateViewHolderImpl ignores viewType and always
            // inflates item_prepare1.
            return 0;
        }


        private class ViewHolder extends VH implements View.OnClickListener {

            ImageView iv_pic;
            TextView  tv1,tv2,tv3,tv4;
            public ViewHolder(View itemView) {
                super(itemView);
                iv_pic = itemView.findViewById(R.id.iv_pic);
                tv1= itemView.findViewById(R.id.tv1);
                tv2= itemView.findViewById(R.id.tv2);
                tv3= itemView.findViewById(R.id.tv3);
                tv4= itemView.findViewById(R.id.tv4);


            }

            @Override
            public void bindData(Object data) {
                // The bean is stored as the view tag so that onClick reads the row bound at click
                // time, which matters because holders are recycled across positions.
                itemView.setTag(data);
                Prepare1Response.DataBean bean = (Prepare1Response.DataBean) data;
                id=bean.getId();
                // When there is no image URL, the load call is skipped.
                if(bean.getImg()!=null)ImageLoaderImpl.getInstance().display(bean.getImg(),iv_pic);//产品图片
                tv1.setText("产品名称:"+bean.getName());
                tv2.setText("HSCode:"+bean.getHscode());
                tv3.setText("退税率:"+bean.getTax_rate());

                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(getActivity(), PrepareDetailActivity1.class);
                // The detail screen receives the row's id under the extra key "id".
                intent2.putExtra("id", ((Prepare1Response.DataBean) view.getTag()).getId());
                startActivity(intent2);
            }
        }

    }

}
