/*
 * Builds the signed-in user's profile screen. It has a header with name, avatar, counters and
 * order-status badges, and a grid of shortcut icons grouped by module. On creation and on each
 * pull-to-refresh it starts three independent requests: one for the icon layout, one for the
 * counters and quota, and one for the order badges. Each request writes straight into its own
 * views, and onResume and the visibility callbacks repeat parts of this. The icon response feeds
 * MineAdapter, whose group rows each host a nested MineAdapter1 grid; both adapters route taps
 * through a shared icon_id-to-Activity map before a chain of special cases. An edit mode shows
 * every icon, lets taps flip each icon's is_select in place, and editHabit uploads those flags
 * before reloading the layout.
 */
package com.veldador.sxyx.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.kdb.activity.KDBHomeActivity;
import com.veldador.kdb.activity.yxsc.SCHomeAct;
import com.veldador.kdb.activity.yxsc.SCStoreAct;
import com.veldador.sxyx.Bean.BalanceBean;
import com.veldador.sxyx.Bean.KdbUserInfo;
import com.veldador.kdb.bean.SCStoreInfo;
import com.veldador.kjds.activity.KJDSAddressManageAct;
import com.veldador.kjds.activity.KJDSFootPrintActivity;
import com.veldador.sxyx.Activity.mine.KJDSHelpCenterActivity;
import com.veldador.kjds.activity.KJDSHomeAct;
import com.veldador.kjds.activity.KJDSMyCollectionActivity;
import com.veldador.sxyx.Bean.OrderSumBean;
import com.veldador.sxt.activity.SXTHomeAct;
import com.veldador.sxt.activity.SettlementAct;
import com.veldador.sxt.bean.QuotasResponse;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Activity.ImageActivity;
import com.veldador.sxyx.Activity.PublishHeadLineActivity;
import com.veldador.sxyx.activity.home.PublishVideoHeadLineActivity;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.Activity.mine.AboutMeActivity;
import com.veldador.sxyx.Activity.mine.CorporateOrMemberActivity;
import com.veldador.sxyx.Activity.mine.CustomerServiceActivity;
import com.veldador.sxyx.Activity.mine.ExchangeActivity;
import com.veldador.sxyx.Activity.mine.GoodsManageActivity;
import com.veldador.sxyx.activity.mine.LogisticsActivity;
import com.veldador.sxyx.Activity.mine.ManagementPublishActivity;
import com.veldador.sxyx.activity.mine.MyDemandActivity;
import com.veldador.sxyx.activity.mine.MyDetailActivity;
import com.veldador.sxyx.Activity.mine.MyFavouriteActivity;
import com.veldador.kdb.activity.MyOrderActivity;
import com.veldador.sxyx.activity.mine.MyServiceActivity;
import com.veldador.sxyx.activity.mine.MyServiceDemandActivity;
import com.veldador.sxyx.activity.mine.MySupplyActivity;
import com.veldador.sxyx.activity.mine.NewMyOrderActivity;
import com.veldador.sxyx.Activity.mine.PersonInformationActivity;
import com.veldador.sxyx.activity.mine.PurchaseContractListActivity;
import com.veldador.sxyx.Activity.mine.SettingActivity;
import com.veldador.sxyx.Activity.mine.StatisticsActivity;
import com.veldador.sxyx.activity.mine.SupplyContractListActivity;
import com.veldador.sxyx.activity.purchase_price.PurchasePriceListActivity;
import com.veldador.sxyx.Activity.shipping.AdditionalCertificationActivity;
import com.veldador.sxyx.Activity.shipping.WLBHomeActivity;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.bean.AdditionalCertificationBean;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.InitResponse;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.Bean.MyIconNewResponse;
import com.veldador.sxyx.Bean.StatisticResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.cgb.CGBHomeAct;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.cgb.ChoosePopupWindow;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most taps, from the header and from both grids, first check login and send a logged-out user to
 * LoginActivity instead of acting.
 */
public class MineFragment_V3 extends BaseFragment implements View.OnClickListener {
    private TextView tv_quota, tv_name, tv_name1, tv_order_count, tv_dunds_count, tv_balance_count, tv_collection_count;
    private TextView tv_num1, tv_num2, tv_num3, tv_num4, tv_num5;
    private LinearLayout ll_order1, ll_order2, ll_order3, ll_order4, ll_order5;
    private ImageView iv_head;
    /**
     * Outer list adapter; its list starts with the cached user object, followed by the icon
     * groups.
     */
    private MineAdapter adapter;
    /**
     * Raw groups from the last icon response, with filtered entries already removed;
     * onVisibleChange reloads only while this is null or empty.
     */
    private List<MyIconNewResponse.MyIcon> iconList;
    /**
     * The cached user followed by every group, selected or not; it is shown in edit mode and
     * serialized by editHabit.
     */
    private List iconInfoList_all;

    /**
     * Labels for the two publish choices, built together with popupWindow the first time
     * publishHeadline runs.
     */
    private List<String> choose;
    private ChoosePopupWindow popupWindow;

    private final String PHONE = "400-000-0000";

    /**
     * Elapsed-realtime milliseconds of the last onStart that passed the five-second gate; it
     * starts at 0.
     */
    private long last;
    /**
     * Mirror of the last onVisibleChange value; onStart does nothing while it is false.
     */
    private boolean isVisible;
    /**
     * icon_id values whose selection can't be toggled in edit mode.
     */
    private List<String> white_list;
    /**
     * Maps icon_id to an Activity class. Outside edit mode, an icon found here is started
     * directly, before any special case in the click chains is checked.
     */
    private Map<String, Class> map = new HashMap<>();
    private RelativeLayout rl_order;
    /**
     * Pull-to-refresh container; only getMyHabit's callbacks end its refresh animation.
     */
    private FixPtrFrameLayout ptrFrameLayout;

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read back.
     */
    public static MineFragment_V3 newInstance() {
        Bundle args = new Bundle();
        MineFragment_V3 fragment = new MineFragment_V3();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Header views must be bound before the requests below, since getCurrentIdentityMessage
        // and getOrderSum write into them.
        initHeadView();
        RecyclerView rv_statistics = $(R.id.rv_statistics);
        ptrFrameLayout = $(R.id.ptrFrameLayout);
        // Four-column grid; the lookup below decides which rows fill a whole line.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);

        // Position 0 is the empty spacer row and spans all four columns. MyIconInfo entries take
        // one cell each, so four icons share a line. Any other item, such as a group title row,
        // spans the full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 4;
                }

                Object o = adapter.list.get(position);

                if (o instanceof MyIconNewResponse.MyIconInfo) {
                    return 1;
                }
                return 4;
            }
        });

        // With no item animator, changes from setData and notifyItemChanged apply without
        // animation.
        rv_statistics.setItemAnimator(null);
        rv_statistics.setLayoutManager(layoutManager);
        adapter = new MineAdapter();
        rv_statistics.setAdapter(adapter);

        // These three icon_id values keep their selection fixed during edit mode; a tap on them in
        // edit mode only shows a toast.
        white_list = new ArrayList<>();
        white_list.add("11");
        white_list.add("14");
        white_list.add("15");

        // Keys are icon_id strings from the icon response; ids missing here fall through to the
        // if-chains in the two icon-cell click handlers.
        map.put("1", MySupplyActivity.class);
        map.put("2", PurchaseContractListActivity.class);
        map.put("3", SupplyContractListActivity.class);
        map.put("4", StatisticsActivity.class);
        map.put("7", GoodsManageActivity.class);
        map.put("8", MyDemandActivity.class);
        map.put("9", LogisticsActivity.class);
        map.put("10", CGBHomeAct.class);
        map.put("12", MyServiceDemandActivity.class);
        map.put("13", MyServiceActivity.class);
        map.put("14", SettingActivity.class);
        map.put("15", MyFavouriteActivity.class);
        map.put("17", ExchangeActivity.class);
        map.put("21", KDBHomeActivity.class);
        map.put("22", ManagementPublishActivity.class);
        map.put("28", SXTHomeAct.class);
        map.put("26", WLBHomeActivity.class);
        map.put("27", PurchasePriceListActivity.class);

        //自定义下拉刷新头部
        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        // The header animates this text as line strokes while the list is pulled down; registering
        // it as a UI handler on the next lines lets it follow pull progress.
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loading(true);
                getMyHabit();
                getCurrentIdentityMessage();
                getOrderSum();
            }
        });

        // First load on view creation: the same three requests as a refresh, without showing the
        // loading indicator first.
        getMyHabit();
        getCurrentIdentityMessage();
        getOrderSum();

    }

    /**
     * Binds the header views and makes the fragment their click listener, so onClick dispatches by
     * view id; setHeadMessage runs once here to fill name and avatar from the cache.
     */
    private void initHeadView() {
        tv_quota = $(R.id.tv_quota);
        tv_name = $(R.id.tv_name);
        tv_name1 = $(R.id.tv_name1);
        iv_head = $(R.id.iv_head);
        tv_order_count = $(R.id.tv_order_count);
        tv_dunds_count = $(R.id.tv_dunds_count);
        tv_balance_count = $(R.id.tv_balance_count);
        tv_collection_count = $(R.id.tv_collection_count);

        iv_head.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_name1.setOnClickListener(this);
        $(R.id.ll_order).setOnClickListener(this);
        $(R.id.ll_funds).setOnClickListener(this);
        $(R.id.ll_collection).setOnClickListener(this);
        $(R.id.ll_wallet).setOnClickListener(this);
        $(R.id.tv_quota).setOnClickListener(this);
        setHeadMessage();

        // Order-status row: rl_order opens the order list on tab 0, and ll_order1 to ll_order5
        // open tabs 1 to 5. tv_num1 to tv_num5 are the matching badges filled by getOrderSum.
        rl_order = $(R.id.rl_order);
        tv_num1 = $(R.id.tv_num1);
        tv_num2 = $(R.id.tv_num2);
        tv_num3 = $(R.id.tv_num3);
        tv_num4 = $(R.id.tv_num4);
        tv_num5 = $(R.id.tv_num5);
        ll_order1 = $(R.id.ll_order1);
        ll_order2 = $(R.id.ll_order2);
        ll_order3 = $(R.id.ll_order3);
        ll_order4 = $(R.id.ll_order4);
        ll_order5 = $(R.id.ll_order5);
        rl_order.setOnClickListener(this);
        ll_order1.setOnClickListener(this);
        ll_order2.setOnClickListener(this);
        ll_order3.setOnClickListener(this);
        ll_order4.setOnClickListener(this);
        ll_order5.setOnClickListener(this);
    }

    /**
     * Fills name and avatar from UserInfoCache; it is called at setup and again for EventCenter
     * types 17 and 3.
     */
    public void setHeadMessage() {
        LoginResponse.UserInfo u = UserInfoCache.getInstance().getUserInfo();
        if (AppApplication.isLogin()) {
            tv_name.setText(u.username);
            // tv_name1 receives the name too but is kept hidden; tv_name carries the visible name.
            tv_name1.setVisibility(View.GONE);
            tv_name1.setText(u.username);
            String url = u.userheadPictureurl;
            // Loads the avatar URL as a circle, with the bundled head image as placeholder.
            ImageLoaderImpl.getInstance().displayCircle(url, iv_head, R.mipmap.iv_head);
        } else {
            // When logged out, shows the sign-in prompt and the default avatar; no cached user
            // field is read in this branch.
            tv_name.setText(R.string.sign_in_up);
            ImageLoaderImpl.getInstance().displayCircle(R.mipmap.iv_head, iv_head);
        }
    }



    @Override
    public void onClick(View v) {
        // Every header tap is gated on login; a logged-out user gets LoginActivity whatever view
        // was tapped, including the avatar.
        if (!AppApplication.isLogin()) {
            LoginActivity.start(getContext(), true);
            return;
        }
        switch (v.getId()) {
            case R.id.rl_order:
                // The second argument selects the tab in NewMyOrderActivity: 0 for the whole list,
                // 1 to 5 for the five status entries matching the badges.
                NewMyOrderActivity.start(getActivity(),0);
                break;
            case R.id.tv_name:
                PersonInformationActivity.start(getContext());
                break;
            case R.id.ll_order1:
                NewMyOrderActivity.start(getActivity(),1);
                break;
            case R.id.ll_order2:
                NewMyOrderActivity.start(getActivity(),2);
                break;
            case R.id.ll_order3:
                NewMyOrderActivity.start(getActivity(),3);
                break;
            case R.id.ll_order4:
                NewMyOrderActivity.start(getActivity(),4);
                break;
            case R.id.ll_order5:
                NewMyOrderActivity.start(getActivity(),5);
                break;
            case R.id.ll_order:
                // Renews the token first; with false, getToken opens MyOrderActivity once the new
                // token is stored, and opens nothing if the request fails.
                getToken(false);
                break;
            case R.id.ll_funds:
                ExchangeActivity.start(getContext());
                break;
            case R.id.ll_collection:
                MyFavouriteActivity.start(getContext());
                break;
            case R.id.tv_quota:
                SettlementAct.start(getContext());
                break;
            case R.id.ll_wallet:
                MyDetailActivity.start(getContext());
                break;
            case R.id.iv_head:
                // Previews the cached avatar URL as a one-image gallery starting at index 0,
                // hosted by the child fragment manager under tag "head".
                ArrayList<String> imgKeys = new ArrayList<>();
                String imgUrl = UserInfoCache.getInstance().getUserInfo().userheadPictureurl;
                imgKeys.add(imgUrl);
                ImagePreviewFragment.newInstance(imgKeys, 0).show(getChildFragmentManager(), "head");
                break;
        }
    }


        //更新Token

        private void getToken(final boolean isShow){
            // No user id means no session, so nothing is requested and no callback runs.
            if(TextUtils.isEmpty(UserInfoCache.getInstance().getUserID())){return;}
            String url = String.format("%s?token=%s", KdbAPI.GETTOKEN, UserInfoCache.getInstance().getUserInfo().userCenterToken);
            final Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            HttpManager.getInstance().mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    // A failure hides the loading indicator and shows the generic network-error
                    // toast; neither follow-up step runs.
                    loading(false);
                    ToastUtil.getInstance().showNetError();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    loading(false);
                    try {
                        // A non-2xx response is dropped: the indicator is hidden, but no token is
                        // stored and no screen opens.
                        if (response != null && response.isSuccessful()) {
                            String responseStr = response.body().string();
                            KdbUserInfo info = HttpManager.getInstance().parse(responseStr, KdbUserInfo.class);
                            // An empty token leaves the cached one in place, and the follow-up
                            // step still runs with that older value.
                            if (!StringUtil.isEmpty(info.token)) {
                                UserInfoCache.getInstance().getUserInfo().token = info.token;
                            }
                            if(isShow){
                                getBalance();
                            }else{
                                MyOrderActivity.start(getContext());
                            }
                        }
                    } catch (final Exception e) {
                        // Any body or parse error is only printed, so the follow-up step is
                        // skipped.
                        e.printStackTrace();
                    }

                }
            });
        }

        //余额
        private void getBalance(){
            // Reads the balance with the token stored by getToken and shows getMoney() in the
            // wallet counter; errors and failures leave the previous text unchanged.
            String url = String.format("%s?token=%s", KdbAPI.GETUSERCURRENCY, UserInfoCache.getInstance().getUserInfo().token);
            HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<BalanceBean>() {
                @Override
                public void onSuccess(BalanceBean data) {
                    if(data !=null){
                        String money = data.getMoney();
                        tv_balance_count.setText(money);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {}

                @Override
                public void onFail() {

                }
            });
        }

        //商户认证
        private void getAthentications(){
            // Checks merchant certification: response code 201 opens the additional certification
            // screen, and any other code opens WLBHomeActivity; errors and failures do nothing.
            String url = String.format("%s?token=%s", WebAPI.ATHENTICATIONS, UserInfoCache.getInstance().getUserInfo().token);
            HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<AdditionalCertificationBean>() {
                @Override
                public void onSuccess(AdditionalCertificationBean data) {
                    if(data.getCode()==201){
                        AdditionalCertificationActivity.start(getActivity());
                    }else {
                        WLBHomeActivity.start(getActivity());
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {}

                @Override
                public void onFail() {
                }
            });
        }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        // Records visibility for onStart. On becoming visible, it loads the icon layout only if
        // none has been loaded yet, so later visits reuse the grid until a pull-to-refresh or an
        // edit save.
        this.isVisible = isVisible;
        if (isVisible) {
            if (this.iconList == null || this.iconList.size() == 0) {
                loading(true);
                getMyHabit();
            }
        }
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        // On each showing, refreshes the counters and quota, then renews the token, which on
        // success also reloads the balance.
        getCurrentIdentityMessage();

        getToken(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Throttling applies only while the fragment is visible. Starts within 5 seconds of the
        // last recorded one are ignored, and a user-info refresh needs a gap of more than 30
        // seconds.
        if (!this.isVisible) return;
        // Example: last=100000 and now=103000 give 3000, so nothing happens. now=120000 gives
        // 20000, so last becomes 120000 without a refresh. now=155000 then gives 35000, so a
        // logged-in user is refreshed and last becomes 155000. Any start past 5 seconds resets
        // last, so the 30-second gap is measured from that reset.
        long now = SystemClock.elapsedRealtime();
        //小于5秒不执行此代码
        if ((now - last) > 5000) {
            //超过30秒刷新用户信息
            if ((now - last) > 30000 && AppApplication.isLogin()) {
                refreshUserInfo();
            }
            last = now;
        }
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        // Only event types 17 and 3 repaint the header from the cache; other types are left to the
        // base class.
        if (event.type == 17 || event.type == 3)
            setHeadMessage();
    }


    //获取订单数量
    private void getOrderSum(){
        // Uses ucenterid and userCenterToken from the cached user, not the token field that
        // getToken renews.
        String url =  String.format("%s?ucenterid=%s&token=%s", WebAPI.GETORDERSUM,UserInfoCache.getInstance().getUserInfo().ucenterid,
                UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<OrderSumBean>() {
            @Override
            public void onFail() {
                loading(false);
            }
            @Override
            public void onError(String errorMsg) {
                loading(false);
                ToastUtil.getInstance().show(errorMsg);
            }
            @Override
            public void onSuccess(OrderSumBean data) {
                loading(false);
                // A null data block leaves all five badges as they were; error and failure
                // callbacks also leave them unchanged.
                if (data.getData()!=null){
                    if (!data.getData().getUnpaid().equals("")){
                        tv_num1.setVisibility(View.VISIBLE);
                        tv_num1.setText(data.getData().getUnpaid());
                    }else {
                        tv_num1.setVisibility(View.GONE);
                    }
                    if (!data.getData().getPending().equals("")){
                        tv_num2.setVisibility(View.VISIBLE);
                        tv_num2.setText(data.getData().getPending());
                    }else {
                        tv_num2.setVisibility(View.GONE);
                    }
                    if (!data.getData().getShipped().equals("")){
                        tv_num3.setVisibility(View.VISIBLE);
                        tv_num3.setText(data.getData().getShipped());
                    }else {
                        tv_num3.setVisibility(View.GONE);
                    }
                    if (!data.getData().getConfirmed().equals("")){
                        tv_num4.setVisibility(View.VISIBLE);
                        tv_num4.setText(data.getData().getConfirmed());
                    }else {
                        tv_num4.setVisibility(View.GONE);
                    }
                    if (!data.getData().getRefunded().equals("")){
                        tv_num5.setVisibility(View.VISIBLE);
                        tv_num5.setText(data.getData().getRefunded());
                    }else {
                        tv_num5.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Loads the icon groups and builds two lists from them. iconInfoList_all keeps every group for
     * edit mode. The displayed list keeps only groups with at least one selected icon, each
     * showing just its selected icons through cats1. Both lists start with the cached user object,
     * so index 0 lines up with the spacer row.
     */
    private void getMyHabit() {
        HttpManager.post().url(WebAPI.GETMYICON).execute(new HttpManager.ResponseCallback<MyIconNewResponse>() {
            @Override
            public void onFail() {
                loading(false);
                // Ends the pull-to-refresh animation on every outcome; the other refresh requests
                // never do this.
                ptrFrameLayout.refreshComplete();
                ToastUtil.getInstance().showNetError();
            }

            @Override
            public void onError(String errorMsg) {
                loading(false);
                ptrFrameLayout.refreshComplete();
                ToastUtil.getInstance().show(errorMsg);
            }

            @Override
            public void onSuccess(MyIconNewResponse data) {
                loading(false);
                ptrFrameLayout.refreshComplete();
                iconList = data.data;

                // The filter changes iconList itself before both lists are built. For a tid other
                // than "1", the removed entries are therefore also missing from edit mode and from
                // the payload editHabit uploads.
                if(!"1".equals(UserInfoCache.getInstance().getUserInfo().tid)){ //tid不为1时不显示采购宝模块
                    for (MyIconNewResponse.MyIcon icon : iconList) {
                        if(icon != null && icon.cats!=null&&icon.cats.size()>0){
                            // Walks backwards so that removing index i doesn't shift the entries
                            // still to be checked.
                            for (int i = icon.cats.size() - 1; i >= 0; i--) {
                                if("采购宝".equals(icon.cats.get(i).pic_name)){
                                    icon.cats.remove(i);
                                }
                            }
                        }
                    }
                }


                iconInfoList_all = new ArrayList<>();
                List ticonInfoList = new ArrayList();
                LoginResponse.UserInfo u = UserInfoCache.getInstance().getUserInfo();
                iconInfoList_all.add(u);
                iconInfoList_all.addAll(iconList);

                ticonInfoList.add(u);
                // Example: group A with cats [x selected, y not] and group B with none selected
                // give a displayed list of [user, A] with A.cats1 = [x], while iconInfoList_all is
                // [user, A, B].
                if (iconList != null && iconList.size() > 0) {
                    for (MyIconNewResponse.MyIcon e : iconList) {
                        // Groups that are null or have no icons are left out of the displayed list
                        // but stay in iconInfoList_all.
                        if (e == null || e.cats == null || e.cats.size() == 0) continue;
                        List<MyIconNewResponse.MyIconInfo> iconInfos = new ArrayList<>();
                        boolean isSelect = false;
                        for (MyIconNewResponse.MyIconInfo i : e.cats) {
                            // Only the exact string "1" counts as selected; any other value,
                            // including null, is treated as unselected.
                            if ("1".equals(i.is_select)) {
                                isSelect = true;
                                iconInfos.add(i);
                            }
                        }
                        if (isSelect) {
                            e.cats1 = iconInfos;
                            ticonInfoList.add(e);
                        }
                    }
                }
                // Replaces the adapter's list and redraws it. The edit flag is untouched here, so
                // whether group rows show all icons or only selected ones follows that flag.
                adapter.setData(ticonInfoList);
            }
        });


    }

    /**
     * Sends every icon's selection back as the "types" parameter, a JSON array such as
     * [{"my_icon_id":..., "is_select":"1"}, ...], with one object per icon in every group of
     * iconInfoList_all. The flags come from the MyIconInfo objects that edit-mode taps changed in
     * place.
     */
    private void editHabit() {
        loading(true);

        JSONArray types = new JSONArray();
        try {
            // Entries that are not MyIcon, such as the user object at index 0, are skipped.
            for (Object o : iconInfoList_all) {
                if (o instanceof MyIconNewResponse.MyIcon) {
                    MyIconNewResponse.MyIcon icon = (MyIconNewResponse.MyIcon) o;
                    for (int i = 0; i < icon.cats.size(); i++) {
                        MyIconNewResponse.MyIconInfo i1 = icon.cats.get(i);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt("my_icon_id", i1.my_icon_id);
                        jsonObject.putOpt("is_select", i1.is_select);
                        types.put(jsonObject);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error is printed, and whatever part of the array was built is still sent.
            e.printStackTrace();
        }
        Log.e("editHabit()", "json: " + types.toString());

        HttpManager.post().url(WebAPI.UPDMYICON)
                .addParams("types", types.toString()).execute(new HttpManager.ResponseCallback<BaseResponse>() {
            @Override
            public void onFail() {
                // On failure or error, edit mode stays on, so the user can save again with the
                // same flags.
                loading(false);
                ToastUtil.getInstance().showNetError();
            }

            @Override
            public void onError(String errorMsg) {
                loading(false);
                ToastUtil.getInstance().show(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse data) {
                // On success the adapter leaves edit mode and the layout is reloaded from the
                // server. getMyHabit's callbacks then hide the loading indicator, which this
                // success path doesn't do itself.
                adapter.edit(false);
                getMyHabit();
            }
        });


    }

    /**
     * Outer list: row 0 is an empty spacer, and every later row is a group title holding its own
     * inner grid. The edit flag here decides whether each group's inner grid shows all icons or
     * only the selected ones.
     */
    private class MineAdapter extends RecyclerView.Adapter<VH> {
        private List list;
        private boolean edit;
        /**
         * Set while the spacer row is attached to the window and cleared when it detaches.
         */
        private boolean isTop;

        /**
         * Holds the list by reference, so changes made to its elements show on the next bind.
         */
        private void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Only records the flag; callers redraw through setData or a later bind.
         */
        private void edit(boolean edit) {
            this.edit = edit;
        }

        @Override
        public void onViewAttachedToWindow(VH holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof SpaceViewHolder) {
                isTop = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(VH holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof SpaceViewHolder) {
                isTop = false;
            }
        }

        @Override
        public int getItemCount() {
            return this.list == null ? 0 : this.list.size();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType -1 is the spacer. Since getItemViewType returns only -1 or 0, every other
            // row gets a TitleViewHolder inflated from item_mine_title1.
            if (viewType == -1) {
                return new SpaceViewHolder(new Space(parent.getContext()));
            } else if (viewType == 1) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine, parent, false));
            }
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_title1, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            try {
                // Marking each holder non-recyclable means a scrolled-off row, with its nested
                // grid, is not reused for another position.
                holder.setIsRecyclable(false);
                // A bind with payloads, such as notifyItemChanged(0, 0) from refreshUserInfo,
                // skips the full bind and leaves the row as it is.
                if (payloads == null || payloads.size() == 0) {
                    onBindViewHolder(holder, position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            try {
                // Bind errors, such as a failed cast, are printed and the row keeps its previous
                // content.
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the spacer, matching the user object that getMyHabit places
            // first.
            return position == 0 ? -1 : 0;
        }

        /**
         * Icon cell inflated from item_mine; it reads this outer adapter's edit flag.
         */
        private class ViewHolder extends VH implements View.OnClickListener {
            ImageView iv_select;
            ImageView iv_image;
            TextView tv_name;
            TextView iv_number;

            ViewHolder(View itemView) {
                super(itemView);
                iv_select = $(R.id.iv_select);
                iv_image = $(R.id.iv_image);
                tv_name = $(R.id.tv_name);
                iv_number = $(R.id.iv_number);

                // Elevation lift on API 21 and above, where setTranslationZ exists; older devices
                // skip it.
                if (Build.VERSION.SDK_INT >= 21) {
                    itemView.setTranslationZ(2);
                }
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (!AppApplication.isLogin()) {
                    LoginActivity.start(getContext(), true);
                    return;
                }
                // The tag is the MyIconInfo set in bindData, so the click acts on the same object
                // the cell displays.
                MyIconNewResponse.MyIconInfo icon =
                        (MyIconNewResponse.MyIconInfo) v.getTag();
                if (edit) {
                    // Locked ids show a toast and keep their current flag.
                    if (white_list.contains(icon.icon_id)) {
                        ToastUtil.getInstance().show(R.string.non_edit_module);
                        return;
                    }
                    // Flips the flag on the shared MyIconInfo object and updates the check image
                    // at once, without a rebind; editHabit later reads the new value.
                    if ("1".equals(icon.is_select)) {
                        icon.is_select = "0";
                        iv_select.setImageResource(R.mipmap.iv_me_unselected);
                    } else {
                        icon.is_select = "1";
                        iv_select.setImageResource(R.mipmap.iv_me_selected);
                    }
                } else {
                    // The map lookup comes first, so any id listed there opens its Activity and
                    // never reaches the branches below.
                    Class c = map.get(icon.icon_id);
                    if (c != null) {
                        Intent intent = new Intent(getContext(), c);
                        startActivity(intent);
                    } else {
                        Log.e("图片ID", icon.icon_id);
                        if("37".equals(icon.icon_id)){//我要入驻
                            SettlementAct.start(getContext());
                        }
                        else if("5".equals(icon.icon_id)){ //发布资讯
                            publishHeadline();
                        }else if("6".equals(icon.icon_id)){ //个人/企业认证
                            choose();
                        }
                        else if("11".equals(icon.icon_id)){
                            CustomerServiceActivity.start(getActivity());//联系客服
                        }
                        else if("24".equals(icon.icon_id)){//跨境电商
                            KJDSHomeAct.start(getActivity());
                            KJDSHomeAct.userToken =UserInfoCache.getInstance().getUserInfo().userCenterToken;
                        }
                        else if("25".equals(icon.icon_id)){
                            SCHomeAct.start(getActivity());
                        }
                        else if("26".equals(icon.icon_id)){ //物流宝
                            WLBHomeActivity.start(getActivity());
                        }
                        else if("38".equals(icon.icon_id)){//关于我们
                            AboutMeActivity.start(getActivity());
                        }
                        else if(icon.property ==2 && (icon.property_url!=null && icon.property_url.length()>0)){
                            try {
                                Intent intent=new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(icon.property_url);
                                intent.setData(content_url);
                                startActivity(Intent.createChooser(intent, getString(R.string.please_select_browser)));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        else if(icon.property ==3){
                            if(icon.package_name!=null && icon.package_name.length()>0){
                                //通过包名打开APP
                                if(isInstall(v.getContext(),icon.package_name)){
                                    Intent intent=getContext().getPackageManager().getLaunchIntentForPackage(icon.package_name);
                                    // NEW_TASK lets the launched app run in its own task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }else if(icon.android_url!=null && icon.android_url.length()>0){
                                    try {
                                        Intent intent=new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(icon.android_url);
                                        intent.setData(content_url);
                                        startActivity(Intent.createChooser(intent, getString(R.string.please_select_browser)));
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                            }else if(icon.android_url!=null && icon.android_url.length()>0){
                                try {
                                    Intent intent=new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(icon.android_url);
                                    intent.setData(content_url);
                                    startActivity(Intent.createChooser(intent, getString(R.string.please_select_browser)));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        else {
                            // Any icon matched by none of the cases shows a placeholder screen
                            // with the developing text and image.
                            ImageActivity.start(v.getContext(), getString(R.string.developing), R.mipmap.iv_develop);
                        }
                    }

                }
            }

            /**
             * Reports whether the package is installed: getApplicationInfo throws
             * NameNotFoundException for an unknown package, which leaves packageInfo null.
             */
            private boolean isInstall(Context context, String packagename) {
                ApplicationInfo packageInfo = null;
                try {
                    packageInfo = context.getPackageManager().getApplicationInfo(packagename, 0);
                } catch (PackageManager.NameNotFoundException ignore) {
                }
                if (packageInfo == null) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public void bindData(Object model) {

                // The last row gets 150 px of bottom padding under its label and every other row
                // gets none, so a cell bound again at another position is reset.
                if (getAdapterPosition() == list.size() - 1) {
                    tv_name.setPadding(0, 0, 0, 150);
                } else {
                    tv_name.setPadding(0, 0, 0, 0);
                }

                itemView.setTag(model);
                MyIconNewResponse.MyIconInfo i = (MyIconNewResponse.MyIconInfo) model;
                tv_name.setText(i.pic_name);
                ImageLoaderImpl.getInstance().display(i.pic_urls, iv_image, R.drawable.shape_default_bg);

                // Shows erpCount as a badge only when it is set and not "0"; otherwise the badge's
                // visibility is not changed here.
                if(i.erpCount!=null && !i.erpCount.equals("0")){
                    iv_number.setVisibility(View.VISIBLE);
                    iv_number.setText(i.erpCount);
                }

                // In edit mode the selection mark replaces the count badge, showing selected or
                // unselected from is_select.
                if (edit) {
                    iv_select.setVisibility(View.VISIBLE);
                    iv_number.setVisibility(View.GONE);
                    iv_select.setImageResource("1".equals(i.is_select) ? R.mipmap.iv_me_selected : R.mipmap.iv_me_unselected);
                } else {
                    iv_select.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Group row: shows the group's model_name and an inner four-column grid fed by
         * MineAdapter1. Only the first group, at position 1, shows the edit/complete button.
         */
        private class TitleViewHolder extends VH implements View.OnClickListener {
            TextView tv_name, tv_edit;
            RelativeLayout rl_top;
            private MineAdapter1 adapter1;

            TitleViewHolder(View itemView) {
                super(itemView);
                
                tv_name = $(R.id.tv_name);
                tv_edit = $(R.id.tv_edit);
                rl_top = $(R.id.rl_top);

                RecyclerView rv_mine = $(R.id.rv_mine1);
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
                rv_mine.setItemAnimator(null);
                rv_mine.setLayoutManager(layoutManager);
                adapter1 = new MineAdapter1();
                rv_mine.setAdapter(adapter1);

                tv_edit.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // When logged in, the first tap enters edit mode and redisplays iconInfoList_all,
                // and a tap with edit already on saves through editHabit. When logged out, it goes
                // to LoginActivity.
                if (AppApplication.isLogin()) {
                    if (!edit) {
                        // The label changes before the redraw, and bindData then sets it again
                        // from the edit flag.
                        tv_edit.setText(R.string.complete);
                        MineFragment_V3.this.adapter.edit(true);
                        MineFragment_V3.this.adapter.setData(iconInfoList_all);
                    } else {
                        editHabit();
                    }
                } else {
                    LoginActivity.start(getContext(), true);
                }

            }

            @Override
            public void bindData(Object model) {
                int position = getAdapterPosition();
                // Position 1 is the first group after the spacer, so exactly one edit button
                // appears.
                tv_edit.setVisibility(position == 1 ? View.VISIBLE : View.GONE);

                if(position == 1){
                    rl_top.setPadding(0, 20, 0, 0);

                }else {
                    rl_top.setPadding(0, 20, 0, 0);
                }

                tv_edit.setText(edit ? R.string.complete : R.string.edit_module);
                MyIconNewResponse.MyIcon icon = (MyIconNewResponse.MyIcon) model;
                tv_name.setText(icon.model_name);

                // Outside edit mode the inner grid gets cats1, the selected icons picked out by
                // getMyHabit. In edit mode it gets cats, every icon in the group, and
                // MineAdapter1's own edit flag follows.
                if (!edit) {
                    adapter1.setData(icon.cats1,false);
                } else {
                    adapter1.setData(icon.cats,true);
                }
            }
        }

        /**
         * Empty Space view used for position 0; it binds nothing.
         */
        private class SpaceViewHolder extends VH {
            SpaceViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object model) {

            }
        }
    }

    /**
     * Inner grid inside each group row; getItemViewType always returns 1, so every item is an icon
     * cell. Its edit flag is set by each setData call from the outer title row, not by the outer
     * adapter directly.
     */
    private class MineAdapter1 extends RecyclerView.Adapter<VH> {
        private List list;
        private boolean edit;
        private boolean isTop;

        /**
         * Replaces the items and the edit flag together and redraws the whole inner grid.
         */
        private void setData(List list, boolean isEdit) {
            this.list = list;
            this.edit = isEdit;
            notifyDataSetChanged();
        }

        private void edit(boolean edit) {
            this.edit = edit;
        }

        @Override
        public void onViewAttachedToWindow(VH holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof SpaceViewHolder) {
                isTop = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(VH holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof SpaceViewHolder) {
                isTop = false;
            }
        }

        @Override
        public int getItemCount() {
            return this.list == null ? 0 : this.list.size();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == -1) {
                return new SpaceViewHolder(new Space(parent.getContext()));
            } else if (viewType == 1) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine1, parent, false));
            }
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_title, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            try {
                holder.setIsRecyclable(false);
                if (payloads == null || payloads.size() == 0) {
                    onBindViewHolder(holder, position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            try {
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        /**
         * Icon cell inflated from item_mine1; it reads this inner adapter's edit flag.
         */
        private class ViewHolder extends VH implements View.OnClickListener {
            ImageView iv_select;
            ImageView iv_image;
            TextView tv_name;
            TextView iv_number;
            RelativeLayout rl_all;

            ViewHolder(View itemView) {
                super(itemView);
                iv_select = $(R.id.iv_select);
                iv_image = $(R.id.iv_image);
                tv_name = $(R.id.tv_name);
                iv_number = $(R.id.iv_number);
                rl_all = $(R.id.rl_all);

                if (Build.VERSION.SDK_INT >= 21) {
                    itemView.setTranslationZ(2);
                }
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Same login gate, edit toggle and map lookup as the outer cell, followed by a
                // longer chain of id cases.
                if (!AppApplication.isLogin()) {
                    LoginActivity.start(getContext(), true);
                    return;
                }
                MyIconNewResponse.MyIconInfo icon =
                        (MyIconNewResponse.MyIconInfo) v.getTag();
                if (edit) {
                    if (white_list.contains(icon.icon_id)) {
                        ToastUtil.getInstance().show(R.string.non_edit_module);
                        return;
                    }
                    if ("1".equals(icon.is_select)) {
                        icon.is_select = "0";
                        iv_select.setImageResource(R.mipmap.iv_me_unselected);
                    } else {
                        icon.is_select = "1";
                        iv_select.setImageResource(R.mipmap.iv_me_selected);
                    }
                } else {
                    Class c = map.get(icon.icon_id);
                    if (c != null) {
                        Intent intent = new Intent(getContext(), c);
                        startActivity(intent);
                    } else {
                        Log.e("图片ID", icon.icon_id);
                        if ("5".equals(icon.icon_id)) { //发布资讯
                            publishHeadline();
                        } else if ("6".equals(icon.icon_id)) { //个人/企业认证
                            choose();
                        }
                        else if("11".equals(icon.icon_id)){
                            CustomerServiceActivity.start(getActivity());//联系客服
                        }
                        else if("24".equals(icon.icon_id)){//跨境电商
                            KJDSHomeAct.start(getActivity());
                            KJDSHomeAct.userToken =UserInfoCache.getInstance().getUserInfo().userCenterToken;
                        }
                        else if("25".equals(icon.icon_id)){ //打开首个商户的店铺
                            // Requests page 1 of 20 merchants near the stored longitude and
                            // latitude, using the token renewed by getToken, then opens the store
                            // of the first merchant; a null or empty list opens nothing.
                            String lo = Preferences.getLongitude();
                            String la = Preferences.getLatitude();
                            String url = String.format("%s?longitude=%s&latitude=%s&page=%d&pageSize=%s&token=%s", KdbAPI.INDEXMERCHANT,lo,la,1,20,
                                    UserInfoCache.getInstance().getUserInfo().token);
                            HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<SCStoreInfo>>() {
                                @Override
                                public void onSuccess(List<SCStoreInfo> data) {
                                    loading(false);
                                    if (data != null && data.size() > 0) {
                                        // start receives the first SCStoreInfo object itself as
                                        // the store to show.
                                        SCStoreAct.start(getActivity(),data.get(0));
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    loading(false);
                                }

                                @Override
                                public void onFail() {
                                    loading(false);
                                    ToastUtil.getInstance().showNetError();
                                }
                            });
                        }
                        else if("26".equals(icon.icon_id)){ //物流宝
                            WLBHomeActivity.start(getActivity());
                        }
                        else if("29".equals(icon.icon_id)){ //采购宝
                            CGBHomeAct.start(getActivity());
                        }
                        else if("30".equals(icon.icon_id)){//我的订单
                            NewMyOrderActivity.start(getActivity(),0);
                        }
                        else if("31".equals(icon.icon_id)){
                            // "31" and "32" both renew the token and then open MyOrderActivity,
                            // the same path as the header's order counter.
                            getToken(false);
                        }
                        else if("32".equals(icon.icon_id)){
                            getToken(false);
                        }
                        else if("33".equals(icon.icon_id)){//我的收藏
                            KJDSMyCollectionActivity.start(getActivity());
                        }
                        else if("34".equals(icon.icon_id)){//我的足迹
                            KJDSFootPrintActivity.start(getActivity());
                        }
                        else if("35".equals(icon.icon_id)){//地址管理
                            KJDSAddressManageAct.start(getActivity());
                        }
                        else if("36".equals(icon.icon_id)){//帮助中心
                            KJDSHelpCenterActivity.start(getActivity());
                        }
                        else if("37".equals(icon.icon_id)){//我要入驻
                            SettlementAct.start(getContext());
                        }
                        else if("38".equals(icon.icon_id)){//关于我们
                            AboutMeActivity.start(getActivity());
                        }
                        else if(icon.property==2 && (icon.property_url!=null && icon.property_url.length()>0)){
                            try {
                                Intent intent=new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(icon.property_url);
                                intent.setData(content_url);
                                startActivity(Intent.createChooser(intent, getString(R.string.please_select_browser)));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        else if(icon.property ==3){
                            if(icon.package_name!=null && icon.package_name.length()>0){
                                //通过包名打开APP
                                if(isInstall(v.getContext(),icon.package_name)){
                                    Intent intent=getContext().getPackageManager().getLaunchIntentForPackage(icon.package_name);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }else if(icon.android_url!=null && icon.android_url.length()>0){
                                    try {
                                        Intent intent=new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(icon.android_url);
                                        intent.setData(content_url);
                                        startActivity(Intent.createChooser(intent, getString(R.string.please_select_browser)));
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                            }else if(icon.android_url!=null && icon.android_url.length()>0){
                                try {
                                    Intent intent=new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(icon.android_url);
                                    intent.setData(content_url);
                                    startActivity(Intent.createChooser(intent, getString(R.string.please_select_browser)));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        else {
                            ImageActivity.start(v.getContext(), getString(R.string.developing), R.mipmap.iv_develop);
                        }
                    }

                }
            }

            private boolean isInstall(Context context, String packagename) {
                ApplicationInfo packageInfo = null;
                try {
                    packageInfo = context.getPackageManager().getApplicationInfo(packagename, 0);
                } catch (PackageManager.NameNotFoundException ignore) {
                }
                if (packageInfo == null) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public void bindData(Object model) {
                if (getAdapterPosition() == list.size() - 1) {
                    tv_name.setPadding(0, 0, 0, 0);
                } else {
                    tv_name.setPadding(0, 0, 0, 0);
                }
                itemView.setTag(model);
                MyIconNewResponse.MyIconInfo i = (MyIconNewResponse.MyIconInfo) model;
                tv_name.setText(i.pic_name);
                ImageLoaderImpl.getInstance().display(i.pic_urls, iv_image, R.drawable.shape_default_bg);

                if(i.erpCount!=null && !i.erpCount.equals("0")){
                    iv_number.setVisibility(View.VISIBLE);
                    iv_number.setText(i.erpCount);
                }

                if (edit) {
                    iv_select.setVisibility(View.VISIBLE);
                    iv_number.setVisibility(View.GONE);
                    iv_select.setImageResource("1".equals(i.is_select) ? R.mipmap.iv_me_selected : R.mipmap.iv_me_unselected);
                } else {
                    iv_select.setVisibility(View.GONE);
                }
            }
        }

        private class TitleViewHolder extends VH implements View.OnClickListener {
            TextView tv_name, tv_edit;
            RelativeLayout rl_top;

            TitleViewHolder(View itemView) {
                super(itemView);

                tv_name = $(R.id.tv_name);
                tv_edit = $(R.id.tv_edit);
                rl_top = $(R.id.rl_top);

                tv_edit.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (AppApplication.isLogin()) {
                    if (!edit) {
                        tv_edit.setText(R.string.complete);
                        MineFragment_V3.this.adapter.edit(true);
                        MineFragment_V3.this.adapter.setData(iconInfoList_all);
                    } else {
                        editHabit();
                    }
                } else {
                    LoginActivity.start(getContext(), true);
                }

            }

            @Override
            public void bindData(Object model) {
                // Position 1 gets 20 px of top padding and any other position gets 160 px.
                int position = getAdapterPosition();
                tv_edit.setVisibility(position == 1 ? View.VISIBLE : View.GONE);

                if(position == 1){
                    rl_top.setPadding(0, 20, 0, 0);
                }else {
                    rl_top.setPadding(0, 160, 0, 0);
                }

                tv_edit.setText(edit ? R.string.complete : R.string.edit_module);
                MyIconNewResponse.MyIcon icon = (MyIconNewResponse.MyIcon) model;
                // Binds only the group name; unlike the outer title row, this holder has no nested
                // grid.
                tv_name.setText(icon.model_name);
            }
        }

        private class SpaceViewHolder extends VH {
            SpaceViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object model) {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the order badges each time the fragment resumes.
        getOrderSum();
    }

    /**
     * When logged out, hides the quota and sets the three counters to "0" without any request.
     * When logged in, starts the quota request and the statistics request, which run independently
     * of each other.
     */
    public void getCurrentIdentityMessage() {
        if (!AppApplication.isLogin()) {
            tv_quota.setVisibility(View.GONE);
            tv_order_count.setText("0");
            tv_dunds_count.setText("0");
            tv_collection_count.setText("0");
            return;
        }

        getQuotas();

        HttpManager.post().url(WebAPI.GETSTATISTICALINFO).execute(new HttpManager.ResponseCallback<StatisticResponse>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(String errorMsg) {
                loading(false);
            }

            @Override
            public void onSuccess(StatisticResponse data) {
                loading(false);
                // Skips view updates once the fragment is no longer attached, since the response
                // can arrive after it is removed.
                if (!isAdded()) return;
                if (data != null && data.data != null) {
                    // Appending "" turns each count into text, whatever its numeric type.
                    tv_order_count.setText(data.data.ordernum + "");
                    tv_dunds_count.setText(data.data.paylognum + "");
                    tv_collection_count.setText(data.data.collection + "");
                }
            }
        });
    }

    /**
     * Loads the settlement quota with userCenterToken and shows it after the settlement label; an
     * error, or a missing my_quota, shows the no-data text instead.
     */
    public void getQuotas() {
        OKHttpUitls mOkHttpUitls = new OKHttpUitls();
        mOkHttpUitls.get(String.format("%s?token=%s", SxtAPI.QUOTAS, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        mOkHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String error) {
                if (!isAdded()) {
                    return;
                }
                tv_quota.setText(getString(R.string.settlement_amount) + getString(R.string.no_data));
            }

            @Override
            public void success(String json) {
                QuotasResponse response = new Gson().fromJson(json, QuotasResponse.class);
                if (!isAdded()) {
                    return;
                }
                if (response.getData() != null && !StringUtil.isEmpty(response.getData().getMy_quota())) {
                    // Formats the quota to two decimals after the ¥ sign: a quota of 1234.5
                    // becomes "¥1234.50".
                    tv_quota.setText(getString(R.string.settlement_amount) + String.format("¥%.2f", Float.parseFloat(response.getData().getQuota() + "")));
                } else {
                    tv_quota.setText(getString(R.string.settlement_amount) + getString(R.string.no_data));
                }
            }
        });

    }

    /**
     * Pulls the latest user profile and copies seven fields onto the cached user object; an isdown
     * value of 0 logs the user out instead. Only onStart calls it, at most once per throttle
     * window.
     */
    public void refreshUserInfo() {
        HttpManager.post().url(WebAPI.REFRESHUSERMESS).execute(new HttpManager.ResponseCallback<InitResponse>() {
            @Override
            public void onSuccess(InitResponse data) {
                try {
                    if (data == null || data.data == null) return;
                    LoginResponse.UserInfo info = data.data;
                    if (info.isdown == 0) {
                        LoginActivity.logout(getContext());
                        return;
                    }
                    LoginResponse.UserInfo u = UserInfoCache.getInstance().getUserInfo();
                    u.identity = info.identity;
                    u.state = info.state;
                    u.tid = info.tid;
                    u.authorizeStr = info.authorizeStr;
                    u.remindDomian = info.remindDomian;
                    u.userheadPictureurl = info.userheadPictureurl;
                    u.username = info.username;
                    // Row 0 is notified with a payload, and onBindViewHolder skips the full bind
                    // when a payload is present.
                    adapter.notifyItemChanged(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onFail() {

            }
        });

    }

    /**
     * Opens CorporateOrMemberActivity with no extras.
     */
    private void choose() {
        UserInfoCache.getInstance().getUserInfo();
        Intent intent = new Intent(getContext(), CorporateOrMemberActivity.class);
        startActivity(intent);
    }

    /**
     * Shows a bottom popup with two choices: index 0 opens the text publisher and any other index
     * opens the video publisher, each given the cached user.
     */
    private void publishHeadline() {

        // The popup and its label list are created once and reused; the click listener is replaced
        // on every call.
        if (this.popupWindow == null) {
            this.popupWindow = new ChoosePopupWindow(getActivity());
            choose = new ArrayList<>(2);
            choose.add(getString(R.string.publish_text));
            choose.add(getString(R.string.publist_video));
        }

        this.popupWindow.setOnItemClickListener(new com.veldador.sxyx.base.VH.OnItemClickListener() {
            @Override
            public void onClick(View view, Object data) {
                int index = (Integer) data;
                if (index == 0) {
                    PublishHeadLineActivity.start(getContext(), UserInfoCache.getInstance().getUserInfo());
                } else {
                    PublishVideoHeadLineActivity.start(getContext(), UserInfoCache.getInstance().getUserInfo());
                }
            }
        });

        this.popupWindow.setData(this.choose);
        // The popup is anchored to the activity's decor view at the bottom, with zero offsets.
        this.popupWindow.show(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_mine_v3;
    }

    /**
     * Opts into the event bus so that onEvent receives EventCenter events.
     */
    @Override
    protected boolean needEventBus() {
        return true;
    }
}
