/*
 * Shows one supply listing. initViews binds the views and sets up the banner, then getData posts
 * the supply id and the optional type from the launching Intent and fills the page from the
 * response. The detail stored in info, along with user_id, user_name, user_phone and user_head_url
 * copied from it, is what the click handlers, follow and share read later, so those actions rely
 * on getData having succeeded first. setState only ever makes a row visible, so a row whose field
 * is empty keeps whatever visibility the layout gives it. Favoriting goes through follow, which
 * updates the checkbox and posts an EventBus event on success.
 */
package com.veldador.sxyx.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.chat.ChatActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.HomeSupplyDetailResponse;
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
 * 描述:供应详情界面
 */

public class SupplyDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Several of these value views are revealed by making their parent row visible, not the view
     * itself, so each one must sit inside its own row in the layout.
     */
    private TextView tv_goods_name, tv_price, tv_unit, tv_price_tip, tv_hot, tv_description, tv_goods_type, tv_related,
            tv_deposit, tv_weight, tv_address, tv_agree, tv_deadline, tv_shop, tv_order_number, tv_volume, tv_box,
            tv_wrap, tv_material, tv_color, tv_size, tv_phone, tv_call, tv_publish_time, tv_order_price;
    private Banner banner;
    private RelativeLayout rl_chat, rl_copy_wechat, rl_conllection;
    private ImageView iv_head,iv_wechat;
    private View layout_empty;
    private CheckBox checkbox;
    private LinearLayout tools_root;
    /**
     * Thumbnail URLs of the listing pictures. This stays null until a response with pic_urls
     * arrives, and the banner click handler ignores taps while it is null.
     */
    private ArrayList<String> images;
    /**
     * Supply id read from the "id" extra; it is sent as supply_id and also ends the share link.
     */
    private String id;
    /**
     * Kept in a field so onDestroy can drop the reference.
     */
    private HttpManager.ResponseCallback callback;
    /**
     * Detail from the last successful response; null before that.
     */
    private HomeSupplyDetailResponse.DemandDetailInfo info;
    /**
     * Copied from info in onSuccess and passed on to the profile and chat screens; all four stay
     * null until a response arrives.
     */
    private String user_name, user_id, user_phone,user_head_url;
    /**
     * Created on the first share and reused after that.
     */
    private SharePopupWindow sharePopupWindow;
    private String product_id;

    /**
     * Passes null as the type extra, so the request later sends a null type.
     */
    public static void start(Context context, String supply_id) {
        start(context, supply_id, null);
    }

    /**
     * Puts the supply id under "id" and yestar under "type"; getData reads both back from the
     * Intent as request parameters.
     */
    public static void start(Context context, String supply_id, String yestar) {
        Intent mIntent = new Intent(context, SupplyDetailActivity.class);
        mIntent.putExtra("id", supply_id);
        mIntent.putExtra("type", yestar);
        context.startActivity(mIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_supply_detail;
    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }

    /**
     * Binds views, registers this activity as the click listener and configures the banner.
     * getData runs last so that every view its callback touches is already bound.
     */
    @Override
    protected void initViews() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);

        id = getIntent().getStringExtra("id");

        ((TextView) $(R.id.tv_title)).setText(R.string.provide_goods);

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_share).setOnClickListener(this);

        layout_empty = $(R.id.layout_empty);

        banner = (Banner) $(R.id.banner);
        tv_goods_name = (TextView) $(R.id.tv_goods_name);
        tv_price = (TextView) $(R.id.tv_price);
        tv_price_tip = (TextView) $(R.id.tv_price_tip);
        tv_hot = (TextView) $(R.id.tv_hot);
        tv_description = (TextView) $(R.id.tv_description);
        tv_goods_type = (TextView) $(R.id.tv_goods_type);
        tv_related = (TextView) $(R.id.tv_related);
        tv_wrap = (TextView) $(R.id.tv_wrap);
        tv_order_number = (TextView) $(R.id.tv_order_number);
        tv_deposit = (TextView) $(R.id.tv_deposit);
        tv_address = (TextView) $(R.id.tv_address);
        tv_agree = (TextView) $(R.id.tv_agree);
        tv_deadline = (TextView) $(R.id.tv_deadline);
        tv_shop = (TextView) $(R.id.tv_shop);
        iv_head = (ImageView) $(R.id.iv_head);
        iv_head.setOnClickListener(this);
        rl_conllection = (RelativeLayout) $(R.id.rl_conllection);
        rl_copy_wechat = (RelativeLayout) $(R.id.rl_copy_wechat);
        rl_chat = (RelativeLayout) $(R.id.rl_chat);
        checkbox = (CheckBox) $(R.id.checkbox);
        tools_root = (LinearLayout) $(R.id.tools_root);

        iv_wechat = (ImageView) $(R.id.iv_wechat);   // 是否填写微信，是否可点击
        tv_box = (TextView) $(R.id.tv_box);          //  箱规
        tv_unit = (TextView) $(R.id.tv_unit);        // 单位
        tv_volume = (TextView) $(R.id.tv_volume);    // 体积
        tv_weight = (TextView) $(R.id.tv_weight);    // 重量
        tv_material = (TextView) $(R.id.tv_material); // 材质
        tv_color = (TextView) $(R.id.tv_color);      // 颜色
        tv_size = (TextView) $(R.id.tv_size);      // 尺码
        tv_phone = (TextView) $(R.id.tv_phone);
        tv_call = (TextView) $(R.id.tv_call);
        tv_publish_time = (TextView) $(R.id.tv_publish_time);
        tv_order_price = (TextView) $(R.id.tv_order_price);

        tv_call.setOnClickListener(this);
        rl_chat.setOnClickListener(this);
        rl_conllection.setOnClickListener(this);
        rl_copy_wechat.setOnClickListener(this);
        $(R.id.layout_related).setOnClickListener(this);

        banner.setBannerStyle(1);
        banner.isAutoPlay(false);//设置自动轮播，默认为true
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {

                // The banner hands back each element of images as path, which is a String because
                // onSuccess fills it that way. Any failure is only logged, so one bad image
                // doesn't stop the banner.
                try {
                    String str = (String) path;
                    ImageLoaderImpl.getInstance().display(str, imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Taps before images are loaded are ignored; otherwise the whole list and the
                // tapped index open the image viewer.
                if (images != null) {
                    ImageShowActivity.newInstance(images, position, SupplyDetailActivity.this);
                }
            }
        });

        getData();
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks by view id for the listeners registered in initViews.
        switch (view.getId()) {
            case R.id.tv_share:
                share();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_call:
                // Dialing happens only after the user confirms. ACTION_DIAL opens the dialer with
                // the number filled in; it does not place the call.
                DialogHelper.show(this, R.string.call_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.user_phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });


                break;
            case R.id.iv_head:
                ProfilePageActivity.startIntent(user_id, user_name,user_phone,user_head_url, this);
                break;
            case R.id.rl_chat:
                // The avatar URL falls back to an empty string while info is still null.
                ChatActivity.startChat(user_id, user_name,info != null ? info.user_headPicture_url : "", this);
                break;
            case R.id.rl_copy_wechat:
                ClipboardManager mClipboardManager;
                mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // A missing or empty WeChat id shows a toast and returns without touching the
                // clipboard.
                if (info.wechat == null || info.wechat.equals("")) {
                  ToastUtil.showToast(getString(R.string.nowechatdata));
                    return;
                }
                ClipData mClipData = ClipData.newPlainText("copy", info.wechat);
                if (mClipboardManager != null) {
                    mClipboardManager.setPrimaryClip(mClipData);
                }
                ToastUtil.showToast(getString(R.string.copyied));
                break;
            case R.id.rl_conllection:
                // The checkbox holds the current favorite state: checked sends "0" to remove the
                // favorite, unchecked sends "1" to add it. The checkbox itself changes only in
                // follow's success callback.
                follow(checkbox.isChecked() ? "0" : "1");
                break;
        }
    }

    /**
     * Shows the loading indicator, builds the response callback, then posts the request. Each
     * callback path turns loading off before doing anything else.
     */
    public void getData() {
        loading(true);
        callback = new HttpManager.SimpleResponseCallback<HomeSupplyDetailResponse>() {

            @Override
            public void onFail() {
                loading(false);

            }

            @Override
            public void onError(int errorSubCode, String msg) {
                loading(false);

                // Sub-code 205 reveals the empty layout; any other sub-code only shows the server
                // message as a toast.
                if (errorSubCode == 205) {
                    layout_empty.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showToast(msg);
                }


            }

            @Override
            public void onSuccess(HomeSupplyDetailResponse o) {
                loading(false);
                // Everything below sits in one try block. A failure partway through leaves the
                // earlier fields filled and the later ones untouched, and the exception is only
                // logged.
                try {
                    info = o.data;
                    user_id = info.user_id;
                    user_phone = info.user_phone;
                    user_name = info.user_name;
                    product_id = info.product_id;
                    // Animates the visibility changes that follow, on KitKat and later where
                    // TransitionManager is available.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        TransitionManager.beginDelayedTransition((ViewGroup) $(R.id.layout_container));
                    }
                    // The chat, favorite and tool bars appear only when a user id is cached and it
                    // differs from the poster's, so someone viewing their own listing does not see
                    // them. A collectStatus of 0 leaves the box unchecked; any other value checks
                    // it.
                    if (UserInfoCache.getInstance().getUserInfo().userid != null && !UserInfoCache.getInstance().getUserInfo().userid.equals(info.user_id)) {
                        rl_chat.setVisibility(View.VISIBLE);
                        rl_conllection.setVisibility(View.VISIBLE);
                        tools_root.setVisibility(View.VISIBLE);
                        if (info.collectStatus == 0) {
                            checkbox.setChecked(false);
                        } else {
                            checkbox.setChecked(true);
                        }
                    }
                    // Price and its tip appear only when a price is present; for example, a price
                    // of "12.5" shows as the yuan sign, a space, then 12.5.
                    if (info.price != null) {
                        tv_price.setVisibility(View.VISIBLE);
                        tv_price.setText("\uffe5 " + info.price);
                        tv_price_tip.setVisibility(View.VISIBLE);
                    }
                    setState(tv_goods_name, info.supply_title);
                    setState(tv_description, info.supply_descript);
                    setState(tv_goods_type, info.product_type);
                    setState(tv_related, info.product_name);
                    setState(tv_order_number, info.min_order);

                    ((View) tv_order_price.getParent()).setVisibility(View.VISIBLE);
                    if (info.min_cash != null && !info.min_cash.isEmpty()) {
                        tv_order_price.setText(info.min_cash+"元");
                    }else {
                        tv_order_price.setText("暂无");
                    }
                    setState(tv_wrap, info.pack);
                    setState(tv_deposit, info.deposit);
                    setState(tv_address, info.source_address);
                    setState(tv_deadline, info.end_time);
                    setState(tv_shop, info.user_name);
                    setState(tv_box, info.box_quantity);
                    setState(tv_unit, info.unit);
                    setState(tv_volume, info.volume);
                    setState(tv_weight, info.weight);
                    setState(tv_material, info.material);
                    setState(tv_color, info.color);
                    setState(tv_size, info.size);
                    // Because the label string is prepended, the content is never empty, so this
                    // row is shown even when user_phone is missing.
                    setState(tv_phone, getString(R.string.link_phone) + info.user_phone);
                    setState(tv_publish_time, info.post_time);
                    // 微信号
                    if (info.wechat == null || info.wechat.length() == 0 ) {
                        iv_wechat.setBackgroundResource(R.mipmap.wechat_number);
                    }
                    else {
                        iv_wechat.setBackgroundResource(R.mipmap.wechat_number_true);
                    }

                    // The return-accepted row is shown only for the exact value "1"; any other
                    // value leaves the row as the layout sets it.
                    if ("1".equals(info.accept_return)) {
                        ((View) tv_agree.getParent()).setVisibility(View.VISIBLE);
                        tv_agree.setText(R.string.yes);
                    }

                    // The URL is stored even when empty, for the profile screen; only a non-empty
                    // URL is loaded into the round avatar.
                    user_head_url = info.user_headPicture_url;
                    if(!TextUtils.isEmpty(info.user_headPicture_url))
                        ImageLoaderImpl.getInstance().displayCircle(info.user_headPicture_url, iv_head);

                    // Builds images from each picture's thumbnail URL. The banner's offscreen
                    // limit is one less than the picture count, so 4 pictures give a limit of 3.
                    if (info.pic_urls != null) {
                        images = new ArrayList<>();
                        for (HomeSupplyDetailResponse.ImageInfo imageInfo : info.pic_urls) {
                            images.add(imageInfo.thumbnail_pic);
                        }

                        banner.setImages(images).setOffscreenPageLimit(info.pic_urls.size() - 1).start();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The type comes straight from the Intent extra and is null when the activity was started
        // through the two-argument start.
        HttpManager.post().url(WebAPI.SUPPLYDETAIL)
                .addParams("supply_id", id).addParams("type", getIntent().getStringExtra("type"))
                .execute(callback);
    }

    /**
     * Only makes the parent row visible and sets the text. Null or empty content leaves both the
     * row and any earlier text unchanged.
     */
    private void setState(TextView view, String content) {
        if (!TextUtils.isEmpty(content)) {
            ((View) view.getParent()).setVisibility(View.VISIBLE);
            view.setText(content);
        }
    }

    /**
     * 关注产品
     */
    private void follow(final String status) {
        // Sends the supply id, type "2" and the add flag. status is final so the callback can tell
        // which way the request went.
        loading(true);
        HttpManager.post().url(WebAPI.ADDORCANCELCOLLECTION).addParams("publish_id", info.supply_id)
                .addParams("type", "2")
                .addParams("add", status).execute(new HttpManager.ResponseCallback<BaseResponse>() {
            @Override
            public void onFail() {
               loading(false);
            }

            @Override
            public void onError(String msg) {
                loading(false);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(BaseResponse o) {
                loading(false);
                // On success the checkbox is set to match the request ("0" unchecked, anything
                // else checked), and an EventBus event announces the change to other screens. The
                // failure paths only hide loading, and onError also shows the message.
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

    private void share() {
        // Does nothing until info is loaded. The shared description falls back to the displayed
        // price text when the supply description is empty.
        if (info != null) {
            if (sharePopupWindow == null) {
                sharePopupWindow = new SharePopupWindow(this);
            }
            ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo();
            shareInfo.title = info.supply_title;
            shareInfo.description = StringUtil.isEmpty(info.supply_descript) ? tv_price.getText().toString() : info.supply_descript;
            // The link is built from the id taken from the Intent, not from info.
            shareInfo.url = "http://m.supply-share.example/#/share/productsupply?id=" + id;

            // The first picture's thumbnail becomes the share image only when at least one picture
            // exists; otherwise image_url is left unset.
            if (info.pic_urls != null && info.pic_urls.size() > 0) {
                shareInfo.image_url = info.pic_urls.get(0).thumbnail_pic;
            }

            sharePopupWindow.setShareInfo(shareInfo);
            sharePopupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the base class has handled the result, every result is forwarded to the
        // ShareHelper singleton.
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
