/*
 * Shows the result of a purchase-statistics query. The QueryParam passed to start is posted to the
 * search endpoint, and the response is flattened into one mixed list of department headers, person
 * rows, time labels and per-category info items. A three-column grid shows info items three to a
 * row and every other row at full width. An empty spacer row kept at position 0 also tells
 * pull-to-refresh when the list is at the top. In a department query, tapping a person row fetches
 * or reuses that person's detail and inserts a time label plus the detail items right below it,
 * and a second tap removes them; tapping an info item with a positive count builds a narrower
 * QueryParam and opens the statistics screen that matches the item's type.
 */
package com.veldador.sxyx.Activity.statistics;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.Bean.PurchaseStatisticsQueryResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.TimeUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.fragm.MyPurchaseStatisticsFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计 - 查询结果
 * {@link MyPurchaseStatisticsFragment}
 */
public class PurchaseStatisticsQueryActivity extends BaseActivity  implements View.OnClickListener {

    /**
     * Stores the query under the key "param", which initViews reads back with getParcelableExtra,
     * so the key must match on both sides.
     */
    public static void start(Context context,MyPurchaseStatisticsFragment.QueryParam param){
        Intent starter = new Intent(context, PurchaseStatisticsQueryActivity.class);
        starter.putExtra("param",param);
        context.startActivity(starter);
    }

    private FixPtrFrameLayout ptrFrameLayout;
    /**
     * Created in initViews before the first request; the refresh handler and all the response
     * callbacks reach the adapter through this field.
     */
    private PurchaseStatisticsQueryAdapter adapter;
    private MyPurchaseStatisticsFragment.QueryParam params;
    /**
     * Holds the rows built by the last successful getAllData. setData inserts the spacer null into
     * this same list object, so query_list, adapter.list and adapter positions line up index for
     * index, which getSpanSize relies on.
     */
    private List query_list;

    /**
     * Copied from params at the start of each getAllData; person and info clicks read these three
     * fields to build their follow-up queries.
     */
    public String start_time;
    public String end_time;
    public String type;

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText("查询结果");
        $(R.id.iv_back).setOnClickListener(this);

        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_statistics);

        recyclerView.setBackgroundColor(0xfff0f0f0);
        // The header is registered both as the header view and as a UI handler, so besides being
        // shown it also receives the pull progress events.
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(0xff000000);
        header.setPadding(0,20,0,20);
        header.initWithString("ACMESTATS");

        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts while the spacer row at position 0 is attached to the
                // window, which means the list is scrolled to the top, or while there are no rows.
                return adapter.isTop || adapter.getItemCount() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reruns the same query from params; the request callbacks switch loading
                // off and call refreshComplete.
                loading(true);
                getAllData();
            }
        });

        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the spacer and takes the whole width. Headers, person rows and
                // time labels also span all 3 columns, while info items take 1, so they fill rows
                // of three. For example, spacer, department, then five info items lay out as full,
                // full, three, two.
                if(position == 0) return 3;
                if(query_list != null && !(query_list.get(position) instanceof PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryInfo)){
                    return 3;
                }
                return 1;
            }
        });
        // With no item animator, expanding and collapsing person rows swaps rows in at once; the
        // view cache keeps up to 100 off-screen holders ready for reuse.
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(100);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter = new PurchaseStatisticsQueryAdapter());

        // Read before getAllData, which dereferences params right away.
        params = getIntent().getParcelableExtra("param");

        getAllData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_statistics;
    }

    @Override
    public void success(Object... objs) {

    }

    @Override
    public void error(Object... objs) {

    }
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_back){
            onBackPressed();
        }
    }

    private void getAllData(){
        start_time = params.start;
        end_time = params.end;
        type = params.type;

        // Posts the query as form parameters; the result arrives later through one of the three
        // callbacks, and each of them turns loading off.
        HttpManager.post()
                .url(WebAPI.SEARCHSTATISTICS)
                .addParams("starttime",params.start)
                .addParams("endtime",params.end)
                .addParams("dept_id",params.dept_id)
                .addParams("u_id",params.u_id)
                .addParams("type",params.type)
                .execute(new HttpManager.ResponseCallback<PurchaseStatisticsQueryResponse>() {
                    // Both failure paths close the pull header so another pull can start; only
                    // onError shows the message.
                    @Override
                    public void onFail() {
                        loading(false);
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ptrFrameLayout.refreshComplete();
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onSuccess(PurchaseStatisticsQueryResponse response) {
                         loading(false);
                        try {
                            PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryData data = response.data;
                            if(data != null){
                                // A fresh list is built on every response, so a refresh replaces
                                // the whole grid and drops any expanded person rows.
                                query_list = new ArrayList();

                                // An empty or null u_id means a department query. The department
                                // header goes first, then its detail items marked isAll so a click
                                // queries the whole department, then the person rows. A department
                                // with 5 details and 3 persons gives 1 + 5 + 3 rows, plus the
                                // spacer added by setData.
                                if(params.u_id == null || params.u_id.length() == 0){
                                    //部门查询
                                    if(data.department != null){
                                        query_list.add(data.department);
                                        if(data.department.detail != null){
                                            for (PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryInfo temp : data.department.detail){
                                                // link lets each info item reach the response's
                                                // person list when it is clicked.
                                                temp.link = response.data;
                                                temp.isAll = true;
                                                query_list.add(temp);
                                            }
                                        }
                                    }
                                    if(data.person != null) query_list.addAll(data.person);
                                }else {
                                    // A person query puts the person rows first, then the
                                    // department's time string as a label row, then detail items
                                    // that keep isAll false, so a click narrows the query to the
                                    // first person.
                                    if(data.person != null) query_list.addAll(data.person);
                                    if(data.department != null) query_list.add(data.department.time);
                                    if(data.department != null && data.department.detail!= null){
                                        for (PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryInfo temp : data.department.detail){
                                            temp.link = response.data;
                                            query_list.add(temp);
                                        }
                                    }
                                }

                                adapter.setData(query_list);
                            }
                            // Reached whether or not data was null, so the pull header closes
                            // after any successful response.
                            ptrFrameLayout.refreshComplete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs the same search for one person and, on success, inserts the result under the person row
     * at position. position is the adapter position captured at click time, so the rows above it
     * must not change between the click and the response.
     */
    private void getPersonData(final int position,MyPurchaseStatisticsFragment.QueryParam params){
        HttpManager.post()
                .url(WebAPI.SEARCHSTATISTICS)
                .addParams("starttime",params.start)
                .addParams("endtime",params.end)
                .addParams("dept_id",params.dept_id)
                .addParams("u_id",params.u_id)
                .addParams("type",params.type)
                .execute(new HttpManager.ResponseCallback<PurchaseStatisticsQueryResponse>() {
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
                    public void onSuccess(PurchaseStatisticsQueryResponse response) {
                        loading(false);
                        try {
                            PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryData data = response.data;
                            if(data != null){
                                if(data.department != null){
                                    // Only a non-empty detail list opens the row; an empty result
                                    // leaves isOpen false, so the next tap queries again.
                                    if(data.department.detail != null && data.department.detail.size() > 0){
                                        List<PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryInfo> tempList = data.department.detail;
                                        PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryPerson person = (PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryPerson) adapter.list.get(position);
                                        // Detail and time are cached on the person, so a later
                                        // expand reuses them without another request.
                                        person.detail = tempList ;
                                        person.time = data.department.time;

                                        for (PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryInfo temp : tempList) temp.link = data;

                                        // The time label goes right under the person and the
                                        // details follow it. With the person at 4 and 3 details,
                                        // rows 5 to 8 are inserted, so notifyItemRangeInserted(5,
                                        // 4) is sent, then every row from 5 to the end is marked
                                        // changed and bound again.
                                        adapter.list.add(position+1,data.department.time);
                                        adapter.list.addAll(position+2,tempList);
                                        adapter.notifyItemRangeInserted(position+1,tempList.size()+1);
                                        adapter.notifyItemRangeChanged(position+1,adapter.getItemCount() - position);

                                        person.isOpen = true;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Row types come from the class of each element, and the null at index 0 is the spacer.
     */
    private class PurchaseStatisticsQueryAdapter extends RecyclerView.Adapter<VH>{

        private List list;
        private boolean isTop;

        /**
         * Inserts a null at index 0 of the caller's list in place, so every data element sits one
         * position lower than in the list getAllData built. A null list leaves the adapter empty.
         */
        private void setData(List list){
            if(list != null){
                list.add(0,null);
            }
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public void onViewAttachedToWindow(VH holder) {
            super.onViewAttachedToWindow(holder);
            if(holder instanceof PurchaseStatisticsQueryActivity.PurchaseStatisticsQueryAdapter.UserViewHolder){
                // Person rows further down get a 20 pixel top margin, and the one right under the
                // spacer gets none. The margin is set on every attach, so a holder reused at
                // another position gets the right value.
                if(holder.getAdapterPosition() > 1)
                    ((RecyclerView.LayoutParams)holder.itemView.getLayoutParams()).topMargin = 20;
                else
                    ((RecyclerView.LayoutParams)holder.itemView.getLayoutParams()).topMargin = 0;
            }
            // isTop follows the spacer's attach and detach events. It gates checkCanDoRefresh
            // while the list has rows.
            if(holder instanceof VH.SpaceViewHolder) isTop = true;
        }
        /**
         * Scrolling the spacer off screen clears isTop, which stops a pull from starting in the
         * middle of the list.
         */
        @Override
        public void onViewDetachedFromWindow(VH holder) {
            super.onViewDetachedFromWindow(holder);
            if(holder instanceof VH.SpaceViewHolder)isTop = false;
        }

        @Override
        public int getItemViewType(int position) {
            // Types: 0 spacer, 1 department header, 2 person, 3 time label (a String), 4 anything
            // else, which gets the info item layout.
            if(position == 0) return 0;

            Object object = list.get(position);
            if(object instanceof PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryDepartment)
                return 1;
            else if(object instanceof PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryPerson)
                return 2;
            else if(object instanceof String)
                return 3;
            else
                return 4;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == 0)
                return  new VH.SpaceViewHolder(new Space(parent.getContext()));
            else if(viewType ==1)
                return new DepartmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_statistics_department,parent,false));
            else if(viewType ==2)
                return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_statistics_user,parent,false));
            else if(viewType ==3)
                return new TimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_statistics_time,parent,false));
            else
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mypurchase_statistics_data,parent,false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // The spacer at position 0 has nothing to bind. Exceptions from bindData are caught
            // and printed so one bad row does not stop binding.
            if(position > 0){
                try {
                    holder.bindData(list.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Person row: the avatar opens the image viewer, and the rest of the row toggles the
         * person's details, but only in a department query.
         */
        private class UserViewHolder extends VH implements View.OnClickListener{
            ImageView iv_head = (ImageView) $(R.id.iv_head);
            TextView tv_name = (TextView) $(R.id.tv_name);
            TextView tv_department = (TextView) $(R.id.tv_department);
            TextView tv_time = (TextView) $(R.id.tv_time);

            UserViewHolder(View itemView) {
                super(itemView);
                iv_head.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                try {
                    if(v.getId() == R.id.iv_head){
                        // bindData keeps the avatar URL on the view tag, so the click uses the
                        // person last bound to this holder.
                        String url = (String)iv_head.getTag(R.id.image_key);
                        if(!PurchaseStatisticsQueryActivity.this.isEmpty(url)){
                            ArrayList<String> imgs = new ArrayList<String>();
                            imgs.add(url);
                            ImageShowActivity.newInstance(imgs, 0, PurchaseStatisticsQueryActivity.this);
                        }
                    }else {
                        // Index 1 holds a department header only when getAllData built a
                        // department query, so in a person query a tap on the row does nothing.
                        Object object = list.get(1);
                        if(object instanceof PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryDepartment){
                            PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryPerson person = (PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryPerson) itemView.getTag();
                            int position = getAdapterPosition();
                            if(person.isOpen){
                                if(person.detail != null && person.detail.size() > 0){
                                    // size counts the time label plus the detail rows. The loop
                                    // removes from the end downward so the indexes still to be
                                    // removed don't shift: with the person at 3 and 4 details,
                                    // size is 5 and indexes 8, 7, 6, 5, 4 are removed. This relies
                                    // on the expanded rows still sitting directly under the
                                    // person.
                                    int size = person.detail.size() + 1;
                                    for (int i = (position + size); i > position ; i--) {
                                        list.remove(i);
                                    }
                                    notifyItemRangeRemoved(position+1,size);
                                    notifyItemRangeChanged(position,getItemCount()-position);
                                }
                                person.isOpen = false;
                            }else {
                                // The follow-up query keeps the activity's period and type and
                                // narrows to this person's u_id and dept_id; it is sent only when
                                // no detail is cached.
                                MyPurchaseStatisticsFragment.QueryParam params = new MyPurchaseStatisticsFragment.QueryParam();
                                params.start = start_time;
                                params.end = end_time;
                                params.dept_id = person.dept_id;
                                params.u_id = person.u_id;
                                params.type = PurchaseStatisticsQueryActivity.this.type;
                                if(person.detail != null && person.detail.size() > 0){
                                    // Cached detail from an earlier fetch is inserted the same way
                                    // getPersonData does it, without a request.
                                    adapter.list.add(position+1,person.time);
                                    adapter.list.addAll(position+2,person.detail);
                                    adapter.notifyItemRangeInserted(position + 1,person.detail.size() + 1);
                                    adapter.notifyItemRangeChanged(position+1,adapter.getItemCount() - position);

                                    person.isOpen = true;
                                }else {
                                    getPersonData(position,params);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void bindData(Object obj) {
                PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryPerson person = (PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryPerson)obj;
                // The person goes on the row tag for onClick, and the avatar URL goes on iv_head
                // under image_key for the image viewer; tv_time keeps its inflated content.
                itemView.setTag(person);
                tv_name.setText(person.u_truename);
                tv_department.setText(person.u_dept);

                iv_head.setTag(R.id.image_key,person.u_truepic);
                ImageLoaderImpl.getInstance().displayCircle(person.u_truepic,iv_head);
            }
        }

        private class DepartmentViewHolder extends VH {
            TextView tv_department = (TextView) $(R.id.tv_department);
            TextView tv_time = (TextView) $(R.id.tv_time);

            DepartmentViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object obj) {
                PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryDepartment department = (PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryDepartment) obj;
                // Header row showing the department's name and its time string.
                tv_department.setText(department.name);
                tv_time.setText(department.time);
            }
        }

        private class ViewHolder extends VH implements View.OnClickListener{
            /**
             * Info item cell showing name, count, total count and icon; a tap opens the detail
             * screen for the item's type.
             */
            ImageView iv_icon = (ImageView) $(R.id.iv_icon);
            TextView tv_name = (TextView) $(R.id.tv_name);
            TextView tv_num = (TextView) $(R.id.tv_num);
            TextView tv_total_num = (TextView) $(R.id.tv_total_num);

            ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                try {
                    if(itemView.getTag() != null){
                        PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryInfo info = (PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryInfo) itemView.getTag();
                        // Items with a count of zero or less open nothing.
                        if(info.count <= 0)return;

                        MyPurchaseStatisticsFragment.QueryParam params = new MyPurchaseStatisticsFragment.QueryParam();

                        // Period and ids are filled only when the item is linked to a response
                        // with at least one person; otherwise params carries only the type set
                        // below. The end date is passed through TimeUtil.getAfterDay rather than
                        // sent as is.
                        if(info.link != null && info.link.person != null && info.link.person.size() > 0){
                            PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryPerson person = info.link.person.get(0);
                            params.start = start_time;
                            params.end = TimeUtil.getAfterDay(end_time);
                            // isAll items came from a department query, so they keep the
                            // activity's dept_id and no u_id; other items take the first person's
                            // u_id and dept_id.
                            if(info.isAll){
                                //部门下的所有人
                                params.dept_id = PurchaseStatisticsQueryActivity.this.params.dept_id;
                            }else {
                                params.u_id = person.u_id;
                                params.dept_id = person.dept_id;
                            }
                        }
                        // The short type code chooses both the type string passed on and the
                        // screen that opens; any other code opens nothing.
                        switch (info.type){
                            case "order":
                                params.type = "Temporder";
                                OrderStatisticsActivity.start(itemView.getContext(),params);
                                break;
                            case "sup":
                                params.type = "Suppliersadmin";
                                ShopStatisticsActivity.start(itemView.getContext(),params);
                                break;
                            case "cus":
                                params.type = "Customermodel";
                                CustomerStatisticsActivity.start(itemView.getContext(),params);
                                break;
                            case "pro":
                                params.type = "Product";
                                GoodsStatisticsActivity.start(itemView.getContext(),params);
                                break;
                            case "planorder":
                                params.type = "Planorder";
                                PlanOrderStatisticsActivity.start(itemView.getContext(),params);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void bindData(Object obj) {
                PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryInfo info = (PurchaseStatisticsQueryResponse.PurchaseStatisticsQueryInfo)obj;
                itemView.setTag(info);
                tv_name.setText(info.name);
                // Concatenating with "" makes the numbers text, so setText gets a CharSequence
                // rather than a number.
                tv_num.setText("" + info.count);
                tv_total_num.setText("" + info.totalcount);

                // The icon is requested at 120 by 120.
                ImageLoaderImpl.getInstance().display(info.icon,iv_icon,120,120);
            }
        }

        private class TimeViewHolder extends VH{
            TextView tv_time;
            TimeViewHolder(View itemView) {
                super(itemView);
                // The inflated time layout is itself a TextView, so the constructor casts the item
                // view directly.
                tv_time = (TextView) itemView;
            }

            @Override
            public void bindData(Object obj) {
                tv_time.setText((String) obj);
            }
        }

    }

}
