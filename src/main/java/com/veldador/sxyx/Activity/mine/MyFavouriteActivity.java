/*
 * Shows the user's favourites as a paged list with pull-to-refresh, load-more and an edit mode for
 * removing several entries at once. getData fetches pages of 20 from MYCOLLECTION; page 1 replaces
 * the adapter's list and later pages append to it, while the field cur tracks the last page
 * loaded. Selection lives in each item's select flag, which the adapter, the row holders and the
 * select-all checkbox all read and write. The cancel action sends the selected collection ids to
 * CANCELCOLLECTIONS and then reloads page 1, as does an EVENT_CHANGE_FAVOURITE event. Tapping a
 * row outside edit mode opens a detail screen chosen by the item's type.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.DemandDetailActivity;
import com.veldador.sxyx.Activity.ServiceDemandDetailActivity;
import com.veldador.sxyx.Activity.ServiceDetailActivity;
import com.veldador.sxyx.Activity.SupplyDetailActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.MyFavouriteResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyFavouriteActivity extends BaseActivity implements View.OnClickListener{

    private FixPtrFrameLayout ptrFrameLayout;
    private MyFavouriteAdapter adapter;

    /**
     * Last page number successfully loaded, starting at 1. Refreshes and reloads reset it to 1
     * before requesting, and load-more asks for cur + 1.
     */
    private int cur;

    private TextView tv_edit;
    private View layout_bottom;
    private CheckBox cb_select_all;
    /**
     * Shown when page 1 comes back empty or the response body is missing; its button sends the
     * user to the home tab.
     */
    private View layout_empty;

    public static void start(Context context){
        context.startActivity(new Intent(context, MyFavouriteActivity.class));
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_myfavourite;
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText(R.string.favorites);
        tv_edit = (TextView) $(R.id.tv_edit);
        layout_bottom = $(R.id.layout_bottom);
        cb_select_all = (CheckBox) $(R.id.cb_select_all);
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        layout_empty = $(R.id.layout_empty);
        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_favourite);

        ((TextView) $(R.id.tv_tip)).setText(R.string.no_favourite);
        Button btn_btn = (Button) $(R.id.btn_action);
        btn_btn.setText(R.string.look_look);
        btn_btn.setOnClickListener(this);

        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // A pull only starts a refresh when the adapter's isTop allows it. Starting one resets cur
        // to 1 so that getData treats the result as a replacement rather than an append.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return adapter.isTop();
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loading(true);
                getData(cur = 1);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new MyFavouriteAdapter());
        // Load-more requests the page after cur without changing cur. The field only advances in
        // onSuccess once that page actually returns rows, so a failed or empty request can be
        // retried for the same page.
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData(cur+1);
            }
        });

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_cancel).setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        cb_select_all.setOnClickListener(this);

        cur = 1;
        getData(cur);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_edit:
                // Edit mode cannot be entered with nothing loaded. The text of tv_edit and the
                // bottom bar's visibility toggle together with the adapter's flag.
                if (adapter.list == null || adapter.list.size() == 0) return;
                if (!adapter.is_edit) {
                    tv_edit.setText(R.string.edit_complete);
                    layout_bottom.setVisibility(View.VISIBLE);
                    adapter.edit(true);
                } else {
                    tv_edit.setText(R.string.edit);
                    layout_bottom.setVisibility(View.GONE);
                    adapter.edit(false);
                }
                break;
            case R.id.cb_select_all:
                // Applies the checkbox's new state to every loaded item, including rows not
                // currently on screen.
                adapter.selectAll(cb_select_all.isChecked());
                break;
            case R.id.btn_action:
                // Only reachable from the empty-state button: asks the listener of
                // EVENT_SELECT_HOME to switch tabs, then closes this screen.
                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_SELECT_HOME));
                finish();
                break;
            case R.id.tv_cancel:
                submit();
                break;
        }
    }

    /**
     * The parameter cur shadows the field, so inside the callbacks cur is the requested page and
     * the field must be written as MyFavouriteActivity.this.cur. A request for page 1 reports
     * completion to the pull-to-refresh header, and any other page reports it to the adapter's
     * load-more footer.
     */
    private void getData(final int cur) {
        HttpManager.post().url(WebAPI.MYCOLLECTION)
                .addParams("page",Integer.toString(cur))
                .addParams("pageSize","20")
                .execute(new HttpManager.ResponseCallback<MyFavouriteResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        if(cur == 1) ptrFrameLayout.refreshComplete(); else adapter.endLoadMore();
                        ToastUtil.showToast("无网络");
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        if(cur == 1) ptrFrameLayout.refreshComplete(); else adapter.endLoadMore();
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onSuccess(final MyFavouriteResponse response) {
                        loading(false);
                        // A missing body or data shows the empty layout without touching the
                        // current list.
                        if(response != null && response.data != null){
                            List<MyFavouriteResponse.MyFavouriteInfo> resultList = response.data.resultList;

                            // Page 1 replaces the whole list and clears select-all, since none of
                            // the new items are selected yet. An empty result also hides the
                            // bottom bar.
                            if(cur == 1){
                                cb_select_all.setChecked(false);
                                if(resultList == null || resultList.size() == 0){
                                    layout_empty.setVisibility(View.VISIBLE);
                                    layout_bottom.setVisibility(View.GONE);
                                }
                                else{
                                    layout_empty.setVisibility(View.GONE);
                                }

                                adapter.setData(resultList);
                                ptrFrameLayout.refreshComplete();
                            }
                            else{
                                // The page counter advances only on a non-empty page. For example,
                                // with cur at 3, a request for page 4 returning 20 rows sets cur
                                // to 4, while an empty page 4 leaves cur at 3. Select-all is
                                // cleared because the newly appended rows start unselected.
                                if(resultList != null && resultList.size()>0){
                                    MyFavouriteActivity.this.cur++;
                                    cb_select_all.setChecked(false);
                                }
                                adapter.addData(resultList);
                            }
                        }
                        else{
                            layout_empty.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Builds a comma-separated id list from the selected items, for example "12,40" when the items
     * with collection_id 12 and 40 are selected. With no list or no selection, select_count stays
     * 0 and the method returns before str is used.
     */
    private void submit(){
        StringBuilder str = null;
        int select_count = 0;
        if(adapter.list != null){
            str = new StringBuilder();
            for(MyFavouriteResponse.MyFavouriteInfo info:adapter.list){
                if(info.select){
                    if(select_count>0)str.append(',');
                    str.append(info.collection_id);
                    select_count++;
                }
            }
        }

        if(select_count == 0)return;

        loading(true);
        HttpManager.post().url(WebAPI.CANCELCOLLECTIONS)
                .addParams("collectionIds", str.toString())
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast("无网络");
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        ToastUtil.showToast(error);
                    }

                    // After removal, select-all is cleared and page 1 is reloaded, so the list
                    // shows what the server still holds.
                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading(false);
                        cb_select_all.setChecked(false);
                        getData(cur = 1);
                    }
                });
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        if(event != null && event.type == EventCenter.EVENT_CHANGE_FAVOURITE){
            getData(cur = 1);
        }
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    public void success(Object... objects) {}

    @Override
    public void error(Object... objects) {}

    /**
     * Holds the loaded favourites and the edit flag. The row holders are inner classes, so they
     * read list and is_edit directly and also update the activity's select-all checkbox.
     */
    private class MyFavouriteAdapter extends BaseLoadMoreAdapter<VH> {

        private List<MyFavouriteResponse.MyFavouriteInfo> list;
        private boolean is_edit;

        private void setData(List<MyFavouriteResponse.MyFavouriteInfo> data){
            list = data;
            notifyDataSetChanged();
        }

        /**
         * An empty or null page tells the base adapter to finish loading more with true rather
         * than appending anything. A non-empty page is appended and announced as an inserted range
         * starting at start + 2.
         */
        private void addData(List<MyFavouriteResponse.MyFavouriteInfo> data){
            if(data == null || data.size() == 0){
                notifyLoadMoreCompleted(true);
                return;
            }

            int start = list.size();
            list.addAll(data);
            notifyItemRangeInserted(start + 2, data.size());
            notifyLoadMoreCompleted();
        }

        private void endLoadMore(){
            notifyLoadMoreCompleted();
        }

        /**
         * Rebinds every row so the checkboxes appear or disappear.
         */
        private void edit(boolean is_edit){
            this.is_edit = is_edit;
            notifyDataSetChanged();
        }

        private void selectAll(boolean select){
            if(list != null){
                for(MyFavouriteResponse.MyFavouriteInfo info : list){
                    info.select = select;
                }
                notifyDataSetChanged();
            }
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            return 0;
        }
        @Override
        protected int getItemCountImpl() {
            return list == null ? 0 : list.size();
        }
        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myfavourite, parent, false);
            return new ViewHolder(v);
        }
        @Override
        protected void onBindViewHolderImpl(VH holder, int position) {
            // Exceptions thrown while binding are printed and swallowed, leaving that row with its
            // previous contents.
            try{
                holder.bindData(list.get(position));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        private class ViewHolder extends VH implements View.OnClickListener{
            CheckBox checkbox;
            ImageView iv_image;
            TextView tv_name;
            TextView tv_price;
            TextView tv_shop;
            TextView tv_state;

            ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                checkbox = (CheckBox) $(R.id.checkbox);
                iv_image = (ImageView) $(R.id.iv_image);
                tv_name = (TextView) $(R.id.tv_name);
                tv_price = (TextView) $(R.id.tv_price);
                tv_shop = (TextView) $(R.id.tv_shop);
                tv_state = (TextView) $(R.id.tv_state);
            }

            @Override
            public void onClick(View v) {
                // The row's data comes from the tag set in bindData, so a click always acts on the
                // item last bound to this holder.
                MyFavouriteResponse.MyFavouriteInfo info = (MyFavouriteResponse.MyFavouriteInfo) itemView.getTag();
                if(is_edit){
                    info.select = !info.select;
                    checkbox.setChecked(info.select);

                    // Selecting an item rescans the whole list to decide whether select-all should
                    // become checked. Deselecting one clears select-all at once, with no scan
                    // needed.
                    if(info.select){
                        boolean is_all = true;
                        for(MyFavouriteResponse.MyFavouriteInfo info1 : list){
                            if (!info1.select){
                                is_all = false;
                                break;
                            }
                        }
                        cb_select_all.setChecked(is_all);
                    }
                    else{
                        cb_select_all.setChecked(false);
                    }
                }
                else{
                    // Only items with overdue_type 0 and check_type 0 or 1 can be opened. The same
                    // test decides whether tv_state is shown in bindData. Types 1 to 4 each map to
                    // one detail screen, and any other type does nothing.
                    if(info.overdue_type == 0 && (info.check_type == 0 || info.check_type ==1)){
                        switch (info.type){
                            case 1:
                                DemandDetailActivity.start(itemView.getContext(), info.publish_id);
                                break;
                            case 2:
                                SupplyDetailActivity.start(itemView.getContext(), info.publish_id);
                                break;
                            case 3:
                                ServiceDetailActivity.start(itemView.getContext(), info.publish_id);
                                break;
                            case 4:
                                ServiceDemandDetailActivity.start(itemView.getContext(), info.publish_id);
                                break;
                        }
                    }
                    else{
                        ToastUtil.showToast(R.string.goods_out_of_date);
                    }
                }
            }

            @Override
            public void bindData(Object object) {
                // The tag stores the bound item for onClick to read later.
                itemView.setTag(object);
                MyFavouriteResponse.MyFavouriteInfo info = (MyFavouriteResponse.MyFavouriteInfo) object;
                if(is_edit){
                    checkbox.setVisibility(View.VISIBLE);
                    checkbox.setChecked(info.select);
                }
                else{
                    checkbox.setVisibility(View.GONE);
                }

                if(info.overdue_type == 0 && (info.check_type == 0 || info.check_type == 1)){
                    tv_state.setVisibility(View.GONE);
                }
                else{
                    tv_state.setVisibility(View.VISIBLE);
                }
                tv_name.setText(info.title);
                tv_shop.setText(info.user_name);
                // Shows remark, falling back to hRRemark when remark is null or empty.
                tv_price.setText(TextUtils.isEmpty(info.remark) ? info.hRRemark : info.remark);
                // A null or empty picture URL shows the placeholder image. Setting it explicitly
                // also stops a recycled row from keeping the previous item's picture.
                if(info.pic != null && info.pic.length() != 0){
                    ImageLoaderImpl.getInstance().display(info.pic, iv_image);
                }
                else{
                    iv_image.setImageResource(R.mipmap.iv_empty);
                }
            }
        }
    }
}
