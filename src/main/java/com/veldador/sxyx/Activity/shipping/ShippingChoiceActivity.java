/*
 * Lets the user pick one row from a server list and hands it back to the activity that started
 * this one through setResult. The intent extra "type" picks the endpoint, the text shown on each
 * row and the result extras. initViews sends the first request, and after that the search box,
 * pull-to-refresh and load-more all call the same fetch method for that type. They share keyword,
 * currentPage and the isRefresh/isLoadMore/isHaseMore flags. Each fetch parses the JSON with Gson
 * into ShippingChoiceBean and then replaces or appends the adapter's rows, depending on which flag
 * is set.
 */
package com.veldador.sxyx.Activity.shipping;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.ShippingChoiceBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.List;

public class ShippingChoiceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private EditText et_key;
    private TwinklingRefreshLayout refresh;
    private RecyclerView recyclerView;
    private DynamicHomeAdapter mDynamicHomeAdapter;
    /**
     * Read from the "type" intent extra and defaults to 0. Types 1 and 2 share one endpoint, and 3
     * and 4 each have their own. Any other value sends no request and leaves the list empty.
     */
    private int type;
    /**
     * Only one of isRefresh and isLoadMore is set at a time. Each is set just before its request
     * and cleared in that request's callbacks. The success callback uses them to choose between
     * replacing and appending rows.
     */
    private boolean isRefresh = false, isLoadMore = false, isHaseMore = false;
    private String keyword = "";
    /**
     * Page number, starting at 1, sent by the type 1 to 3 requests. A new search or refresh resets
     * it to 1, and load-more raises it before its request. If that load fails it is lowered again,
     * so on page 2 a failed load goes to 3 and back to 2, and the next try asks for page 3 again.
     */
    int currentPage = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        // Colours the status bar white here, as a side effect of returning the layout id.
        StatusBarCompat.setStatusBarColor(ShippingChoiceActivity.this, getResources().getColor(R.color.white), true);
        return R.layout.activity_shippingchoice;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        // The first load sets neither flag, so its success takes the plain branch and replaces the
        // rows.
        if (type == 1 || type == 2) {
            getshippingchoice1();
        } else if (type == 3) {
            getshippingchoice();
        } else if (type == 4) {
            getshippingchoice2();
        }
        iv_back = (ImageView) $(R.id.iv_back);
        et_key = (EditText) $(R.id.et_key);
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke restarts the search at page 1 with neither flag set, so the
                // response replaces the list instead of appending to it.
                keyword = et_key.getText().toString().trim();
                currentPage = 1;
                if (type == 1 || type == 2) {
                    getshippingchoice1();
                } else if (type == 3) {
                    getshippingchoice();
                } else if (type == 4) {
                    getshippingchoice2();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        refresh = (TwinklingRefreshLayout) $(R.id.refresh);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(ShippingChoiceActivity.this, 1));
        mDynamicHomeAdapter = new DynamicHomeAdapter();
        recyclerView.setAdapter(mDynamicHomeAdapter);
        iv_back.setOnClickListener(this);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Ignores a pull while another refresh or load-more is still waiting for its
                // response, so only one of the two flags is ever set.
                if (isRefresh || isLoadMore) {
                    return;
                }
                isRefresh = true;
                currentPage = 1;
                if (type == 1 || type == 2) {
                    getshippingchoice1();
                } else if (type == 3) {
                    getshippingchoice();
                } else if (type == 4) {
                    getshippingchoice2();
                }
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Same guard as refresh, but it also closes the load-more indicator at once so it
                // does not keep spinning.
                if (isRefresh || isLoadMore) {
                    refresh.finishLoadmore();
                    return;
                }
                // isHaseMore holds the hasmore value of the last successful response. It is false
                // until one arrives, so load-more before the first success only shows the toast.
                if (!isHaseMore) {
                    ToastUtil.showToast("没有更多数据了");
                    refresh.finishLoadmore();
                } else {
                    isLoadMore = true;
                    currentPage++;
                    if (type == 1 || type == 2) {
                        getshippingchoice1();
                    } else if (type == 3) {
                        getshippingchoice();
                    } else if (type == 4) {
                        getshippingchoice2();
                    }
                }
            }
        });
    }

    /**
     * Fetches the type 3 list from SXSHIPPINGCHOICE1, 20 rows per page, for the current keyword
     * and page, with the user's token.
     */
    private void getshippingchoice() {
        OKHttpUitls mOKHttpUitls = new OKHttpUitls();
        String url = String.format("%s?keyword=%s&page=%s&pageSize=%s&token=%s", WebAPI.SXSHIPPINGCHOICE1
                , keyword, currentPage, 20, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        mOKHttpUitls.get(url);
        mOKHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String errorMessage) {
                ToastUtil.showToast(errorMessage);
                // Clears whichever flag was set and closes its indicator. A failed load-more also
                // steps currentPage back. A failed first load or search only shows the toast.
                if (isRefresh) {
                    isRefresh = false;
                    refresh.finishRefreshing();
                } else if (isLoadMore) {
                    isLoadMore = false;
                    currentPage--;
                    refresh.finishLoadmore();
                }
            }

            @Override
            public void success(String result) {
                Gson gson = new Gson();
                ShippingChoiceBean swellingCageBean = gson.fromJson(result, ShippingChoiceBean.class);
                // Updated on every success, including a search, so a new keyword resets whether
                // load-more may run.
                isHaseMore = swellingCageBean.isHasmore();
                List<ShippingChoiceBean.DataBean> list = swellingCageBean.getData();
                // The flag set by the caller chooses the action. Refresh replaces the rows,
                // load-more appends the new page, and a first load or search also replaces them.
                if (isRefresh) {
                    isRefresh = false;
                    mDynamicHomeAdapter.setDatas(list);
                    refresh.finishRefreshing();
                    currentPage = 1;
                } else if (isLoadMore) {
                    isLoadMore = false;
                    mDynamicHomeAdapter.addDatas(list);
                    refresh.finishLoadmore();
                } else {
                    mDynamicHomeAdapter.setDatas(list);
                }
            }
        });
    }

    /**
     * Same flow as getshippingchoice, but against SXSHIPPINGCHOICE2; it serves both type 1 and
     * type 2.
     */
    private void getshippingchoice1() {
        OKHttpUitls mOKHttpUitls = new OKHttpUitls();
        String url = String.format("%s?keyword=%s&page=%s&pageSize=%s&token=%s", WebAPI.SXSHIPPINGCHOICE2
                , keyword, currentPage, 20, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        mOKHttpUitls.get(url);
        mOKHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String errorMessage) {
                ToastUtil.showToast(errorMessage);
                if (isRefresh) {
                    isRefresh = false;
                    refresh.finishRefreshing();
                } else if (isLoadMore) {
                    isLoadMore = false;
                    currentPage--;
                    refresh.finishLoadmore();
                }
            }

            @Override
            public void success(String result) {
                Gson gson = new Gson();
                ShippingChoiceBean swellingCageBean = gson.fromJson(result, ShippingChoiceBean.class);
                List<ShippingChoiceBean.DataBean> list = swellingCageBean.getData();
                isHaseMore = swellingCageBean.isHasmore();
                if (isRefresh) {
                    isRefresh = false;
                    mDynamicHomeAdapter.setDatas(list);
                    refresh.finishRefreshing();
                    currentPage = 1;
                } else if (isLoadMore) {
                    isLoadMore = false;
                    mDynamicHomeAdapter.addDatas(list);
                    refresh.finishLoadmore();
                } else {
                    mDynamicHomeAdapter.setDatas(list);
                }
            }
        });
    }

    /**
     * Type 4 request to SHIPCOUNTRY, which sends only the keyword and token with no page or size.
     * Its error branch therefore leaves currentPage alone.
     */
    private void getshippingchoice2() {
        OKHttpUitls mOKHttpUitls = new OKHttpUitls();
        String url = String.format("%s?keyword=%s&token=%s", WebAPI.SHIPCOUNTRY
                , keyword, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        mOKHttpUitls.get(url);
        mOKHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String errorMessage) {
                ToastUtil.showToast(errorMessage);
                if (isRefresh) {
                    isRefresh = false;
                    refresh.finishRefreshing();
                } else if (isLoadMore) {
                    isLoadMore = false;
                    refresh.finishLoadmore();
                }
            }

            @Override
            public void success(String result) {
                Gson gson = new Gson();
                ShippingChoiceBean swellingCageBean = gson.fromJson(result, ShippingChoiceBean.class);
                isHaseMore = swellingCageBean.isHasmore();
                List<ShippingChoiceBean.DataBean> list = swellingCageBean.getData();
                if (isRefresh) {
                    isRefresh = false;
                    mDynamicHomeAdapter.setDatas(list);
                    refresh.finishRefreshing();
                    currentPage = 1;
                } else if (isLoadMore) {
                    isLoadMore = false;
                    mDynamicHomeAdapter.addDatas(list);
                    refresh.finishLoadmore();
                } else {
                    mDynamicHomeAdapter.setDatas(list);
                }
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Left empty: responses on this screen go to the OKHttpUitls listeners set in each fetch
     * method.
     */
    @Override
    public void error(Object... args) {

    }

    @Override
    public void success(Object... args) {

    }


    /**
     * An inner, non-static class, so binding and clicks can read the activity's type and call
     * setResult and finish on it.
     */
    public class DynamicHomeAdapter extends RecyclerView.Adapter<DynamicHomeAdapter.DynamicHolder> {
        private Context mContext;
        private List<ShippingChoiceBean.DataBean> mDatas = new ArrayList<ShippingChoiceBean.DataBean>();

        public class DynamicHolder extends RecyclerView.ViewHolder {
            TextView tv_name;

            public DynamicHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            }

        }


        @Override
        public DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Keeps the parent's context for inflating rows.
            mContext = parent.getContext();
            return new DynamicHolder(View.inflate(mContext, R.layout.activity_shippingchoiceitem, null));
        }

        @Override
        public void onBindViewHolder(DynamicHolder holder, final int position) {
            // Tags the row view with its adapter position.
            holder.itemView.setTag(position);
            final ShippingChoiceBean.DataBean dataBean = mDatas.get(position);
            // The row text depends on type. Types 1 and 2 show "port_e_cod(port_c_cod)", so values
            // A and B read "A(B)". Type 3 shows the ship short name and type 4 the country name.
            if (type == 1 || type == 2) {
                holder.tv_name.setText(dataBean.getPort_e_cod() + "(" + dataBean.getPort_c_cod() + ")");
            } else if (type == 3) {
                holder.tv_name.setText(dataBean.getShip_shortname());
            } else if (type == 4) {
                holder.tv_name.setText(dataBean.getCountry_na());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each type returns a result code equal to itself, with its own extras, then
                    // closes the screen. Type 1 sends riseport and riseportid. Type 2 sends
                    // goalport, goalportid and country. Type 3 sends shippinghouse and
                    // shippinghouseid. Type 4 sends country_na.
                    if (type == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("riseport", dataBean.getPort_e_cod() + "(" + dataBean.getPort_c_cod() + ")");
                        intent.putExtra("riseportid", dataBean.getId());
                        setResult(1, intent);
                        finish();
                    } else if (type == 2) {
                        Intent intent = new Intent();
                        intent.putExtra("goalport", dataBean.getPort_e_cod() + "(" + dataBean.getPort_c_cod() + ")");
                        intent.putExtra("goalportid", dataBean.getId());
                        intent.putExtra("country", dataBean.getCountry_na());
                        setResult(2, intent);
                        finish();
                    } else if (type == 3) {
                        Intent intent = new Intent();
                        intent.putExtra("shippinghouse", dataBean.getShip_shortname());
                        intent.putExtra("shippinghouseid", dataBean.getShip_id());
                        setResult(3, intent);
                        finish();
                    } else if (type == 4) {
                        Intent intent = new Intent();
                        intent.putExtra("country_na", dataBean.getCountry_na());
                        setResult(4, intent);
                        finish();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Empties the current list and then keeps the passed list object itself, not a copy. A
         * later addDatas therefore appends into the list that came from Gson.
         */
        public void setDatas(List<ShippingChoiceBean.DataBean> datas) {
            mDatas.clear();
            mDatas = datas;
            notifyDataSetChanged();
        }

        /**
         * Appends the next page after the existing rows and redraws the whole list.
         */
        public void addDatas(List<ShippingChoiceBean.DataBean> datas) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's live list, so changes made through it show up in the adapter
         * without a notify call.
         */
        public List<ShippingChoiceBean.DataBean> getData() {
            return mDatas;
        }
    }
}
