/*
 * Shows service types in a three-column grid, where each top-level group is a full-width header
 * followed by its children. The fetched tree is flattened into serviceTypeList, and the span
 * lookup and the adapter both read that same list by position. The "type" extra decides the
 * filtering and what a tap does. With 1, one child per group that matches "16" or the
 * human-resource name is dropped, and other taps open ServiceActivity. With 2, taps open
 * ServiceDemandActivity. Every tap then returns the item as the "typeInfo" result and closes the
 * screen.
 */
package com.veldador.sxyx.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.veldador.sxyx.Bean.ServiceTypeResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ServiceTypeActivity";
    /**
     * Read from the extra with a default of 0. Only 1 and 2 open another screen on a tap; any
     * other value just returns the result.
     */
    private int type;

    public static void start(Context context) {
        // Callers without a type get 1, the filtering behaviour.
        start(context, 1);
    }

    public static void start(Context context, int type) {
        Intent starter = new Intent(context, ServiceTypeActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    /**
     * Puts no "type", so type reads 0 and a tap only sets the result and finishes; the caller
     * receives it under requestCode.
     */
    public static void start(Activity context, ServiceTypeResponse.ServiceTypeInfo typeInfo, int requestCode) {
        Intent starter = new Intent(context, ServiceTypeActivity.class);
        starter.putExtra("typeInfo", typeInfo);
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_service_type;
    }

    private ServiceTypeAdapter adapter;

    @Override
    protected void initViews() {
        typeInfo = getIntent().getParcelableExtra("typeInfo");
        type = getIntent().getIntExtra("type", 0);
        ((TextView) $(R.id.tv_title)).setText(R.string.select_service_type);//选择 服务类型
        $(R.id.iv_back).setOnClickListener(this);
        RecyclerView rv_type = (RecyclerView) $(R.id.rv_type);
        // Three spans per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers (level -1) take all three spans, so each group starts on a new row and
                // children take one cell each. Before data arrives every position reports 1.
                if(serviceTypeList != null){
                    ServiceTypeResponse.ServiceTypeInfo serviceTypeInfo = serviceTypeList.get(position);
                    if(serviceTypeInfo.level == -1){
                        return 3;
                    }
                }
                return 1;
            }
        });
        rv_type.setLayoutManager(manager);
        adapter = new ServiceTypeAdapter();
        rv_type.setAdapter(adapter);

        getTypeInfo();
    }
    private ServiceTypeResponse.ServiceTypeInfo typeInfo;
    private List<ServiceTypeResponse.ServiceTypeInfo> serviceTypeList;

    private void getTypeInfo(){
        loading(true);
        HttpManager.post()
                .url(WebAPI.SB_GETSERVICETYPE)
                .execute(new HttpManager.ResponseCallback<ServiceTypeResponse>() {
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
                    public void onSuccess(ServiceTypeResponse list) {
                        loading(false);
                        // data may be null; both the filter and the flattening check for that.
                        List<ServiceTypeResponse.ServiceTypeInfo> data = list.data;
                        if (type == 1) {
                            //删除 人力资源
                            if (data != null) {
                                for (ServiceTypeResponse.ServiceTypeInfo info : data) {
                                    if (info != null && info.list != null) {
                                        // Walks backwards so remove(i) cannot shift entries not
                                        // yet visited, and the break removes at most one child per
                                        // group. Children [A, "16", B] become [A, B].
                                        for (int i = info.list.size() - 1; i >= 0; i--) {
                                            ServiceTypeResponse.ServiceTypeInfo temp = info.list.get(i);
                                            if (temp == null) continue;
                                            Log.d(TAG, "setData() called with: list = [" + temp + "]");
                                            if ("16".equals(temp.id) || getString(R.string.human_resource).equals(temp.service_name)) {
                                                info.list.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if(data != null && data.size() > 0){
                            serviceTypeList = new ArrayList<>();
                            for (ServiceTypeResponse.ServiceTypeInfo info : data) {
                                if(info != null){
                                    // Marks the group as a header. Children keep their own level
                                    // values, so they render as grid cells.
                                    info.level = -1;
                                    serviceTypeList.add(info);
                                    if(info.list != null && info.list.size() > 0){
                                        // Groups G1{a,b} and G2{} flatten to [G1, a, b, G2].
                                        serviceTypeList.addAll(info.list);
                                    }
                                }
                            }
                            // The adapter gets the same list instance as serviceTypeList, so span
                            // sizes and view types agree on every position.
                            adapter.setData(serviceTypeList);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                onBackPressed();
                break;
            }
        }
    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void success(Object... objects) {

    }

    private class ServiceTypeAdapter extends RecyclerView.Adapter<VH> {
        private List<ServiceTypeResponse.ServiceTypeInfo> typeList;
        /**
         * Replaces the reference and redraws every row.
         */
        void setData(List<ServiceTypeResponse.ServiceTypeInfo> typeList) {
            this.typeList = typeList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position){
            ServiceTypeResponse.ServiceTypeInfo byId = typeList.get(position);
            // Type 0 means header and type 1 means cell, matching the branches in
            // onCreateViewHolder.
            if(byId.level == -1){
                return 0;
            }else {
                return 1;
            }
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            if(viewType == 0){
                return new TitleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_service_title,viewGroup,false));
            }else {
                return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_service_type, viewGroup, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull VH baseViewHolder, int i) {
            // A failed bind is only logged, leaving the row as it was.
            try {
                ServiceTypeResponse.ServiceTypeInfo byId = typeList.get(i);
                baseViewHolder.bindData(byId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return typeList == null ? 0 : typeList.size();
        }

        private class TitleViewHolder extends VH{
            TextView tv;
            TitleViewHolder(View itemView){
                super(itemView);
                // The header layout's root view is cast straight to the TextView.
                tv = (TextView) itemView;
            }
            @Override
            public void bindData(Object t) {
                ServiceTypeResponse.ServiceTypeInfo byId = (ServiceTypeResponse.ServiceTypeInfo) t;
                tv.setText(byId.service_name);
            }
        }

        private class ViewHolder extends VH {
            ImageView iv_image;
            TextView tv_type;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_image = (ImageView) $(R.id.iv_image);
                tv_type = (TextView) $(R.id.tv_type);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // bindData stores the current item in the tag, so recycled holders always
                        // report the item they show.
                        final ServiceTypeResponse.ServiceTypeInfo info = (ServiceTypeResponse.ServiceTypeInfo) view.getTag();
                        // Items that carry only id get it copied into service_id, so the "16"
                        // checks below also catch them. This changes the shared list entry, and
                        // the changed entry is what gets returned.
                        if (!TextUtils.isEmpty(info.id) && TextUtils.isEmpty(info.service_id)) {
                            info.service_id = info.id;
                        }
                        Log.d(TAG, "onClick() called with: info.service_id = [" + info.service_id + ", info.service_name = " + info.service_name + "]");
                        // The matching entry opens nothing here, but it still reaches setResult
                        // and finish below.
                        if (type == 1) {
                            //人力资源不进入服务提供
                            if (!"16".equals(info.service_id) && !getString(R.string.human_resource).equals(info.service_name)) {
                                //服务提供
                                ServiceActivity.start(view.getContext(), info);
                            }
                        } else if (type == 2) {
                            // The matching entry gets false and every other entry gets true.
                            if ("16".equals(info.service_id) || getString(R.string.human_resource).equals(info.service_name)) {
                                ServiceDemandActivity.start(view.getContext(), info, false);
                            } else {
                                ServiceDemandActivity.start(view.getContext(), info, true);
                            }
                        }
                        // Runs for every tap whatever the type, so the caller always receives the
                        // tapped item.
                        setResult(RESULT_OK, new Intent().putExtra("typeInfo", info));
                        finish();
                    }
                });
            }

            @Override
            public void bindData(Object t) {
                ServiceTypeResponse.ServiceTypeInfo info = (ServiceTypeResponse.ServiceTypeInfo) t;
                // The tag is read back by the click listener set in the constructor.
                itemView.setTag(t);
                tv_type.setText(info.service_name);
                // Loading is skipped when the icon string is empty.
                if (!TextUtils.isEmpty(info.service_icon)) {
                    ImageLoaderImpl.getInstance().display(info.service_icon, iv_image, R.drawable.shape_default_bg);
                }
            }
        }
    }
}
