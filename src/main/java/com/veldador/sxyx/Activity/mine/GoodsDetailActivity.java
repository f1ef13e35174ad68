/*
 * Shows one product's details, fetched by id, and lets the viewer either chat with its owner or
 * toggle whether it is on sale, depending on the launch mode. start() packs the id and mode into
 * the intent, and initViews() reads them back, binds the views, sets up the image banner and calls
 * getData(). getData() fills the shared fields (owner, info, sale flag, image list) that
 * onClick(), save() and the banner click handler read later. Only a successful save() changes the
 * sale flag after loading, and it keeps the flag and the button label in step.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.Activity.chat.ChatActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.GoodsDetailResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.Untils.share.ShareHelper;
import com.veldador.sxyx.Untils.share.SharePopupWindow;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    private String id;
    /**
     * Launch mode: 0 turns the bottom button into a chat action, and any other value turns it into
     * a sale toggle. Read once in initViews() and never changed.
     */
    private int type;
    /**
     * Thumbnail URLs shown in the banner; stays null until a detail response with an image array
     * arrives, so banner clicks before then do nothing.
     */
    private ArrayList<String> images;
    /**
     * Labels indexed by the server's numeric source type, so only the values 0 to 2 map to a
     * label.
     */
    private String[] goods_source_type;
    private Banner banner;
    private Button btn_chat;
    private TextView tv_product_name, tv_price, tv_description, tv_type, tv_color, tv_spec, tv_material,
            tv_goods_no, tv_goods_source_type, tv_store, tv_store_unit,
            tv_box_length, tv_box_width, tv_box_height, tv_box_weight, tv_box_count;
    private String user_id, user_name, user_phone;
    private GoodsDetailResponse.GoodsDetailInfo info;
    /**
     * Current sale state; save() sends its opposite to the server and flips it only on success.
     */
    private boolean isGrounding;
    private SharePopupWindow sharePopupWindow;

    /**
     * Both extras must be set here, because initViews() reads them by the keys "id" and "type".
     */
    public static void start(Context context, String id, int type) {
        Intent starter = new Intent(context, GoodsDetailActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        // Set here because the base class presumably calls getLayoutId() before inflating, so the
        // status bar colour is applied early.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void initViews() {
        goods_source_type = new String[3];
        goods_source_type[0] = getString(R.string.spot);
        goods_source_type[1] = getString(R.string.customize);
        goods_source_type[2] = getString(R.string.clearance);

        id = getIntent().getStringExtra("id");
        // A missing extra falls back to 0, so the screen opens in chat mode.
        type = getIntent().getIntExtra("type", 0);

        ((TextView) $(R.id.tv_title)).setText(R.string.goods_detail);
        $(R.id.iv_back).setOnClickListener(this);
        banner = (Banner) $(R.id.banner);
        btn_chat = (Button) $(R.id.btn_chat);
        tv_product_name = (TextView) $(R.id.tv_product_name);
        tv_price = (TextView) $(R.id.tv_price);
        tv_description = (TextView) $(R.id.tv_description);
        tv_type = (TextView) $(R.id.tv_type);
        tv_goods_no = (TextView) $(R.id.tv_goods_no);
        tv_spec = (TextView) $(R.id.tv_spec);
        tv_color = (TextView) $(R.id.tv_color);
        tv_material = (TextView) $(R.id.tv_material);
        tv_goods_source_type = (TextView) $(R.id.tv_goods_source_type);
        tv_store = (TextView) $(R.id.tv_store);
        tv_store_unit = (TextView) $(R.id.tv_store_unit);
        tv_box_length = (TextView) $(R.id.tv_box_length);
        tv_box_width = (TextView) $(R.id.tv_box_width);
        tv_box_height= (TextView) $(R.id.tv_box_height);
        tv_box_weight = (TextView) $(R.id.tv_box_weight);
        tv_box_count = (TextView) $(R.id.tv_box_count);

        btn_chat.setOnClickListener(this);
        // This label is only a placeholder in sale mode; getData() replaces it with the label for
        // the fetched sale state.
        btn_chat.setText(type == 0 ? R.string.chat : R.string.put_on_sale);

        // Autoplay is off, so the 3000 ms delay only matters if autoplay is turned on later.
        banner.setBannerStyle(1)
                .isAutoPlay(false)
                .setDelayTime(3000)
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        // The banner hands back the entries from images, which are Strings; empty
                        // URLs are skipped and leave the ImageView as it is.
                        String url = (String) path;
                        if (!isEmpty(url)) {
                            ImageLoaderImpl.getInstance().display(url, imageView);
                        }
                    }
                });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (images != null) {
                    ImageShowActivity.newInstance(images, position, GoodsDetailActivity.this);
                }
            }
        });

        // Without an id, no request is made and every optional detail row keeps its layout
        // visibility.
        if (!isEmpty(id))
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
            case R.id.btn_chat:
                // Chat passes the owner fields set in getData(); if the response has not arrived
                // yet, they are still null.
                if (type == 0)
                    ChatActivity.startChat(user_id, user_name, "",this);
                else
                    save();
                break;
        }
    }

    private void share() {
    }

    private void getData() {
        HttpManager.post().url(WebAPI.GETPRODUCTDETAIL)
                .addParams("product_id", id)
                .execute(new HttpManager.ResponseCallback<GoodsDetailResponse>() {
                    @Override
                    public void onSuccess(GoodsDetailResponse response) {
                        try {
                            info = response.data;
                            user_id = info.user_id;
                            user_phone = info.user_phone;
                            user_name = info.user_name;
                            // The button is shown in sale mode, or in chat mode when a user id is
                            // cached and differs from the product owner's, so nobody is offered a
                            // chat with themselves.
                            if (type != 0 ||
                                    (UserInfoCache.getInstance().getUserInfo().userid != null
                                    && !UserInfoCache.getInstance().getUserInfo().userid.equals(info.user_id))) {
                                btn_chat.setVisibility(View.VISIBLE);
                            }

                            // Two specific unit strings map to "$" and "€"; any other or null unit
                            // falls back to "¥".
                            String unit = "¥";
                            if ("美元".equals(info.product_price_unit)) {
                                unit = "$";
                            } else if ("欧元".equals(info.product_price_unit)) {
                                unit = "€";
                            }

                            tv_product_name.setText(info.product_name);
                            // An empty price, or any price containing "-1", shows the
                            // negotiable-price text instead. For example, "-1" shows that text and
                            // "25" with a dollar unit shows "$25".
                            tv_price.setText(isEmpty(info.product_price) || info.product_price.contains("-1") ? getString(R.string.price_discuss) : (unit + info.product_price));
                            setState(tv_description, info.product_desc);
                            setState(tv_type, info.product_category);
                            setState(tv_goods_no, info.product_code);
                            setState(tv_spec, info.product_standard);
                            setState(tv_color, info.product_color);
                            setState(tv_material, info.product_material);
                            // A source type outside 0 to 2 throws here, and the catch below then
                            // skips all remaining fields, the sale flag and the images.
                            setState(tv_goods_source_type, goods_source_type[info.product_source_type]);
                            setState(tv_store, info.product_inventory_number);
                            setState(tv_store_unit, info.product_inventory_unit);
                            setState(tv_box_length, info.product_length, "cm");
                            setState(tv_box_width, info.product_width, "cm");
                            setState(tv_box_height, info.product_higth, "cm");
                            setState(tv_box_weight, info.product_weight, "kg");
                            setState(tv_box_count, info.product_one_number, "/箱");
                            isGrounding = info.product_isgrounding;
                            // In chat mode the sale flag is stored but the button keeps its chat
                            // label.
                            if (type == 1)
                                btn_chat.setText(info.product_isgrounding ? R.string.on_sale : R.string.put_on_sale);

                            if (info.prcUrlArray != null) {
                                images = new ArrayList<>();
                                for (GoodsDetailResponse.ImageInfo imageInfo : info.prcUrlArray) {
                                    images.add(imageInfo.thumbnail_pic);
                                }
                                // Keeps every other page loaded, so with 4 images the limit is 3.
                                banner.setImages(images).setOffscreenPageLimit(info.prcUrlArray.size() - 1).start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * Shows a detail row only when it has data. The parent view is treated as the whole row, so
     * empty values leave the row as the layout defines it.
     */
    private void setState(TextView tv, String data) {
        if (!isEmpty(data)) {
            ((View) tv.getParent()).setVisibility(View.VISIBLE);
            tv.setText(data);
        }
    }

    /**
     * Same as the two-argument form, but appends a unit suffix, so "30" with "cm" shows "30cm".
     */
    private void setState(TextView tv, String data, String unit) {
        if (!isEmpty(data)) {
            ((View) tv.getParent()).setVisibility(View.VISIBLE);
            tv.setText(data + unit);
        }
    }

    /**
     * The loading indicator is turned off on every outcome. Only success changes local state, so a
     * failed request leaves the flag and the label untouched.
     */
    private void save() {
        loading(true);
        // The value sent is the opposite of the current state: "0" when on sale, "1" when not.
        HttpManager.post()
                .url(WebAPI.CHANGEGOODSGROUNDING)
                .addParams("id", id)
                .addParams("product_isgrounding", isGrounding ? "0" : "1")
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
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
                    public void onSuccess(BaseResponse BaseResponse) {
                        loading(false);
                        // Flipping locally instead of refetching keeps the button and the next
                        // toggle request consistent with what the server just accepted.
                        isGrounding = !isGrounding;
                        btn_chat.setText(isGrounding ? R.string.on_sale : R.string.put_on_sale);
                        ToastUtil.showToast(isGrounding ? R.string.on_sale : R.string.down_sale);
                    }
                });
    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    protected void onDestroy() {
        // Releases the banner before super.onDestroy(); the field is then nulled, so nothing may
        // touch the banner after this point.
        banner.releaseBanner();
        banner = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share helper, which presumably needs it to finish
        // share flows started from this screen.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
