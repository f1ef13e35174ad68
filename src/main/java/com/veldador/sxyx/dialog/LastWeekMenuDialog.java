/*
 * Loads one order's details, lists its products for rating, and submits the ratings. onCreate
 * makes the window full width, wires the submit and close buttons, then calls getData, whose
 * success callback creates the adapter and fills the list. On submit, the adapter's liked, normal
 * and disliked product-id lists and any written comments are gathered and passed to sendEvaluate.
 * sendEvaluate posts them as form fields and closes the dialog when the server reports success.
 */
package com.veldador.sxyx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.veldador.sxyx.Adapter.OrderGoodsAdapter;
import com.veldador.sxyx.Bean.BaseBean;
import com.veldador.sxyx.Bean.CommentGoodsData;
import com.veldador.sxyx.Bean.OrderDetailsBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;

import java.util.ArrayList;
import java.util.List;

public class LastWeekMenuDialog extends Dialog {
    Context context;
    RecyclerView list;
    OrderGoodsAdapter adapter;
    TextView tv_tijiao;
    ImageView close;
    /**
     * Order id, used in the details query and sent as order_id on submit.
     */
    String id;

    public LastWeekMenuDialog(Context context, String id) {
        super(context);
        this.context = context;
        this.id = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which is the point by which a window feature must be
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_lastweekmenu, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置dialog宽度为屏幕的宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置dialog高度为包裹内容
            dialogWindow.setAttributes(lp);
        }
        list = (RecyclerView) findViewById(R.id.list);
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        close = (ImageView) findViewById(R.id.close);
        tv_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adapter is only assigned when the order details arrive, so this click does
                // nothing until getData has succeeded.
                if (adapter == null) {
                    return;
                }
                List<String> like_item_ids = adapter.getLike_item_ids();
                List<String> normal_item_ids = adapter.getNormal_item_ids();
                List<String> unlike_item_ids = adapter.getUnlike_item_ids();
                List<CommentGoodsData> comment_data = new ArrayList<>();
                // Only products with non-empty getPing_ed text become comment entries, and each
                // product id is converted to a string.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (!TextUtils.isEmpty(adapter.getData().get(i).getPing_ed())) {
                        CommentGoodsData commentGoodsData = new CommentGoodsData();
                        commentGoodsData.setProduct_id(String.valueOf(adapter.getData().get(i).getProduct_id()));
                        commentGoodsData.setComment(adapter.getData().get(i).getPing_ed());
                        comment_data.add(commentGoodsData);
                    }

                }
                int lika_sizes = like_item_ids.size();
                int normal_sizes = normal_item_ids.size();
                int like_unliksizes = unlike_item_ids.size();
                sendEvaluate(like_item_ids, normal_item_ids, unlike_item_ids, comment_data, id);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        getData();
    }

    void getData() {
        // token is preferred; when it is null or empty, userCenterToken is used instead.
        String token = UserInfoCache.getInstance().getUserInfo().token;
        if (TextUtils.isEmpty(token)) {
            token = UserInfoCache.getInstance().getUserInfo().userCenterToken;
        }
        // For example, token abc and id 42 give GETORDERDETAILS?token=abc&id=42; neither value is
        // URL-encoded.
        String url = String.format("%s?token=%s&id=%s", KdbAPI.GETORDERDETAILS, token, id);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<OrderDetailsBean>() {
            @Override
            public void onError(int code, String msg) {
                // Server errors are shown as a toast, while onFail stays silent and leaves the
                // list empty.
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(OrderDetailsBean bean) {
                if (bean != null) {
                    adapter = new OrderGoodsAdapter();
                    list.setLayoutManager(new LinearLayoutManager(context));
                    list.setAdapter(adapter);
                    adapter.setData(bean.getOrder_detail(), bean.getStatus(), bean.getIs_review());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Joins each id list with commas and posts the results along with the comment JSON; each list
     * must be non-null.
     */
    public void sendEvaluate(List<String> like_item_ids, List<String> normal_item_ids, List<String> unlike_item_ids, List<CommentGoodsData> comment_data, String orderId) {
        int lika_sizes = like_item_ids.size();
        // For example, ids 3, 7 and 9 join to "3,7,9"; an empty list gives an empty string, which
        // is still sent.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lika_sizes; i++) {
            sb.append(like_item_ids.get(i));
            if (i < lika_sizes - 1) {//循环判断，如果小于长度-1必然不是数组最后一位。
                sb.append(",");
            }
        }
        String likestr = sb.toString();
        int normal_sizes = normal_item_ids.size();
        StringBuilder sb_normal = new StringBuilder();
        for (int i = 0; i < normal_sizes; i++) {
            sb_normal.append(normal_item_ids.get(i));
            if (i < normal_sizes - 1) {//循环判断，如果小于长度-1必然不是数组最后一位。
                sb_normal.append(",");
            }
        }
        String normal_str = sb_normal.toString();
        int like_unliksizes = unlike_item_ids.size();
        StringBuilder sb_unlikestr = new StringBuilder();
        for (int i = 0; i < like_unliksizes; i++) {
            sb_unlikestr.append(unlike_item_ids.get(i));
            if (i < like_unliksizes - 1) {//循环判断，如果小于长度-1必然不是数组最后一位。
                sb_unlikestr.append(",");
            }
        }
        // With no comments, this field is sent as an empty string rather than as an empty JSON
        // array.
        String comment_data_str = "";
        if (comment_data.size() > 0) {

            Gson gson = new Gson();
            // Gson writes the list as a JSON array with one object per commented product.
            comment_data_str = gson.toJson(comment_data);
        }


        String unlikestr = sb_unlikestr.toString();
        // The token sent here is always userCenterToken, whereas getData tries token first.
        HttpManager.post().url(KdbAPI.SUBMITVOTEORDERPRODUCT)
                .addParams("order_id", orderId)
                .addParams("like_product_ids", likestr)
                .addParams("unlike_product_ids", unlikestr)
                .addParams("normal_product_ids", normal_str)
                .addParams("comment_data", comment_data_str)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .exec(new HttpManager.ResponseCallbackWrapper<BaseBean>() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onSuccess(BaseBean weekMenuBean) {
                        // The dialog closes only on success, so after an error the ratings stay on
                        // screen for another try.
                        dismiss();
                        ToastUtil.showToast("谢谢参与评价");
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }
}
