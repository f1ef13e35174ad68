/*
 * Home screen fragment that shows one pull-to-refresh RecyclerView and fills its sections from
 * many independent requests. initViews wires the click listeners, builds the list and refresh
 * header, runs onRefresh, then exchanges the user-center token. onRefresh fires a batch of
 * loaders, and each one hands its result to the shared adapter through setData with an integer
 * key. Because the requests are asynchronous, sections arrive in whatever order the responses come
 * back. Shared state is the adapter, the isTop flag that gates pulling, the shipping filter
 * strings, and the token in UserInfoCache, which getToken and getShangChanBao write and getData
 * and getForeignGoodsNew read.
 */
package com.veldador.sxyx.fragm;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.Activity.HomeSearchActivity;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Activity.PublishActivity;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.Adapter.HomeAdapter_V4;
import com.veldador.sxyx.Bean.BannerResponse;
import com.veldador.sxyx.Bean.ExchangeTopBean;
import com.veldador.sxyx.Bean.GoodsBean;
import com.veldador.sxyx.Bean.HeadlineListResponse;
import com.veldador.sxyx.Bean.HomeHotServiceInfo;
import com.veldador.sxyx.Bean.HomeServiceResponse;
import com.veldador.sxyx.Bean.HotSearchResponse;
import com.veldador.sxyx.Bean.JfenShopList;
import com.veldador.sxyx.Bean.KDBStatisticsBean;
import com.veldador.sxyx.Bean.KdbUserInfo;
import com.veldador.sxyx.Bean.LatestOrderData;
import com.veldador.sxyx.Bean.MyGoodsResponse;
import com.veldador.sxyx.Bean.NewGoodsBean;
import com.veldador.kdb.bean.SCStoreInfo;
import com.veldador.sxyx.Bean.SXTHomeResponse;
import com.veldador.sxyx.Bean.ShippingBaojiaListBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.AppUtil;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.LanguageHelper;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.ToastUtil;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.LanguageSelectPopupWindow;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.sxyx.net.KjdsAPI;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.net.WebAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Taps on the search field, search icon, publish icon and language layout all route through the
 * single onClick below.
 */
public class HomeFragment_V4 extends BaseFragment implements View.OnClickListener {

    /**
     * Created once in initAdapter and then reused; every loader writes into it, so it must exist
     * before onRefresh runs.
     */
    private HomeAdapter_V4 adapter;
    private RecyclerView rv_home;
    private PtrFrameLayout ptrFrameLayout;
    /**
     * True only while the view at adapter position 0 is attached, and false until then;
     * checkCanDoRefresh returns it, so a pull refreshes only when the list is scrolled to its top.
     */
    private boolean isTop;

    /**
     * These filters all start empty and are put into the shipping-list query as they are; nothing
     * in this class assigns them, so getshippinglist sends empty values for each.
     */
    private String riseport =  "";       //  起运港
    private String goalport = "";       //  目的港
    private String offertype = "";       //  报价类型
    private String saildate = "";       //  航期
    private String applyuname = "";       //  报价人
    private String orderkey = "";       //  关键字搜索

    private String sort = "";

    /**
     * Read only by getshippinglist as the page query value, so the request asks for page 1.
     */
    int currentPage = 1;

    /**
     * Sent as the isoffer query value of the shipping-list request.
     */
    private String isoffer = "3";       //   查询类型标识


    /**
     * Built on the first selectLanguage call and kept, so its item listener is attached only once.
     */
    private LanguageSelectPopupWindow popupWindow;

    /**
     * Builds the fragment with an empty argument Bundle; nothing here reads any arguments.
     */
    public static HomeFragment_V4 newInstance() {
        Bundle args = new Bundle();
        HomeFragment_V4 fragment = new HomeFragment_V4();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home3;
    }

    @Override
    public void initViews() {

        // Making the field unfocusable stops the keyboard from opening, so a tap reaches onClick
        // and opens the search screen instead.
        $(R.id.et_search).setFocusable(false);
        $(R.id.et_search).setOnClickListener(this);

        $(R.id.iv_publish).setOnClickListener(this);
        $(R.id.iv_search).setOnClickListener(this);
        $(R.id.layout_language).setOnClickListener(this);

        // initAdapter must come before onRefresh, because every loader calls adapter.setData.
        initAdapter();
        onRefresh();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE);
        Boolean isFirstRun = sharedPreferences.getBoolean("FIRST_home", true);

        // Returns at once when there is no cached user ID, so guests skip the token exchange.
        getToken();

    }

    @Override
    public void error(Object... params) {

    }

    @Override
    public void success(Object... params) {

    }

    @Override
    public void onClick(View v) {
        // The search field and the search icon share one branch, so both open HomeSearchActivity.
        switch (v.getId()) {
            case R.id.et_search:
            case R.id.iv_search:
                HomeSearchActivity.start(getContext());
                break;
            case R.id.iv_publish:
                // Publishing needs a logged-in user; otherwise the login screen opens instead.
                if (AppApplication.isLogin()) {
                    PublishActivity.start(getContext());
                } else {
                    LoginActivity.start(getContext(), true);
                }
                break;
            case R.id.layout_language:
                selectLanguage();
                break;
        }
    }


    private void initAdapter() {
        // Horizontal swipes inside list items are not taken as a pull-down gesture.
        ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrameLayout);
        ptrFrameLayout.disableWhenHorizontalMove(true);

        rv_home = (RecyclerView) $(R.id.rv_home);
        // The header is both the header view and a UI handler, so it receives the pull and refresh
        // state changes it animates.
        final StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return isTop;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // onRefresh only starts asynchronous requests, so refreshComplete runs straight
                // away and the header retracts before any data has returned.
                onRefresh();
                ptrFrameLayout.refreshComplete();
            }
        });

        // Keeps up to 20 off-screen item views ready, and with no item animator the many setData
        // updates do not play change animations.
        rv_home.setItemViewCacheSize(20);
        rv_home.setItemAnimator(null);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setAutoMeasureEnabled(true);
        // Reusing an existing adapter keeps data already loaded if the views are built again;
        // setAttachParent gives the adapter this fragment.
        if (adapter == null) {
            adapter = new HomeAdapter_V4();
        }
        adapter.setAttachParent(this);

        rv_home.setLayoutManager(manager);
        rv_home.setAdapter(adapter);
        rv_home.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // A view that is being removed may report NO_POSITION (-1), which is never 0, so
                // it leaves isTop unchanged.
                int position = params.getViewAdapterPosition();
                if (position == 0) {
                    isTop = true;
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = params.getViewAdapterPosition();
                // The first item leaving the window means the list has scrolled away from the top,
                // which blocks pull-to-refresh.
                if (position == 0) {
                    isTop = false;
                }
            }
        });
    }

    private void getToken() {
        if (TextUtils.isEmpty(UserInfoCache.getInstance().getUserID())) return;
        // For example, the request is KdbAPI.GETTOKEN followed by "?token=" and the cached
        // userCenterToken.
        final String url = String.format("%s?token=%s", KdbAPI.GETTOKEN, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        final Request request = new Request.Builder().url(url).get().build();

        // A raw OkHttp call, so both callbacks run on an OkHttp background thread rather than the
        // main thread.
        HttpManager.getInstance().mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loading(false);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                loading(false);
                try {
                    if (null != response) {
                        if (response.isSuccessful()) {
                            // The body can be read only once, so it is read into a string and then
                            // parsed.
                            String b = response.body().string();
                            KdbUserInfo data = HttpManager.getInstance().parse(b, KdbUserInfo.class);
                            // The cached token is overwritten only when the reply has a non-empty
                            // one, so an earlier token survives an empty reply; a null parse
                            // result throws and is caught below.
                            if (!TextUtils.isEmpty(data.token))
                                UserInfoCache.getInstance().getUserInfo().token = data.token;
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //网络判断
    public static boolean isNetWorkAvailable(Context context) {
        // Returns false when there is no active network, where getActiveNetworkInfo gives null, or
        // when that network reports it is unavailable.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isAvailable());
    }


    /**
     * The loaders run independently and in no set order. Keys used: 1 headlines, 2 hot search, 3
     * goods, 4 to 7 static labels, 8 shipping quotes, 10 other services, 11 or 13 consultants.
     * getForeignGoods also calls getOtherHotService, so that request goes out twice on each
     * refresh.
     */
    public void onRefresh() {
        getHeadline();

        getHotSearch();

        getForeignGoods();

        getServiceInfo();
        getServiceInfo1();

        getGoodsInfo();
        getGoodsInfo1();

        getshippinglist();

        getOtherHotService();

        getConsultant();

    }

    private void selectLanguage() {
        if (popupWindow == null) {
            popupWindow = new LanguageSelectPopupWindow(getActivity());
            popupWindow.setOnItemClickListener(index -> {
                // A one-element array gives the delayed inner lambda an effectively final holder
                // for the chosen type.
                final LanguageHelper.LanguageType[] type = new LanguageHelper.LanguageType[1];

                // Index 0 picks simplified Chinese and index 1 English; any other index leaves the
                // type null and returns below.
                if (index == 0) {
                    type[0] = LanguageHelper.LanguageType.SIMPLIFIED_CHINESE;
                } else if (index == 1) {
                    type[0] = LanguageHelper.LanguageType.ENGLISH;
                }

                final String lan = Preferences.getLanguage();
                // Choosing the language already stored in Preferences does nothing.
                if (type[0] == null || lan.equals(type[0].type())) {
                    return;
                }

                // The switch runs 200 ms later on mContent's message queue. It then posts
                // EVENT_SWITCH_LANGUAGE on the default EventBus so subscribers can react to the
                // new language.
                mContent.postDelayed(() -> {
                    LanguageHelper.getInstance().switchLanguage(getContext(), type[0], true);
                    EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_SWITCH_LANGUAGE));
                }, 200);
            });
        }

        // Shows the popup at the bottom of the activity's decor view, with zero offsets.
        popupWindow.show(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 热搜
     */
    private void getHotSearch() {
        // Posts with no parameters; the whole response goes to the adapter under key 2.
        final String url10 = WebAPI.HOTSEARCH;
        HttpManager.post()
                .url(url10)
                .execute(new HttpManager.ResponseCallback<HotSearchResponse>() {
                    @Override
                    public void onSuccess(HotSearchResponse response) {
                        adapter.setData(2, response);
                    }

                    @Override
                    public void onError(String message) {
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }


      private void getBanner1() {
        // For example: WebAPI.GETBANNER plus
        // "?sxyxUserToken=<token>&version=<versionCode>&client_type=Android".
        final String url = String.format("%s?sxyxUserToken=%s&version=%s&client_type=Android", WebAPI.GETBANNER, UserInfoCache.getInstance().getUserInfo().sxyxUserToken, Integer.toString(AppUtil.getVersionCode()));
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<BannerResponse>() {
            @Override
            public void onSuccess(BannerResponse response) {
                try {
                  // The try/catch means a null response or response.data only prints a stack trace
                  // instead of crashing the callback.
                  adapter.setData(1,response.data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String message) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    private void getBanner() {
        // Builds the same banner URL as getBanner1 and stores response.data under key 1, which
        // getHeadline also writes.
        final String url = String.format("%s?sxyxUserToken=%s&version=%s&client_type=Android", WebAPI.GETBANNER, UserInfoCache.getInstance().getUserInfo().sxyxUserToken, Integer.toString(AppUtil.getVersionCode()));
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<BannerResponse>() {
            @Override
            public void onSuccess(BannerResponse response) {
                try {
                    adapter.setData(1, response.data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onFail() {

            }
        });
    }


    private void getHeadline() {
        final String url = WebAPI.GETUSERNEWSMORE;
        // Requests news with news_type_id "0" and stores the list under key 1.
        HttpManager.post()
                .url(url)
                .addParams("news_type_id", "0")
                .execute(new HttpManager.ResponseCallback<HeadlineListResponse>() {
                    @Override
                    public void onSuccess(HeadlineListResponse response) {
                        // A null response or a missing data list leaves both MainActivity and the
                        // adapter untouched.
                        if (response == null || response.data == null) {
                            return;
                        }

                        // Headlines are also passed to MainActivity, but only when it hosts this
                        // fragment; any exception there is ignored so the list still gets the
                        // data.
                        if (getActivity() instanceof MainActivity) {
                            try {
                                ((MainActivity) getActivity()).setHeadlineInfoList(response.data);
                            } catch (Exception ignored) {
                            }
                        }

                        adapter.setData(1, response.data);
                    }

                    @Override
                    public void onError(String message) {
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }

    /**
     * 服务供求信息
     */
    private void getServiceInfo() {
        // No request is made: two fixed label strings go under key 4, and getServiceInfo1 puts the
        // same pair under key 5.
        String[] list = new String[]{
                "需求服务",
                "提供服务",
        };
        adapter.setData(4, list);
    }
    private void getServiceInfo1() {
        String[] list = new String[]{
                "需求服务",
                "提供服务",
        };
        adapter.setData(5, list);
    }

    /**
     * 商品供求信息
     */

    private void getGoodsInfo() {
        // Fixed labels again: the same two strings go under key 6 here and under key 7 in
        // getGoodsInfo1.
        String[] list = new String[]{
                "求购商品",
                "供应商品",
        };
        adapter.setData(6, list);
    }
    private void getGoodsInfo1() {
        String[] list = new String[]{
                "求购商品",
                "供应商品",
        };
        adapter.setData(7, list);
    }


    //汇率数据
    private void getExchangeRate(final String type) {
        // The type parameter is forwarded as the "type" post field.
        HttpManager.post()
                .url(WebAPI.REALTIMEEXCHANGERATE)
                .addParams("type", type)
                .execute(new HttpManager.ResponseCallback<ExchangeTopBean>() {
                    @Override
                    public void onSuccess(ExchangeTopBean bean) {
                        // Only a reply with code 200 counts, and only data for type "0" is stored,
                        // under key 10; replies for other types are fetched but dropped.
                        if (bean != null && bean.getCode() == 200) {
                            if (type.equals("0")) {
                                adapter.setData(10, bean.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }



    /**
     * 热门商品
     */
    private void getForeignGoods() {

        // Asks for the first 30 commodities sorted by sells; the callback gets the list directly
        // and stores it under key 3 when non-null.
        final String url = String.format("%s?by=sells&pageIndex=1&pageSize=30", WebAPI.COMMODITY);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<NewGoodsBean.DataBeanX>>() {
            @Override
            public void onSuccess(List<NewGoodsBean.DataBeanX> data) {

              if (data != null) {
                   adapter.setData(3, data);
              }
            }

            @Override
            public void onError(int errcode, String errmsg) {

            }

            @Override
            public void onFail() {
            }
        });
        // Also starts the other-hot-service request as soon as this one is queued, without waiting
        // for its response.
        getOtherHotService();
    }

    /**
     * 热门商品
     */
    private void getForeignGoods1() {

        // Same sells query against KjdsAPI.GETGOODSLIST; only a non-empty list is stored, under
        // key 9.
        final String url = String.format("%s?by=sells&pageIndex=1&pageSize=30", KjdsAPI.GETGOODSLIST);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<GoodsBean>>() {
            @Override
            public void onSuccess(List<GoodsBean> data) {

                if (data != null && data.size() > 0) {
                    adapter.setData(9, data);
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {

            }

            @Override
            public void onFail() {
            }
        });

    }

    /**
     * 商祥通数据
     */
    private void getShangXiangTong() {
        // Errors only clear the loading state; failures do nothing.
        HttpManager.post().
                url(SxtAPI.GETFUNCTIONOPEN)
                .exec(new HttpManager.ResponseCallbackWrapper<List<SXTHomeResponse>>() {
            @Override
            public void onError(int errcode, String errmsg) {
                loading(false);
            }

            @Override
            public void onSuccess(List<SXTHomeResponse> data) {

                if (data != null && data.size() > 0) {
                    List<SXTHomeResponse> listWrapper = new ArrayList<>();
                    // Keeps only items whose getCurrentType() is 1. If none match, an empty list
                    // is still stored under key 9.
                    for (SXTHomeResponse item : data) {
                        if (item.getCurrentType() == 1) {
                            listWrapper.add(item);
                        }
                    }
                    adapter.setData(9, listWrapper);
                }
            }

            @Override
            public void onFail() {

            }

        });
    }


    private void getShangChanBao() {

        // Same token exchange as getToken, but with no check for a cached user ID first.
        final String url = String.format("%s?token=%s", KdbAPI.GETTOKEN, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        final Request request = new Request.Builder().url(url).get().build();

        HttpManager.getInstance().mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure, key 10 is set to null.
                loading(false);
                adapter.setData(10, null);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                try {


                    if (null != response && response.isSuccessful()) {
                        String b = response.body().string();
                        KdbUserInfo data = HttpManager.getInstance().parse(b, KdbUserInfo.class);
                        if (!TextUtils.isEmpty(data.token))
                            UserInfoCache.getInstance().getUserInfo().token = data.token;

                        // getData reads the token just cached, so it must run after the write
                        // above; a reply with an empty token makes it use whatever token was
                        // cached before.
                        getData();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }


    private void getData() {

        // The statistics request carries the KDB token; success stores the bean under key 9, and
        // an error or failure stores null there.
        final String url = KdbAPI.GETSTATISTICS + "?token=" + UserInfoCache.getInstance().getUserInfo().token;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<KDBStatisticsBean>() {
            @Override
            public void onError(int errcode, String errmsg) {
                adapter.setData(9, null);
            }

            @Override
            public void onFail() {
                adapter.setData(9, null);
            }

            @Override
            public void onSuccess(KDBStatisticsBean response) {
                adapter.setData(9, response);
            }
        });
    }

    /**
     * 商品服务推荐
     */
    private void getPurchase() {
        // Stores response.data under key 11 only when both the response and its data are non-null.
        HttpManager.post().url(WebAPI.GETCOMMODITYSTWO).execute(new HttpManager.ResponseCallback<MyGoodsResponse>() {
            @Override
            public void onSuccess(MyGoodsResponse response) {
                if (response == null || response.data == null) {
                    return;
                }

                adapter.setData(11, response.data);
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 热门服务
     */
    private void getHotServices() {

        // Hot services use type "1" of the SB_GET_HOT_SERVICE endpoint and go under key 12 when
        // non-null.
        HttpManager.post().url(WebAPI.SB_GET_HOT_SERVICE).addParams("type", "1").exec(new HttpManager.ResponseCallbackWrapper<List<HomeHotServiceInfo>>() {
            @Override
            public void onSuccess(List<HomeHotServiceInfo> response) {
                if (response != null) adapter.setData(12, response);
            }

            @Override
            public void onError(int errcode, String errmsg) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 咨询
     */
    private void getConsultant() {

        // Consultants use type "2" of the same endpoint that getHotServices calls with type "1".
        HttpManager.post().url(WebAPI.SB_GET_HOT_SERVICE).addParams("type", "2").exec(new HttpManager.ResponseCallbackWrapper<List<HomeHotServiceInfo>>() {
            @Override
            public void onSuccess(List<HomeHotServiceInfo> data) {
               if (data != null && data.size() > 0) {

                    // More than 9 entries: only the first 9 go under key 13. Otherwise the
                    // possibly padded list goes under key 11.
                    if (data.size() > 9) {
                        adapter.setData(13, data.subList(0, 9));
                    } else {
                        // pad the list to a multiple of three
                        if (data.size()>3) {
                            // Only lists of 4 to 9 entries are padded, by repeating the first
                            // entries: 4 gets items 0 and 1 added for 6, 5 gets item 0 for 6, 7
                            // becomes 9, and 8 becomes 9. Lists of 1 to 3 stay as they are.
                            if (data.size() % 3 == 1) {
                                data.add(data.get(0));
                                data.add(data.get(1));
                            } else if (data.size() % 3 == 2){
                                data.add(data.get(0));
                            }
                        }



                        adapter.setData(11, data);
                    }
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 其他服务
     */

    private void getOtherHotService() {
        // Asks for 3 hot entries and stores any non-null list under key 10.
        HttpManager.post()
                .url(WebAPI.GETHOTINFO)
                .addParams("pageSize", "3")
                .exec(new HttpManager.ResponseCallbackWrapper<List<HomeServiceResponse.ServiceInfo>>() {
                    @Override
                    public void onSuccess(List<HomeServiceResponse.ServiceInfo> response) {
                        if (response != null) {
                            adapter.setData(10, response);
                        }
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    private void getshippinglist() {
        // A new helper is created on each call, with its listener attached to that one instance.
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        // With the fields as they stand, the query is page=1, pageSize=10, empty riseport,
        // goalport, offertype, saildate and applyuname, isoffer=3, and the userCenterToken.
        okHttpUitls.get(String.format("%s?page=%s&pageSize=%s&riseport=%s&goalport=%s&offertype=%s&saildate=%s&applyuname=%s" +
                        "&&isoffer=%s&&token=%s",
                WebAPI.ENQUIRYCAROUSELS,
                currentPage,
                "10",
                riseport,
                goalport,
                offertype,
                saildate,
                applyuname,
                isoffer,
                UserInfoCache.getInstance().getUserInfo().userCenterToken));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void success(String json) {
                // Gson parses the raw string here; the result is stored under key 8 only when it
                // and its data are non-null.
                ShippingBaojiaListBean listBean = new Gson().fromJson(json, ShippingBaojiaListBean.class);
                if (listBean != null && listBean.getData() != null) {
                    adapter.setData(8, listBean);
                }
            }

            @Override
            public void error(String msg) {
            }
        });
    }

    private void getLatestOrder() {
        final String ctoken = "YOUR_USER_CENTER_TOKEN";

        // language is "1" when the app is Chinese and "0" otherwise. The response goes under key
        // 13 only when its contract is non-null.
        final String url = String.format("%s?pageSize=10&sxyxUserToken=%s&userCenterToken=%s&version=%s&language=%s&client_type=Android", WebAPI.GETSALESCONTRACTS, UserInfoCache.getInstance().getUserInfo().sxyxUserToken, ctoken, Integer.toString(AppUtil.getVersionCode()), AppApplication.getInstance().isChinese ? "1" : "0");

        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<LatestOrderData>() {
            @Override
            public void onSuccess(LatestOrderData response) {
                if (response == null || response.contract == null) {
                    return;
                }

                adapter.setData(13, response);
            }

            @Override
            public void onError(int errcode, String errmsg) {
            }

            @Override
            public void onFail() {

            }
        });

    }

    private void getRestaurant() {
        // Fetches up to 30 merchants, but only the first is stored, under key 13; an empty or null
        // list stores nothing.
        final String url = String.format("%s?pageIndex=1&pageSize=30", KdbAPI.INDEXMERCHANT);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<SCStoreInfo>>() {
            @Override
            public void onSuccess(List<SCStoreInfo> response) {
                if (response == null || response.size() <= 0) {
                    return;
                }
                adapter.setData(13, response.get(0));
            }

            @Override
            public void onError(int errcode, String errmsg) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    private void getForeignGoodsNew() {
        final String url = WebAPI.goods;
        // isEn follows the same rule as elsewhere: "1" for Chinese, else "0".
        String isEn = "";
        String token = UserInfoCache.getInstance().getUserInfo().token;
        isEn = AppApplication.getInstance().isChinese ? "1" : "0";
        String str1 = url + "?language=" + isEn;

        String str2 = str1 + "&token=" + token;
        // The pieces build, for example,
        // goods?language=1&token=<token>&pageIndex=0&pageSize=10000&sort=desc&by=price&keyword=
        // with an empty keyword.
        String str3 = str2 + "&pageIndex=" + 0;
        String str4 = str3 + "&pageSize=" + 10000;
        String str5 = str4 + "&sort=" + "desc";
        String str6 = str5 + "&by=" + "price";
        String str7 = str6 + "&keyword=" + "";

        // Uses getNew rather than get. A non-null list goes under key 3, the same key
        // getForeignGoods writes, and an error shows its message in a toast.
        HttpManager.getInstance().getNew(str7, new HttpManager.ResponseCallbackWrapper<JfenShopList>() {
            @Override
            public void onSuccess(JfenShopList shopList) {
                if (shopList != null)
                    adapter.setData(3, shopList);
            }

            @Override
            public void onError(int errcode, String errmsg) {
                ToastUtil.showToast(errmsg);
            }

            @Override
            public void onFail() {
            }
        });
    }
}
