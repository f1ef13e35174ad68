/*
 * Binds points-shop grid cells from JfenShopList.Data. Each cell is sized to half the screen width
 * minus 30 px, its picture is loaded with Glide, and its title and price are shown with the points
 * suffix. The exchange button's look and enabled state follow the item's state string and the
 * static balance JiFenShopActivity.JifenNumber, which must hold a parseable number before binding.
 * An enabled button opens GoodsDetailsActivity with the item id and isGONE set to false.
 */
package com.veldador.sxyx.Adapter.Jifen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.tools.ScreenUtils;
import com.veldador.sxyx.Activity.JFen.GoodsDetailsActivity;
import com.veldador.sxyx.Activity.JFen.JiFenShopActivity;
import com.veldador.sxyx.Bean.JfenShopList;
import com.veldador.sxyx.R;

public class JIFenShopAdapter extends BaseQuickAdapter<JfenShopList.Data, BaseViewHolder> {
    Activity mContext;

    public JIFenShopAdapter(int layoutResId, Activity mContext) {
        super(layoutResId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, JfenShopList.Data item) {
        helper.setIsRecyclable(false);
        // On a 1080 px wide screen, each cell gets 1080 / 2 - 30 = 510 px.
        int Screen = ScreenUtils.getScreenWidth(mContext);
        LinearLayout ll1 = helper.getView(R.id.ll1);
        LinearLayout.LayoutParams Allparams = new LinearLayout.LayoutParams(Screen / 2 - 30, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll1.setLayoutParams(Allparams);
        ImageView pics = helper.getView(R.id.pics);
        Glide.with(mContext).load(item.getPics()).into(pics);
        TextView title = helper.getView(R.id.title);
        title.setText(item.getTitle());
        TextView price = helper.getView(R.id.price);
        price.setText(item.getPrice() + "积分");
        Button duihuan = helper.getView(R.id.duihuan);
        duihuan.setText("立即兑换");
        try {
            // Any state other than "0" means the item is offered. A null state throws here and
            // lands in the catch block.
            Boolean state = !item.getState().equals("0");
            if (state) {
                // True when the balance is below the price, compared as doubles: balance "50" and
                // price "80" disable the button with "积分不足".
                Boolean renshu = Double.parseDouble(JiFenShopActivity.JifenNumber) < Double.parseDouble(item.getPrice());
                if (!renshu) {
                    duihuan.setEnabled(true);
                    duihuan.setText("立即兑换");
                    duihuan.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.red_xie_button));
                    duihuan.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    duihuan.setEnabled(false);
                    duihuan.setText("积分不足");
                    duihuan.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.white_xie_button));
                    duihuan.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            } else {
                // state is false in this branch, so this always disables the button.
                duihuan.setEnabled(state);
                duihuan.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.white_xie_button));
                duihuan.setTextColor(mContext.getResources().getColor(R.color.white));
                duihuan.setText("已下架");
            }
        } catch (Exception e) {
            e.printStackTrace();
            duihuan.setEnabled(true);
            duihuan.setText("立即兑换");
            duihuan.setBackgroundColor(mContext.getResources().getColor(R.color.color_f43a49));
            duihuan.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        // A disabled button gets no clicks, so only cells left enabled above reach the detail
        // screen.
        duihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class).putExtra("id", item.getId()).putExtra("isGONE", false));
            }
        });
    }
}
