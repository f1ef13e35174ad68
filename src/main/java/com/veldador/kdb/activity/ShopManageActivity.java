/*
 * Shows four management shortcuts, each with a name and an icon, in a three-column grid, and opens
 * the matching screen when one is tapped. The adapter keeps parallel name and icon arrays indexed
 * by position, and the item count comes from the name array. The click switch maps positions 0 to
 * 3 in the same order as the arrays, so all three must change together.
 */
package com.veldador.kdb.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;

public class ShopManageActivity extends BaseActivity {


    public static void start(Context context) {
        context.startActivity(new Intent(context, ShopManageActivity.class));
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.kdb_activity_shopmanage;
    }

    @Override
    protected void initViews() {
        RecyclerView rv_shop_manage = (RecyclerView) $(R.id.rv_shop_manage);
        // With three columns, the four items fill one row of three and a second row of one.
        rv_shop_manage.setLayoutManager(new GridLayoutManager(ShopManageActivity.this, 3));
        rv_shop_manage.setAdapter(new ShopManageAdapter());
        $(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }



    private class ShopManageAdapter extends RecyclerView.Adapter<VH> {

        /**
         * Index i of name, index i of icon and case i in onClick all describe the same entry. An
         * icon array shorter than name would throw in bindData.
         */
        private final String[] name = new String[]{"产品管理", "客户管理", "供货商", "统计"};
        private final int[] icon = new int[]{R.mipmap.kdb_product_manage, R.mipmap.kdb_customer_manage, R.mipmap.kdb_supplier, R.mipmap.kdb_statistics};

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kdb_item_shop_manage, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // Passes null because bindData reads the holder's own position and looks up both
            // arrays itself.
            holder.bindData(null);
        }

        @Override
        public int getItemCount() {
            return name.length;
        }

        private class ViewHolder extends VH implements View.OnClickListener {

            private ImageView iv_image;
            private TextView tv_name;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_image = (ImageView) $(R.id.iv_image);
                tv_name = (TextView) $(R.id.tv_name);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                Context context = itemView.getContext();
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter is
                // updating. That value matches no case, so the tap is ignored.
                switch (getAdapterPosition()) {
                    case 0:
                        GoodsManageActivity.start(context);
                        break;
                    case 1:
                        CustomerListActivity.start(context);
                        break;
                    case 2:
                        SupplierListActivity.start(context);
                        break;
                    case 3:
                        StatisticsActivity.start(context);
                        break;
                }
            }

            @Override
            public void bindData(Object bean) {
                // The position comes from the holder, because onBindViewHolder does not pass its
                // position argument on.
                int position = getAdapterPosition();
                tv_name.setText(name[position]);
                iv_image.setImageResource(icon[position]);
            }
        }
    }
}
