/*
 * Binds each points-shop product to a grid cell a third of the screen wide, with a one-page
 * picture pager, the title, the price labelled in points and a redeem button. The button opens the
 * product details screen with the product id and isGONE set to false. The nested pager adapter
 * turns a list of picture addresses into full-size image pages.
 */
package com.veldador.sxyx.Activity.JFen;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.tools.ScreenUtils;
import com.veldador.sxyx.Bean.JfenShopList;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.List;

public class JIFenGoodsAdapter extends BaseQuickAdapter<JfenShopList.Data, BaseViewHolder> {

    AppCompatActivity mContext;

    public JIFenGoodsAdapter(int layoutResId, AppCompatActivity context) {
        super(layoutResId);
        this.mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final JfenShopList.Data item) {
        // Keeps this holder out of the recycled pool, so each cell keeps the pager and listeners
        // set here.
        helper.setIsRecyclable(false);
        LinearLayout ll1 = helper.getView(R.id.ll1);

        int screewidth = ScreenUtils.getScreenWidth(mContext);
        // The cell width is a third of the screen minus 10 pixels; on a 1080 pixel wide screen
        // that is 1080 / 3 - 10 = 350.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screewidth / 3 - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll1.setLayoutParams(layoutParams);

        ViewPager banner = helper.getView(R.id.banner);

        List<String> list = new ArrayList<>();
        // The pager gets a single page holding the item's picture field as one address.
        list.add(item.getPics());

        banner.setAdapter(new ImageViewAdapter(list));
        banner.setCurrentItem(0);

        TextView title = helper.getView(R.id.title);
        title.setText(item.getTitle());

        TextView price = helper.getView(R.id.price);
        price.setText(item.getPrice() + "积分");

        TextView duihuan = helper.getView(R.id.duihuan);
        duihuan.setText("立即兑换");
        duihuan.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bt1));
        duihuan.setTextColor(mContext.getResources().getColor(R.color.white));
        duihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isGONE false is passed with the id to the details screen.
                mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class).putExtra("id", item.getId()).putExtra("isGONE", false));
            }
        });
    }

    /**
     * Builds one cropped ImageView per address on demand and removes it when the pager releases
     * the page.
     */
    class ImageViewAdapter extends PagerAdapter {

        private List<String> list;
        private ArrayList<String> preList = new ArrayList<>();

        private ImageViewAdapter(List<String> list) {
            this.list = list;
            preList.addAll(list);
            // Removes the last entry of the copy, so the constructor throws on an empty list;
            // convert always passes one address.
            preList.remove(preList.size() - 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String item = list.get(position);
            ImageLoaderImpl.getInstance().displayNoCrop(mContext, item, image);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so identity comparison is enough.
            return view == object;
        }
    }


}
