/*
 * Shows the signed-in user's enterprise certification entries in a one-column list and links to
 * the certification form, either to add an entry or to open an existing one. getInfo posts the
 * cached user token to WebAPI.GETSUPPLYMESS. On success it installs a fresh ListAdapter and gives
 * it the returned entries, so each reload replaces the whole list. getInfo runs from initViews and
 * again from every onResume. Each row's state code decides which of two status labels is visible,
 * and tapping a row passes its supply_id to the form.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.CorporateCertificationActivity;
import com.veldador.sxyx.Bean.CorporateCertificationListResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.List;

public class CorporateCertificationListActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_right;
    private ImageView iv_back;
    private TextView tv_title;
    private RecyclerView rv_corporate_list;

    @Override
    public int getLayoutId() {
        //设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_corporate_certificationlist;
    }

    @Override
    protected void initViews() {
        iv_back = (ImageView)$(R.id.iv_back);
        tv_right = (TextView)$(R.id.tv_right);
        // The shared title bar's right-hand text is shown here and labelled as the add action;
        // CorporateOrMemberActivity hides the same view.
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("新增");
        tv_title = (TextView)$(R.id.tv_title);
        tv_title.setText("企业认证");
        rv_corporate_list = (RecyclerView)$(R.id.rv_corporate_list);

        tv_right.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        getInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_right:
                // Opens the certification form with no supply_id extra, unlike a row tap, which
                // passes one.
                startActivity(new Intent(this,CorporateCertificationActivity.class));
                break;

            default:
                break;

        }
    }

    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }

    /**
     * Reads the token through UserInfoCache.getInstance().getUserInfo() with no null check, so
     * user info must be cached before this runs. The callback builds a new adapter instead of
     * updating the existing one.
     */
    private void  getInfo(){
        HttpManager.post().url(WebAPI.GETSUPPLYMESS).
                addParams("sxyxUserToken", UserInfoCache.getInstance().getUserInfo().sxyxUserToken)
                .execute(new HttpManager.ResponseCallback<CorporateCertificationListResponse>() {
                    @Override
                    public void onFail() {
                        // Failure and error leave the current adapter and rows untouched; only the
                        // error path shows the server message.
                        loading(false);

                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        ToastUtil.showToast(error);

                    }

                    @Override
                    public void onSuccess(CorporateCertificationListResponse data) {
                        // A null response or a null data field becomes an empty list, so the
                        // adapter gets zero rows instead of a null list.
                        List<CorporateCertificationListResponse.DataBean>list = (data == null || data.getData() == null)
                                ? new ArrayList<CorporateCertificationListResponse.DataBean>() : data.getData();

                        // A GridLayoutManager with span count 1 lays rows out in a single column,
                        // the same as a vertical linear list.
                        rv_corporate_list.setLayoutManager(new GridLayoutManager(CorporateCertificationListActivity.this,1));
                        ListAdapter adapter = new ListAdapter() ;
                        rv_corporate_list.setAdapter(adapter);
                        adapter.setDatas(list);
                    }
                });

    }

    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.DynamicHolder> {

        /**
         * Starts empty, so getItemCount returns 0 before setDatas is called.
         */
        private List<CorporateCertificationListResponse.DataBean> mDatas = new ArrayList<>();

        /**
         * Taken from the parent in onCreateViewHolder and used to inflate rows; it stays null
         * until the first holder is created.
         */
        private Context mContext;

        public class DynamicHolder extends RecyclerView.ViewHolder {
            ImageView iv_pic;
            TextView tv_name;
            TextView tv_type;
            TextView tv_corporate1;
            TextView tv_corporate2;//认证失败

            public DynamicHolder(@NonNull View itemView) {
                super(itemView);
                iv_pic = (ImageView)itemView.findViewById(R.id.iv_pic);
                tv_name = (TextView)itemView.findViewById(R.id.tv_name);
                tv_type = (TextView)itemView.findViewById(R.id.tv_type);
                tv_corporate1 = (TextView)itemView.findViewById(R.id.tv_corporate1);
                tv_corporate2 = (TextView)itemView.findViewById(R.id.tv_corporate2);
            }

        }

        @NonNull
        @Override
        public DynamicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            mContext = parent.getContext();
            return new DynamicHolder(View.inflate(mContext, R.layout.activity_corporate_list, null));
        }

        @Override
        public void onBindViewHolder(@NonNull DynamicHolder holder, final int position) {
            holder.itemView.setTag(position);

            final CorporateCertificationListResponse.DataBean dataBean = mDatas.get(position);

            ImageLoaderImpl.getInstance().display(dataBean.getEnterprise_business_license_url(),holder.iv_pic);
            holder.tv_name.setText(dataBean.getEnterprise_name());
            holder.tv_type.setText(dataBean.getEnterprise_type());
            // Both labels get their visibility set in every branch because holders are recycled: a
            // row last bound as rejected must hide tv_corporate2 again when reused for a pending
            // entry. State 0 shows the pending text and 1 the approved text in tv_corporate1. Any
            // other value, for example 2, hides tv_corporate1 and shows the rejected text in
            // tv_corporate2.
            if (dataBean.getState() == 0){
                holder.tv_corporate1.setVisibility(View.VISIBLE);
                holder.tv_corporate1.setText("待审核");
                holder.tv_corporate2.setVisibility(View.GONE);
            }else if (dataBean.getState() == 1){
                holder.tv_corporate1.setVisibility(View.VISIBLE);
                holder.tv_corporate1.setText("审核通过");
                holder.tv_corporate2.setVisibility(View.GONE);
            }else{
                holder.tv_corporate1.setVisibility(View.GONE);
                holder.tv_corporate2.setVisibility(View.VISIBLE);
                holder.tv_corporate2.setText("审核驳回");
            }

            // dataBean is captured at each bind, so a recycled row opens the entry it currently
            // shows, and the form receives that entry's supply_id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CorporateCertificationListActivity.this,CorporateCertificationActivity.class);
                    intent.putExtra("supply_id",dataBean.getSupply_id());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Clears the list the adapter held before, then keeps a reference to the caller's list
         * instead of copying it. Later addDatas calls append into that same list.
         */
        public void setDatas(List<CorporateCertificationListResponse.DataBean> datas) {
            this.mDatas.clear();
            this.mDatas = datas;
            notifyDataSetChanged();
        }

        /**
         * Appends to whatever list setDatas last installed, then redraws every row instead of
         * notifying only the inserted range.
         */
        public void addDatas(List<CorporateCertificationListResponse.DataBean> datas) {
            this.mDatas.addAll(datas);
            notifyDataSetChanged();
        }

        public List<CorporateCertificationListResponse.DataBean> getData() {
            return mDatas;
        }

    }

    @Override
    protected void onResume() {
        // Refetches before the superclass onResume, so coming back from the certification form
        // reloads the list.
        getInfo();
        super.onResume();
    }
}
