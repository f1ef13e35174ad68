/*
 * Shows one purchase demand, loaded from the server by the id in the launching Intent, and offers
 * actions on it. The actions are calling or chatting with the poster, copying their WeChat id,
 * toggling a favorite, opening the poster's profile or the offer screen, and sharing. initViews
 * binds the views and the image banner, then calls getData; its callback stores the response body
 * in info, copies the poster fields and fills the rows. The click handlers and share read that
 * stored state afterwards. follow sends the favorite change and updates the checkbox only after
 * the server accepts it, and activity results are passed on to ShareHelper.
 */
package com.veldador.sxyx.Activity;

import com.veldador.sxyx.activity.purchase_price.MyOfferActivity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.chat.ChatActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.HomeDemandDetailResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.Untils.share.ShareHelper;
import com.veldador.sxyx.Untils.share.SharePopupWindow;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 购买详情
 */

public class DemandDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the detail request's callback so that onDestroy can drop the reference; assigned in
     * getData just before the request is sent.
     */
    private HttpManager.ResponseCallback callback;
    /**
     * Demand id from the "id" extra. It is sent as post_id when loading, as publish_id when
     * toggling the favorite, and appended to the share link.
     */
    private String id;

    private Banner banner;
    /**
     * Thumbnail URLs built on a successful load; stays null until the response carries a picture
     * list, and the banner click handler checks this before opening the viewer.
     */
    private ArrayList<String> images;
    private View layout_empty;
    private TextView tv_goods_name;
    private TextView tv_description;
    private TextView tv_goods_type;
    private TextView tv_number;
    private TextView tv_spec;
    private TextView tv_color;
    private TextView tv_material;
    private TextView tv_deadline;
    private TextView tv_trade_type;
    private ImageView iv_head;
    private TextView tv_shop;
    private TextView tv_publish_time;
    /**
     * Body of the last successful response; null before that, in which case share does nothing.
     */
    private HomeDemandDetailResponse.DemandDetailInfo info;
    private View layout_trade_type;
    private TextView tv_budget;
    private TextView tv_shipping_address;
    private TextView tv_shipping_method;
    private TextView tv_exchange;
    private TextView tv_payment_method;
    private TextView tv_departure_port;
    private TextView tv_destination_port;
    private TextView tv_phone;
    private TextView tv_call;
    private RelativeLayout rl_conllection;
    private RelativeLayout rl_copy_wechat;
    private RelativeLayout rl_chat;
    private CheckBox checkbox;
    /**
     * The poster's id, phone and name are copied from info on success and later passed to the chat
     * and profile screens.
     */
    private String user_id;
    private String user_phone;
    private String user_name;
    private LinearLayout tools_root;
    private ImageView iv_wechat;
    private LinearLayout my_offer;
    /**
     * Set only when the response has a non-empty temp_product_id, which is also the only case
     * where the offer entry becomes visible; passed on as "temp_pro_id".
     */
    private String temp_product_id;
    private String user_head_url;
    private SharePopupWindow sharePopupWindow;

    /**
     * Indexed directly by info.trade_type, so 1 is foreign trade, 2 domestic and 3 agent purchase;
     * getData never looks up index 0 because it skips the row for that value.
     */
    private final int[] trade_type = {R.string.empty, R.string.foreign_trade, R.string.domestic_trade
            , R.string.agent_purchase};

    /**
     * Leaves the "type" extra null, which getData then sends unchanged as the type parameter.
     */
    public static void start(Context context, String id) {
        start(context, id, null);
    }

    /**
     * Both extras are read back by the new instance: "id" in initViews and "type" when the detail
     * request is built.
     */
    public static void start(Context context, String id, String type) {
        Intent intent = new Intent(context, DemandDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Tints the status bar white as a side effect of supplying the layout; the true flag asks
        // for the light status bar style so the icons stay readable.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_demand_detail;
    }


    @Override
    protected void initViews() {
        // Must be read before getData runs at the end of this method, because the request sends it
        // as post_id.
        id = getIntent().getStringExtra("id");
        ((TextView) $(R.id.tv_title)).setText(R.string.buy_goods);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_share).setOnClickListener(this);
        layout_empty = $(R.id.layout_empty);
        this.tv_description = (TextView) $(R.id.tv_description);
        this.banner = (Banner) $(R.id.banner);
        tv_goods_name = (TextView) $(R.id.tv_goods_name);
        tv_description = (TextView) $(R.id.tv_description);
        tv_goods_type = (TextView) $(R.id.tv_goods_type);
        tv_number = (TextView) $(R.id.tv_number);
        tv_spec = (TextView) $(R.id.tv_spec);
        tv_color = (TextView) $(R.id.tv_color);
        tv_material = (TextView) $(R.id.tv_material);
        tv_trade_type = (TextView) $(R.id.tv_trade_type);
        tv_deadline = (TextView) $(R.id.tv_deadline);
        iv_head = (ImageView) $(R.id.iv_head);
        tv_shop = (TextView) $(R.id.tv_shop);
        tv_publish_time = (TextView) $(R.id.tv_publish_time);
        // Tapping the poster's head opens their profile; this and the listeners set below all
        // dispatch through onClick.
        iv_head.setOnClickListener(this);

        layout_trade_type = $(R.id.layout_trade_type);
        tv_budget = (TextView) $(R.id.tv_budget);
        tv_shipping_address = (TextView) $(R.id.tv_shipping_address);
        tv_shipping_method = (TextView) $(R.id.tv_shipping_method);
        tv_exchange = (TextView) $(R.id.tv_exchange);
        tv_payment_method = (TextView) $(R.id.tv_payment_method);
        tv_departure_port = (TextView) $(R.id.tv_departure_port);
        tv_destination_port = (TextView) $(R.id.tv_destination_port);


        tv_phone = (TextView) $(R.id.tv_phone);
        tv_call = (TextView) $(R.id.tv_call);
        rl_conllection = (RelativeLayout) $(R.id.rl_conllection);
        rl_copy_wechat = (RelativeLayout) $(R.id.rl_copy_wechat);
        rl_chat = (RelativeLayout) $(R.id.rl_chat);
        checkbox = (CheckBox) $(R.id.checkbox);
        tools_root = (LinearLayout) $(R.id.tools_root);
        iv_wechat = (ImageView) $(R.id.iv_wechat);
        my_offer = (LinearLayout) $(R.id.my_offer);
        my_offer.setOnClickListener(this);


        rl_chat.setOnClickListener(this);
        rl_conllection.setOnClickListener(this);
        rl_copy_wechat.setOnClickListener(this);
        tv_call.setOnClickListener(this);

        // Autoplay is off, so the 3000 ms interval only takes effect if autoplay is switched on
        // later.
        banner.setBannerStyle(1);
        banner.isAutoPlay(false);
        banner.setDelayTime(3000);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each path is one of the String URLs from images; a failed cast or load is caught
                // and logged, so the banner keeps working.
                try {
                    ImageLoaderImpl.getInstance().display((String) path, imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Opens the full-screen viewer at the tapped picture, but only once images has
                // been built.
                if (images != null)
                    ImageShowActivity.newInstance(images, position, DemandDetailActivity.this);
            }
        });
        // Loading starts last so that every view the response callback writes to is already bound.
        getData();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_share:
                share();
                break;
            case R.id.tv_call:

                // The number is dialed only after the user confirms; ACTION_DIAL opens the dialer
                // with the number filled in instead of placing the call.
                DialogHelper.show(this, R.string.call_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + info.user_phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                break;
            case R.id.rl_conllection:
                // Sends the opposite of the current state, "0" to remove when checked and "1" to
                // add when not; follow sets the checkbox only when the server succeeds.
                follow(checkbox.isChecked() ? "0" : "1");
                break;
            case R.id.rl_copy_wechat:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Only a non-empty WeChat id is copied; otherwise a toast says there is none.
                if (info.wechat != null && !info.wechat.equals("")) {
                    ClipData clip = ClipData.newPlainText("copy", info.wechat);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }
                    ToastUtil.showToast(getString(R.string.copyied));
                } else {
                    ToastUtil.showToast(getString(R.string.nowechatdata));
                }
                break;
            case R.id.rl_chat:
                // Uses an empty head URL while the detail has not loaded yet.
                ChatActivity.startChat(user_id, user_name, info != null ? info.user_headPicture_url : "", this);
                break;
            case R.id.iv_head:
                ProfilePageActivity.startIntent(user_id, user_name, user_phone, user_head_url, this);
                break;
            case R.id.my_offer:
                Intent intent = new Intent(this, MyOfferActivity.class);
                intent.putExtra("temp_pro_id", temp_product_id);
                startActivity(intent);
                break;

        }
    }


    /**
     * Left empty: the requests on this screen report through their own callbacks instead.
     */
    @Override
    public void error(Object... obj) {


    }

    @Override
    public void success(Object... obj) {

    }

    public void getData() {
        // The spinner stays up until one of the three callback paths below hides it.
        loading(true);
        callback = new HttpManager.SimpleResponseCallback<HomeDemandDetailResponse>() {
            @Override
            public void onFail() {
                loading(false);
                ToastUtil.showToast("无网络");
            }

            @Override
            public void onError(int code, String hints) {
                loading(false);
                // Code 205 shows the empty-state layout instead of a toast with the server's hint.
                if (code == 205) {
                    layout_empty.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showToast(hints);
                }
            }

            @Override
            public void onSuccess(HomeDemandDetailResponse obj) {
                loading(false);
                // A missing response or body leaves the screen unchanged apart from the hidden
                // spinner.
                if (obj == null || obj.data == null) return;
                try {
                    info = obj.data;
                    // Chat, favorite and the tools bar appear only when a cached user id exists
                    // and differs from the poster's, so people viewing their own demand never see
                    // them. A collectStatus of 0 means not favorited, and any other value checks
                    // the box.
                    if (UserInfoCache.getInstance().getUserInfo().userid != null &&
                            !UserInfoCache.getInstance().getUserInfo().userid.equals(info.user_id)) {
                        rl_chat.setVisibility(View.VISIBLE);
                        rl_conllection.setVisibility(View.VISIBLE);
                        tools_root.setVisibility(View.VISIBLE);
                        if (info.collectStatus == 0) {
                            checkbox.setChecked(false);
                        } else {
                            checkbox.setChecked(true);
                        }
                    }
                    user_id = info.user_id;
                    user_phone = info.user_phone;
                    user_name = info.user_name;
                    // Joins the category levels that are present with "/". For example,
                    // "Textiles", "Cotton" and an empty third level give "Textiles/Cotton"; a
                    // missing first level makes the title begin with "/".
                    String title = "";
                    if (!TextUtils.isEmpty(info.product_type_one)) {
                        title = title + info.product_type_one;
                    }
                    if (!TextUtils.isEmpty(info.product_type_two)) {
                        title = title + "/" + info.product_type_two;
                    }
                    if (!TextUtils.isEmpty(info.product_type_three)) {
                        title = title + "/" + info.product_type_three;
                    }
                    setState(tv_goods_name, info.post_title);
                    setState(tv_goods_type, title);


                    // The trade type row appears for any nonzero type; the detailed block with
                    // budget, shipping, payment and ports is filled from info.trade only for type
                    // 1.
                    if (info.trade_type != 0) {
                        ((View) tv_trade_type.getParent()).setVisibility(View.VISIBLE);
                        tv_trade_type.setText(trade_type[info.trade_type]);
                        if (info.trade_type == 1) {
                            layout_trade_type.setVisibility(View.VISIBLE);
                            tv_budget.setText(info.trade.budget);
                            tv_shipping_address.setText(info.trade.post_address);
                            tv_shipping_method.setText(info.trade.post_method);
                            tv_exchange.setText(info.trade.defray_method);
                            tv_payment_method.setText(info.trade.pay_method);
                            tv_departure_port.setText(info.trade.port_start);
                            tv_destination_port.setText(info.trade.port_end);

                        }
                    }
                    // Each row is revealed only when its value is non-empty, so missing fields
                    // keep the visibility the layout gives them.
                    setState(tv_material, info.post_material);
                    setState(tv_spec, info.post_spec);
                    setState(tv_color, info.post_color);
                    setState(tv_number, info.post_number);

                    setState(tv_description, info.remark);
                    setState(tv_deadline, info.deliveryTime);

                    setState(tv_shop, info.user_name);
                    setState(tv_publish_time, info.post_time);

                    // Because the label is prepended, this text is never empty and the phone row
                    // is always revealed.
                    setState(tv_phone, getString(R.string.link_phone) + info.user_phone);
                    setState(tv_publish_time, info.post_time);


                    // The icon shows whether the poster has a WeChat id, matching the check made
                    // when copying.
                    if (info.wechat == null || info.wechat.length() == 0) {
                        iv_wechat.setBackgroundResource(R.mipmap.wechat_number);
                    } else {
                        iv_wechat.setBackgroundResource(R.mipmap.wechat_number_true);
                    }

                    user_head_url = info.user_headPicture_url;

                    if (!TextUtils.isEmpty(info.user_headPicture_url)) {
                        ImageLoaderImpl.getInstance().displayCircle(info.user_headPicture_url, iv_head, R.mipmap.iv_head);
                    }


                    // Replaces the URL list on each load. The offscreen limit keeps all other
                    // pages alive; for example, 4 pictures give a limit of 3.
                    if (info.pic_urls != null) {
                        images = new ArrayList<>();
                        for (HomeDemandDetailResponse.ImageInfo imageInfo : info.pic_urls) {
                            images.add(imageInfo.thumbnail_pic);
                        }
                        banner.setImages(images).
                                setOffscreenPageLimit(info.pic_urls.size() - 1).start();
                    }

                    // A null id leaves the offer entry hidden. An empty one returns early, which
                    // skips nothing because this is the last step.
                    if (info.temp_product_id != null) {
                        if (info.temp_product_id.equals("")) {
                            return;
                        }
                        my_offer.setVisibility(View.VISIBLE);
                        temp_product_id = info.temp_product_id;
                    }

                } catch (Exception e) {
                    // Any exception while filling views is logged; fields after the failing step
                    // stay unfilled.
                    e.printStackTrace();
                }
            }
        };
        // The demand id and the optional type extra identify what to load; the response arrives in
        // the callback above.
        HttpManager.post().url(WebAPI.SINGLEREQUIREMENTDETAIL).addParams("post_id", id).addParams("type",
                getIntent().getStringExtra("type")).
                execute(callback);
    }

    /**
     * Reveals the parent row and sets the text only for non-empty values; it never hides a row, so
     * a later empty value leaves an earlier one on screen.
     */
    private void setState(TextView textView, String str) {
        if (!TextUtils.isEmpty(str)) {
            ((View) textView.getParent()).setVisibility(View.VISIBLE);
            textView.setText(str);
        }
    }

    /**
     * Adds the favorite for status "1" and removes it for "0". On success the checkbox is set to
     * match and an EventBus event is posted so subscribers to favorite changes can refresh; a
     * failure or error only shows a toast and leaves the checkbox as it was.
     */
    private void follow(final String status) {
        loading(true);
        HttpManager.post().url(WebAPI.ADDORCANCELCOLLECTION).addParams("publish_id", id)
                .addParams("type", "1").addParams("add", status).
                execute(new HttpManager.ResponseCallback<BaseResponse>() {

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast("无网络");
                    }

                    @Override
                    public void onError(String hints) {
                        loading(false);
                        ToastUtil.showToast(hints);
                    }

                    @Override
                    public void onSuccess(BaseResponse obj) {
                        loading(false);

                        if ("0".equals(status)) {
                            checkbox.setChecked(false);
                            ToastUtil.showToast(getString(R.string.cancel_favorite_success));
                        } else {
                            checkbox.setChecked(true);
                            ToastUtil.showToast(getString(R.string.favorite_success));
                        }
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_CHANGE_FAVOURITE));

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Drops the callback reference and releases the banner before the base class tears down.
        callback = null;
        banner.releaseBanner();
        banner = null;
        super.onDestroy();
    }


    /**
     * 展示分享框
     */

    private void share() {
        // Does nothing until the detail has loaded. The popup is created once and reused; the
        // description falls back to post_number when remark is empty, and the first picture, if
        // any, becomes the share image.
        if (info != null) {
            if (sharePopupWindow == null)
                sharePopupWindow = new SharePopupWindow(this);
            ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo();
            shareInfo.title = info.post_title;
            shareInfo.description = StringUtil.isEmpty(info.remark) ? info.post_number : info.remark;
            shareInfo.url = "http://m.example/#/share/buyproduct?id=" + id;
            if (info.pic_urls != null && info.pic_urls.size() > 0) {
                shareInfo.image_url = info.pic_urls.get(0).thumbnail_pic;
            }
            sharePopupWindow.setShareInfo(shareInfo);
            sharePopupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to ShareHelper so share flows that return through an activity
        // result can complete.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
