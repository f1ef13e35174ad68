/*
 * Shows the details of one provided service, loaded by the "id" and "type" extras. initViews binds
 * the views and banner, then getData posts the request. On success, getData fills the poster
 * fields, images and text rows, and shows the chat and collect tools only to a logged-in user who
 * is not the poster. Clicks use the loaded info to open the profile, start a chat, dial, copy the
 * WeChat id, toggle collection through follow, or share. So most of these actions need getData to
 * have succeeded first.
 */
package com.veldador.sxyx.Activity;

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
import com.veldador.sxyx.Bean.HomeServiceDetailResponse;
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

public class ServiceDetailActivity extends BaseActivity implements View.OnClickListener {

    private String id;
    private Banner banner;
    private TextView tv_goods_name, tv_description, tv_service_type, tv_pay_method, tv_price, tv_deadline;
    private TextView tv_shop, tv_publish_time, tv_phone, tv_call;
    private ImageView iv_head, iv_wechat;
    private View layout_empty;
    private ArrayList<String> images;
    private HomeServiceDetailResponse.ServiceDetailInfo info;
    /**
     * Kept in a field only so that onDestroy can drop the reference.
     */
    private HttpManager.ResponseCallback callback;
    private CheckBox checkbox;
    private RelativeLayout rl_conllection,rl_copy_wechat,rl_chat;
    private LinearLayout tools_root;

    /**
     * Filled in getData's success handler and passed to the profile and chat screens; they are
     * null if the avatar is tapped before the data loads.
     */
    private String user_id;
    private String user_head_url;
    private String user_name;
    private String user_phone;

    /**
     * Sends a null "type", which getData still passes on as the "type" parameter.
     */
    public static void start(Context context, String id) {
        start(context, id ,null);
    }

    public static void start(Context context, String id, String type) {
        Intent intent = new Intent(context, ServiceDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        return R.layout.activity_service_detail;
    }

    @Override
    protected void initViews() {
        id = getIntent().getStringExtra("id");
        ((TextView) $(R.id.tv_title)).setText(R.string.provide_service);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_share).setOnClickListener(this);
        layout_empty = $(R.id.layout_empty);
        banner = (Banner) $(R.id.banner);
        rl_conllection = (RelativeLayout) $(R.id.rl_conllection);
        rl_copy_wechat = (RelativeLayout) $(R.id.rl_copy_wechat);
        rl_chat = (RelativeLayout) $(R.id.rl_chat);
        checkbox = (CheckBox) $(R.id.checkbox);
        tools_root = (LinearLayout) $(R.id.tools_root);
        iv_wechat = (ImageView) $(R.id.iv_wechat);
        tv_goods_name = (TextView) $(R.id.tv_goods_name);
        tv_description = (TextView) $(R.id.tv_description);
        tv_service_type = (TextView) $(R.id.tv_service_type);
        tv_pay_method = (TextView) $(R.id.tv_pay_method);
        tv_price = (TextView) $(R.id.tv_price);
        tv_deadline = (TextView) $(R.id.tv_deadline);
        iv_head = (ImageView) $(R.id.iv_head);
        tv_shop = (TextView) $(R.id.tv_shop);
        tv_phone = (TextView) $(R.id.tv_phone);
        tv_call = (TextView) $(R.id.tv_call);
        tv_publish_time = (TextView) $(R.id.tv_publish_time);
        iv_head.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        rl_chat.setOnClickListener(this);
        rl_conllection.setOnClickListener(this);
        rl_copy_wechat.setOnClickListener(this);

        // Shows no auto-play, and images load through the shared Glide-based loader; a non-String
        // path fails the cast and is only logged.
        banner.setBannerStyle(1)
                .isAutoPlay(false)
                .setDelayTime(3000)
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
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
                // images stays null until the detail arrives with at least one picture, so early
                // taps or picture-less services open nothing.
                if (images != null) {
                    ImageShowActivity.newInstance(images, position, ServiceDetailActivity.this);
                }
            }
        });

        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_head:
                ProfilePageActivity.startIntent(user_id ,user_name,user_phone,user_head_url,this);
                break;
            case R.id.rl_chat:
                // Falls back to an empty avatar URL when the detail has not loaded.
                ChatActivity.startChat(user_id,user_name,info != null ?  info.user_headPicture_url : "" , this);
                break;
            case R.id.tv_call:// 呼叫
                DialogHelper.show(this, R.string.call_tip, R.string.ok, R.string.cancle,
                        new DialogHelper.DialogHelperCallback() {
                            @Override
                            public void onConfirm() {
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still has to place the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.user_phone));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            case R.id.rl_conllection:
                // The checkbox shows the current state: a checked box sends "0" to remove the
                // collection, an unchecked one sends "1" to add it.
                follow(checkbox.isChecked() ? "0" : "1");
                break;
            case R.id.rl_copy_wechat:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only a non-empty WeChat id; otherwise the user is told there is none.
                if (info != null && info.wechat != null && !info.wechat.equals("")){
                    ClipData data = ClipData.newPlainText("copy", info.wechat);
                    if (cm != null) {
                        cm.setPrimaryClip(data);
                    }
                    ToastUtil.showToast(getString(R.string.copyied));
                }else{
                    ToastUtil.showToast(getString(R.string.nowechatdata));
                }
                break;
            case R.id.tv_share:
                share();
                break;
        }
    }

    public void getData() {
        loading(true);
        // The loading indicator turns on before the request and turns off on each of the three
        // outcomes.
        callback = new HttpManager.SimpleResponseCallback<HomeServiceDetailResponse>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(int status, String error) {
                loading(false);
                // Status 205 shows the empty layout instead of a toast.
                if(status == 205){
                    layout_empty.setVisibility(View.VISIBLE);
                }else{
                    ToastUtil.showToast(error);
                }
            }

            @Override
            public void onSuccess(HomeServiceDetailResponse response) {
                loading(false);
                // Any exception during rendering, such as a null response.data, is logged and
                // skips the remaining steps, leaving the screen partly filled.
                try {
                    info = response.data;
                    user_id = info.user_id;
                    user_phone = info.user_phone;
                    user_name = info.user_name;
                    if(info.pic_urls != null && info.pic_urls.size() > 0){
                        images = new ArrayList<>();
                        for(HomeServiceDetailResponse.ImageInfo imageInfo : info.pic_urls){
                            images.add(imageInfo.thumbnail_pic);
                        }
                        // Uses the thumbnails for the banner and keeps all pages alive; for
                        // example, 3 pictures give an offscreen limit of 2.
                        banner.setImages(images)
                                .setOffscreenPageLimit(info.pic_urls.size() - 1)
                                .start();
                    }else{
                        ((View)banner.getParent()).setVisibility(View.GONE);
                    }

                    // Chat and collect stay hidden when no user id is cached or when the viewer
                    // posted this service.
                    String userid = UserInfoCache.getInstance().getUserInfo().userid;
                    if(userid != null && !UserInfoCache.getInstance().getUserInfo().userid.equals(info.user_id)){
                        rl_chat.setVisibility(View.VISIBLE);
                        rl_conllection.setVisibility(View.VISIBLE);
                        tools_root.setVisibility(View.VISIBLE);
                        // A collectStatus of 0 means not collected; any other value checks the
                        // box.
                        if (info.collectStatus == 0) {
                            checkbox.setChecked(false);
                        } else {
                            checkbox.setChecked(true);
                        }
                    }

                    // Rows with empty values keep their layout visibility, so only filled fields
                    // reveal their rows.
                    setState(tv_goods_name, info.title);
                    setState(tv_description, info.remark);
                    setState(tv_service_type,info.service_type);
                    setState(tv_pay_method,info.pay_type);
                    setState(tv_price,info.payMoney);
                    setState(tv_deadline,info.end_time);

                    setState(tv_shop,info.user_name);
                    setState(tv_deadline,info.end_time);
                    setState(tv_publish_time,info.post_time);
                    setState(tv_phone,getString(R.string.link_phone)+info.user_phone);

                    // Picks the icon that shows whether a WeChat id is present.
                    if(info.wechat != null && info.wechat.length() != 0){
                        iv_wechat.setBackgroundResource(R.mipmap.wechat_number_true);
                    }else{
                        iv_wechat.setBackgroundResource(R.mipmap.wechat_number);
                    }
                    user_head_url = info.user_headPicture_url;
                    if(!TextUtils.isEmpty(info.user_headPicture_url)){
                        ImageLoaderImpl.getInstance().displayCircle(info.user_headPicture_url,iv_head);
                    }


                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        HttpManager.post().
                url(WebAPI.GETSERVICEDETAIL)
                .addParams("serviceId", id)
                .addParams("type",getIntent().getStringExtra("type"))
                .execute(callback);
    }

    /**
     * Shows the parent row and sets the text only for non-empty data; empty data leaves both the
     * row and the old text as they were.
     */
    private void setState(TextView textView , String data) {
        if(!TextUtils.isEmpty(data)){
            ((View)textView.getParent()).setVisibility(View.VISIBLE);
            textView.setText(data);
        }
    }

    /**
     * Uses info.id, so it needs a loaded detail. The checkbox is updated only after the server
     * accepts the change, so a failed request leaves it unchanged.
     */
    private void follow(final String status) {// 收藏或取消收藏
        loading(true);
        HttpManager.post().url(WebAPI.ADDORCANCELCOLLECTION)
                .addParams("publish_id", info.id).addParams("type", "3")
                .addParams("add", status)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading(false);
                        if ("0".equals(status)) {
                            checkbox.setChecked(false);
                            ToastUtil.showToast(getString(R.string.cancel_favorite_success));
                        } else {
                            checkbox.setChecked(true);
                            ToastUtil.showToast(getString(R.string.favorite_success));
                        }
                        // Tells other screens through EventBus that the favourites changed.
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_CHANGE_FAVOURITE));
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Releases the banner and drops the callback reference before the base class tears down.
        callback = null;
        banner.releaseBanner();
        banner = null;
        super.onDestroy();
    }


    @Override
    public void success(Object... objs) {

    }

    @Override
    public void error(Object... objs) {

    }

    private SharePopupWindow sharePopupWindow;

    /**
     * Does nothing until the detail has loaded. The popup is created once and reused for later
     * shares.
     */
    private void share() {
        if (info != null) {
            if (sharePopupWindow == null) {
                sharePopupWindow = new SharePopupWindow(this);
            }
            // This local variable hides the info field, so the service detail is reached through
            // this.info below.
            ShareHelper.ShareInfo info = new ShareHelper.ShareInfo();
            info.title = this.info.title;
            // Uses the remark as the description, or the phone when the remark is empty.
            info.description = StringUtil.isEmpty(this.info.remark) ? this.info.phone : this.info.remark;
            info.url = "http://m.servicesite.example/#/share/servicedelivery?id=" + id ;
            if(this.info.pic_urls != null && this.info.pic_urls.size() > 0){
                info.image_url = this.info.pic_urls.get(0).thumbnail_pic;
            }
            sharePopupWindow.setShareInfo(info);
            sharePopupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to ShareHelper so it can handle callbacks coming back from the share
        // targets.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
