/*
 * Shows the user's saved addresses fetched from the server, in a mode chosen by the type extra.
 * With type 0 a long press deletes an address after confirmation; with type 1 a tap returns the
 * address text as the result and closes the screen. The add buttons open NewAddressActivity, and
 * an OK result from it reloads the list. The adapter is given the same list object as
 * addressInfoList, so a deletion from that list and the adapter's removal notice stay in step.
 */
package com.veldador.sxyx.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.AddressListResponse;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.SpacingDecoration;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.List;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for NewAddressActivity. The list reloads only when a result with this code
     * comes back as RESULT_OK.
     */
    private static final int REQUESTCODE_ADDRESS=6;

    private View layout_empty;

    private RecyclerView rv_address;

    /**
     * 0 means manage and 1 means select. Any other value shows the select title, but neither a tap
     * nor a long press does anything.
     */
    private int type;

    private AddressAdapter adapter;

    /**
     * Starts without requesting a result. A caller that needs the chosen address must use the
     * requestCode overload.
     */
    public static void start(Context context,int type){
        Intent intent = new Intent(context,AddressListActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    public static void start(Activity context,int type,int requestCode){
        Intent intent = new Intent(context,AddressListActivity.class);
        intent.putExtra("type",type);
        context.startActivityForResult(intent,requestCode);
    }


    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        return R.layout.activity_myaddress;
    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    protected void initViews() {
        type=getIntent().getIntExtra("type",0);
        ((TextView)$(R.id.tv_title)).setText(type==0?R.string.address_manage:R.string.select_address);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_add).setOnClickListener(this);
        $(R.id.btn_add).setOnClickListener(this);
        layout_empty=$(R.id.layout_empty);
        rv_address=(RecyclerView)$(R.id.rv_address);
        rv_address.setLayoutManager(new LinearLayoutManager(this));
        rv_address.addItemDecoration(new SpacingDecoration(0, 10));
        adapter = new AddressAdapter();
        rv_address.setAdapter(adapter);
        // First load. The callbacks end the loading state and decide whether the empty view shows.
        getAddress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId ()) {
            // Both add controls fall through to the same action.
            case R.id.btn_add:
            case R.id.tv_add: {
                NewAddressActivity.start(this,REQUESTCODE_ADDRESS);
            } break;
            case R.id.iv_back: {
                onBackPressed();
            } break;
        }
    }

    private void getAddress(){
        HttpManager.post().url(WebAPI.GETADDRESS)
                .execute(new HttpManager.ResponseCallback<AddressListResponse>() {
                    @Override
                    public void onFail() {
                        // 网络异常
                        loading(false);

                    }

                    @Override
                    public void onError(String message) {

                        // 接口返回错误信息
                        loading(false);

                    }

                    @Override
                    public void onSuccess(AddressListResponse response) {
                        loading(false);
                        // A null or empty data list shows the empty view and leaves the adapter as
                        // it was.
                        if ( response.data ==null ||response.data.size()==0){
                            layout_empty.setVisibility(View.VISIBLE);
                        } else {
                            layout_empty.setVisibility(View.GONE);
                            // The adapter gets this same list object rather than a copy, so
                            // removals in deleteAddress are what it displays.
                            addressInfoList=response.data;
                            adapter.setData(addressInfoList);
                        }
                    }
                });
    }

    public List<AddressListResponse.AddressInfo> addressInfoList;

    /**
     * position is the adapter position read when the delete is confirmed. It selects both the
     * address id sent to the server and the entry removed on success.
     */
    private void deleteAddress(int position){
        loading(true);
        HttpManager.post().url(WebAPI.DELADDRESS)
                .addParams("address_id",addressInfoList.get(position).address_id)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        // 网络异常
                        loading(false);

                    }

                    @Override
                    public void onError(String message) {

                        // 接口返回错误信息
                        loading(false);
                        ToastUtil.showToast(message);

                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading(false);
                        ToastUtil.showToast(R.string.delete_success);
                        // Removing the entry and calling notifyItemRemoved animates just that row.
                        // The empty view reappears when the last address is deleted.
                        addressInfoList.remove(position);
                        adapter.notifyItemRemoved(position);
                        layout_empty.setVisibility(addressInfoList.size()>0?View.GONE:View.VISIBLE);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( resultCode==RESULT_OK && requestCode==REQUESTCODE_ADDRESS){
            loading(true);
            // Reloads the whole list from the server so the new address shows in server order.
            getAddress();
        }
    }

    private class AddressAdapter extends RecyclerView.Adapter<VH>{

        List<AddressListResponse.AddressInfo> mList;

        /**
         * Stores the caller's list by reference and redraws every row.
         */
        private void setData(List<AddressListResponse.AddressInfo> list){
            mList=list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address,parent,false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.bindData(mList.get(position));
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the first successful load, when mList is still null.
            return mList ==null?0:mList.size();
        }

        private class ViewHolder extends VH{

            TextView tv_address,tv_detail;
            ImageView iv_select;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_address=(TextView)$(R.id.tv_address);
                tv_detail=(TextView)$(R.id.tv_detail);
                iv_select=(ImageView)$(R.id.iv_select);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only select mode acts on a tap. It returns region plus detail text as
                        // the address extra and closes the list.
                        if ( type==1 ){
                            iv_select.setVisibility(View.VISIBLE);
                            setResult(RESULT_OK,new Intent().putExtra("address",tv_address.getText().toString()+tv_detail.getText().toString()));
                            finish();
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only manage mode offers deletion. Returning true in both modes consumes
                        // the long press, so no tap follows it.
                        if ( type==0 ){
                            DialogHelper.show(AddressListActivity.this, R.string.sure_to_delete_this, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                                @Override
                                public void onConfirm() {
                                    // The position is read when the user confirms, not when the
                                    // dialog opens.
                                    deleteAddress(getAdapterPosition());
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                        return true;
                    }
                });
            }

            @Override
            public void bindData(Object data) {
                AddressListResponse.AddressInfo address=(AddressListResponse.AddressInfo)data;
                // Province, city and area are joined with no separator, and the selection result
                // later appends the detail text directly to this.
                tv_address.setText(address.address_province+address.address_city+address.address_area);
                tv_detail.setText(address.address_others);
            }
        }
    }
}
