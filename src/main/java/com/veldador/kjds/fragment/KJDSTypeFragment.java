/*
 * Shows a category browser with four parts: a horizontal bar of top-level goods types, a
 * three-column grid of the selected type's subtypes, an advert image and a two-column paged goods
 * list. onViewCreated loads the type bar, the adverts and page 1 of the unfiltered list. Tapping a
 * type then reloads the subtypes and page 1 for that type and swaps the advert. Paging state lives
 * in cur and tid, which every request reads, and getData's success callback checks tid so that
 * late replies for an earlier type are dropped.
 */
package com.veldador.kjds.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.kjds.R;
import com.veldador.kjds.activity.KJDSGoodsSearchActivity;
import com.veldador.kjds.activity.KJDSHomeAct;
import com.veldador.kjds.adapter.GoodsTypeAdapter;
import com.veldador.kjds.adapter.HomeGoodsTypeAdapter1;
import com.veldador.kjds.adapter.KJDSGoodsListAdapter1;
import com.veldador.kjds.bean.BannerBean;
import com.veldador.sxyx.Bean.GoodsBean;
import com.veldador.kjds.bean.GoodsTypeBean;
import com.veldador.kjds.http.KjdsAPI;

import java.util.List;

public class KJDSTypeFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView rv_type;
    private GoodsTypeAdapter adapterType;
    private KJDSGoodsListAdapter1 adapter1;
    private RecyclerView rv_goods_type;
    private HomeGoodsTypeAdapter1 adapter;
    /**
     * Filled only by syncBannerData and only with a non-empty list, so the modulo on a type tap
     * never divides by zero. It stays null until that reply arrives, and taps before then leave
     * the image unchanged.
     */
    private   List<BannerBean> bannerBeans;
    private   ImageView iv_right_ad;
    private TextView tv_empty;
    private RecyclerView recyclerview;
    /**
     * The last page shown. It is reset to 1 whenever page 1 is requested and advanced only after a
     * non-empty load-more page, so a failed load-more asks for the same page again.
     */
    private int cur=1;
    /**
     * Type id of the list being shown; "" means unfiltered. Each reply's type is compared with it
     * to discard stale responses.
     */
    private String tid="";


    public static KJDSTypeFragment newInstance() {
        Bundle args = new Bundle();
        KJDSTypeFragment fragment = new KJDSTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_kjds_type;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_right_ad = $(R.id.iv_right_ad);
        tv_empty = $(R.id.tv_empty);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.et_search).setOnClickListener(this);
        rv_type = $(R.id.rv_type);

        rv_type.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        adapterType = new GoodsTypeAdapter(mContext);
        rv_type.setAdapter(adapterType);

        // tid must be set before getData so that its reply passes the type check; cur=1 inside the
        // call both resets paging and sends page 1.
        adapterType.setOnItemClick((position, item) -> {
            tid=item.getId();
            getType(item.getId());
            getData(cur=1,item.getId());

            if (bannerBeans!=null){
                int pos=position;
                // When there are more types than adverts the index wraps round: with 5 adverts,
                // the type at position 7 shows advert 7 % 5 = 2.
                if (position>=bannerBeans.size()){
                    pos=position%bannerBeans.size();
                }
                ImageLoaderImpl.getInstance().displayNoCrop(mContext, bannerBeans.get(pos).getPic(), iv_right_ad);
            }
        });

        rv_goods_type = $(R.id.rv_goods_type);
        rv_goods_type.setLayoutManager(new GridLayoutManager(mContext,3));
        adapter=new HomeGoodsTypeAdapter1(mContext,0,0);
        rv_goods_type.setAdapter(adapter);
        // An empty type fetches the top-level list for the bar rather than subtypes.
        getType("");

        syncBannerData(3);

       recyclerview = $(R.id.rv_search);
        recyclerview.setLayoutManager(new GridLayoutManager(mContext, 2));
        adapter1 = new KJDSGoodsListAdapter1(mContext);
        adapter1.hideSpaceView(true);
        recyclerview.setItemViewCacheSize(25);
        recyclerview.setHasFixedSize(true);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setItemAnimator(null);

        recyclerview.setAdapter(adapter1);
        adapter1.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData(cur + 1, tid);
            }
        });
        // This is the initial load; tid is still "", so this unfiltered reply passes the type
        // check.
        cur=1;
        getData(1,"");
    }

    /**
     * Requests one page of 20 goods for type (empty for all), using the token held by KJDSHomeAct.
     * Page 1 replaces the adapter's data. Later pages append and advance cur, and an empty later
     * page tells the adapter no more pages exist. On failure it shows a toast and, for a
     * load-more, releases the footer so that scrolling can trigger another attempt.
     */
    public void getData(int index,String type) {
        loading(true);
        String urlPath = KjdsAPI.SEARCHGOODS+String.format("?pageIndex=%d&pageSize=20&token=%s&tid=%s", index,KJDSHomeAct.userToken,type);
        HttpManager.getInstance().get(urlPath, new HttpManager.ResponseCallbackWrapper<List<GoodsBean>>() {
            @Override
            public void onError(int code, String error) {
                loading(false);
                ToastUtil.getInstance().show(error);

                if (index > 1) adapter1.notifyLoadMoreCompleted();
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();

                if (index > 1) adapter1.notifyLoadMoreCompleted();
            }

            @Override
            public void onSuccess(List<GoodsBean> res) {
                loading(false);
                // This reply is for a type other than the current tid. For example, the user
                // tapped type B while A's page was in flight, so A's goods must not overwrite B's
                // list.
                if (!type.equals(tid)) {
                    // A dropped load-more still releases the footer, or no later page is asked for.
                    if (index > 1) {
                        adapter1.notifyLoadMoreCompleted();
                    }
                    return;
                }
                if (index == 1) {
                    adapter1.setData(res);
                } else {
                    if (res != null && res.size() > 0) {
                        adapter1.addData(res);
                        cur++;
                    } else {
                        adapter1.notifyLoadMoreCompleted(true);
                    }
                }
            }
        });
    }


    /**
     * With an empty type, it loads the top-level types into the bar after prepending an extra
     * entry with id "0". Otherwise it loads that type's subtypes into the grid. Errors leave both
     * views unchanged.
     */
    private void getType(String type) {
        String url = String.format("%s/%s", KjdsAPI.TYPES,type);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<GoodsTypeBean>>() {
            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(List<GoodsTypeBean> res) {
                if (StringUtil.isEmpty(type)) {
                    GoodsTypeBean GoodsTypeBean=new GoodsTypeBean();
                    GoodsTypeBean.setId("0");
                    GoodsTypeBean.setName("全部");
                    res.add(0, GoodsTypeBean);
                    adapterType.setData(res);
                }else{
                    adapter.setData(res);

                    // Id "0" is the entry prepended above, so selecting it hides the subtype grid.
                    rv_goods_type.setVisibility(type.equals("0") ? View.GONE : View.VISIBLE);
                }

            }
        });
    }

    /**
     * Fetches the adverts of the given type, shows the first picture at once and keeps the list
     * for type taps. An empty or failed reply keeps the previous adverts.
     */
    private void syncBannerData(int type) {
        String url = KjdsAPI.ADS+"?type="+type;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<BannerBean>>() {
            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(List<BannerBean> res) {
                if (res != null && res.size() > 0) {
                    bannerBeans=res;
                    ImageLoaderImpl.getInstance().displayNoCrop(mContext, res.get(0).getPic(), iv_right_ad);
                }
            }
        });
    }

    /**
     * Back reopens KJDSHomeAct with position 0. The search field acts as a button that opens
     * KJDSGoodsSearchActivity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            Intent intent = new Intent(mActivity, KJDSHomeAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清掉了栈顶上的activity
            intent.putExtra("position", 0);
            startActivity(intent);
        }

        if (v.getId() == R.id.et_search) {
            KJDSGoodsSearchActivity.start(mActivity);
        }
    }

    /**
     * Forwards a selected position to the type bar's adapter. adapterType exists only after
     * onViewCreated, so this must be called after the view is created.
     */
    public void setSel(int position) {
        adapterType.setSelPositon(position);
    }
}
