/*
 * Shows the user's shops as a paged list fetched from the server, with pull-to-refresh, load-more
 * paging and a keyword search. Every trigger (first display, refresh, search, clearing the search,
 * add/edit shop events, scrolling to the end) goes through getShop with a page number. Page 1
 * replaces the adapter's list and resets both page counters. Later pages are appended and advance
 * either the plain or the search counter, depending on whether a filter is set. Tapping a row
 * opens the shop's detail screen with that row's name and supplier id.
 */
package com.veldador.sxyx.cgb;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.activity.mine.mypurchase.MyShopLocalActivity;
import com.veldador.sxyx.activity.mine.mypurchase.ShopDetailActivity;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.Bean.MyShopResponse;
import com.veldador.sxyx.bean.SbShopListResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.io.File;
import java.util.List;

public class CGBShopFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Last page loaded for the unfiltered listing; load-more asks for cur + 1.
     */
    private int cur;
    /**
     * Last page loaded while a search filter is active, kept apart from cur so the two paging
     * sequences don't mix.
     */
    private int search_cur;
    private MyShopAdapter adapter;
    private FixPtrFrameLayout ptrFrameLayout;
    private EditText et_search;
    /**
     * Search text sent as the "mess" parameter; null or empty means the unfiltered listing and
     * selects cur over search_cur.
     */
    private String filter;
    private List<MyShopResponse.MyShopInfo> infoList;
    private int position;
    private boolean isSelect;
    /**
     * Sent as the "type" parameter by loadTodayOrMonthShop and never changed in this class, so it
     * stays 0.
     */
    private int type = 0; // 今日或本月商品查询的类型

    public static CGBShopFragment newInstance() {
        Bundle args = new Bundle();
        CGBShopFragment fragment = new CGBShopFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_myshop;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read from the host activity's intent, so every fragment in that activity sees the same
        // flag; when set, the local-shops button is hidden.
        isSelect = getActivity().getIntent().getBooleanExtra("isSelect", false);
        et_search = (EditText) $(R.id.et_search);
        final View iv_clear = $(R.id.iv_clear);
        View btnLocal = $(R.id.btn_local);
        if (isSelect) {
            btnLocal.setVisibility(View.GONE);
        }
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.iv_back).setVisibility(View.GONE);
        $(R.id.tv_add).setOnClickListener(this);
        btnLocal.setOnClickListener(this);
        iv_clear.setOnClickListener(this);

        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_shop);
        ptrFrameLayout.disableWhenHorizontalMove(true);

        StoreHouseHeader header = new StoreHouseHeader(getActivity());
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);

        // Pull-to-refresh is only allowed while the adapter reports it is at the top, so a pull
        // mid-list scrolls instead of reloading.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // filter is left as it is, so a refresh while searching reloads page 1 of the same
                // search.
                cur = 1;
                getShop(cur);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemViewCacheSize(25);
        adapter = new MyShopAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // the page counter is advanced only once the next page has arrived
                if (BaseActivity.isEmpty(filter)) {
                    getShop(cur + 1);
                } else {
                    getShop(search_cur + 1);
                }

            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty text is ignored, so pressing the action key on a blank field neither
                // clears the filter nor reloads.
                if (!BaseActivity.isEmpty(v.getText())) {
                    filter = v.getText().toString().trim();
                    // Starting a new search always restarts at page 1, which also resets cur
                    // inside getShop.
                    getShop(search_cur = 1);
                }
                return true;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible only while the field holds text.
                iv_clear.setVisibility(BaseActivity.isEmpty(editable) ? View.GONE : View.VISIBLE);
            }
        });
        cur = 1;
        getShop(cur);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                ShopDetailActivity.start(getActivity());
                break;
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.btn_local:
                //本地
                MyShopLocalActivity.start(getActivity());
                break;
            case R.id.iv_clear:
                // filter is nulled before the request is built, so page 1 is fetched without the
                // search keyword.
                et_search.setText(null);
                filter = null;
                getShop(cur = 1);
                break;
        }
    }

    private void getShop(final int index) {
        // Page 1 shows the loading indicator and resets both counters. For example, with cur = 3
        // from earlier scrolling, a new search sets cur and search_cur back to 1.
        if (index == 1) {
            loading(true);
            cur = search_cur = 1;
        }
        // Pages hold 50 items and carry the signed-in user's token from UserInfoCache; a null
        // filter is passed as the "mess" value as it is.
        HttpManager.post().url(WebAPI.GETMYSHOPS)
                .addParams("mess", filter)
                .addParams("page", Integer.toString(index))
                .addParams("pageSize", "50")
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execute(new HttpManager.ResponseCallback<MyShopResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        // Completing the refresh here stops the pull header after a failure; if it
                        // were skipped, the header would stay in its refreshing state.
                        ptrFrameLayout.refreshComplete();
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                        ptrFrameLayout.refreshComplete();
                        ToastUtil.getInstance().show(message);
                    }

                    @Override
                    public void onSuccess(MyShopResponse response) {
                        loading(false);
                        infoList = response.data;
                        // Page 1 replaces the adapter list, while other pages append. The counter
                        // advances only when the page has items: with cur = 2, loading page 3 with
                        // 50 shops makes cur 3; an empty page leaves cur at 2 so the next
                        // load-more asks for page 3 again.
                        if (index == 1) {
                            adapter.setData(infoList);
                            ptrFrameLayout.refreshComplete();
                        } else {
                            adapter.addData(infoList);
                            if (infoList != null && infoList.size() > 0) {
                                if (BaseActivity.isEmpty(filter)) {
                                    cur++;
                                } else {
                                    search_cur++;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 加载本月 或者今日的
     */
    private void loadTodayOrMonthShop(final int index){
        if (index == 1) {
            loading(true);
        }
        HttpManager.post().url(WebAPI.GETTODAYORMONTHSHOP)
                .addParams("mess", filter)
                .addParams("type", String.valueOf(type))
                .addParams("page", Integer.toString(index))
                .addParams("pageSize", "50")

                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .exec(new HttpManager.ResponseCallbackWrapper<List<SbShopListResponse>>(){

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onError(int code, String message) {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(List<SbShopListResponse> responses) {
                        loading(false);
                        // A null or empty response, or a first element with no list, changes
                        // nothing on screen.
                        if(responses != null && responses.size() > 0){
                            try{
                                SbShopListResponse shopListResponse = responses.get(0);
                                if(shopListResponse != null && shopListResponse.list != null){
                                    infoList = shopListResponse.list;
                                    if (index == 1) {
                                        adapter.setData(infoList);
                                        ptrFrameLayout.refreshComplete();
                                    } else {
                                        adapter.addData(infoList);
                                        if (infoList != null && infoList.size() > 0) {
                                            if (BaseActivity.isEmpty(filter)) {
                                                cur++;
                                            } else {
                                                search_cur++;
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }


    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        try {
            switch (eventCenter.type) {
                case EventCenter.EVENT_ADD_SHOP:
                case EventCenter.EVENT_EDIT_SHOP:
                    // Adding or editing a shop elsewhere reloads page 1 with the current filter so
                    // the list shows the change.
                    getShop(cur = 1);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the shop rows in a raw list and reports the end of paging to BaseLoadMoreAdapter.
     */
    private class MyShopAdapter extends BaseLoadMoreAdapter<VH> {
        private List list;

        private void setData(List list) {
            // Stores the given list object itself; later addData calls append into that same
            // object.
            this.list = list;
            notifyDataSetChanged();
        }

        private void addData(List list) {
            // A null or empty page leaves the list unchanged and calls
            // notifyLoadMoreCompleted(true).
            if (list == null || list.size() == 0) {
                notifyLoadMoreCompleted(true);
                return;
            }
            // Taken before addAll, so it is the old size from which the inserted range is
            // computed; expects setData to have stored a non-null list first.
            int cur = this.list.size();
            this.list.addAll(list);
            notifyItemRangeInserted(cur + 1, list.size());
            notifyLoadMoreCompleted();
        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_shop, parent, false));
        }

        @Override
        protected void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
            try {
                // Partial refresh binds the first payload object instead of list.get(position); an
                // empty payload list throws inside the try and only prints the stack trace.
                super.onBindViewHolderImpl(viewHolder, position, payloads);
                Log.e("onBindViewHolderImpl()", "局部刷新 position: " + position + " " + payloads);
                ((ViewHolder) viewHolder).bindData(payloads.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onBindViewHolderImpl(VH holder, int position) {
            try {
                // Any exception while binding is caught and dropped, leaving the row with whatever
                // it showed before.
                holder.bindData(list.get(position));
            } catch (Exception e) {

            }

        }

        @Override
        protected int getItemCountImpl() {
            return list == null ? 0 : list.size();
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            // Every row uses the same layout, so a single view type is reported.
            return 0;
        }

        class ViewHolder extends VH implements View.OnClickListener {
            ImageView iv_image;
            TextView tv_shop;
            TextView tv_phone;
            TextView tv_address;

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                iv_image = (ImageView) $(R.id.iv_image);
                tv_shop = (TextView) $(R.id.tv_shop);
                tv_phone = (TextView) $(R.id.tv_phone);
                tv_address = (TextView) $(R.id.tv_address);
            }

            @Override
            public void onClick(View v) {
                // Records the tapped row's adapter position in the fragment's position field.
                position = getAdapterPosition();
                // The tag holds the MyShopInfo that bindData stored on this row, so the click
                // always uses the row's current item.
                MyShopResponse.MyShopInfo data = (MyShopResponse.MyShopInfo) v.getTag();
                ShopDetailActivity.start(getActivity(), data.cus_full_name, data.supplier_id);

            }

            @Override
            public void bindData(Object obj) {
                MyShopResponse.MyShopInfo data = (MyShopResponse.MyShopInfo) obj;

                itemView.setTag(obj);

                tv_shop.setText(data.cus_full_name);
                // Owner name and phone share one line, joined by five spaces.
                tv_phone.setText(data.cus_boss + "     " + data.cus_boss_tel);
                tv_address.setText(data.cus_addr);
                if (data.cus_cards != null && data.cus_cards.length() > 0) {
                    String cus_cards = data.cus_cards;
                    // A value starting with "http" is loaded as a URL with the empty placeholder;
                    // any other non-empty value is treated as a local file path. Null or empty
                    // shows the placeholder image.
                    if (cus_cards.startsWith("http")) {
                        ImageLoaderImpl.getInstance().display(cus_cards, iv_image, R.mipmap.iv_empty);
                    } else {
                        ImageLoaderImpl.getInstance().display(new File(cus_cards), iv_image);
                    }
                } else {
                    iv_image.setImageResource(R.mipmap.iv_empty);
                }
            }
        }
    }
}
