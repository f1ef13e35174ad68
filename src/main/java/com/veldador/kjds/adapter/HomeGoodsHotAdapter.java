/*
 * Shows a list of hot goods, each with title, price, struck-through original price and picture. A
 * tap opens the goods detail screen for that item's id. Items arrive as a raw List and are cast to
 * GoodsBean in both bind and click.
 */
package com.veldador.kjds.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.baselibrary.widget.RoundedImageView;
import com.veldador.kjds.R;
import com.veldador.kjds.activity.KJDSGoodsDetailAct;
import com.veldador.sxyx.Bean.GoodsBean;
import com.veldador.kjds.utils.UIHelper;

import java.util.List;

public class HomeGoodsHotAdapter extends RecyclerView.Adapter<VH> {
    private Context context;
    /**
     * Raw list whose elements must be GoodsBean; any other element makes the cast in bindData
     * throw, and the error is printed.
     */
    List list;

    public HomeGoodsHotAdapter(Context context) {
        this.context = context;
    }


    /**
     * Keeps the given list as is.
     */
    public void setData(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_goods_hot_info, parent, false));
    }


    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Errors while binding are printed, and the row keeps any views already set before the
        // failing step.
        try {
            holder.bindData(list.get(position));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends VH implements View.OnClickListener {
        TextView tv_title = (TextView) $(R.id.tv_title);
        TextView tv_price = (TextView) $(R.id.tv_price);
        TextView tv_oldprice = (TextView) $(R.id.tv_oldprice);
        RoundedImageView iv_icon = (RoundedImageView) $(R.id.iv_icon);


        ViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable, not only the image.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Repeated taps in quick succession are dropped so that the detail screen opens once.
            if (UIHelper.isFastDoubleClick())
                return;
            // Reads the bean stored as the tag in bindData, so the tap opens the item currently
            // shown.
            GoodsBean data = (GoodsBean) itemView.getTag();
            KJDSGoodsDetailAct.start(itemView.getContext(), data.getId());
        }

        @Override
        public void bindData(Object obj) {
            itemView.setTag(obj);
            GoodsBean data = (GoodsBean) obj;
            tv_title.setText(data.getTitle());
            tv_price.setText(data.getPrice());
            // The label is built before the visibility check, so it is set even when it is about
            // to be hidden.
            tv_oldprice.setText("原价:￥" + data.getOriginal_price());
            // setFlags sets the whole paint flag set to strike-through on every bind.
            tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // The original price is hidden when it is empty or the current price is higher. For
            // example, "12.5" against "10" hides it, while equal prices show it. Another
            // non-numeric price throws here, and the row's image is then not loaded.
            if (TextUtils.isEmpty(data.getOriginal_price())
                    || Double.valueOf(data.getPrice()) > Double.valueOf(data.getOriginal_price())) {
                tv_oldprice.setVisibility(View.GONE);
            } else {
                tv_oldprice.setVisibility(View.VISIBLE);
            }

            // When pics is null no image is loaded, and the recycled image view keeps whatever it
            // showed before.
            if (data.getPics() != null)
                ImageLoaderImpl.getInstance().display(context, data.getPics(), iv_icon);

        }
    }

}
