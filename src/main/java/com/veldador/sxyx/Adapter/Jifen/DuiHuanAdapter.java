/*
 * Binds one list row per jfpayBean.Data entry and picks one of two layouts: a plain record row
 * (rl1) with remark, change amount and time, or a goods row (rl2) that shows only the first item
 * of the entry's goods list. Tapping the goods row starts OrderDetailsActivity with that item's
 * oid under the "orderId" extra. Each holder is marked not recyclable, so a bound row keeps its
 * own views and listener.
 */
package com.veldador.sxyx.Adapter.Jifen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldador.sxyx.Activity.JFen.OrderDetailsActivity;
import com.veldador.sxyx.Bean.jfpayBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.widget.RoundedImageView;

import java.util.List;

public class DuiHuanAdapter extends BaseQuickAdapter<jfpayBean.Data, BaseViewHolder> {
    /**
     * The Activity serves both as the image-loading context and as the starter of the order detail
     * screen.
     */
    Activity mContext;

    public DuiHuanAdapter(int layoutResId, Activity mContext) {
        super(layoutResId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, jfpayBean.Data item) {
        // Stops this holder from being recycled, so its visibility and listener settings are not
        // reused for another entry.
        helper.setIsRecyclable(false);
        RelativeLayout rl1 = helper.getView(R.id.rl1);
        LinearLayout rl2 = helper.getView(R.id.rl2);
        TextView remark = helper.getView(R.id.remark);
        TextView changenum = helper.getView(R.id.changenum);
        TextView create_time = helper.getView(R.id.create_time);
        RoundedImageView iv_image = helper.getView(R.id.iv_image);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_price_unit = helper.getView(R.id.tv_price_unit);
        TextView tv_count = helper.getView(R.id.tv_count);
        TextView tv_type = helper.getView(R.id.tv_type);
        TextView create_time111 = helper.getView(R.id.create_time111);
        List<jfpayBean.Data.goods> goods = item.getGoods();
        // A null list and an empty list both fall back to the record row, with the same bindings.
        if (goods == null) {
            rl1.setVisibility(View.VISIBLE);
            rl2.setVisibility(View.GONE);
            remark.setText(item.getRemark());
            changenum.setText(item.getChangenum());
            create_time.setText(item.getCreate_time());
        } else if (goods.size() == 0) {
            rl1.setVisibility(View.VISIBLE);
            rl2.setVisibility(View.GONE);
            remark.setText(item.getRemark());
            changenum.setText(item.getChangenum());
            create_time.setText(item.getCreate_time());
        } else {
            // Only goods.get(0) is shown, so with three goods the second and third are not
            // displayed.
            rl1.setVisibility(View.GONE);
            rl2.setVisibility(View.VISIBLE);
            ImageLoaderImpl.getInstance().display(mContext, goods.get(0).getPic(), iv_image);
            tv_title.setText(goods.get(0).getTitle());
            // The price is shown as a deduction: price "20" becomes "-20积分".
            tv_price_unit.setText("-" + goods.get(0).getPrice() + "积分");
            tv_count.setText("X" + goods.get(0).getNum());
            tv_type.setText(goods.get(0).getAttrs());
            create_time111.setText(item.getCreate_time());
            // The listener reads goods.get(0) when tapped, using the list bound to this row.
            rl2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, OrderDetailsActivity.class).putExtra("orderId", goods.get(0).getOid()));
                }
            });
        }

    }
}
