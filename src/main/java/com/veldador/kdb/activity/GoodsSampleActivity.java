/*
 * Shows a searchable, pull-to-refresh list of goods loaded from the server, where tapping a row
 * opens the goods editor for that item. initViews wires the refresh header, the list and the
 * search box, then calls getData once. getData builds the request URL from the cached user token
 * and the current filter. Its callbacks clear the loading state and end the refresh, and on
 * success they hand the list to the adapter. The filter field is shared by the search box, the
 * clear button and getData, and an add/edit-goods event from the event bus closes the screen.
 */
package com.veldador.kdb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.veldador.sxyx.Bean.GoodsInfo;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Adapter.TempletAdapter;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;

import java.util.List;

public class GoodsSampleActivity extends BaseActivity implements View.OnClickListener {
    private PtrFrameLayout ptrFrameLayout;
    private GoodsManageAdapter adapter;
    private EditText et_search;
    /**
     * Trimmed search text from the box. When it is null or empty, getData sends no searchKey
     * parameter. The editor action sets it and the clear button resets it to null.
     */
    private String filter;

    public static void start(Context context) {
        Intent starter = new Intent(context, GoodsSampleActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        // Colours the status bar white with dark icons (the true flag) while supplying the layout
        // id.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.kdb_activity_goods_sample;
    }

    @Override
    protected void initViews() {

        ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView rv_goods = (RecyclerView) $(R.id.rv_goods);
        // The header draws a fixed word as its animated refresh indicator. It is registered both
        // as the header view and as a UI handler so that it follows the pull progress.
        StoreHouseHeader ptrHeader = new StoreHouseHeader(this);
        ptrHeader.setTextColor(Color.BLACK);
        ptrHeader.setPadding(0, 20, 0, 20);
        ptrHeader.initWithString("ACMETRADE");
        ptrFrameLayout.setHeaderView(ptrHeader);
        ptrFrameLayout.addPtrUIHandler(ptrHeader);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // A pull may start a refresh only when adapter.isTop() allows it.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refreshing reuses the current filter, so an active search stays applied after a
                // pull.
                loading(true);
                getData();
            }
        });
        rv_goods.setLayoutManager(new LinearLayoutManager(this));
        rv_goods.setHasFixedSize(true);
        rv_goods.setAdapter(adapter = new GoodsManageAdapter());

        // Load-more reports completion at once without fetching, because getData sends no page
        // parameter.
        adapter.setOnLoadMoreListener(() -> {
            adapter.notifyLoadMoreCompleted();
        });

        $(R.id.iv_back).setOnClickListener(this);
        et_search = (EditText) $(R.id.et_search);
        View iv_clear = $(R.id.iv_clear);
        iv_clear.setOnClickListener(this);
        // Any editor action triggers a search. Empty text is ignored, which keeps the previous
        // filter and sends no request. Returning true consumes the action.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            Log.e("onEditorAction()", "v: " + v.getText() + " KeyEvent:" + String.valueOf(event));
            if (!isEmpty(v.getText())) {
                filter = v.getText().toString().trim();
                getData();
            }
            return true;
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text.
                iv_clear.setVisibility(isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
        // The first load runs with filter still null, so it is unfiltered.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_clear:
                // Clearing resets the filter and the box but sends no request, so the list keeps
                // the last results until the next search or pull.
                filter = null;
                et_search.setText(null);
                break;
            default:
                break;
        }
    }

    private void getData() {
        loading(true);
        // Example: with token T and filter "tea cup", the URL becomes
        // INDEXPRODUCTCOMMON?token=T&searchKey=tea%20cup, because Uri.encode percent-encodes the
        // space.
        String url = String.format("%s?token=%s", KdbAPI.INDEXPRODUCTCOMMON, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        if (filter != null && filter.length() > 0) url += "&searchKey=" + Uri.encode(filter);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<GoodsInfo>>() {
            @Override
            public void onError(int code, String msg) {
                // On error or failure only the loading state and the refresh end, so the list
                // keeps its previous rows.
                loading(false);
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onSuccess(List<GoodsInfo> orderInfo) {
                loading(false);
                adapter.setData(orderInfo);
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onFail() {
                loading(false);
                ptrFrameLayout.refreshComplete();
            }
        });

    }

    @Override
    protected boolean needEventBus() {
        return super.needEventBus();
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        if (event.type == EventCenter.EVENT_ADD_EDIT_GOODS) {
            finish();
        }
    }

    @Override
    public void success(Object... param) {
    }

    @Override
    public void error(Object... param) {

    }

    /**
     * Keeps the goods list and maps each position to a row that opens the editor when tapped.
     */
    private class GoodsManageAdapter extends TempletAdapter {
        private List<GoodsInfo> list;

        /**
         * Keeps the caller's list itself and inserts one placeholder GoodsInfo with type -1 at
         * both ends. Three goods become five rows: placeholder, three goods, then the same
         * placeholder instance again. An empty response yields two placeholder rows, and a null
         * response throws at the first add.
         */
        private void setData(List<GoodsInfo> data) {
            this.list = data;
            GoodsInfo len = new GoodsInfo();
            len.type = -1;
            this.list.add(0, len);
            this.list.add(len);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until the first successful load.
            return list == null ? 0 : list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 always yields 660, whatever its type. Any later row with type -1 (the
            // trailing placeholder) yields 666, and real goods yield 0. For five rows the types
            // are 660, 0, 0, 0, 666.
            GoodsInfo data = list.get(position);
            if (position == 0) {
                return 660;
            } else if (data.type == -1) {
                return 666;
            }
            return 0;
        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            // Every view type inflates the same row layout.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kdb_item_goods_manage, parent, false));
        }

        private class ViewHolder extends VH implements View.OnClickListener {

            private ImageView iv_image;
            private TextView tv_goods;
            private TextView tv_no;
            private TextView tv_count;
            private TextView btn_delete_item;
            private RelativeLayout item_content;
            private SwipeMenuLayout swipeMenuLayout;

            ViewHolder(View itemView) {
                super(itemView);
                iv_image = (ImageView) $(R.id.iv_image);
                tv_goods = (TextView) $(R.id.tv_goods);
                tv_no = (TextView) $(R.id.tv_no);
                tv_count = (TextView) $(R.id.tv_count);
                btn_delete_item = (TextView) $(R.id.btn_delete_item);
                item_content = (RelativeLayout) $(R.id.item_content);
                swipeMenuLayout = (SwipeMenuLayout) $(R.id.swipeMenuLayout);

                // With swiping turned off, the delete button is not revealed by a swipe. Taps on
                // the content, the delete button and the row all go to the same onClick.
                swipeMenuLayout.setSwipeEnable(false);
                item_content.setOnClickListener(this);
                btn_delete_item.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }


            @Override
            public void onClick(View v) {
                // The item comes from the tag that bindData sets, so a click always opens the
                // editor for the row's current data, with 1 passed as the third argument.
                GoodsInfo data = (GoodsInfo) itemView.getTag();
                AddGoodsActivity.start(itemView.getContext(), data, 1);
            }

            @Override
            public void bindData(Object object) {
                // The bound object is the adapter position, passed as a boxed Integer.
                int pos = (int) object;
                GoodsInfo data = list.get(pos);
                itemView.setTag(data);
                tv_goods.setText(data.name);
                tv_no.setText(getString(R.string.kdb_goods_no, data.product_no));
                tv_count.setText(getString(R.string.kdb_goods_count_store, Integer.valueOf(data.box_amount), Integer.valueOf(data.storage_cur_num)));
                // Shows the first product image when the list is non-empty and otherwise falls
                // back to defaultImg.
                if (data.product_imgs != null && data.product_imgs.size() > 0)
                    ImageLoaderImpl.getInstance().display(data.product_imgs.get(0).img, iv_image);
                else ImageLoaderImpl.getInstance().display(data.defaultImg, iv_image);
            }
        }
    }
}
