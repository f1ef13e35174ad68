/*
 * Lists goods in a two-column grid, filtered by a price range picked from a horizontal row of
 * tabs. On creation, a query with an empty range reads the highest price, and the tabs are built
 * from it with the first range selected. Each resume and each tab tap fetch the balance first.
 * Only after that succeeds are the goods queried for the current startprice–endprice range, so the
 * grid refreshes only when the balance request returns "200". The balance is also kept in the
 * public static JifenNumber.
 */
package com.veldador.sxyx.Activity.JFen;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Adapter.Jifen.JIFenShopAdapter;
import com.veldador.sxyx.Bean.JfenBean;
import com.veldador.sxyx.Bean.JfenShopList;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.List;

public class JiFenShopActivity extends BaseActivity {
    TextView back, jifennumber;
    /**
     * Here rv_title is a RecyclerView holding the range tabs, unlike the TextView of the same name
     * in JfenMainActivity.
     */
    RecyclerView mRecyclerView, rv_title;
    JIFenShopAdapter mJIFenShopAdapter;
    TitleAdapter mTitleAdapter;
    /**
     * Static, so it outlives this activity's instances; it holds the last balance fetched, or "0"
     * before any fetch or when reading the value throws.
     */
    public static String JifenNumber = "0";

    /**
     * The current range, sent with every filtered goods query. The defaults equal the first tab,
     * so a goods query that runs before the tabs are built still uses 1–50.
     */
    String startprice = "1";
    String endprice = "50";

    /**
     * Highest price reported by the query with the empty range; it stays 0.0 until that query
     * succeeds, and at 0.0 getTitleData would build no tabs.
     */
    Double maxprice = 0.0;

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_ji_fen_shop;
    }

    @Override
    protected void initViews() {
        jifennumber = (TextView) $(R.id.jifennumber);
        mRecyclerView = (RecyclerView) $(R.id.rv1);
        rv_title = (RecyclerView) $(R.id.rv_title);

        back = (TextView) $(R.id.back);

        // One span with orientation 0 (horizontal), so the tabs form a single row that scrolls
        // sideways.
        rv_title.setLayoutManager(new StaggeredGridLayoutManager(1, 0));
        mTitleAdapter = new TitleAdapter(R.layout.item_title, this);
        rv_title.setAdapter(mTitleAdapter);
        // This is called before mJIFenShopAdapter exists, but its callback touches only maxprice,
        // mTitleAdapter and the range fields.
        getGoodsListFirst();

        // The goods grid uses two columns laid out vertically.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mJIFenShopAdapter = new JIFenShopAdapter(R.layout.item_jifengoodslist, this);
        mRecyclerView.setAdapter(mJIFenShopAdapter);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    // Builds the price range tabs up to the highest price of the goods
    private void getTitleData() {
        // Each threshold is a strict greater-than, so a tab appears only when the highest price
        // lies above its start. For example, maxprice 120 passes 1, 50 and 100 and gives the tabs
        // 1-50, 50-100 and 100-300, with 1-50 checked. A maxprice of exactly 50 gives only 1-50,
        // and 1 or less gives no tabs.
        List<TitleBean> mList = new ArrayList<>();
        TitleBean mTitleBean = new TitleBean();

        if (maxprice > 1) {
            mTitleBean = new TitleBean();
            mTitleBean.setChecked(true);
            mTitleBean.setStar("1");
            mTitleBean.setEnd("50");
            mList.add(mTitleBean);
        }
        if (maxprice > 50) {
            mTitleBean = new TitleBean();
            mTitleBean.setChecked(false);
            mTitleBean.setStar("50");
            mTitleBean.setEnd("100");
            mList.add(mTitleBean);
        }
        if (maxprice > 100) {
            mTitleBean = new TitleBean();
            mTitleBean.setChecked(false);
            mTitleBean.setStar("100");
            mTitleBean.setEnd("300");
            mList.add(mTitleBean);
        }
        if (maxprice > 300) {
            mTitleBean = new TitleBean();
            mTitleBean.setChecked(false);
            mTitleBean.setStar("300");
            mTitleBean.setEnd("800");
            mList.add(mTitleBean);

        }
        if (maxprice > 800) {
            mTitleBean = new TitleBean();
            mTitleBean.setChecked(false);
            mTitleBean.setStar("800");
            mTitleBean.setEnd("1500");
            mList.add(mTitleBean);
        }
        if (maxprice > 1500) {
            mTitleBean = new TitleBean();
            mTitleBean.setChecked(false);
            mTitleBean.setStar("1500");
            mTitleBean.setEnd("3000");
            mList.add(mTitleBean);
        }
        if (maxprice > 3000) {
            mTitleBean = new TitleBean();
            mTitleBean.setChecked(false);
            mTitleBean.setStar("3000");
            mTitleBean.setEnd("25000");
            mList.add(mTitleBean);
        }
        // Replaces every tab, so any selection from an earlier build is lost and the first tab is
        // checked again.
        mTitleAdapter.setNewData(mList);

        // With no tabs the range keeps its previous values; otherwise it resets to the first tab,
        // the one marked checked.
        if (!mTitleAdapter.getData().isEmpty()) {
            startprice = mTitleAdapter.getData().get(0).getStar();
            endprice = mTitleAdapter.getData().get(0).getEnd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the balance-then-goods chain, so returning to this screen refreshes both.
        getJfen();
    }

    /**
     * Unlike getGoodsListFirst, this fills the grid using the current startprice and endprice;
     * rows are sorted by price, descending, and fetched in one 10000-row page.
     */
    private void getGoodsList() {
        loading(true);
        String url = WebAPI.goods + "?language=" + (AppApplication.getInstance().isChinese ? "1" : "0");
        String token = UserInfoCache.getInstance().getUserInfo().token;
        url = url + "&token=" + token;
        url = url + "&pageIndex=0";
        url = url + "&pageSize=10000";
        url = url + "&sort=desc";
        url = url + "&by=price";
        url = url + "&keyword=";
        url = url + "&startprice=" + startprice;
        url = url + "&endprice=" + endprice;

        HttpManager.getInstance().getNew(url, new HttpManager.ResponseCallbackWrapper<JfenShopList>() {
            @Override
            public void onError(int code, String err) {
                loading(false);
                ToastUtil.showToast(err);
            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(JfenShopList response) {
                loading(false);
                // Only code "200" replaces the grid; other codes leave it as it was, with no
                // message.
                if (response.getCode().equals("200")) {
                    mJIFenShopAdapter.setNewData(response.getData());
                    mJIFenShopAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Sends empty startprice and endprice; the response is used only for its maxprice, never to
     * fill the grid.
     */
    private void getGoodsListFirst() {
        loading(true);
        String url = WebAPI.goods + "?language=" + (AppApplication.getInstance().isChinese ? "1" : "0");
        String token = UserInfoCache.getInstance().getUserInfo().token;
        url = url + "&token=" + token;
        url = url + "&pageIndex=0";
        url = url + "&pageSize=10000";
        url = url + "&sort=desc";
        url = url + "&by=price";
        url = url + "&keyword=";
        url = url + "&startprice=";
        url = url + "&endprice=";

        HttpManager.getInstance().getNew(url, new HttpManager.ResponseCallbackWrapper<JfenShopList>() {
            @Override
            public void onError(int code, String err) {
                loading(false);
                ToastUtil.showToast(err);
            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(JfenShopList response) {
                loading(false);
                if (response.getCode().equals("200")) {
                    // The highest price arrives as a string and is parsed to a double before the
                    // tabs are built from it.
                    maxprice = Double.parseDouble(response.getMaxprice());
                    getTitleData();
                }
            }
        });
    }


    private void getJfen() {
        loading(true);
        String url = WebAPI.JFEN + "?language=" + (AppApplication.getInstance().isChinese ? "1" : "0");
        String token = UserInfoCache.getInstance().getUserInfo().token;
        url = url + "&token=" + token;


        HttpManager.getInstance().getNew(url, new HttpManager.ResponseCallbackWrapper<JfenBean>() {


            @Override
            public void onSuccess(JfenBean response) {
                loading(false);
                // Goods reload only after a "200" balance response; an error, a failure or any
                // other code stops the chain and leaves the grid as it was.
                if (response.getCode().equals("200")) {

                    // If reading the balance throws, both the static field and the label fall back
                    // to "0", and the goods still reload.
                    try {
                        JifenNumber = response.getData().getIntegral();
                        jifennumber.setText("当前积分:" + JifenNumber);
                    } catch (Exception e) {
                        JifenNumber = "0";
                        jifennumber.setText("当前积分:" + JifenNumber);
                    }
                    getGoodsList();
                }
            }

            @Override
            public void onError(int code, String err) {
                loading(false);
                ToastUtil.showToast(err);
            }

            @Override
            public void onFail() {
                loading(false);
            }
        });


    }


    @Override
    public void success(Object... os) {

    }

    @Override
    public void error(Object... os) {

    }


    /**
     * Binds each price range tab, and a tap on one makes it the only selected range and reloads
     * data.
     */
    class TitleAdapter extends BaseQuickAdapter<TitleBean, BaseViewHolder> {
        /**
         * Used only to look up the colours for the selected and unselected styles.
         */
        AppCompatActivity mContext;

        public TitleAdapter(int layoutResId, AppCompatActivity c) {
            super(layoutResId);
            mContext = c;
        }

        @Override
        protected void convert(BaseViewHolder helper, final TitleBean item) {
            helper.setIsRecyclable(false);
            TextView title = helper.getView(R.id.title);
            TextView line = helper.getView(R.id.line);
            title.setText(item.getStar() + "-" + item.getEnd());
            // Colour and underline are reset to the unselected style before the checked test, so a
            // bound view never keeps another tab's highlight.
            title.setTextColor(mContext.getResources().getColor(R.color.black));
            line.setVisibility(View.INVISIBLE);
            if (item.getChecked()) {
                title.setTextColor(mContext.getResources().getColor(R.color.red));
                line.setVisibility(View.VISIBLE);
            }


            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every tab and then checks only the tapped one, keeping exactly one
                    // selected. For example, tapping 50-100 sets startprice to "50" and endprice
                    // to "100".
                    for (int i = 0; i < getData().size(); i++) {
                        getData().get(i).setChecked(false);
                    }
                    item.setChecked(true);
                    startprice = item.getStar();
                    endprice = item.getEnd();
                    // getJfen refreshes the balance and then queries goods for the new range.
                    // notifyDataSetChanged redraws the tabs with the new highlight right away,
                    // without waiting for the network.
                    getJfen();
                    notifyDataSetChanged();
                }
            });

        }
    }


}
