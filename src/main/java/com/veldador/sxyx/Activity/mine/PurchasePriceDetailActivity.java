/*
 * Shows one purchase request and the quotes made on it, using three independent GET requests
 * started from initViews. getdetail loads the request into detailBean, which fills the banner, the
 * text fields and the list of other bidders' quotes. getdetaillist loads the current user's own
 * quote and sets isbc, mIdbc and isconfim, which the quote buttons read. getproductlist fills the
 * "more purchases" RecyclerView. The click handlers for calling and quoting dereference
 * detailBean, so they assume getdetail has already succeeded, while share checks for null first;
 * onResume calls getdetaillist again so the user's quote stays current.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Activity.MyOfferActivity;
import com.veldador.sxyx.bean.PurchasingDetailAfterBean;
import com.veldador.sxyx.bean.PurchasingDetailBean;
import com.veldador.sxyx.bean.PurchasingProductBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.Untils.share.ShareHelper;
import com.veldador.sxyx.Untils.share.SharePopupWindow;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.fragm.RecommendFragment_V1;
import com.veldador.sxyx.net.WebAPI;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one purchase request, identified by the "id" intent extra. It implements
 * OnBannerListener so that a tap on a banner image opens the full-size image viewer.
 */
public class PurchasePriceDetailActivity extends BaseActivity implements View.OnClickListener, OnBannerListener {
    private ImageView iv_back;
    private ImageView iv_share;
    private Banner banner;
    /**
     * Request id taken from the intent. It is used as the path segment in both detail requests and
     * forwarded to MyOfferActivity as temp_pro_id.
     */
    private String mId;
    private TextView tv_call;
    /**
     * Stays null until the getdetail response has been parsed. onClick, OnBannerClick and share
     * all read the request's own data from here.
     */
    private PurchasingDetailBean detailBean;
    private TextView tv_purchase1;
    private TextView tv_purchase2;
    private TextView tv_purchase3;
    private TextView tv_purchase4;
    private TextView tv_purchase5;
    private TextView tv_purchase6;
    private TextView tv_purchase7;
    private TextView tv_username;
    private TextView tv_userphone;
    private RelativeLayout ll_goto;
    private RecyclerView recyclerView;
    private DynamicHomeAdapter mDynamicHomeAdapter;
    private ListAdapter mAdapter;

    private LinearLayout my_offer;
    private TextView tv_data;
    /**
     * Id of the user's existing quote, copied from the getdetaillist response; it is sent to
     * MyOfferActivity only when isbc is true.
     */
    private String mIdbc;
    /**
     * Set to true by getdetaillist when the response carries a non-empty id for the user's own
     * quote.
     */
    private boolean isbc=false;
    /**
     * Set to true when the user's quote has is_baojia equal to "1"; while it is true the my_offer
     * button shows a toast instead of opening the offer screen.
     */
    private boolean isconfim=false;
    //自己的
    private LinearLayout ll_mine;
    private TextView tv_name;
    private TextView tv_describle;
    private TextView tv_describle1;
    private TextView tv_money;
    private ImageView iv_eye;
    //别人的
    private ListView list;
    /**
     * Adapter for the other bidders' quotes, created in getdetail only when that list is
     * non-empty.
     */
    private ListAdapter1 mAdapter1;
    private View view_mine;
    /**
     * Created on the first share and then reused for later shares.
     */
    private SharePopupWindow sharePopupWindow;

    @Override
    public void onClick(View v) {
        // Chooses the action by view id; every clickable view registered in initViews ends up
        // here.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                share();
                break;
            // startActivity only queues the launch, so the two static calls that follow run before
            // MainActivity appears.
            case R.id.ll_goto:
                startActivity(new Intent(PurchasePriceDetailActivity.this, MainActivity.class));
                MainActivity.select1(1);
                RecommendFragment_V1.newInstance(0, 3);
                break;
            case R.id.tv_call:
                DialogHelper.show(PurchasePriceDetailActivity.this, R.string.call_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                            @Override
                            public void onConfirm() {
                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call. It uses the full unmasked number from
                                // detailBean, not the masked text shown on screen.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detailBean.getData().getMyself().getAdd_userinfo().getU_tel()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }
                );
                break;
            case R.id.my_offer: {
                // If the quote is confirmed the method returns here, before any intent is built.
                if (isconfim){
                    ToastUtil.showToast("报价已确认，无法再次报价，请联系客服修改报价");
                    return;
                }
                Intent intent=new Intent(PurchasePriceDetailActivity.this, MyOfferActivity.class);
                intent.putExtra("temp_pro_id", mId);
                // These extras all come from detailBean, so this branch expects getdetail to have
                // succeeded already.
                intent.putExtra("temp_order_id", detailBean.getData().getMyself().getTemp_order_id());
                intent.putExtra("buyer_id", detailBean.getData().getMyself().getBuyer_id());
                intent.putExtra("buyer", detailBean.getData().getMyself().getBuyer());
                intent.putExtra("supplier_id", detailBean.getData().getMyself().getSupplier_id());
                intent.putExtra("supplier", detailBean.getData().getMyself().getSupplier());
                intent.putExtra("isbc",isbc);
                // The existing quote id is added only after getdetaillist has found one; otherwise
                // only isbc=false is sent.
                if (isbc){
                    intent.putExtra("id",mIdbc);
                }
                startActivity(intent);
                break;
            }
            // Sends the same extras as my_offer plus ismine=true. This path skips the isconfim
            // check, so it still opens when the quote is confirmed.
            case R.id.ll_mine: {
                Intent intent=new Intent(PurchasePriceDetailActivity.this, MyOfferActivity.class);
                intent.putExtra("temp_pro_id", mId);
                intent.putExtra("temp_order_id", detailBean.getData().getMyself().getTemp_order_id());
                intent.putExtra("buyer_id", detailBean.getData().getMyself().getBuyer_id());
                intent.putExtra("buyer", detailBean.getData().getMyself().getBuyer());
                intent.putExtra("supplier_id", detailBean.getData().getMyself().getSupplier_id());
                intent.putExtra("supplier", detailBean.getData().getMyself().getSupplier());
                intent.putExtra("isbc",isbc);
                if (isbc){
                    intent.putExtra("id",mIdbc);
                }
                intent.putExtra("ismine",true);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        //设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_purchase_price_detail;
    }

    @Override
    protected void initViews() {
        // getStringExtra returns null when the caller did not supply "id".
        mId = getIntent().getStringExtra("id");

        iv_back = (ImageView) $(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_share = (ImageView) $(R.id.iv_share);
        iv_share.setOnClickListener(this);
        banner = (Banner) $(R.id.banner);
        banner.setOnBannerListener(this);
        tv_purchase1 = (TextView) $(R.id.tv_purchase1);
        tv_purchase2 = (TextView) $(R.id.tv_purchase2);
        tv_purchase3 = (TextView) $(R.id.tv_purchase3);
        tv_purchase4 = (TextView) $(R.id.tv_purchase4);
        tv_purchase5 = (TextView) $(R.id.tv_purchase5);
        tv_purchase6 = (TextView) $(R.id.tv_purchase6);
        tv_purchase7 = (TextView) $(R.id.tv_purchase7);
        tv_username = (TextView) $(R.id.tv_username);
        tv_userphone = (TextView) $(R.id.tv_userphone);
        tv_call = (TextView) $(R.id.tv_call);
        tv_call.setOnClickListener(this);
        my_offer = (LinearLayout) $(R.id.my_offer);
        my_offer.setOnClickListener(this);
        tv_data = (TextView) $(R.id.tv_data);
        //自己的
        view_mine=$(R.id.view_mine);
        ll_mine = (LinearLayout) $(R.id.ll_mine);
        ll_mine.setOnClickListener(this);
        tv_name = (TextView) $(R.id.tv_name);
        tv_describle = (TextView) $(R.id.tv_describle);
        tv_describle1 = (TextView) $(R.id.tv_describle1);
        tv_money = (TextView) $(R.id.tv_money);
        iv_eye = (ImageView) $(R.id.iv_eye);
//别人的
        ll_goto = (RelativeLayout) $(R.id.ll_goto);
        ll_goto.setOnClickListener(this);
        list = (ListView) $(R.id.list);
        //更多采购
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        // A GridLayoutManager with a span count of 1 places each item in its own row, like a
        // vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));

        mDynamicHomeAdapter = new DynamicHomeAdapter();
        recyclerView.setAdapter(mDynamicHomeAdapter);
        // These three requests run independently and their responses can arrive in any order. Each
        // success listener updates only its own views.
        getdetail();
        getdetaillist();
        getproductlist();
    }

    public void lunbo(List<String> images) {
        // The style and gravity values are numeric constants of the banner library. Everything is
        // configured before start(), which begins showing and auto-playing the images.
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.CubeOut);
        banner.isAutoPlay(true);
        // The delay is in milliseconds, so the banner moves to the next page every 5 seconds.
        banner.setDelayTime(5000);
        banner.setIndicatorGravity(6);
        banner.start();
    }

    /**
     * Lets the banner load each image through Glide; every element of the images list arrives as
     * path.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * 轮播点击事件
     *
     * @param position
     */
    @Override
    public void OnBannerClick(int position) {
        // Gson fills List fields with ArrayList instances, so this cast holds for images parsed in
        // getdetail. The tapped position becomes the viewer's starting page.
        ImageShowActivity.newInstance((ArrayList) detailBean.getData().getMyself().getImg(), position, this);
    }

    /**
     * Empty; these requests report results through their own OKHttpGetListener callbacks instead.
     */
    @Override
    public void error(Object... objects) {

    }

    @Override
    public void success(Object... objects) {

    }
//采购详情
    private void getdetail() {
        // Builds "<PURCHASING>/<mId>?token=<user token>". For example, with mId "42" and token "t"
        // the path ends in "/42?token=t".
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        okHttpUitls.get(String.format("%s/%s?token=%s",
                WebAPI.PURCHASING, mId, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String error) {
                ToastUtil.showToast(error);
            }

            @Override
            public void success(String response) {
                Gson gson = new Gson();
                // The parsed bean is kept in a field because the click handlers and share read it
                // later.
                detailBean = gson.fromJson(response, PurchasingDetailBean.class);
                List<String> images = new ArrayList<>();
                images = detailBean.getData().getMyself().getImg();
                lunbo(images);
                tv_purchase1.setText(detailBean.getData().getMyself().getName());
                tv_purchase2.setText(detailBean.getData().getMyself().getDescription());
                tv_purchase3.setText(detailBean.getData().getMyself().getClass_name());
                tv_purchase4.setText(detailBean.getData().getMyself().getTotal_quantity());
                tv_purchase5.setText(detailBean.getData().getMyself().getXunjia_type());
                tv_purchase6.setText(detailBean.getData().getMyself().getAdd_date());
                tv_purchase7.setText(detailBean.getData().getMyself().getClosing_date());
                tv_username.setText(detailBean.getData().getMyself().getAdd_userinfo().getU_truename());
                //手机号加星号
                String start=detailBean.getData().getMyself().getAdd_userinfo().getU_tel().substring(0,3);
                String end=detailBean.getData().getMyself().getAdd_userinfo().getU_tel().substring(8,11);
                tv_userphone.setText("联系电话："+start+"****"+end);
                tv_data.setText(detailBean.getData().getMyself().getRemain_time());

                // When the list is empty, view_mine and list keep whatever visibility the layout
                // gives them.
                if (detailBean.getData().getOther_price().size()>0){
                    view_mine.setVisibility(View.VISIBLE);
                    list.setVisibility(View.VISIBLE);
                    mAdapter1=new ListAdapter1(detailBean.getData().getOther_price(),PurchasePriceDetailActivity.this);
                    list.setAdapter(mAdapter1);
                }



            }
        });

    }
//我的报价
private void getdetaillist() {
    // Same endpoint as getdetail with type=after added; this response describes the current user's
    // own quote.
    OKHttpUitls okHttpUitls = new OKHttpUitls();
    okHttpUitls.get(String.format("%s/%s?type=%s&token=%s",
            WebAPI.PURCHASING, mId,"after", UserInfoCache.getInstance().getUserInfo().userCenterToken));
    okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
        @Override
        public void error(String error) {
            ToastUtil.showToast(error);
        }

        @Override
        public void success(String response) {
            Gson gson = new Gson();
            PurchasingDetailAfterBean purchasingDetailAfterBean = gson.fromJson(response, PurchasingDetailAfterBean.class);
            // A null or empty id means the user has not quoted, so only ll_mine is hidden and the
            // flags keep their earlier values.
            if (purchasingDetailAfterBean.getData().getMyself().getId()==null||purchasingDetailAfterBean.getData().getMyself().getId().equals("")) {
                ll_mine.setVisibility(View.GONE);
            } else {
                // Compares with the literal first, so is_baojia must not be null here.
                if (purchasingDetailAfterBean.getData().getMyself().getIs_baojia().equals("1")){
                    isconfim=true;
                }
                isbc = true;
                mIdbc = purchasingDetailAfterBean.getData().getMyself().getId();
                view_mine.setVisibility(View.VISIBLE);
                ll_mine.setVisibility(View.VISIBLE);
                tv_name.setText("我的报价");
                //拼接描述
                String description = "";
                if (purchasingDetailAfterBean.getData().getMyself().getDescription().equals("")) {
                    description = "备注:无";
                } else {
                    description = "备注:" + purchasingDetailAfterBean.getData().getMyself().getDescription();
                }

                String pluspl = "";
                // A deviation of "0" shows nothing. For example, pluspl "5" with minuspl "0"
                // becomes the positive-deviation label plus 5, followed by two spaces.
                if (purchasingDetailAfterBean.getData().getMyself().getPluspl().equals("0")) {
                    pluspl = "";
                } else {
                    pluspl = "正偏离" + purchasingDetailAfterBean.getData().getMyself().getPluspl();
                }

                String minuspl = "";
                if (purchasingDetailAfterBean.getData().getMyself().getMinuspl().equals("0")) {
                    minuspl = "";
                } else {
                    minuspl = "负偏离" + purchasingDetailAfterBean.getData().getMyself().getMinuspl();
                }
                String pluplminuspl = pluspl + "  " + minuspl;
                tv_describle.setText(pluplminuspl);
                tv_describle1.setText(description);
                // "nolook" hides the amount and shows the eye icon instead; any other value shows
                // the computed total.
                if (purchasingDetailAfterBean.getData().getMyself().getLook_price().equals("nolook")) {
                    iv_eye.setVisibility(View.VISIBLE);
                    tv_money.setVisibility(View.GONE);
                } else {
                    iv_eye.setVisibility(View.GONE);
                    tv_money.setVisibility(View.VISIBLE);
                    // If either the price or the count is empty the total shows as ￥0; otherwise
                    // both must parse as numbers.
                    if (purchasingDetailAfterBean.getData().getMyself().getBuy_price().equals("") || purchasingDetailAfterBean.getData().getMyself().getAll_count().equals("")) {
                        tv_money.setText("￥0");
                    } else {
                        // The total is price times count as a double, so buy_price "2.5" and
                        // all_count "4" display as "￥10.0".
                        double moey = Double.valueOf(purchasingDetailAfterBean.getData().getMyself().getBuy_price()) * Double.valueOf(purchasingDetailAfterBean.getData().getMyself().getAll_count());
                        tv_money.setText("￥" + moey);
                    }

                }

            }
        }
    });

}
    //采购产品列表
    private void getproductlist() {
        // This request has no request id, only the token; the whole product list replaces the
        // adapter's data.
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        okHttpUitls.get(String.format("%s?token=%s",
                WebAPI.PURCHASINGPRODUCT, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String error) {
                ToastUtil.showToast(error);
            }

            @Override
            public void success(String response) {
                Gson gson = new Gson();
                PurchasingProductBean list = gson.fromJson(response, PurchasingProductBean.class);
                mDynamicHomeAdapter.setDatas(list.getData());
            }
        });

    }
//采购产品的适配器
    public class DynamicHomeAdapter extends RecyclerView.Adapter<DynamicHomeAdapter.DynamicHolder> {

        /**
         * Taken from the parent in onCreateViewHolder and used to inflate item views.
         */
        private Context mContext;
        private List<PurchasingProductBean.DataBean> mDatas = new ArrayList<>();

        @Override
        public DynamicHomeAdapter.DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            mContext = parent.getContext();
            return new DynamicHomeAdapter.DynamicHolder(View.inflate(mContext, R.layout.purchase_price_item1, null));
        }

        @Override
        public void onBindViewHolder(DynamicHomeAdapter.DynamicHolder holder, final int position) {
            // The tag holds the adapter position at bind time.
            holder.itemView.setTag(position);
            final PurchasingProductBean.DataBean bean = mDatas.get(position);
            holder.tv_title.setText(bean.getName());
            holder.tv_description.setText(bean.getRemark());
            holder.tv_type.setText("#" + bean.getClass_name());
            // Shows only the first picture, so each item needs at least one entry in true_pic.
            ImageLoaderImpl.getInstance().display(bean.getTrue_pic().get(0), holder.iv_image);

            // The listener captures the bound position and reads mDatas at click time to get the
            // id it sends to PurchaseProductDetailActivity.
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
         * Clears the current list and then adopts the caller's list as its own. Later addDatas
         * calls append to that same list object.
         */
        public void setDatas(List<PurchasingProductBean.DataBean> datas) {
            this.mDatas.clear();
            this.mDatas = datas;
            notifyDataSetChanged();
        }

        public void addDatas(List<PurchasingProductBean.DataBean> datas) {
            this.mDatas.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * Returns the live backing list, not a copy.
         */
        public List<PurchasingProductBean.DataBean> getData() {
            return mDatas;
        }

        /**
         * Looks up the four item views once in the constructor so that binding does not repeat
         * findViewById.
         */
        public class DynamicHolder extends RecyclerView.ViewHolder {
            TextView tv_title;
            TextView tv_description;
            TextView tv_type;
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



    /**
     * Same row layout and text rules as ListAdapter1, but built on PurchasingDetailAfterBean's
     * OtherPriceBean items.
     */
    public class ListAdapter extends BaseAdapter {
        /**
         * The constructor replaces this initial empty list with the list it is given.
         */
        List<PurchasingDetailAfterBean.DataBean.OtherPriceBean> mDate = new ArrayList<PurchasingDetailAfterBean.DataBean.OtherPriceBean>();
        private Context mContext;
        private LayoutInflater mInflater;

        public ListAdapter(List<PurchasingDetailAfterBean.DataBean.OtherPriceBean> data, Context contex) {
            this.mDate = data;
            this.mContext = contex;
            mInflater= LayoutInflater.from(mContext);
        }

        //获取条目数
        @Override
        public int getCount() {
            return mDate.size();
        }
        //获取指定条目数据
        @Override
        public Object getItem(int position) {
            return mDate.get(position);
        }
        //获取条目数id
        @Override
        public long getItemId(int position) {
            // Ids are just row positions, so they are not stable when the data changes.
            return position;
        }
        //获取view
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Inflates a row and stores its view lookups in a tag only for new rows; a recycled
            // convertView reuses the holder from its tag.
            if (convertView==null){
                view=mInflater.inflate(R.layout.purchase_price_item2,parent,false);
                holder=new ViewHolder();
                holder.iv_eye = (ImageView) view.findViewById(R.id.iv_eye);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_describle = (TextView) view.findViewById(R.id.tv_describle);
                holder.tv_describle1 = (TextView) view.findViewById(R.id.tv_describle1);
                holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
                view.setTag(holder);
            }else {
                view=convertView;
                holder= (ViewHolder) view.getTag();
            }
            // Every field of the row is set on every call, because a recycled row still shows the
            // previous item's values.
            holder.tv_name.setText(mDate.get(position).getBuyer());

            //拼接描述
            String description="";
            if(mDate.get(position).getDescription().equals("")){
                description="备注:无";
            }else{
                description="备注:"+mDate.get(position).getDescription();
            }

            String pluspl="";
            if(mDate.get(position).getPluspl().equals("0")){
                pluspl="";
            }else{
                pluspl="正偏离"+mDate.get(position).getPluspl();
            }

            String minuspl="";
            if(mDate.get(position).getMinuspl().equals("0")){
                minuspl="";
            }else{
                minuspl="负偏离"+mDate.get(position).getMinuspl();
            }
            String pluplminuspl=pluspl+"  "+minuspl;
            holder.tv_describle.setText(pluplminuspl);
            holder.tv_describle1.setText(description);
            // Each row shows either the eye icon or the amount, and both visibilities are set so a
            // recycled row cannot show both.
            if(mDate.get(position).getLook_price().equals("nolook")){
                holder.iv_eye.setVisibility(View.VISIBLE);
                holder.tv_money.setVisibility(View.GONE);
            }else{
                holder.iv_eye.setVisibility(View.GONE);
                holder.tv_money.setVisibility(View.VISIBLE);
                if(mDate.get(position).getBuy_price().equals("")||mDate.get(position).getAll_count().equals("")){
                    holder.tv_money.setText("￥0");
                }else {
                    // The row total is buy_price times all_count; "3" and "2" display as "￥6.0".
                    double moey=Double.valueOf(mDate.get(position).getBuy_price())*Double.valueOf(mDate.get(position).getAll_count());
                    holder.tv_money.setText("￥"+moey);
                }

            }
            return view;
        }
        public class ViewHolder{
            ImageView iv_eye;
            TextView tv_name;
            TextView tv_describle;
            TextView tv_describle1;
            TextView tv_money;
        }
    }


    /**
     * Adapter for other bidders' quotes parsed into PurchasingDetailBean; getdetail attaches it to
     * list.
     */
    public class ListAdapter1 extends BaseAdapter {
        List<PurchasingDetailBean.DataBean.OtherPriceBean> mDate = new ArrayList<PurchasingDetailBean.DataBean.OtherPriceBean>();
        private Context mContext;
        private LayoutInflater mInflater;

        public ListAdapter1(List<PurchasingDetailBean.DataBean.OtherPriceBean> data, Context contex) {
            this.mDate = data;
            this.mContext = contex;
            mInflater= LayoutInflater.from(mContext);
        }

        //获取条目数
        @Override
        public int getCount() {
            return mDate.size();
        }
        //获取指定条目数据
        @Override
        public Object getItem(int position) {
            return mDate.get(position);
        }
        //获取条目数id
        @Override
        public long getItemId(int position) {
            return position;
        }
        //获取view
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Uses the same inflate-once, reuse-via-tag pattern as ListAdapter.getView.
            if (convertView==null){
                view=mInflater.inflate(R.layout.purchase_price_item2,parent,false);
                holder=new ViewHolder();
                holder.iv_eye = (ImageView) view.findViewById(R.id.iv_eye);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_describle = (TextView) view.findViewById(R.id.tv_describle);
                holder.tv_describle1 = (TextView) view.findViewById(R.id.tv_describle1);
                holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
                view.setTag(holder);
            }else {
                view=convertView;
                holder= (ViewHolder) view.getTag();
            }
            holder.tv_name.setText(mDate.get(position).getBuyer());

            //拼接描述
            String description="";
            if(mDate.get(position).getDescription().equals("")){
                description="备注:无";
            }else{
                description="备注:"+mDate.get(position).getDescription();
            }

            String pluspl="";
            // As in getdetaillist, "0" hides a deviation and any other value is shown after its
            // label.
            if(mDate.get(position).getPluspl().equals("0")){
                pluspl="";
            }else{
                pluspl="正偏离"+mDate.get(position).getPluspl();
            }

            String minuspl="";
            if(mDate.get(position).getMinuspl().equals("0")){
                minuspl="";
            }else{
                minuspl="负偏离"+mDate.get(position).getMinuspl();
            }
            String pluplminuspl=pluspl+"  "+minuspl;
            holder.tv_describle.setText(pluplminuspl);
            holder.tv_describle1.setText(description);
            if(mDate.get(position).getLook_price().equals("nolook")){
                holder.iv_eye.setVisibility(View.VISIBLE);
                holder.tv_money.setVisibility(View.GONE);
            }else{
                holder.iv_eye.setVisibility(View.GONE);
                holder.tv_money.setVisibility(View.VISIBLE);
                // An empty price or count shows ￥0; otherwise the two values are parsed and
                // multiplied.
                if(mDate.get(position).getBuy_price().equals("")||mDate.get(position).getAll_count().equals("")){
                    holder.tv_money.setText("￥0");
                }else {
                    double moey=Double.valueOf(mDate.get(position).getBuy_price())*Double.valueOf(mDate.get(position).getAll_count());
                    holder.tv_money.setText("￥"+moey);
                }

            }
            return view;
        }
        public class ViewHolder{
            ImageView iv_eye;
            TextView tv_name;
            TextView tv_describle;
            TextView tv_describle1;
            TextView tv_money;
        }
    }

    /**
     * Does nothing until getdetail has stored detailBean, so a tap before the detail loads is
     * ignored.
     */
    private  void share(){
        if (detailBean!=null){
            if (sharePopupWindow==null){
                sharePopupWindow=new SharePopupWindow(PurchasePriceDetailActivity.this);
            }
            ShareHelper.ShareInfo info=new ShareHelper.ShareInfo();
            info.title=detailBean.getData().getMyself().getName();
            info.description=detailBean.getData().getMyself().getDescription();
            // The share link carries the request id from detailBean as its id query parameter.
            info.url="http://m.shop.example/#/share/qgbuyproduct?id="+detailBean.getData().getMyself().getId();
            // The first banner image becomes the share thumbnail; with no images, image_url is
            // left unset.
            if (detailBean.getData().getMyself().getImg()!=null&&detailBean.getData().getMyself().getImg().size()>0){
                info.image_url=detailBean.getData().getMyself().getImg().get(0);
            }
            sharePopupWindow.setShareInfo(info);
            // Anchors the popup to the window's decor view and aligns it to the bottom with no
            // offset.
            sharePopupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM,0,0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the ShareHelper singleton whatever the requestCode, so share
        // flows that come back through onActivityResult can finish.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the user's own quote each time the screen resumes, so changes made in
        // MyOfferActivity appear on return and the quote flags are updated.
        getdetaillist();
    }
}
