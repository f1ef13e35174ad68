/*
 * Lets the user pick a single product from products grouped by type and returns the choice to the
 * caller through setResult. The left list shows type titles and the right two-column grid shows
 * the goods of the type at index select. A search box swaps both lists for a filtered copy. The
 * activity, both adapters and their view holders share select, select_goods and each adapter's pre
 * view, so clicks in one list change what the other shows. start() must supply the type_id and
 * goods_id extras that initViews reads before getAllGoods loads the data and preselects a product.
 */
package com.veldador.sxyx.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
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
import com.veldador.sxyx.Activity.mine.AddGoodsActivity;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectGoodsSupplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Launches for a result with the given request code. type_id and goods_id may be empty; then
     * no type or product is preselected after loading.
     */
    public static void start(Activity context, String type_id, String goods_id, int req) {
        Intent intent = new Intent(context, SelectGoodsSupplyActivity.class);
        intent.putExtra("type_id", type_id);
        intent.putExtra("goods_id", goods_id);
        context.startActivityForResult(intent, req);
    }

    private TypeAdapter typeAdapter;
    private GoodsAdapter goodsAdapter;
    private View layout_empty;
    private View layout_search_empty;
    private String type_id;
    private String goods_id;
    private ImageView iv_clear;
    private EditText et_search;
    private GoodsManageResponse.GoodsInfo select_goods;
    private List<GoodsManageResponse.GoodsTypeInfo> mGoodsTypeInfoList;

    @Override
    public int getLayoutId() {
        // Colours the status bar white with dark icons here because BaseActivity asks for the
        // layout id before the content is built.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_select_goods_supply;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected void initViews() {
        type_id = getIntent().getStringExtra("type_id");
        goods_id = getIntent().getStringExtra("goods_id");
        TextView tv_ok = (TextView) $(R.id.tv_ok);
        layout_empty = $(R.id.layout_empty);
        layout_search_empty = $(R.id.layout_search_empty);
        et_search = (EditText) $(R.id.et_search);
        iv_clear = (ImageView) $(R.id.iv_clear);
        RecyclerView rv_title = (RecyclerView) $(R.id.rv_title);
        RecyclerView rv_goods = (RecyclerView) $(R.id.rv_goods);
        // Keeping up to 50 off-screen grid holders bound keeps each product's checkbox view alive,
        // so the pre reference in GoodsAdapter is less often rebound to another row.
        rv_goods.setItemViewCacheSize(50);

        rv_title.setLayoutManager(new LinearLayoutManager(this));
        rv_title.addItemDecoration(new DividerDecoration(0xffcccccc,2));
        rv_title.setAdapter(typeAdapter = new TypeAdapter());

        rv_goods.setLayoutManager(new GridLayoutManager(this, 2));
        goodsAdapter = new GoodsAdapter();
        // Stable ids here are just the position (see getItemId), so they stay stable only while
        // the list under the grid is unchanged.
        goodsAdapter.setHasStableIds(true);
        rv_goods.setAdapter(goodsAdapter);

        tv_ok.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        $(R.id.tv_add).setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.btn_add).setOnClickListener(this);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text filters the loaded data; clearing the box restores the full
                // type list and shows the goods at the current select index.
                if (!TextUtils.isEmpty(et_search.getText())) {
                    String keyword = et_search.getText().toString().trim();
                    search(keyword);
                } else {
                    // Before getAllGoods has returned there is no data to restore, so typing only
                    // updates the clear icon.
                    if (mGoodsTypeInfoList != null) {
                        typeAdapter.setData(mGoodsTypeInfoList);
                        goodsAdapter.setData(mGoodsTypeInfoList.get(select).goods);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text.
                iv_clear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });

        getAllGoods();
    }

    @Override
    public void success(Object... params) {

    }

    @Override
    public void error(Object... params) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_clear:
                // Hides the no-results view first; setting null text then fires the watcher, which
                // restores the full lists.
                layout_search_empty.setVisibility(View.GONE);
                et_search.setText(null);
                break;
            case R.id.tv_ok:
                check();
                break;
            case R.id.tv_add:
            case R.id.btn_add:
                // Opens the add-goods screen. A successful add arrives as EVENT_ADD_GOODS_SUCCESS
                // in onEvent rather than through this request code.
                AddGoodsActivity.start(this, 1);

                break;
        }
    }

    /**
     * Index of the highlighted type within whichever list TypeAdapter currently holds, full or
     * filtered.
     */
    private int select;

    /**
     * Returns the chosen product only when one is checked. Otherwise it shows a toast and the
     * screen stays open.
     */
    private void check() {
        if (select_goods == null) {
            ToastUtil.showToast(R.string.please_select_goods);
            return;
        }
        // select may index a filtered list, so the type is found again by which full-list type
        // contains select_goods. For example, if the product sits in type 2 while index 0 is
        // highlighted, type 2's type_id is returned. The fallback is the type at select.
        GoodsManageResponse.GoodsTypeInfo typeInfo = mGoodsTypeInfoList.get(select);
        for (GoodsManageResponse.GoodsTypeInfo temp : mGoodsTypeInfoList) {
            if (temp.goods != null && temp.goods.contains(select_goods)) {
                typeInfo = temp;
                break;
            }
        }
        Intent intent = new Intent()
                .putExtra("type_id", typeInfo.type_id)
                .putExtra("product_id", select_goods.product_id)
                .putExtra("name", select_goods.product_name);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getAllGoods() {
        // Posts with no parameters set here and expects the whole product tree grouped by type.
        // Error and failure callbacks leave the screen as it is.
        HttpManager.post()
                .url(WebAPI.GETPRODUCTSBYNAME)
                .execute(new HttpManager.ResponseCallback<GoodsManageResponse>() {
                    @Override
                    public void onSuccess(GoodsManageResponse result) {
                        // A successful reply hides the empty view first; it is shown again only if
                        // data is null or has no entries.
                        layout_empty.setVisibility(View.GONE);
                        if (result.data != null && result.data.size() > 0) {
                            mGoodsTypeInfoList = result.data;
                            // Preselects the type whose type_id matches the launch extra. If none
                            // matches, select keeps its current value, which is 0 on first load.
                            if (!TextUtils.isEmpty(type_id)) {
                                for (int i = 0; i < mGoodsTypeInfoList.size(); i++) {
                                    GoodsManageResponse.GoodsTypeInfo info = mGoodsTypeInfoList.get(i);
                                    if (type_id.equals(info.type_id)) {
                                        select = i;
                                        //根据编号查询已选中的商品
                                        if (!TextUtils.isEmpty(goods_id) && info.goods != null) {
                                            for (GoodsManageResponse.GoodsInfo goods : info.goods) {
                                                if (goods_id.equals(goods.product_id)) {
                                                    select_goods = goods;
                                                    // The flag is set on the shared GoodsInfo object, so
                                                    // the grid's bindData shows the checkbox checked and
                                                    // later searches carry the selection along.
                                                    select_goods.isSelect = true;
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            }

                            typeAdapter.setData(mGoodsTypeInfoList);
                            // The goods of the type at select fill the grid, so the preselected
                            // product is visible on first load.
                            goodsAdapter.setData(mGoodsTypeInfoList.get(select).goods);
                        } else
                            layout_empty.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * Builds a new list of type copies that hold only the goods whose product_name contains the
     * keyword. Types with no matching goods are left out.
     */
    private void search(String keyword) {
        if (mGoodsTypeInfoList != null && mGoodsTypeInfoList.size() > 0) {
            List<GoodsManageResponse.GoodsTypeInfo> result = new ArrayList<>();
            // Quoting makes the keyword literal, so "a.b" matches only the text "a.b", not "axb".
            // CASE_INSENSITIVE lets "Apple" match "app".
            Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);//忽略大小写
            for (GoodsManageResponse.GoodsTypeInfo temp : mGoodsTypeInfoList) {
                // Copies are made so the full list in mGoodsTypeInfoList stays intact. The
                // GoodsInfo objects themselves are shared, so their isSelect flags carry across
                // searches.
                GoodsManageResponse.GoodsTypeInfo item = new GoodsManageResponse.GoodsTypeInfo();
                item.title = temp.title;
                item.type_id = temp.type_id;
                item.goods = new ArrayList<>();
                for (GoodsManageResponse.GoodsInfo goods : temp.goods) {
                    Matcher matcher = pattern.matcher(goods.product_name);
                    if (matcher.find()) {
                        item.goods.add(goods);
                    }
                }
                if (item.goods.size() > 0) {
                    result.add(item);
                }
            }
            Log.e("search()", ("Size: " + result.size()) + " result:" + result);
            if (result.size() > 0) {
                layout_search_empty.setVisibility(View.GONE);
                typeAdapter.setData(result);
                // The filtered list is shown from its first type, so select is reset to index that
                // list.
                select = 0;
                goodsAdapter.setData(result.get(select).goods);
            } else {
                layout_search_empty.setVisibility(View.VISIBLE);
                // With no matches both lists are emptied and only the no-results view is shown.
                typeAdapter.setData(null);
                goodsAdapter.setData(null);
            }
        }
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        switch (event.type) {
            case EventCenter.EVENT_ADD_GOODS_SUCCESS:
                // The add-goods screen's result intent is passed back unchanged as this activity's
                // result, closing the picker.
                Intent data = (Intent) event.arg;
                setResult(RESULT_OK,data);
                finish();
                break;
        }
    }

    private class TypeAdapter extends RecyclerView.Adapter<VH> {
        private List<GoodsManageResponse.GoodsTypeInfo> list;

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_name, parent, false);
            return new ViewHolder(view);
        }

        /**
         * A failed lookup or cast is printed and the row is left as it was, rather than crashing.
         */
        @Override
        public void onBindViewHolder(VH holder, int position) {
            try {
                GoodsManageResponse.GoodsTypeInfo info = list.get(position);
                holder.bindData(info.title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            try {
                // With no payload the default path runs and ends in the two-argument bind. Any
                // payload, such as the 0 sent by select(int), only moves the highlight to this
                // row.
                if (payloads == null || payloads.size() == 0)
                    super.onBindViewHolder(holder, position, payloads);
                else {
                    ((ViewHolder) holder).select();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        private void setData(List<GoodsManageResponse.GoodsTypeInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Marks the row for a partial rebind, which the payload overload turns into a highlight
         * change.
         */
        private void select(int position) {
            notifyItemChanged(position, 0);
        }

        /**
         * The title view currently drawn as highlighted, so a new selection can restore its plain
         * colours.
         */
        private TextView pre;

        private class ViewHolder extends VH {
            TextView tv_title;

            public ViewHolder(View view) {
                super(view);
                tv_title = (TextView) view;
                tv_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select();
                    }
                });
            }

            @Override
            public void bindData(Object data) {
                String temp = (String) data;
                // Titles longer than four characters are cut to four plus an ellipsis, e.g.
                // "Vegetables" becomes "Vege...".
                if (temp.length() > 4) {
                    temp = temp.substring(0, 4) + "...";
                }
                tv_title.setText(temp);

                // The highlight is decided from select on each bind. pre is cleared when a
                // recycled view that held the highlight is rebound to another row, so it never
                // points at a row that is no longer selected.
                if (getAdapterPosition() == select) {
                    tv_title.setTextColor(Color.WHITE);
                    tv_title.setBackgroundColor(0xff2C83F2);
                    pre = tv_title;
                } else {
                    tv_title.setTextColor(0xff1A1A1A);
                    tv_title.setBackgroundColor(Color.WHITE);
                    if (pre == tv_title) {
                        pre = null;
                    }
                }
            }

            private void select() {
                // A click on the row that is already highlighted does nothing. Otherwise the
                // colours are swapped, select moves to this row and the grid shows this type's
                // goods.
                if (pre != tv_title) {
                    tv_title.setTextColor(Color.WHITE);
                    tv_title.setBackgroundColor(0xff2C83F2);

                    if (pre != null) {
                        pre.setTextColor(0xff1A1A1A);
                        pre.setBackgroundColor(Color.WHITE);
                    }
                    select = getAdapterPosition();
                    pre = tv_title;
                    goodsAdapter.setData(list.get(select).goods);
                }
            }
        }

    }


    private class GoodsAdapter extends RecyclerView.Adapter<VH> {
        private List<GoodsManageResponse.GoodsInfo> goodsList;

        private void setData(List<GoodsManageResponse.GoodsInfo> goodsList) {
            this.goodsList = goodsList;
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
            return goodsList == null ? 0 : goodsList.size();
        }

        /**
         * Ids equal positions, so a new goods list reuses the same ids for different products.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The checkbox view currently showing the checked product, used to uncheck it when another
         * product is chosen.
         */
        private CheckBox pre;
        private class ViewHolder extends VH implements View.OnClickListener {
            ImageView iv_image;
            CheckBox checkbox;
            TextView tv_name;

            public ViewHolder(View itemView) {
                super(itemView);
                Log.e("CreateViewHolder()", "" + this);
                iv_image = (ImageView) $(R.id.iv_image);
                checkbox = (CheckBox) $(R.id.checkbox);
                tv_name = (TextView) $(R.id.tv_name);
                iv_select = (ImageView) $(R.id.iv_select);

                checkbox.setVisibility(View.VISIBLE);

                // A click anywhere on the card is sent to the checkbox, so it toggles the same way
                // as a direct tap.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkbox.performClick();
                    }
                });

                checkbox.setOnClickListener(this);
            }

            ImageView iv_select;

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.checkbox:
                        //单选
                        int position = getAdapterPosition();
                        GoodsManageResponse.GoodsInfo info = goodsList.get(position);
                        info.isSelect = checkbox.isChecked();
                        // Keeps the choice single: a different product that was selected loses its
                        // flag and its visible checkbox is unchecked.
                        if (select_goods != null && select_goods != info) {
                            select_goods.isSelect = false;
                            if (pre != null)
                                pre.setChecked(false);
                        }

                        // Checking records this product as the choice. Unchecking the current
                        // choice clears it, so check() then asks the user to pick a product.
                        if (checkbox.isChecked()) {
                            select_goods = info;
                            pre = checkbox;
                        } else {
                            select_goods = null;
                            pre = null;
                        }
                        break;
                }
            }

            @Override
            public void bindData(Object data) {
                Log.e("bindData()", "Position: " + getAdapterPosition() + " " + this);
                GoodsManageResponse.GoodsInfo info = (GoodsManageResponse.GoodsInfo) data;
                // pre is kept pointing at the checkbox of the selected product as views are
                // recycled. A view rebound to an unselected product stops being pre.
                if(info.isSelect){
                    pre=checkbox;
                } else if (pre == checkbox) {
                    pre = null;
                }
                checkbox.setChecked(info.isSelect);
                tv_name.setText(info.product_name);
                // The product's first picture fills the card image through the shared Glide-based
                // loader.
                ImageLoaderImpl.getInstance().display(info.product_picture_one, iv_image);
            }
        }
    }

}
