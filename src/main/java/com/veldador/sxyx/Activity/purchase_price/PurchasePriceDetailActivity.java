/*
 * Shows one purchase request in detail and lets the user see, add or open their own quote for it.
 * init binds the views and sends three independent GET requests: the request itself, the user's
 * own quote (the "after" variant), and a list of other products. Each success callback parses JSON
 * with Gson and fills its own part of the screen. The shared fields detailBean, isbc, isconfim and
 * mIdbc are written by these callbacks and later read by the click handlers to build the intents
 * for MyOfferActivity. onResume repeats only the own-quote request, so that section is refreshed
 * after returning from the offer screen.
 */
package com.veldador.sxyx.activity.purchase_price;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.share.ShareHelper;
import com.veldador.sxyx.Untils.share.SharePopupWindow;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.bean.PurchasingDetailAfterBean;
import com.veldador.sxyx.bean.PurchasingDetailBean;
import com.veldador.sxyx.bean.PurchasingProductBean;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.fragment.ImagePreviewFragment;
import com.veldador.sxyx.fragm.RecommendFragment_V1;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PurchasePriceDetailActivity extends BaseActivity implements View.OnClickListener, OnBannerListener {


    private ImageView iv_back, iv_share, iv_eye;
    private Banner banner;
    /**
     * Stays null until getdetail's success callback parses the response; the call, offer, mine and
     * share actions each check it before reading any nested data.
     */
    private PurchasingDetailBean detailBean;
    private TextView tv_userphone, tv_username, tv_purchase1, tv_purchase2, tv_purchase3, tv_purchase4, tv_purchase5, tv_purchase6, tv_purchase7, tv_call, tv_data, tv_name, tv_describle, tv_describle1, tv_money;
    //sharepopupWindow
    private SharePopupWindow sharePopupWindow;
    /**
     * Purchase request id taken from the launching intent's "id" extra; it is used in both detail
     * URLs and passed on as "temp_pro_id".
     */
    private String mId;
    private ListAdapter mAdapter;
    private ListAdapter1 mAdapter1;
    private ListView list;
    private RecyclerView recyclerView;
    /**
     * Backs the product grid; getproductlist replaces its data once the product list arrives.
     */
    private DynamicHomeAdapter mDynamicHomeAdapter;
    /**
     * Becomes true once the own-quote request returns a non-empty quote id. It is then sent as the
     * "isbc" extra, and mIdbc is added only when it is true. No path sets it back to false.
     */
    private boolean isbc = false;
    /**
     * Set when the own quote's is_baojia equals "1"; while it is true, tapping my_offer shows a
     * toast instead of opening the offer screen.
     */
    private boolean isconfim = false;
    private LinearLayout my_offer, ll_mine;
    private RelativeLayout ll_goto;
    private View view_mine;
    /**
     * Id of the user's existing quote, copied from the own-quote response and sent as the "id"
     * extra only when isbc is true.
     */
    private String mIdbc;

    @Override
    public void onClick(View v) {
        // Single dispatcher for every view that registered this activity as its click listener in
        // init.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.tv_call:
                DialogHelper.show(this, R.string.call_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        if (detailBean == null) {
                            return;
                        }
                        // ACTION_DIAL only opens the dialer with the number filled in; no call is
                        // placed without the user.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detailBean.getData().getMyself().getAdd_userinfo().getU_tel()));
                        // NEW_TASK is set on the dial intent, so the dialer starts in its own
                        // task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.my_offer:
                // A confirmed quote blocks new offers; otherwise the offer screen opens only after
                // the detail response has arrived.
                if (isconfim) {
                    ToastUtil.getInstance().show("报价已确认，无法再次报价，请联系客服修改报价");
                } else if (detailBean != null) {

                    // The order, buyer and supplier fields all come from detailBean, so this
                    // intent can only be built after getdetail has succeeded.
                    Intent intent = new Intent(PurchasePriceDetailActivity.this, MyOfferActivity.class);
                    intent.putExtra("temp_pro_id", mId);
                    intent.putExtra("temp_order_id", detailBean.getData().getMyself().getTemp_order_id());
                    intent.putExtra("buyer_id", detailBean.getData().getMyself().getBuyer_id());
                    intent.putExtra("buyer", detailBean.getData().getMyself().getBuyer());
                    intent.putExtra("supplier_id", detailBean.getData().getMyself().getSupplier_id());
                    intent.putExtra("supplier", detailBean.getData().getMyself().getSupplier());
                    intent.putExtra("isbc", isbc);
                    if (isbc) {
                        intent.putExtra("id", mIdbc);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.ll_mine:
                if (detailBean == null) {
                    break;
                }
                // Sends the same extras as the my_offer branch plus "ismine". Unlike my_offer,
                // this path does not check isconfim.
                Intent intent1 = new Intent(this, MyOfferActivity.class);
                intent1.putExtra("temp_pro_id", mId);
                intent1.putExtra("temp_order_id", detailBean.getData().getMyself().getTemp_order_id());
                intent1.putExtra("buyer_id", detailBean.getData().getMyself().getBuyer_id());
                intent1.putExtra("buyer", detailBean.getData().getMyself().getBuyer());
                intent1.putExtra("supplier_id", detailBean.getData().getMyself().getSupplier_id());
                intent1.putExtra("supplier", detailBean.getData().getMyself().getSupplier());
                intent1.putExtra("isbc", isbc);
                if (isbc) {
                    intent1.putExtra("id", mIdbc);
                }
                // Extra flag that marks the offer screen as opened from the user's own quote row.
                intent1.putExtra("ismine", true);
                startActivity(intent1);
                break;
            case R.id.ll_goto:
                // Starts MainActivity first and then calls two static methods; what they change is
                // decided inside those classes.
                startActivity(new Intent(PurchasePriceDetailActivity.this, MainActivity.class));
                MainActivity.select1(1);
                RecommendFragment_V1.newInstance(0, 3);
                break;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must be read before the requests below, because each detail URL includes this id.
        mId = getIntent().getStringExtra("id");
        iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_share = $(R.id.iv_share);
        iv_share.setOnClickListener(this);
        banner = $(R.id.banner);
        banner.setOnBannerListener(this);
        tv_purchase1 = $(R.id.tv_purchase1);
        tv_purchase2 = $(R.id.tv_purchase2);
        tv_purchase3 = $(R.id.tv_purchase3);
        tv_purchase4 = $(R.id.tv_purchase4);
        tv_purchase5 = $(R.id.tv_purchase5);
        tv_purchase6 = $(R.id.tv_purchase6);
        tv_purchase7 = $(R.id.tv_purchase7);
        tv_username = $(R.id.tv_username);
        tv_userphone = $(R.id.tv_userphone);
        tv_call = $(R.id.tv_call);
        tv_call.setOnClickListener(this);
        my_offer = $(R.id.my_offer);
        my_offer.setOnClickListener(this);
        tv_data = $(R.id.tv_data);
        view_mine = $(R.id.view_mine);
        ll_mine = $(R.id.ll_mine);
        ll_mine.setOnClickListener(this);
        tv_name = $(R.id.tv_name);
        tv_describle = $(R.id.tv_describle);
        tv_describle1 = $(R.id.tv_describle1);
        tv_money = $(R.id.tv_money);
        iv_eye = $(R.id.iv_eye);
        ll_goto = $(R.id.ll_goto);
        ll_goto.setOnClickListener(this);
        list = $(R.id.list);
        // The explicit type argument lets the generic $ helper return a RecyclerView.
        recyclerView = this.<RecyclerView>$(R.id.recyclerView);
        // A grid with one span lays the product cards out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mDynamicHomeAdapter = new DynamicHomeAdapter();
        recyclerView.setAdapter(mDynamicHomeAdapter);
        // The three requests are sent one after another without waiting for each other; nothing in
        // this class orders their replies.
        getdetail();
        getdetaillist();
        getproductlist();
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_purchase_price_detail;
    }

    /**
     * Configures the banner with the request's image URLs and starts it. start() comes last so
     * that the settings above are in effect when the pages are built.
     */
    public void lunbo(List<String> list) {
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(list);
        banner.setBannerAnimation(Transformer.CubeOut);
        banner.isAutoPlay(true);
        // Waits 5000 ms between automatic page turns.
        banner.setDelayTime(5000);
        banner.setIndicatorGravity(6);
        banner.start();
    }

    @Override
    public void OnBannerClick(int position) {
        // Only the detail callback fills the banner, so detailBean is already set when a page can
        // be tapped. The cast works because Gson builds an ArrayList for List fields. The position
        // indexes the same list that lunbo received.
        ImagePreviewFragment.newInstance((ArrayList<String>) detailBean.getData().getMyself().getImg(), position).show(getSupportFragmentManager(), "view");
    }

    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Banner loader that passes each image path straight to Glide.
            Glide.with(context).load(path).into(imageView);
        }
    }

    private void getdetail() {
        OKHttpUitls uitls = new OKHttpUitls();
        // Builds "<PURCHASING>/<mId>?token=<userCenterToken>" from the cached user info, so it
        // needs a logged-in user.
        uitls.get(String.format("%s/%s?token=%s", WebAPI.PURCHASING, mId, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        uitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {

            @Override
            public void error(String strResultJson) {
                ToastUtil.getInstance().show(strResultJson);
            }

            @Override
            public void success(String strResultJson) {
                Gson gson = new Gson();
                // Kept in a field because the click handlers and share() need it later.
                detailBean = gson.fromJson(strResultJson, PurchasingDetailBean.class);
                List<String> strings = new ArrayList<>();
                List<String> images = detailBean.getData().getMyself().getImg();
                // The image list is handed to the banner without a copy, so OnBannerClick sees the
                // same positions.
                lunbo(images);
                tv_purchase1.setText(detailBean.getData().getMyself().getName());
                tv_purchase2.setText(detailBean.getData().getMyself().getDescription());
                tv_purchase3.setText(detailBean.getData().getMyself().getClass_name());
                tv_purchase4.setText(detailBean.getData().getMyself().getTotal_quantity());
                tv_purchase5.setText(detailBean.getData().getMyself().getXunjia_type());
                tv_purchase6.setText(detailBean.getData().getMyself().getAdd_date());
                tv_purchase7.setText(detailBean.getData().getMyself().getClosing_date());
                tv_username.setText(detailBean.getData().getMyself().getAdd_userinfo().getU_truename());
                String phone = detailBean.getData().getMyself().getAdd_userinfo().getU_tel();
                // Masks the contact number by keeping the first three and the last three
                // characters, taken from indexes 8 to 10. For example, "12345678901" becomes
                // "123****901". A number shorter than 11 characters is shown as it is.
                if (phone.length() >= 11) {
                    String oldone = phone.substring(0, 3);
                    String oldsecond = phone.substring(8, 11);
                    tv_userphone.setText("联系电话：" + oldone + "****" + oldsecond);
                } else {
                    tv_userphone.setText("联系电话：" + phone);
                }
                tv_data.setText(detailBean.getData().getMyself().getRemain_time());
                // The other-quotes list and its divider are made visible only when there is at
                // least one other quote; otherwise they keep their layout visibility.
                if (detailBean.getData().getOther_price().size() > 0) {
                    view_mine.setVisibility(View.VISIBLE);
                    list.setVisibility(View.VISIBLE);
                    // Rows of other quotes use ListAdapter1, which is typed against the detail
                    // bean's OtherPriceBean.
                    mAdapter1 = new ListAdapter1(detailBean.getData().getOther_price(), PurchasePriceDetailActivity.this);
                    list.setAdapter(mAdapter1);

                }
            }
        });
    }

    private void getdetaillist() {
        OKHttpUitls uitls = new OKHttpUitls();
        // Same endpoint as getdetail with type=after added, giving the user's own quote for this
        // request.
        uitls.get(String.format("%s/%s?type=%s&token=%s", WebAPI.PURCHASING, mId, "after", UserInfoCache.getInstance().getUserInfo().userCenterToken));
        uitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {

            @Override
            public void error(String strResultJson) {
                ToastUtil.getInstance().show(strResultJson);
            }

            @Override
            public void success(String strResultJson) {
                PurchasingDetailAfterBean bean = new Gson().fromJson(strResultJson, PurchasingDetailAfterBean.class);
                // A null or empty id means the user has no quote yet, and the mine row is hidden.
                // Any other id fills the row and sets the flags that the offer actions read.
                if (bean.getData().getMyself().getId() != null && !bean.getData().getMyself().getId().equals("")) {
                    // Only the exact string "1" marks the quote as confirmed; any other value
                    // leaves isconfim unchanged.
                    if (bean.getData().getMyself().getIs_baojia().equals("1")) {
                        isconfim = true;
                    }
                    isbc = true;
                    mIdbc = bean.getData().getMyself().getId();
                    view_mine.setVisibility(View.VISIBLE);
                    ll_mine.setVisibility(View.VISIBLE);
                    tv_name.setText("我的报价");
                    // An empty description becomes "备注:无". A positive or negative deviation of "0"
                    // is left out, so a quote with both at "0" shows only the two separating
                    // spaces.
                    String str = bean.getData().getMyself().getDescription().equals("") ? "备注:无" : "备注:" + bean.getData().getMyself().getDescription();
                    String str1 = bean.getData().getMyself().getPluspl().equals("0") ? "" : "正偏离" + bean.getData().getMyself().getPluspl();
                    String str2 = bean.getData().getMyself().getMinuspl().equals("0") ? "" : "负偏离" + bean.getData().getMyself().getMinuspl();
                    tv_describle.setText(str1 + "  " + str2);
                    tv_describle1.setText(str);
                    // "nolook" hides the amount and shows the eye icon; any other value shows the
                    // total.
                    if (bean.getData().getMyself().getLook_price().equals("nolook")) {
                        iv_eye.setVisibility(View.VISIBLE);
                        tv_money.setVisibility(View.GONE);
                    } else {
                        iv_eye.setVisibility(View.GONE);
                        tv_money.setVisibility(View.VISIBLE);
                        if (bean.getData().getMyself().getBuy_price().equals("") || bean.getData().getMyself().getAll_count().equals("")) {
                            tv_money.setText("￥" + 0);
                        } else {
                            // The total is unit price times quantity, both parsed as doubles. For
                            // example, "2.5" and "4" show "￥10.0", and an empty price or count
                            // shows "￥0". Text that is not a number makes Double.valueOf throw.
                            tv_money.setText("￥" + Double.valueOf(bean.getData().getMyself().getBuy_price()) * Double.valueOf((bean.getData().getMyself().getAll_count())));
                        }

                    }

                } else {
                    // Only the row is hidden here; view_mine is left as it was.
                    ll_mine.setVisibility(View.GONE);
                }

            }
        });
    }

    private void getproductlist() {
        OKHttpUitls uitls = new OKHttpUitls();
        // Product list request that carries only the token; it does not depend on mId.
        uitls.get(String.format("%s?token=%s", WebAPI.PURCHASINGPRODUCT, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        uitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {

            @Override
            public void error(String strResultJson) {
                ToastUtil.getInstance().show(strResultJson);
            }

            @Override
            public void success(String strResultJson) {
                PurchasingProductBean bean = new Gson().fromJson(strResultJson, PurchasingProductBean.class);
                // Replaces the grid's data with the parsed list, and the adapter notifies the
                // RecyclerView.
                mDynamicHomeAdapter.setDatas(bean.getData());
            }
        });
    }

    private void share(){
        if(detailBean!=null){
            // The popup is created on first use and then reused for later shares.
            if(sharePopupWindow==null){
                sharePopupWindow=new SharePopupWindow(this);
            }
            ShareHelper.ShareInfo shareInfo=new ShareHelper.ShareInfo();
            shareInfo.title=detailBean.getData().getMyself().getName();
            shareInfo.description=detailBean.getData().getMyself().getDescription();
            // The share link is built from the request's own id returned by the detail response,
            // not from mId.
            shareInfo.url= String.format("http://m.purchase.example/#/share/qgbuyproduct?id=%s",detailBean.getData().getMyself().getId());
            // The first banner image becomes the share thumbnail; with no images, image_url is
            // left unset.
            if(detailBean.getData().getMyself().getImg()!=null&&detailBean.getData().getMyself().getImg().size()>0){
                shareInfo.image_url=detailBean.getData().getMyself().getImg().get(0);
            }
            sharePopupWindow.setShareInfo(shareInfo);
            // Anchored to the decor view and shown at the bottom of the window with no offset.
            sharePopupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM,0,0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to ShareHelper, so share callbacks that return through
        // onActivityResult reach it.
        ShareHelper.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only the own-quote section, so a quote made or edited in MyOfferActivity shows
        // up on return. Because it also runs on the first resume, the own-quote request is sent
        // twice at start.
        getdetaillist();
    }

    /**
     * ListView adapter for other suppliers' quotes from the detail response. It keeps the passed
     * list itself, so later changes to that list show after the next redraw.
     */
    public class ListAdapter1 extends BaseAdapter {
        List<PurchasingDetailBean.DataBean.OtherPriceBean> mDate = new ArrayList<PurchasingDetailBean.DataBean.OtherPriceBean>();
        private Context mContext;
        private LayoutInflater mInflater;

        public ListAdapter1(List<PurchasingDetailBean.DataBean.OtherPriceBean> mDate, Context mContext) {
            this.mDate = mDate;
            this.mContext = mContext;
            this.mInflater = LayoutInflater.from(this.mContext);
        }

        @Override
        public int getCount() {
            return mDate.size();
        }

        @Override
        public Object getItem(int position) {
            return mDate.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row is inflated only when ListView has no recycled view to offer; reused rows keep
            // their ViewHolder in the tag, so findViewById runs once per row view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.purchase_price_item2, parent, false);
                viewHolder.iv_eye = (ImageView) convertView.findViewById(R.id.iv_eye);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_describle = (TextView) convertView.findViewById(R.id.tv_describle);
                viewHolder.tv_describle1 = (TextView) convertView.findViewById(R.id.tv_describle1);
                viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(mDate.get(position).getBuyer());
            // Same remark and deviation text rules as the own-quote row in getdetaillist.
            String str = mDate.get(position).getDescription().equals("") ? "备注:无" : "备注:" + mDate.get(position).getDescription();
            String str1 = mDate.get(position).getPluspl().equals("0") ? "" : "正偏离" + mDate.get(position).getPluspl();
            String str2 = mDate.get(position).getMinuspl().equals("0") ? "" : "负偏离" + mDate.get(position).getMinuspl();
            viewHolder.tv_describle.setText(str1 + "  " + str2);
            viewHolder.tv_describle1.setText(str);
            // Both branches set the visibility of both views, so a recycled row never keeps the
            // state of the quote it showed before.
            if (mDate.get(position).getLook_price().equals("nolook")) {
                viewHolder.iv_eye.setVisibility(View.VISIBLE);
                viewHolder.tv_money.setVisibility(View.GONE);
            } else {
                viewHolder.iv_eye.setVisibility(View.GONE);
                viewHolder.tv_money.setVisibility(View.VISIBLE);
                if (mDate.get(position).getBuy_price().equals("") || mDate.get(position).getAll_count().equals("")) {
                    viewHolder.tv_money.setText("￥" + 0);
                } else {
                    // Same price-times-count total as the own quote, for example "3" and "2" show
                    // "￥6.0".
                    viewHolder.tv_money.setText("￥" + (Double.valueOf(mDate.get(position).getBuy_price()) * Double.valueOf((mDate.get(position).getAll_count()))));
                }

            }
            return convertView;
        }

        public class ViewHolder {
            ImageView iv_eye;
            TextView tv_name, tv_describle, tv_describle1, tv_money;
        }
    }

    /**
     * Same row layout and binding as ListAdapter1, but typed against the "after" bean's
     * OtherPriceBean.
     */
    public class ListAdapter extends BaseAdapter {
        List<PurchasingDetailAfterBean.DataBean.OtherPriceBean> mDate = new ArrayList<PurchasingDetailAfterBean.DataBean.OtherPriceBean>();
        private Context mContext;
        private LayoutInflater mInflater;

        public ListAdapter(List<PurchasingDetailAfterBean.DataBean.OtherPriceBean> mDate, Context mContext) {
            this.mDate = mDate;
            this.mContext = mContext;
            this.mInflater = LayoutInflater.from(this.mContext);
        }

        @Override
        public int getCount() {
            return mDate.size();
        }

        @Override
        public Object getItem(int position) {
            return mDate.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.purchase_price_item2, parent, false);
                viewHolder.iv_eye = (ImageView) convertView.findViewById(R.id.iv_eye);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_describle = (TextView) convertView.findViewById(R.id.tv_describle);
                viewHolder.tv_describle1 = (TextView) convertView.findViewById(R.id.tv_describle1);
                viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(mDate.get(position).getBuyer());
            String str = mDate.get(position).getDescription().equals("") ? "备注:无" : "备注:" + mDate.get(position).getDescription();
            String str1 = mDate.get(position).getPluspl().equals("0") ? "" : "正偏离" + mDate.get(position).getPluspl();
            String str2 = mDate.get(position).getMinuspl().equals("0") ? "" : "负偏离" + mDate.get(position).getMinuspl();
            viewHolder.tv_describle.setText(str1 + "  " + str2);
            viewHolder.tv_describle1.setText(str);
            if (mDate.get(position).getLook_price().equals("nolook")) {
                viewHolder.iv_eye.setVisibility(View.VISIBLE);
                viewHolder.tv_money.setVisibility(View.GONE);
            } else {
                viewHolder.iv_eye.setVisibility(View.GONE);
                viewHolder.tv_money.setVisibility(View.VISIBLE);
                if (mDate.get(position).getBuy_price().equals("") || mDate.get(position).getAll_count().equals("")) {
                    viewHolder.tv_money.setText("￥" + 0);
                } else {
                    viewHolder.tv_money.setText("￥" + (Double.valueOf(mDate.get(position).getBuy_price()) * Double.valueOf((mDate.get(position).getAll_count()))));
                }

            }
            return convertView;
        }

        public class ViewHolder {
            ImageView iv_eye;
            TextView tv_name, tv_describle, tv_describle1, tv_money;
        }
    }

    /**
     * RecyclerView adapter for the product cards below the detail; tapping a card opens
     * PurchaseProductDetailActivity for that product.
     */
    public class DynamicHomeAdapter extends RecyclerView.Adapter<DynamicHomeAdapter.DynamicHolder> {
        private Context mContext;
        private List<PurchasingProductBean.DataBean> mDatas = new ArrayList<>();

        @Override
        public DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The context is taken from the parent on each creation and used for inflating.
            mContext = parent.getContext();
            // Inflating with a null root leaves out the layout_ attributes of the item's root
            // element.
            return new DynamicHolder(View.inflate(mContext, R.layout.purchase_price_item1, null));
        }

        @Override
        public void onBindViewHolder(DynamicHolder holder, final int position) {
            // Tags the item view with its bound position; nothing in this class reads the tag.
            holder.itemView.setTag(position);
            PurchasingProductBean.DataBean dataBean = mDatas.get(position);
            holder.tv_title.setText(dataBean.getName());
            holder.tv_description.setText(dataBean.getRemark());
            holder.tv_type.setText("#" + dataBean.getClass_name());
            // Always shows the first picture, so each product needs at least one entry in
            // true_pic.
            ImageLoaderImpl.getInstance().display(dataBean.getTrue_pic().get(0), holder.iv_image);
            // The listener captures the position at bind time and looks the product up in mDatas
            // when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PurchasePriceDetailActivity.this, PurchaseProductDetailActivity.class);
                    intent.putExtra("id", mDatas.get(position).getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * The old list is emptied before the field is pointed at the new one, so anyone else
         * holding the old list sees it empty. The passed list is then used directly, and addDatas
         * appends into it.
         */
        public void setDatas(List<PurchasingProductBean.DataBean> data) {
            mDatas.clear();
            mDatas = data;
            notifyDataSetChanged();
        }

        public void addDatas(List<PurchasingProductBean.DataBean> data) {
            // Appends to the current list and redraws all items instead of notifying a range.
            mDatas.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<PurchasingProductBean.DataBean> getData() {
            return mDatas;
        }

        public class DynamicHolder extends RecyclerView.ViewHolder {
            TextView tv_title, tv_description, tv_type;
            ImageView iv_image;

            public DynamicHolder(View itemView) {
                super(itemView);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_description = (TextView) itemView.findViewById(R.id.tv_description);
                tv_type = (TextView) itemView.findViewById(R.id.tv_type);
                iv_image = (ImageView) itemView.findViewById(R.id.iv_image);

            }
        }
    }

}
