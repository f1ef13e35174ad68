/*
 * Shows goods grouped by type: a column of type titles controls a two-column grid holding the
 * chosen type's goods. A search box filters both lists by product name, and an edit mode lets
 * several goods be ticked and deleted. getAllGoods fills mGoodsTypeInfoList from the server when
 * the screen opens, and again after an add-goods event. The shared index select ties the
 * highlighted title to what the grid shows. While search text is present, the adapters show
 * filtered copies. Clearing the text hands the full list back to them. delete sends the ticked
 * ids, removes those goods locally and posts a deletion event.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.GoodsManageResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.DividerDecoration;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class GoodsManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Full list from the last successful load. Search builds separate copies, so this list stays
     * the source for delete and for restoring the view once the search text is cleared.
     */
    private List<GoodsManageResponse.GoodsTypeInfo> mGoodsTypeInfoList = new ArrayList<>();
    /**
     * Index of the highlighted type within whichever list TypeAdapter currently holds. TypeAdapter
     * reads it in bindData and writes it when a title is clicked.
     */
    private int select;
    private TypeAdapter typeAdapter;
    private GoodsAdapter goodsAdapter;
    private TextView tv_add;
    private TextView tv_edit;
    /**
     * Type id carried by the last add-goods event, or null before any such event. getAllGoods uses
     * it to reselect that type after reloading.
     */
    private String type_id;
    /**
     * Screen-level edit flag toggled by tv_edit. It is copied into GoodsAdapter through edit(),
     * because the grid rows read the adapter's own copy.
     */
    private boolean isEdit;
    private EditText et_search;
    private ImageView iv_clear;
    private View layout_empty;
    private View layout_search_empty;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GoodsManageActivity.class));
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        return R.layout.activity_goods_manage;
    }

    @Override
    protected void initViews() {
        tv_add = (TextView) $(R.id.tv_add);
        tv_edit = (TextView) $(R.id.tv_edit);
        et_search = (EditText) $(R.id.et_search);
        iv_clear = (ImageView) $(R.id.iv_clear);
        layout_empty = $(R.id.layout_empty);
        layout_search_empty = $(R.id.layout_search_empty);
        RecyclerView rv_title = (RecyclerView) $(R.id.rv_title);
        RecyclerView rv_goods = (RecyclerView) $(R.id.rv_goods);
        // Keeps up to 20 off-screen grid item views ready to reuse without rebinding.
        rv_goods.setItemViewCacheSize(20);
        rv_title.setLayoutManager(new LinearLayoutManager(this));
        rv_title.addItemDecoration(new DividerDecoration(Color.LTGRAY, 2));
        rv_title.setAdapter( typeAdapter = new TypeAdapter());
        rv_goods.setLayoutManager(new GridLayoutManager(this,2));
        rv_goods.setAdapter(goodsAdapter = new GoodsAdapter());
        iv_clear.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        $(R.id.btn_add).setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text starts a new search on every change, always from the full list, so
                // deleting characters widens the results again.
                if (!isEmpty(et_search.getText())) {
                    search(et_search.getText().toString().trim());
                    return;
                }
                // With no text, the full list comes back and select is used as an index into it.
                // If select is out of range, the grid is emptied instead.
                layout_search_empty.setVisibility(View.GONE);
                if (mGoodsTypeInfoList != null){
                    typeAdapter.setData(mGoodsTypeInfoList);
                    goodsAdapter.setData(select < mGoodsTypeInfoList.size() ? mGoodsTypeInfoList.get(select).goods : null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text.
                iv_clear.setVisibility(isEmpty(s)?View.GONE:View.VISIBLE);
            }
        });
        getAllGoods();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_clear:
                // setText(null) fires onTextChanged with empty text, which restores the full list.
                et_search.setText(null);
                layout_search_empty.setVisibility(View.GONE);
                break;
            case R.id.btn_add:
                AddGoodsActivity.start(this,0);
                break;
            case R.id.tv_add:
                // In edit mode tv_add acts as the delete button; otherwise it opens the add screen
                // like btn_add.
                if (isEdit){delete();}else {AddGoodsActivity.start(this,0);}
                break;
            case R.id.tv_edit:
                // Toggling also relabels both buttons and rebinds the grid so that the checkboxes
                // appear or disappear.
                isEdit = !isEdit;
                tv_edit.setText(isEdit?R.string.ok:R.string.edit);
                tv_add.setText(isEdit?R.string.delete_del:R.string.add);
                goodsAdapter.edit(isEdit);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Posts with no parameters and replaces the lists on success. onError and onFail do nothing,
     * so the current lists stay on screen.
     */
    private void getAllGoods() {
        HttpManager.post().url(WebAPI.GETPRODUCTSBYNAME).execute(new HttpManager.ResponseCallback<GoodsManageResponse>() {
            @Override
            public void onSuccess(GoodsManageResponse result) {
                // A null or empty result only shows the empty layout; the adapters keep whatever
                // they held before.
                if (!(result.data != null && result.data.size() > 0)){
                    layout_empty.setVisibility(View.VISIBLE);
                }else{
                    layout_empty.setVisibility(View.GONE);
                    mGoodsTypeInfoList = result.data;
                    if (mGoodsTypeInfoList == null) mGoodsTypeInfoList = new ArrayList<>();
                    // If no type matches type_id, select keeps its previous value when it still
                    // fits the new list, and falls back to the first type otherwise.
                    if (!isEmpty(type_id)){
                        // The first type whose type_id equals the remembered one becomes the
                        // selection.
                        for (int i = 0; i < mGoodsTypeInfoList.size(); i++) {
                            GoodsManageResponse.GoodsTypeInfo info = mGoodsTypeInfoList.get(i);
                            if (type_id.equals(info.type_id)){
                                select = i;
                                break;
                            }
                        }
                    }
                    // Clamps a stale index, e.g. select 5 after a reload returning 3 types becomes
                    // 0.
                    if (select < 0 || select >= mGoodsTypeInfoList.size()) select = 0;
                    typeAdapter.setData(mGoodsTypeInfoList);
                    // The list has at least one element on this branch, so index 0 always exists
                    // after the clamp above.
                    goodsAdapter.setData(mGoodsTypeInfoList.get(select).goods);
                }
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    private class TypeAdapter extends RecyclerView.Adapter<VH> {
        private List<GoodsManageResponse.GoodsTypeInfo> list;
        /**
         * Title view currently drawn as highlighted. A click can restore its colours directly
         * instead of rebinding the whole list.
         */
        private TextView pre;

        private void setData(List<GoodsManageResponse.GoodsTypeInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Sends a payload so that the payload overload of onBindViewHolder runs
         * ViewHolder.select() on that row.
         */
        private void select(int pos){
            notifyItemChanged(pos,0);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_name, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            try {
                // A non-empty payload only changes the highlight. Otherwise super falls through to
                // the full two-argument bind.
                if (payloads != null && payloads.size() != 0) {
                    ViewHolder holder2 = (ViewHolder) holder;
                    holder2.select();
                }else {
                    super.onBindViewHolder(holder,position,payloads);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            try {
                holder.bindData(list.get(position).title);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        private class ViewHolder extends VH{
            TextView tv_title;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_title = (TextView) itemView;
                tv_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select();
                    }
                });
            }

            @Override
            public void bindData(Object key) {
                String title = (String) key;
                // Titles longer than four characters are cut short, e.g. "ABCDEF" is shown as
                // "ABCD...".
                String sub = title.length() > 4?title.substring(0,4)+"...":title;
                tv_title.setText(sub);
                // The row at index select is highlighted and recorded as pre, so a later click can
                // unhighlight it.
                if (getAdapterPosition() == select){
                    pre = tv_title;
                    tv_title.setTextColor(Color.WHITE);
                    tv_title.setBackgroundColor(0xFF2C83F2);
                }else{
                    tv_title.setTextColor(0xFF1A1A1A);
                    tv_title.setBackgroundColor(Color.WHITE);
                }
            }

            private void select(){
                // Clicking the row that is already highlighted does nothing. Any other row takes
                // the highlight, updates select and reloads the grid.
                if (pre != tv_title){
                    tv_title.setTextColor(Color.WHITE);
                    tv_title.setBackgroundColor(0xFF2C83F2);
                    if (pre != null){
                        pre.setTextColor(0xFF1A1A1A);
                        pre.setBackgroundColor(Color.WHITE);
                    }
                    select = getAdapterPosition();
                    pre = tv_title;
                    // list is whatever setData last received, so during a search this index points
                    // into the filtered copy.
                    goodsAdapter.setData(list.get(select).goods);
                }
            }

        }
    }

    private class GoodsAdapter extends RecyclerView.Adapter<VH>{
        private List<GoodsManageResponse.GoodsInfo> goodsList;
        /**
         * Read by every bindData call; changed only through edit().
         */
        private boolean isEdit;

        private void setData(List<GoodsManageResponse.GoodsInfo> list) {
            this.goodsList = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.bindData(goodsList.get(position));
        }

        @Override
        public int getItemCount() {
            return goodsList == null?0:goodsList.size();
        }

        private void edit(boolean isEdit){
            this.isEdit = isEdit;
            // A full rebind is needed so that every visible row shows or hides its checkbox.
            notifyDataSetChanged();
        }

        private class ViewHolder extends VH implements View.OnClickListener{
            /**
             * Field initializers run right after super(itemView) returns, before the listeners
             * below are attached.
             */
            ImageView iv_image = (ImageView) $(R.id.iv_image);
            CheckBox checkbox = (CheckBox) $(R.id.checkbox);
            TextView tv_name = (TextView) $(R.id.tv_name);

            public ViewHolder(View itemView) {
                super(itemView);
                checkbox.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }

            @Override
            public void bindData(Object t) {
                GoodsManageResponse.GoodsInfo info = (GoodsManageResponse.GoodsInfo) t;
                checkbox.setVisibility(isEdit?View.VISIBLE:View.GONE);
                // The checkbox is driven from the model's isSelect, so a tick survives view
                // recycling.
                checkbox.setChecked(info.isSelect);
                tv_name.setText(info.product_name);
                ImageLoaderImpl.getInstance().display(info.product_picture_one,iv_image);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.checkbox:
                        // Writes the tick back into the shared GoodsInfo object, where delete
                        // later finds it.
                        goodsList.get(getAdapterPosition()).isSelect = checkbox.isChecked();
                        break;
                    default:
                        // In edit mode, tapping the item body does nothing. Otherwise it opens the
                        // detail screen for that product_id with mode 1.
                        if (!isEdit){
                            GoodsManageResponse.GoodsInfo info = goodsList.get(getAdapterPosition());
                            GoodsDetailActivity.start(v.getContext(),info.product_id,1);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Builds a copy of each type that holds only the goods whose names contain the key, ignoring
     * case; types with no match are dropped, e.g. "tea" keeps "Green TEA". The copies hold the
     * same GoodsInfo objects, so ticks made during a search still count in delete. Nothing happens
     * while the full list is empty.
     */
    private void search(String Key){
        if (mGoodsTypeInfoList != null && mGoodsTypeInfoList.size() > 0){
            List<GoodsManageResponse.GoodsTypeInfo> result = new ArrayList<>();
            // the search text is matched literally, not as a regular expression
            Pattern pattern = Pattern.compile(Pattern.quote(Key), Pattern.CASE_INSENSITIVE);
            for (GoodsManageResponse.GoodsTypeInfo type:mGoodsTypeInfoList){
                GoodsManageResponse.GoodsTypeInfo temp = new GoodsManageResponse.GoodsTypeInfo();
                temp.title = type.title;
                temp.type_id = type.type_id;
                temp.goods = new ArrayList<>();
                for (GoodsManageResponse.GoodsInfo goods:type.goods){
                    if (pattern.matcher(goods.product_name).find()){
                        temp.goods.add(goods);
                    }
                }
                if (temp.goods.size() > 0){result.add(temp);}
            }
            Log.e("search()", "Size: "+result.size()+" result:"+result);
            // Matches reset the selection to the first matching type.
            if (result.size() > 0){
                layout_search_empty.setVisibility(View.GONE);
                select = 0;
                typeAdapter.setData(result);
                goodsAdapter.setData(result.get(select).goods);
            }else{
                // No match clears both lists and shows the search-empty layout.
                layout_search_empty.setVisibility(View.VISIBLE);
                typeAdapter.setData(null);
                goodsAdapter.setData(null);
            }
        }
    }

    /**
     * Joins the product_id of every ticked good in the full list with commas, e.g. ids 12 and 40
     * give "12,40".
     */
    private void delete(){
        StringBuilder sb = new StringBuilder();
        for (GoodsManageResponse.GoodsTypeInfo type:mGoodsTypeInfoList){
            for (GoodsManageResponse.GoodsInfo goods:type.goods){
                if (goods.isSelect){
                    sb.append(goods.product_id).append(",");
                }
            }
        }
        // If nothing is ticked, a toast is shown and no request is sent.
        if (isEmpty(sb.toString())){
            ToastUtil.showToast(R.string.at_least_one_goods);
            return;
        }
        loading(true);
        String keys = sb.toString();
        // Drops the trailing comma left by the loop.
        keys = keys.substring(0,keys.length()-1);
        HttpManager.post().url(WebAPI.DELGOODS).addParams("id",keys).execute(new HttpManager.ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // Walks both lists backwards so that removing by index does not shift entries not
                // yet visited. A type left with no goods is removed as well.
                for (int i=mGoodsTypeInfoList.size()-1;i>=0;i--){
                    GoodsManageResponse.GoodsTypeInfo info = mGoodsTypeInfoList.get(i);
                    for (int j=info.goods.size()-1;j>=0;j--){
                        GoodsManageResponse.GoodsInfo goods = info.goods.get(j);
                        if (goods.isSelect){
                            info.goods.remove(j);
                        }
                    }
                    if (info.goods.size() == 0){
                        mGoodsTypeInfoList.remove(i);
                    }
                }
                // After deletion the selection returns to the first type, or the grid is emptied
                // when no type is left.
                select = 0;
                typeAdapter.setData(mGoodsTypeInfoList);
                goodsAdapter.setData(mGoodsTypeInfoList.isEmpty() ? null : mGoodsTypeInfoList.get(select).goods);
                // Lets other screens that listen on EventBus react to the deletion.
                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_DELETE_GOODS));
                loading(false);
            }

            @Override
            public void onError(String s) {
                loading(false);
                // onError shows the server's message; onFail shows a generic delete-failed text.
                ToastUtil.showToast(s);
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.showToast(R.string.delete_fail);
            }
        });
    }

    @Override
    protected boolean needEventBus() {
        // Returning true lets BaseActivity deliver events to onEvent.
        return true;
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        // After a successful add, the event's arg is taken as the new good's type id, and the
        // reload then selects that type.
        if (event.type == EventCenter.EVENT_ADD_GOODS_SUCCESS){
            type_id = (String) event.arg;
            getAllGoods();
        }
    }

    @Override
    public void success(Object... arg) {

    }

    @Override
    public void error(Object... arg) {

    }
}
