/*
 * Shows the detail of one shipping enquiry and lets the user compare their own quote with the
 * lowest and highest quotes for each container size. The enquiry is loaded by id from the server,
 * and the parsed result is kept in shippingChoiceBean. The click handler reads that field, so most
 * taps do nothing until the first response has arrived. Tapping a price cell sends a second
 * request for the quote at that exact price and fills the current-price panel. Paying through the
 * popup window unlocks panels that are hidden while the enquiry is unpaid.
 */
package com.veldador.sxyx.Activity.shipping;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.PayInfo;
import com.veldador.sxyx.Bean.PriceDetailBean;
import com.veldador.sxyx.Bean.ShippingPriceDetailBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.PayWindowWlb;

/**
 * Acts as its own click listener for the back, header and price-cell views. The empty
 * success/error overrides at the end come from BaseActivity.
 */
public class PriceComparisonsDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_add, iv_2;
    /**
     * Price-detail cells are named tv_<size>_<n>. For each of the sizes 20, 40, 40HQ and 45, cells
     * 1 to 3 hold my offer, the minimum and the maximum, and each of these is clickable.
     */
    private TextView tv_right, tv_title, select_paih,
            //航程
            tv_ship1, tv_ship2, tv_ship3, tv_ship4, tv_ship5,
            tv_ship6, tv_ship7, tv_ship8, tv_ship9, tv_ship10,
            //当前价格
            tv_ship11, tv_ship12, tv_ship13, tv_ship14, tv_ship15, tv_ship16, tv_ship17,
            //价格详情
            tv_20_1, tv_20_2, tv_20_3, tv_20_11, tv_20_21, tv_20_31, tv_20_41, tv_20_51,
            tv_40_1, tv_40_2, tv_40_3, tv_40_11, tv_40_21, tv_40_31, tv_40_41, tv_40_51,
            tv_40HQ_1, tv_40HQ_2, tv_40HQ_3, tv_40HQ_11, tv_40HQ_21, tv_40HQ_31, tv_40HQ_41, tv_40HQ_51,
            tv_45_1, tv_45_2, tv_45_3, tv_45_11, tv_45_21, tv_45_31, tv_45_41, tv_45_51;
    /**
     * mId is the enquiry id and is used in every request URL. bdalloffer is shown as text, and the
     * value "0" switches the screen to its no-quotes layout. Both come from the launching Intent.
     */
    private String mId = "", bdalloffer = "";
    /**
     * Views whose names end in 1 belong to the current-price panel, which is revealed by
     * paySuccess("zdbj") or by a non-zero zdpay. The others belong to the price-comparison form.
     */
    private LinearLayout ll_zuigao_from, ll_zuidi_from, ll_form, ll_form1, ll_20, ll_201, ll_401, ll_40, ll_40HQ1, ll_40HQ, ll_451, ll_45;
    private TextView fx_bj;
    private Button g_zf, d_zf;
    /**
     * l_zf1 and l_zf2 are pay prompts that are swapped for ll_form1 and ll_form once payment
     * succeeds. price_detail is toggled by the price-cell taps.
     */
    private LinearLayout l_zf1, l_zf2,price_detail;
    /**
     * Stays null until the first enquiry response is parsed. onClick checks it before it
     * dereferences any data.
     */
    private ShippingPriceDetailBean shippingChoiceBean;
    /**
     * Holds the last price lookup response and is overwritten on each tap of a price cell.
     */
    private PriceDetailBean priceDetailBean;

    /**
     * Sets the status bar colour to white as a side effect before handing the layout id to
     * BaseActivity.
     */
    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_price_comparisonsdetail;
    }

    /**
     * Binds all views, reads the Intent extras and starts the first enquiry request. onResume
     * requests the enquiry again each time the screen returns.
     */
    @Override
    protected void initViews() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_right = (TextView) $(R.id.tv_right);
        iv_add = (ImageView) $(R.id.iv_add);
        tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText("报价对比详情");

        // Both extras must be read before getShipDetail runs, because its URL and its success
        // branch depend on mId and bdalloffer.
        Intent intent1 = getIntent();
        mId = intent1.getStringExtra("id");
        bdalloffer = intent1.getStringExtra("bdalloffer");
        //航程部分
        tv_ship1 = (TextView) $(R.id.tv_ship1);
        tv_ship2 = (TextView) $(R.id.tv_ship2);
        tv_ship3 = (TextView) $(R.id.tv_ship3);
        tv_ship4 = (TextView) $(R.id.tv_ship4);
        tv_ship5 = (TextView) $(R.id.tv_ship5);
        tv_ship6 = (TextView) $(R.id.tv_ship6);
        tv_ship7 = (TextView) $(R.id.tv_ship7);
        tv_ship8 = (TextView) $(R.id.tv_ship8);
        tv_ship9 = (TextView) $(R.id.tv_ship9);
        tv_ship10 = (TextView) $(R.id.tv_ship10);
        // bdalloffer is displayed directly. It is not filled from the server response the way the
        // other route fields are.
        tv_ship10.setText(bdalloffer);
        //当前价格
        tv_ship11 = (TextView) $(R.id.tv_ship11);
        tv_ship12 = (TextView) $(R.id.tv_ship12);
        tv_ship13 = (TextView) $(R.id.tv_ship13);
        tv_ship14 = (TextView) $(R.id.tv_ship14);
        tv_ship15 = (TextView) $(R.id.tv_ship15);
        tv_ship16 = (TextView) $(R.id.tv_ship16);
        tv_ship17 = (TextView) $(R.id.tv_ship17);
        ll_form1 = (LinearLayout) $(R.id.ll_form1);
        ll_201 = (LinearLayout) $(R.id.ll_201);
        ll_401 = (LinearLayout) $(R.id.ll_401);
        ll_40HQ1 = (LinearLayout) $(R.id.ll_40HQ1);
        ll_451 = (LinearLayout) $(R.id.ll_451);
        //价格详情
        tv_20_1 = (TextView) $(R.id.tv_20_1);
        // Each price cell routes to onClick, which opens the price detail for that cell's value.
        tv_20_1.setOnClickListener(this);
        tv_20_2 = (TextView) $(R.id.tv_20_2);
        tv_20_2.setOnClickListener(this);
        tv_20_3 = (TextView) $(R.id.tv_20_3);
        tv_20_3.setOnClickListener(this);
        tv_40_1 = (TextView) $(R.id.tv_40_1);
        tv_40_1.setOnClickListener(this);
        tv_40_2 = (TextView) $(R.id.tv_40_2);
        tv_40_2.setOnClickListener(this);
        tv_40_3 = (TextView) $(R.id.tv_40_3);
        tv_40_3.setOnClickListener(this);
        tv_40HQ_1 = (TextView) $(R.id.tv_40HQ_1);
        tv_40HQ_1.setOnClickListener(this);
        tv_40HQ_2 = (TextView) $(R.id.tv_40HQ_2);
        tv_40HQ_2.setOnClickListener(this);
        tv_40HQ_3 = (TextView) $(R.id.tv_40HQ_3);
        tv_40HQ_3.setOnClickListener(this);
        tv_45_1 = (TextView) $(R.id.tv_45_1);
        tv_45_1.setOnClickListener(this);
        tv_45_2 = (TextView) $(R.id.tv_45_2);
        tv_45_2.setOnClickListener(this);
        tv_45_3 = (TextView) $(R.id.tv_45_3);
        tv_45_3.setOnClickListener(this);
        ll_form = (LinearLayout) $(R.id.ll_form);
        ll_20 = (LinearLayout) $(R.id.ll_20);
        ll_40 = (LinearLayout) $(R.id.ll_40);
        ll_40HQ = (LinearLayout) $(R.id.ll_40HQ);
        ll_45 = (LinearLayout) $(R.id.ll_45);
        tv_20_11 = (TextView) $(R.id.tv_20_11);
        tv_20_21 = (TextView) $(R.id.tv_20_21);
        tv_20_31 = (TextView) $(R.id.tv_20_31);
        tv_20_41 = (TextView) $(R.id.tv_20_41);
        tv_20_51 = (TextView) $(R.id.tv_20_51);
        tv_40_11 = (TextView) $(R.id.tv_40_11);
        tv_40_21 = (TextView) $(R.id.tv_40_21);
        tv_40_31 = (TextView) $(R.id.tv_40_31);
        tv_40_41 = (TextView) $(R.id.tv_40_41);
        tv_40_51 = (TextView) $(R.id.tv_40_51);
        tv_40HQ_11 = (TextView) $(R.id.tv_40HQ_11);
        tv_40HQ_21 = (TextView) $(R.id.tv_40HQ_21);
        tv_40HQ_31 = (TextView) $(R.id.tv_40HQ_31);
        tv_40HQ_41 = (TextView) $(R.id.tv_40HQ_41);
        tv_40HQ_51 = (TextView) $(R.id.tv_40HQ_51);
        tv_45_11 = (TextView) $(R.id.tv_45_11);
        tv_45_21 = (TextView) $(R.id.tv_45_21);
        tv_45_31 = (TextView) $(R.id.tv_45_31);
        tv_45_41 = (TextView) $(R.id.tv_45_41);
        tv_45_51 = (TextView) $(R.id.tv_45_51);

        iv_2 = (ImageView) $(R.id.iv_2);
        // iv_2 expands or collapses the highest-quote section. onClick lets it through even before
        // data is loaded.
        iv_2.setOnClickListener(this);
        ll_zuigao_from = (LinearLayout) $(R.id.ll_zuigao_from);
        ll_zuidi_from = (LinearLayout) $(R.id.ll_zuidi_from);

        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_add.setOnClickListener(this);

        fx_bj = (TextView) $(R.id.fx_bj);
        g_zf = (Button) $(R.id.g_zf);
        d_zf = (Button) $(R.id.d_zf);

        g_zf.setOnClickListener(this);
        d_zf.setOnClickListener(this);
        l_zf1 = (LinearLayout) $(R.id.l_zf1);
        l_zf2 = (LinearLayout) $(R.id.l_zf2);

        price_detail=(LinearLayout) $(R.id.price_detail);

        select_paih=(TextView) $(R.id.select_paih);
        select_paih.setOnClickListener(this);

        // Fires the first enquiry request. The views above must already be bound, because the
        // callback writes into them.
        getShipDetail();

    }

    //获取询价详情

    private void getShipDetail() {
        // Requests the enquiry detail with offerlist=2 and the user's token, parses it with Gson
        // into shippingChoiceBean, and fills the route, container-type, quote-comparison and
        // payment sections. An error only shows a toast and leaves the previous views and bean
        // unchanged.
        OKHttpUitls http = new OKHttpUitls();
        // The resulting URL has the form ENQUIRYS/<mId>?token=<token>&offerlist=2, which means a
        // user must be logged in for getUserInfo() to return a token.
        String url = String.format("%s/%s?token=%s&offerlist=%s", WebAPI.ENQUIRYS, mId, UserInfoCache.getInstance().getUserInfo().userCenterToken, "2");
        http.get(url);
        http.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void success(String str) {
                Gson gson = new Gson();
                // Replaces the shared bean on every response, so later clicks always read the most
                // recent data.
                shippingChoiceBean = gson.fromJson(str, ShippingPriceDetailBean.class);

                //航程数据
                tv_ship1.setText(shippingChoiceBean.getData().getRiseport());
                tv_ship2.setText(shippingChoiceBean.getData().getGoalport());
                tv_ship3.setText(shippingChoiceBean.getData().getShippinghouse());
                tv_ship4.setText(shippingChoiceBean.getData().getSaildate());
                tv_ship5.setText(shippingChoiceBean.getData().getOffertype());
                tv_ship6.setText(shippingChoiceBean.getData().getApplyuname());

                // Turns the pipe-separated server keys into display labels in their original
                // order. For example, "boxmoney20|boxmoney40HQ" becomes "20GP|40HQ". Unknown keys
                // are dropped, and a null value leaves the label empty.
                String bontype = "";
                if(shippingChoiceBean.getData().getBontype()!=null) {
                    // split takes a regex, so the pipe has to be escaped. Without the escape every
                    // single character would become its own token.
                    String[] bopchoose = shippingChoiceBean.getData().getBontype().split("\\|");
                    for (int i = 0; i < bopchoose.length; i++) {
                        if (bopchoose[i].equals("boxmoney20")) {
                            if (bontype.equals("")) {
                                bontype = "20GP";
                            } else {
                                bontype = bontype + "|20GP";
                            }
                        }
                        if (bopchoose[i].equals("boxmoney40")) {
                            if (bontype.equals("")) {
                                bontype = "40GP";
                            } else {
                                bontype = bontype + "|40GP";
                            }
                        }
                        if (bopchoose[i].equals("boxmoney40HQ")) {
                            if (bontype.equals("")) {
                                bontype = "40HQ";
                            } else {
                                bontype = bontype + "|40HQ";
                            }
                        }
                        if (bopchoose[i].equals("boxmoney45")) {
                            if (bontype.equals("")) {
                                bontype = "45HQ";
                            } else {
                                bontype = bontype + "|45HQ";
                            }
                        }

                    }
                }
                // The label is written even when no keys matched, which clears any earlier text.
                tv_ship7.setText(bontype);
                tv_ship8.setText(shippingChoiceBean.getData().getCloseday());
                tv_ship9.setText(shippingChoiceBean.getData().getDate());

                // Any value other than "0" shows the comparison rows. These use element 0 of
                // applist, so applist must contain at least one entry and myoffer must be present.
                if(!bdalloffer.equals("0")) {



                    //报价人，你的报价
                    if (shippingChoiceBean.getData().getApplist().get(0).getMax20().equals("0.00") && shippingChoiceBean.getData().getApplist().get(0).getMin20().equals("0.00") && (shippingChoiceBean.getData().getMyoffer().getBoxmoney20().equals("0.00") || shippingChoiceBean.getData().getMyoffer().getBoxmoney20().equals(""))) {
                        // The 20GP row is hidden only when min and max are both "0.00" and my
                        // offer is "0.00" or empty. Otherwise each cell shows "-" in place of a
                        // zero value.
                        ll_20.setVisibility(View.GONE);
                    } else {
                        if (shippingChoiceBean.getData().getMyoffer().getBoxmoney20().equals("0.00") || shippingChoiceBean.getData().getMyoffer().getBoxmoney20().equals("")) {
                            tv_20_1.setText("-");
                        } else {
                            tv_20_1.setText(shippingChoiceBean.getData().getMyoffer().getBoxmoney20());
                        }
                        if (shippingChoiceBean.getData().getApplist().get(0).getMin20().equals("0.00")) {
                            tv_20_2.setText("-");
                        } else {
                            tv_20_2.setText(shippingChoiceBean.getData().getApplist().get(0).getMin20());
                        }
                        if (shippingChoiceBean.getData().getApplist().get(0).getMax20().equals("0.00")) {
                            tv_20_3.setText("-");
                        } else {
                            tv_20_3.setText(shippingChoiceBean.getData().getApplist().get(0).getMax20());
                        }
                    }
                    // The 40GP row is hidden only when all three values are exactly "0.00". An
                    // empty offer string keeps the row visible and shows "-" for my offer.
                    if (shippingChoiceBean.getData().getApplist().get(0).getMax40().equals("0.00") && shippingChoiceBean.getData().getApplist().get(0).getMin40().equals("0.00") && shippingChoiceBean.getData().getMyoffer().getBoxmoney40().equals("0.00")) {
                        ll_40.setVisibility(View.GONE);
                    } else {
                        if (shippingChoiceBean.getData().getMyoffer().getBoxmoney40().equals("0.00") || shippingChoiceBean.getData().getMyoffer().getBoxmoney40().equals("")) {
                            tv_40_1.setText("-");
                        } else {
                            tv_40_1.setText(shippingChoiceBean.getData().getMyoffer().getBoxmoney40());
                        }
                        if (shippingChoiceBean.getData().getApplist().get(0).getMin40().equals("0.00")) {
                            tv_40_2.setText("-");
                        } else {
                            tv_40_2.setText(shippingChoiceBean.getData().getApplist().get(0).getMin40());
                        }
                        if (shippingChoiceBean.getData().getApplist().get(0).getMax40().equals("0.00")) {
                            tv_40_3.setText("-");
                        } else {
                            tv_40_3.setText(shippingChoiceBean.getData().getApplist().get(0).getMax40());
                        }
                    }
                    // The 40HQ row is hidden only when all three values are empty strings. A
                    // visible row still maps "0.00" to "-" in each cell.
                    if (shippingChoiceBean.getData().getApplist().get(0).getMax40HQ().equals("") && shippingChoiceBean.getData().getApplist().get(0).getMin40HQ().equals("") && shippingChoiceBean.getData().getMyoffer().getBoxmoney40HQ().equals("")) {
                        ll_40HQ.setVisibility(View.GONE);
                    } else {
                        if (shippingChoiceBean.getData().getMyoffer().getBoxmoney40HQ().equals("0.00") || shippingChoiceBean.getData().getMyoffer().getBoxmoney40HQ().equals("")) {
                            tv_40HQ_1.setText("-");
                        } else {
                            tv_40HQ_1.setText(shippingChoiceBean.getData().getMyoffer().getBoxmoney40HQ());
                        }
                        if (shippingChoiceBean.getData().getApplist().get(0).getMin40HQ().equals("0.00")) {
                            tv_40HQ_2.setText("-");
                        } else {
                            tv_40HQ_2.setText(shippingChoiceBean.getData().getApplist().get(0).getMin40HQ());
                        }
                        if (shippingChoiceBean.getData().getApplist().get(0).getMax40HQ().equals("0.00")) {
                            tv_40HQ_3.setText("-");
                        } else {
                            tv_40HQ_3.setText(shippingChoiceBean.getData().getApplist().get(0).getMax40HQ());
                        }
                    }
                    // The 45 row uses the same empty-string test as 40HQ but labels its lookups as
                    // 45HQ.
                    if (shippingChoiceBean.getData().getApplist().get(0).getMax45().equals("") && shippingChoiceBean.getData().getApplist().get(0).getMin45().equals("") && shippingChoiceBean.getData().getMyoffer().getBoxmoney45().equals("")) {
                        ll_45.setVisibility(View.GONE);
                    } else {
                        if (shippingChoiceBean.getData().getMyoffer().getBoxmoney45().equals("0.00") || shippingChoiceBean.getData().getMyoffer().getBoxmoney45().equals("")) {
                            tv_45_1.setText("-");
                        } else {
                            tv_45_1.setText(shippingChoiceBean.getData().getMyoffer().getBoxmoney45());
                        }
                        if (shippingChoiceBean.getData().getApplist().get(0).getMin45().equals("0.00")) {
                            tv_45_2.setText("-");
                        } else {
                            tv_45_2.setText(shippingChoiceBean.getData().getApplist().get(0).getMin45());
                        }
                        if (shippingChoiceBean.getData().getApplist().get(0).getMax45().equals("0.00")) {
                            tv_45_3.setText("-");
                        } else {
                            tv_45_3.setText(shippingChoiceBean.getData().getApplist().get(0).getMax45());
                        }
                    }
                }else{
                    // With no quotes, the analysis header says so, and both the highest and lowest
                    // sections are hidden along with the ranking link.
                    fx_bj.setText("报价分析-暂无报价");
                    ll_zuigao_from.setVisibility(View.GONE);
                    ll_zuidi_from.setVisibility(View.GONE);
                    select_paih.setVisibility(View.GONE);
                }


                // zdpay 0 shows the pay prompt and hides the current-price panel. Because this
                // runs after the branch above, its choice for select_paih overrides the earlier
                // hide. For example, bdalloffer "0" together with zdpay 1 leaves the ranking link
                // visible.
                if (shippingChoiceBean.getData().getZdpay() == 0) {
                    l_zf1.setVisibility(View.VISIBLE);
                    ll_form1.setVisibility(View.GONE);
                    select_paih.setVisibility(View.GONE);
                } else {
                    l_zf1.setVisibility(View.GONE);
                    ll_form1.setVisibility(View.VISIBLE);
                    select_paih.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(String str) {
                // Only the error text is shown, so views keep whatever content they had before the
                // failed request.
                ToastUtil.showToast(str);
            }
        });
    }

    /**
     * Reloads the enquiry each time the screen comes back, for example after a payment or after
     * returning from the quote list. Together with the call in initViews, this means the first
     * display can send two requests.
     */
    @Override
    protected void onResume() {
        getShipDetail();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Before data arrives, only navigation, the add button and the iv_2 toggle are allowed.
        // Every other case reads shippingChoiceBean.getData() and needs a loaded bean.
        if (shippingChoiceBean == null && v.getId() != R.id.iv_back && v.getId() != R.id.tv_right
                && v.getId() != R.id.iv_add && v.getId() != R.id.iv_2) {
            return;
        }
        switch (v.getId()) {
            case R.id.d_zf:
                // The order price is converted to a String by concatenation and sent with type
                // "zdbj", which paySuccess recognises to reveal the current-price panel.
                getPayOrderno("zdbj",d_zf,shippingChoiceBean.getData().getZdprice()+"");
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                Intent intents = new Intent(this, ShippingScreenBaojiaActivity.class);
                // Started with request code 1. This class does not override onActivityResult, and
                // onResume reloads the data when the screen returns.
                startActivityForResult(intents, 1);

                break;
            case R.id.iv_add:
                startActivity(new Intent(this, NewShippingActivity.class));
                break;
            case R.id.iv_2:
                // The toggle only works when quotes exist. The icon swaps between iv_down when the
                // section is expanded and iv_up when it is collapsed.
                if(!bdalloffer.equals("0")) {
                    if (ll_zuigao_from.getVisibility() == View.GONE) {
                        ll_zuigao_from.setVisibility(View.VISIBLE);
                        iv_2.setImageResource(R.mipmap.iv_down);
                    } else {
                        ll_zuigao_from.setVisibility(View.GONE);
                        iv_2.setImageResource(R.mipmap.iv_up);
                    }
                }
                break;
            case R.id.tv_20_1:
                // Only the exact string "0.00" counts as no price here, so an empty offer still
                // opens the panel and queries with an empty price. The first argument selects the
                // container type: 0 for 20GP, 1 for 40GP, 2 for 40HQ and 3 for 45HQ.
                if(!shippingChoiceBean.getData().getMyoffer().getBoxmoney20().equals("0.00")){
                    price_detail.setVisibility(View.VISIBLE);
                    getofferbyprice(0,shippingChoiceBean.getData().getMyoffer().getBoxmoney20());
                }else{
                    price_detail.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_20_2:
                if(!shippingChoiceBean.getData().getApplist().get(0).getMin20().equals("0.00")){
                    price_detail.setVisibility(View.VISIBLE);
                    getofferbyprice(0,shippingChoiceBean.getData().getApplist().get(0).getMin20());
                }else{
                    price_detail.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_20_3:
                if(!shippingChoiceBean.getData().getApplist().get(0).getMax20().equals("0.00")){
                    price_detail.setVisibility(View.VISIBLE);
                    getofferbyprice(0,shippingChoiceBean.getData().getApplist().get(0).getMax20());
                }else{
                    price_detail.setVisibility(View.GONE);
                }
                break;
            // Type 1 sends the price as the boxmoney40 parameter of the lookup.
            case R.id.tv_40_1:
                if(!shippingChoiceBean.getData().getMyoffer().getBoxmoney40().equals("0.00")){
                    price_detail.setVisibility(View.VISIBLE);
                    getofferbyprice(1,shippingChoiceBean.getData().getMyoffer().getBoxmoney40());
                }else{
                    price_detail.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_40_2:
                if(!shippingChoiceBean.getData().getApplist().get(0).getMin40().equals("0.00")){
                    price_detail.setVisibility(View.VISIBLE);
                    getofferbyprice(1,shippingChoiceBean.getData().getApplist().get(0).getMin40());
                }else{
                    price_detail.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_40_3:
                if(!shippingChoiceBean.getData().getApplist().get(0).getMax40().equals("0.00")){
                    price_detail.setVisibility(View.VISIBLE);
                    getofferbyprice(1,shippingChoiceBean.getData().getApplist().get(0).getMax40());
                }else{
                    price_detail.setVisibility(View.GONE);
                }
                break;
            // Type 2 sends the price as the boxmoney40HQ parameter.
            case R.id.tv_40HQ_1:
                if(!shippingChoiceBean.getData().getMyoffer().getBoxmoney40HQ().equals("0.00")){
                    price_detail.setVisibility(View.VISIBLE);
                    getofferbyprice(2,shippingChoiceBean.getData().getMyoffer().getBoxmoney40HQ());
                }else{
                    price_detail.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_40HQ_2:
                if(!shippingChoiceBean.getData().getApplist().get(0).getMin40HQ().equals("0.00")){
                    price_detail.setVisibility(View.VISIBLE);
                    getofferbyprice(2,shippingChoiceBean.getData().getApplist().get(0).getMin40HQ());
                }else{
                    price_detail.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_40HQ_3:
                if(!shippingChoiceBean.getData().getApplist().get(0).getMax40HQ().equals("0.00")){
                    price_detail.setVisibility(View.VISIBLE);
                    getofferbyprice(2,shippingChoiceBean.getData().getApplist().get(0).getMax40HQ());
                }else{
                    price_detail.setVisibility(View.GONE);
                }
                break;
            // Type 3 sends the price as boxmoney45, and the panel labels it 45HQ.
            case R.id.tv_45_1:
                if(!shippingChoiceBean.getData().getMyoffer().getBoxmoney45().equals("0.00")){
                    price_detail.setVisibility(View.VISIBLE);
                    getofferbyprice(3,shippingChoiceBean.getData().getMyoffer().getBoxmoney45());
                }else{
                    price_detail.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_45_2:
                if(!shippingChoiceBean.getData().getApplist().get(0).getMin45().equals("0.00")){
                    price_detail.setVisibility(View.VISIBLE);
                    getofferbyprice(3,shippingChoiceBean.getData().getApplist().get(0).getMin45());
                }else{
                    price_detail.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_45_3:
                if(!shippingChoiceBean.getData().getApplist().get(0).getMax45().equals("0.00")){
                    price_detail.setVisibility(View.VISIBLE);
                    getofferbyprice(3,shippingChoiceBean.getData().getApplist().get(0).getMax45());
                }else{
                    price_detail.setVisibility(View.GONE);
                }
                break;
            case R.id.select_paih:
                Intent intent=new Intent(this,QuotationListActivity.class);
                intent.putExtra("id",mId);
                // Passes the raw pipe-separated key string, not the converted display label, to
                // the quote list.
                intent.putExtra("bontype",shippingChoiceBean.getData().getBontype());
                startActivity(intent);
                break;
        }
    }
    //获取当前价格详情
    private void getofferbyprice(int type,String price){
        // Looks up the quote for the given container type and price, then fills the current-price
        // panel with the type label, the tapped price and the shipping house, sailing day, wharf,
        // transport port and quote type from the response.
        OKHttpUitls http = new OKHttpUitls();
        String  url;

        String kx="";
        // The label and the query parameter are chosen by separate ifs, so the URL template is
        // decided step by step.
        if(type==0){
            kx="20GP";
        }
        if(type==1){
            kx="40GP";
            url="%s?token=%s&enquiryid=%s&boxmoney40=%s";
        }else{
            url="%s?token=%s&enquiryid=%s&boxmoney20=%s";
        }
        // For example, type 2 with price "1200.00" gives
        // GETOFFERBYPRICE?token=<token>&enquiryid=<mId>&boxmoney40HQ=1200.00 and the label "40HQ".
        if(type==2){
            kx="40HQ";
            url="%s?token=%s&enquiryid=%s&boxmoney40HQ=%s";
        }
        if(type==3){
            kx="45HQ";
            url="%s?token=%s&enquiryid=%s&boxmoney45=%s";
        }
         // The four %s slots are filled in this order: the endpoint, the user token, the enquiry
         // id and the price.
         url = String.format(url,WebAPI.GETOFFERBYPRICE,UserInfoCache.getInstance().getUserInfo().userCenterToken,mId,price);
        // The anonymous callback can only capture an effectively final local, so the label is
        // copied once all the ifs have run.
        final String finalKx = kx;
        http.get(url);
        http.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener()  {
            @Override
            public void success(String str) {
                Gson gson=new Gson();
                priceDetailBean= gson.fromJson(str,PriceDetailBean.class);

                // An unknown type leaves the label empty, because kx stays "" for it.
                tv_ship11.setText(finalKx);
                // Shows the price that was tapped, not a value from the response.
                tv_ship12.setText(price);
                tv_ship13.setText(priceDetailBean.getData().getShippinghouse());
                tv_ship14.setText(priceDetailBean.getData().getSailday());
                tv_ship15.setText(priceDetailBean.getData().getWharf());
                tv_ship16.setText(priceDetailBean.getData().getTranport());
                tv_ship17.setText(priceDetailBean.getData().getBjtype());


            }

            @Override
            public void error(String str) {
                ToastUtil.showToast(str);
            }
        });
    }


    /**
     * Creates a PayInfo with the enquiry id and pay type, then shows the PayWindowWlb with the
     * given price. A successful payment calls paySuccess, and a failed payment leaves the screen
     * unchanged.
     */
    private void getPayOrderno(final String pay_type, final Button button, final String price) {
        PayInfo payInfo = new PayInfo();
        //支付参数
        payInfo.setOrderId(mId);
        payInfo.setType(pay_type);
        //支付窗口
        PayWindowWlb payWindow = new PayWindowWlb(this);
        // The setters are chained, so the price, info and callback are all set before show is
        // called with the tapped button.
        payWindow.setPrice(price).setPayInfo(payInfo).setOnPayStatus(new PayWindowWlb.PayStatus() {
            @Override
            public void OnSuccess() {
                //支付成功
                paySuccess(pay_type);
            }

            @Override
            public void OnFail() {

            }
        }).show(button);
    }
    /**
     * Swaps a pay prompt for its content panel without reloading. For "zdbj" this shows ll_form1;
     * any other type shows ll_form. The next onResume then decides again from zdpay.
     */
    private void paySuccess(String pay_type) {
        ToastUtil.showToast("支付成功");
        if(pay_type.equals("zdbj")){
            l_zf1.setVisibility(View.GONE);
            ll_form1.setVisibility(View.VISIBLE);
        }else{
            l_zf2.setVisibility(View.GONE);
            ll_form.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Required by BaseActivity. Responses here are handled by the OKHttpUitls callbacks, so this
     * override does nothing.
     */
    @Override
    public void success(Object... msg) {

    }

    @Override
    public void error(Object... msg) {

    }

    /**
     * Empty override of the window pointer-capture callback, with no effect on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
