/*
 * Shows a purchase statistics screen as a four-row list: a top spacer, a grid of today's counts
 * fetched from the server, a query form, and a history of past queries kept in preferences.
 * PurchaseStatisticsHomeAdapter holds one data slot per row. It pushes each update through
 * notifyItemChanged with a payload, and its payload bind sends that payload to the matching
 * prebuilt holder. Running a query builds a QueryParam, prepends it to the history through row 3
 * and opens the query screen; tapping a history entry sends it to row 2 to refill the form.
 * Pull-to-refresh reloads today's counts only while the spacer row is on screen, and onDestroy
 * writes changed history back as JSON on a background executor.
 */
package com.veldador.sxyx.fragm;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.statistics.CustomerStatisticsActivity;
import com.veldador.sxyx.Activity.statistics.GoodsStatisticsActivity;
import com.veldador.sxyx.Activity.statistics.OrderStatisticsActivity;
import com.veldador.sxyx.Activity.statistics.PlanOrderStatisticsActivity;
import com.veldador.sxyx.Activity.statistics.PurchaseStatisticsQueryActivity;
import com.veldador.sxyx.Activity.statistics.ShopStatisticsActivity;
import com.veldador.sxyx.Bean.ChooseDepartmentPersonResponse;
import com.veldador.sxyx.Bean.PurchaseStatisticsTodayResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ExecutorHelper;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MyPurchaseStatisticsFragment extends BaseFragment {
    /**
     * Pull-to-refresh container; every network callback in getTodayData calls refreshComplete on
     * it, so a started pull is always released.
     */
    private FixPtrFrameLayout ptrFrameLayout;
    private PurchaseStatisticsHomeAdapter adapter;

    /**
     * Six labels offered by the type picker; the picker returns an index into this list, so the
     * order here is the order the user sees.
     */
    private List<String> type_list;
    /**
     * Maps five of the six labels to the type code sent with a query; "全部新增" has no entry, so
     * choosing it makes check store a null type.
     */
    private Map<String,String> type_map;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mypurchase_statistics;
    }

    @Override
    public void initViews() {
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView rv = (RecyclerView) $(R.id.rv_statistics);

        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        // The header is also registered as a UI handler so it follows the pull progress instead of
        // only being placed in the frame.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only while the spacer at position 0 is attached, which the
                // adapter tracks in isTop; adapter is assigned further down in initViews, before
                // any pull can start.
                return adapter.isTop;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loading(true);
                getTodayData();
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PurchaseStatisticsHomeAdapter();
        // Setting the adapter triggers onAttachedToRecyclerView, which builds the three row
        // holders that onCreateViewHolder hands out, so this must run before getHistory and
        // getTodayData push data into rows.
        rv.setAdapter(adapter);

        type_list = new ArrayList<>(6);
        type_list.add("全部新增");
        type_list.add("新增客户");
        type_list.add("新增商品");
        type_list.add("新增商铺");
        type_list.add("新增意向单");
        type_list.add("新增订购单");

        type_map = new HashMap<>(5);
        type_map.put("新增客户","Customermodel");
        type_map.put("新增商品","Product");
        type_map.put("新增商铺","Suppliersadmin");
        type_map.put("新增意向单","Planorder");
        type_map.put("新增订购单","TempOrder");

        // History is read from preferences synchronously into row 3, then today's counts are
        // requested from the network for row 1.
        getHistory();
        getTodayData();
    }

    private void getTodayData() {
        // Posts with no parameters; only onSuccess stores a result, while onFail and onError just
        // end the loading state and the pull.
        HttpManager.post().url(WebAPI.GETPURCHASETODAYDATA)
                .execute(new HttpManager.ResponseCallback<PurchaseStatisticsTodayResponse>() {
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
                    public void onSuccess(PurchaseStatisticsTodayResponse response) {
                        loading(false);
                        // Stores the list in slot 1 and notifies with it as payload, so
                        // TodayViewHolder rebinds its grid from it.
                        adapter.setData(1,response.data);
                        ptrFrameLayout.refreshComplete();
                    }
                });
    }

    /**
     * Reads the stored JSON array, defaulting to an empty array when nothing was saved, converts
     * each object to QueryParam through Gson by field name, and pushes the list into slot 3; any
     * parse failure is logged and leaves the history empty.
     */
    private void getHistory() {
        try {
            List<QueryParam> list = new ArrayList<>();
            Gson gson = new Gson();
            JSONArray jsons = new JSONArray(Preferences.getString("history","[]"));
            for (int i = 0; i < jsons.length(); i++) {
                // optJSONObject gives null for an element that is not an object, and the toString
                // call then throws, so one bad element drops the whole load.
                list.add(gson.fromJson(jsons.optJSONObject(i).toString(),QueryParam.class));
            }
            adapter.setData(3,list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a single-column options picker over the given list; the listener receives the chosen
     * index as its first argument, and setSelectOptions(1, 1, 1) opens it on the second entry.
     */
    private void select(List<?> list,OptionsPickerView.OnOptionsSelectListener listener) {
        OptionsPickerView pickerView = new OptionsPickerView.Builder(getContext(), listener)
                .setSubmitText(getString(R.string.ok))//确定按钮文字
                .setCancelText(getString(R.string.cancle))//取消按钮文字
                .setTitleText(getString(R.string.please_select))//标题
                .setTitleSize(20)//标题文字大小
                .setSubCalSize(18)
                .setContentTextSize(18)

                .setTitleColor(0xff1a1a1a)//标题文字颜色
                .setSubmitColor(0xff1a1a1a)//确定按钮文字颜色
                .setCancelColor(0xff1a1a1a)//取消按钮文字颜色
                .setTitleBgColor(0xfff0f0f0)//标题背景颜色
                .setBgColor(0xffffffff)//滚轮背景颜色
                .setLabels("", "", "")
                .isCenterLabel(true)
                .setCyclic(false, false, false)
                .setSelectOptions(1, 1, 1)
                .setOutSideCancelable(true)

                .build();
        pickerView.setPicker(list);//添加数据
        pickerView.show();//显示
    }

    /**
     * True for null or zero-length text; used on TextView contents before copying them into a
     * QueryParam.
     */
    private boolean isEmpty(CharSequence t) {
        return t == null || t.length() == 0;
    }

    @Override
    public void onDestroy() {
        // Saves only when a query was added during this fragment's life (hasChanged) and the list
        // is non-empty; history that was only loaded is not written again.
        try {
            if (adapter.history_adapter != null
                    && adapter.history_adapter.hasChanged
                    && adapter.history_adapter.list != null
                    && adapter.history_adapter.list.size() > 0
            ) {
                ArrayList<QueryParam> currentTypeList = new ArrayList<>();
                Gson gson = new Gson();
                // With the raw ArrayList class as the type, Gson writes each element by its
                // runtime fields, giving the object shape that getHistory reads back into
                // QueryParam.
                final String json = gson.toJson(adapter.history_adapter.list,currentTypeList.getClass());
                // The JSON string is built on the calling thread before submit, so the background
                // task only writes the finished string.
                ExecutorHelper.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        Preferences.saveString("history",json);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the save attempt in every case, since failures above are caught and logged.
        super.onDestroy();
    }

    @Override
    public void success(Object... Value) {

    }

    @Override
    public void error(Object... ErrorInfo) {

    }

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads arguments.
     */
    public static MyPurchaseStatisticsFragment newInstance() {
        MyPurchaseStatisticsFragment fragment = new MyPurchaseStatisticsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Query settings handed to the statistics screens as a Parcelable and stored in history
     * through Gson. start and end hold yyyy-MM-dd request dates, day holds the "共N天" label, and an
     * empty u_id means a department rather than a person was chosen.
     */
    public static class QueryParam implements Parcelable {
        public String dept_id;
        public String type_name;
        // 显示用的日期文本，用作回显
        public String starttime;
        public String endtime;
        public String start;
        public String end;
        public String u_id;
        public String type;
        public String name;
        public String day;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in QueryParam(Parcel); swapping a line on one
            // side only would move values between fields, e.g. start into endtime.
            dest.writeString(this.dept_id);
            dest.writeString(this.starttime);
            dest.writeString(this.start);
            dest.writeString(this.endtime);
            dest.writeString(this.end);
            dest.writeString(this.u_id);
            dest.writeString(this.type);
            dest.writeString(this.type_name);
            dest.writeString(this.name);
            dest.writeString(this.day);
        }

        public QueryParam() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them.
         */
        protected QueryParam(Parcel in) {
            this.dept_id = in.readString();
            this.starttime = in.readString();
            this.start = in.readString();
            this.endtime = in.readString();
            this.end = in.readString();
            this.u_id = in.readString();
            this.type = in.readString();
            this.type_name = in.readString();
            this.name = in.readString();
            this.day = in.readString();
        }

        public static final Creator<QueryParam> CREATOR = new Creator<QueryParam>() {
            @Override
            public QueryParam createFromParcel(Parcel source) {
                return new QueryParam(source);
            }

            @Override
            public QueryParam[] newArray(int size) {
                return new QueryParam[size];
            }
        };
    }

    /**
     * Four fixed rows, one per slot of data. viewType equals position, so each row type occurs
     * once, and onCreateViewHolder returns the single holder built in onAttachedToRecyclerView
     * instead of inflating a new one.
     */
    private class PurchaseStatisticsHomeAdapter extends RecyclerView.Adapter<VH> {
        /**
         * Slot 0 is the spacer and is never bound; slot 1 holds today's list, slot 2 a QueryParam
         * to refill the form, slot 3 the history list.
         */
        private Object[] data = new Object[4];
        /**
         * Set by HistoryViewHolder's constructor; onDestroy reads it to decide whether history
         * must be saved.
         */
        private HistoryAdapter history_adapter;

        /**
         * Stores the object and passes it as the payload, so the payload bind receives the same
         * object; e.g. setData(2, param) ends in QueryViewHolder.show(param).
         */
        private void setData(int index,Object object) {
            data[index] = object;
            notifyItemChanged(index,object);
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return data.length;
        }

        /**
         * True while the spacer row is attached to the window, meaning the list is scrolled to the
         * top; read by checkCanDoRefresh.
         */
        private boolean isTop;

        @Override
        public void onViewAttachedToWindow(VH holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof VH.SpaceViewHolder) {
                isTop = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(VH holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof VH.SpaceViewHolder) {
                isTop = false;
            }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Positions 1 to 3 reuse the holders made at attach time; every position above 2 falls
            // to vh_history, but getItemCount limits positions to 0..3.
            if (viewType == 0) {
                return new VH.SpaceViewHolder(new Space(parent.getContext()));

            } else if (viewType == 1) {
                return vh_today;

            }  else if (viewType == 2) {
                return vh_query;

            } else {
                return vh_history;
            }
        }

        @Override
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            // With no payload this falls back to the two-argument bind, which uses the stored
            // slot; with payloads only the first one is used, and a null first payload does
            // nothing.
            if (payloads == null || payloads.size() == 0) {
                super.onBindViewHolder(holder,position,payloads);
            } else if (payloads.get(0) != null) {
                try {
                    if (position == 1) {
                        holder.bindData(payloads.get(0));

                    } else if (position == 2) {
                        ((QueryViewHolder)holder).show((QueryParam)payloads.get(0));

                    } else if (position == 3) {
                        // Row 3 gets a List when history is loaded by getHistory and a single
                        // QueryParam when check adds a query; the list is appended, a single entry
                        // prepended.
                        if (payloads.get(0) instanceof List) {
                            holder.bindData(payloads.get(0));

                        } else {
                            ((HistoryViewHolder)holder).addData(payloads.get(0));
                        }
                    }
                } catch (Exception e) {
                    // A payload of the wrong type for its row fails a cast here and is only
                    // logged, leaving the row unchanged.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            try {
                // Position 0 has nothing to bind. Other slots can still be null: QueryViewHolder
                // returns early, HistoryAdapter.setData ignores null, and TodayAdapter guards its
                // null list.
                if (position > 0) {
                    holder.bindData(data[position]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private HistoryViewHolder vh_history;
        private QueryViewHolder vh_query;
        private TodayViewHolder vh_today;
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            vh_today = new TodayViewHolder(LayoutInflater.from(recyclerView.getContext())
                    .inflate(R.layout.item_mypurchase_statistics_today,recyclerView,false));

            vh_query = new QueryViewHolder(LayoutInflater.from(recyclerView.getContext())
                    .inflate(R.layout.item_mypurchase_statistics_query,recyclerView,false));

            vh_history = new HistoryViewHolder(LayoutInflater.from(recyclerView.getContext())
                    .inflate(R.layout.item_mypurchase_statistics_bottom,recyclerView,false));
        }

        private class HistoryViewHolder extends VH {
            HistoryAdapter adapter;

            private HistoryViewHolder(View itemView) {
                super(itemView);
                RecyclerView rv_history = (RecyclerView) $(R.id.rv_history);
                rv_history.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                adapter = new HistoryAdapter(PurchaseStatisticsHomeAdapter.this);
                rv_history.setAdapter(adapter);
                // Publishes the inner adapter to the outer class so onDestroy can read hasChanged
                // and the list.
                history_adapter = adapter;
            }

            private void addData(Object data) {
                adapter.addData(data);
            }

            @Override
            public void bindData(Object object) {
                adapter.setData((List)object);
            }
        }

        /**
         * The query form. The start and end TextViews keep the chosen Date as their tag and the
         * yyyy.MM.dd text as their text; check reads both, and the pickers read the tags to bound
         * each other.
         */
        private class QueryViewHolder extends VH implements View.OnClickListener{
            TextView tv_start,tv_end,tv_day;
            TextView tv_department,tv_type;

            private QueryViewHolder(View itemView) {
                super(itemView);
                tv_start = (TextView) $(R.id.tv_start);
                tv_end = (TextView) $(R.id.tv_end);
                tv_day = (TextView) $(R.id.tv_day);
                tv_department = (TextView) $(R.id.tv_department);
                tv_type = (TextView) $(R.id.tv_type);
                tv_start.setOnClickListener(this);
                tv_end.setOnClickListener(this);
                $(R.id.layout_department).setOnClickListener(this);
                $(R.id.layout_type).setOnClickListener(this);
                $(R.id.btn_query).setOnClickListener(this);
                @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                Calendar calendar = Calendar.getInstance();
                // The lenient Calendar normalises a negative day, so near a month start the
                // default start rolls back into the previous month instead of failing.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 6);

                tv_start.setText(format.format(calendar.getTime()));
                tv_end.setText(format.format(new Date()));
                tv_day.setText("共7天");

                // The end tag is created just after the calendar was read, so end minus start is
                // slightly over six days and the day formula gives 6 + 1 = 7, matching the "共7天"
                // set above.
                tv_end.setTag(new Date());
                tv_start.setTag(calendar.getTime());
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_query:
                        check();
                        break;

                    case R.id.tv_start:
                        Calendar selectedDate = Calendar.getInstance();// 系统当前时间
                        try {
                            // If the tag is missing or not a Date, the exception is logged and the
                            // picker opens on the current time instead.
                            selectedDate.setTime((Date) tv_start.getTag());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Calendar startDate = Calendar.getInstance();
                        Calendar endDate = Calendar.getInstance();
                        // The start range runs from the fixed earliest date set here up to the
                        // current end date, so a start later than the end cannot be picked.
                        startDate.set(2015, 0, 1);
                        try {
                            endDate.setTime((Date) tv_end.getTag());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        chooseData("选择起始时间", startDate, endDate, selectedDate, new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                try {
                                    tv_start.setTag(date);
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");

                                    tv_start.setText(format.format(date));

                                    // Whole days between end and the new start, plus one so both
                                    // ends count; integer division drops partial days, e.g. 6.5
                                    // days apart gives 6 + 1 = 7.
                                    int day = (int) ((((Date)tv_end.getTag()).getTime() - date.getTime())
                                            / (24 * 60 * 60 * 1000)) + 1;

                                    tv_day.setText("共" + day + "天");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;

                    case R.id.tv_end:
                        Calendar selectedDate2 = Calendar.getInstance();// 系统当前时间
                        try {
                            selectedDate2.setTime((Date) tv_end.getTag());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Calendar startDate2 = Calendar.getInstance();
                        Calendar endDate2 = Calendar.getInstance();
                        startDate2.set(2015, 0, 1);
                        try {
                            // The lower bound is replaced by the start tag, and the upper bound
                            // stays at now, so the end stays between the start and today; the
                            // fixed date remains only if reading the tag fails.
                            startDate2.setTime((Date) tv_start.getTag());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        chooseData("选择终止时间", startDate2, endDate2, selectedDate2, new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                try {
                                    tv_end.setTag(date);
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");

                                    tv_end.setText(format.format(date));

                                    // Same inclusive count as for the start picker, measured from
                                    // the stored start to the new end.
                                    int day = (int) ((date.getTime() - ((Date)tv_start.getTag()).getTime())
                                            / (24 * 60 * 60 * 1000)) + 1;

                                    tv_day.setText("共" + day + "天");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;

                    case R.id.layout_department:
                        // The chooser is created once and reused; the listener is set again on
                        // every open, before show.
                        if (chooseFragment == null) {
                            chooseFragment = ChooseDepartmentPersonFragment.newInstance();
                        }
                        chooseFragment.setOnChooseListener(new ChooseDepartmentPersonFragment.OnChooseListener() {
                            @Override
                            public void onChoose(ChooseDepartmentPersonResponse.DepartmentPersonInfo info) {
                                select_info = info;
                                // An empty u_id means a whole department was chosen, so its name
                                // is shown; otherwise the chosen person's name is shown.
                                if (info.u_id == null || info.u_id.length() == 0) {
                                    tv_department.setText(info.dept_name);
                                } else {
                                    tv_department.setText(info.u_truename);
                                }
                            }
                        });
                        chooseFragment.show(getChildFragmentManager(),"choose");
                        break;

                    case R.id.layout_type:
                        select(type_list, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // Only the label is set here; check later maps it to the type code
                                // through type_map.
                                tv_type.setText(type_list.get(options1));
                            }
                        });
                        break;
                }
            }
            private ChooseDepartmentPersonFragment chooseFragment;
            private ChooseDepartmentPersonResponse.DepartmentPersonInfo select_info;

            /**
             * Refills the form from a history entry. select_info is rebuilt from the entry's ids
             * so a new check repeats the same department or person, although the form only shows
             * the name.
             */
            private void show(QueryParam param) {
                try {
                    select_info = new ChooseDepartmentPersonResponse.DepartmentPersonInfo();
                    select_info.dept_id = param.dept_id;
                    select_info.u_id = param.u_id;
                    bindData(param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Builds a QueryParam from the form: tag dates as yyyy-MM-dd for the request, text
             * kept for redisplay. With no chooser selection dept_id becomes "-1", and type stays
             * null when no type label is set. The param then goes into history through a row 3
             * payload, and the query screen opens.
             */
            private void check() {
                try {
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    QueryParam param = new QueryParam();
                    // If a tag is not a Date, format throws, the catch logs it, and neither the
                    // history entry nor the query screen happens.
                    param.start = format.format(tv_start.getTag());
                    param.end = format.format(tv_end.getTag());
                    param.starttime = tv_start.getText().toString();
                    param.endtime = tv_end.getText().toString();
                    param.day = tv_day.getText().toString();
                    param.name = isEmpty(tv_department.getText()) ? "" : tv_department.getText().toString();
                    if (select_info != null) {
                        param.dept_id = select_info.dept_id;
                        param.u_id = select_info.u_id;
                    } else {
                        param.dept_id = "-1";
                    }
                    if (!isEmpty(tv_type.getText())) {
                        param.type = type_map.get(tv_type.getText().toString());
                        param.type_name = tv_type.getText().toString();
                    }
                    // Through the payload bind this reaches HistoryViewHolder.addData, which
                    // prepends the entry and sets hasChanged.
                    notifyItemChanged(3,param);
                    PurchaseStatisticsQueryActivity.start(MyPurchaseStatisticsFragment.this.getContext(), param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Restores the form from a QueryParam; the stored day text is shown first, then
             * replaced by a count recomputed from the parsed dates, so the label always matches
             * the range.
             */
            @Override
            public void bindData(Object object) {
                if (object == null) {
                    return;
                }
                try {
                    QueryParam param = (QueryParam) object;
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    tv_start.setText(param.starttime);
                    // A null or malformed start or end makes parse throw, so the fields after this
                    // point keep their previous values.
                    tv_start.setTag(format.parse(param.start));
                    tv_end.setText(param.endtime);
                    tv_end.setTag(format.parse(param.end));
                    tv_day.setText(param.day);
                    tv_department.setText(param.name);
                    tv_type.setText(param.type_name);
                    int day = (int) ((((Date)tv_end.getTag()).getTime() - ((Date)tv_start.getTag()).getTime())
                            / (24 * 60 * 60 * 1000)) + 1;

                    tv_day.setText("共" + day + "天");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Holds up to 20 QueryParam entries, newest first; parent is the outer adapter, used to
         * send a tapped entry to row 2.
         */
        private class HistoryAdapter extends RecyclerView.Adapter<VH> {
            private PurchaseStatisticsHomeAdapter parent;
            private List list = new ArrayList(20);
            /**
             * Set only by addData, so history that was merely loaded is never saved back by
             * onDestroy.
             */
            private boolean hasChanged = false;

            private HistoryAdapter(PurchaseStatisticsHomeAdapter parent) {
                this.parent = parent;
            }

            /**
             * Appends to the current list instead of replacing it, and ignores null or empty
             * input.
             */
            private void setData(List list) {
                if (list != null && list.size() > 0) {
                    this.list.addAll(list);
                    notifyDataSetChanged();
                }
            }

            private void addData(Object data) {
                if (data != null) {
                    hasChanged = true;
                    // At the cap of 20 the oldest entry at index 19 is dropped before the new one
                    // goes to index 0, so 20 entries plus one new entry still leave 20.
                    if (list.size() == 20) {
                        list.remove(19);
                        list.add(0,data);
                    } else {
                        list.add(0,data);
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            public VH onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_mypurchase_statistics_history,parent,false));
            }

            @Override
            public void onBindViewHolder(VH holder, int position) {
                holder.bindData(list.get(position));
            }

            @Override
            public int getItemCount() {
                return list == null ? 0 : list.size();
            }

            private class ViewHolder extends VH implements View.OnClickListener{
                TextView tv_time,tv_name,tv_operation;

                ViewHolder(View itemView) {
                    super(itemView);
                    tv_time = (TextView) $(R.id.tv_time);
                    tv_name = (TextView) $(R.id.tv_name);
                    tv_operation = (TextView) $(R.id.tv_operation);
                    itemView.setOnClickListener(this);
                }

                @Override
                public void onClick(View v) {
                    // The tag is the QueryParam bound to this row; setData(2, ...) carries it to
                    // QueryViewHolder.show.
                    if (parent != null) {
                        parent.setData(2,v.getTag());
                    }
                }

                @Override
                public void bindData(Object object) {
                    QueryParam param = (QueryParam) object;
                    itemView.setTag(param);
                    // Shows "start-end" when both texts exist and only the start when the end is
                    // empty; an empty start with an end gives "-end".
                    String t = isEmpty(param.starttime) ? "" : ("" + param.starttime);

                    if (!isEmpty(param.endtime)) {
                        t = t + "-";
                        t = t + param.endtime;
                    }
                    tv_time.setText(t);
                    tv_name.setText(param.name);
                    // An entry saved without a type name is labelled "全部新增".
                    tv_operation.setText(isEmpty(param.type_name) ? "全部新增" : param.type_name);
                }
            }
        }

        /**
         * Shows a date picker limited to the given range and opened on current; the type flags
         * enable only the year, month and day columns.
         */
        private void chooseData(String title,Calendar start, Calendar end, Calendar current,
                                TimePickerView.OnTimeSelectListener listener) {
            new TimePickerView.Builder(getContext(), listener)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setCancelText(getString(R.string.cancle))
                    .setSubmitText(getString(R.string.ok))
                    .setContentSize(18)
                    .setTitleSize(20)
                    .setTitleText(title)
                    .setOutSideCancelable(true)
                    .setTitleColor(0xff1a1a1a) // title textColor
                    .setSubmitColor(0xff1a1a1a) // submit textColor
                    .setCancelColor(0xff1a1a1a) // cancel textColor
                    .setTitleBgColor(0xfff0f0f0) // title bg Color
                    .setBgColor(0xffffffff)//滚轮背景颜色
                    .setDate(current)
                    .setRangDate(start, end)
                    .setLabel("", "", "", "", "", "")
                    .isCenterLabel(true)
                    .build().show();
        }

        private class TodayViewHolder extends VH {
            RecyclerView rv_today;
            TodayAdapter adapter;

            private TodayViewHolder(View itemView) {
                super(itemView);
                rv_today = (RecyclerView) $(R.id.rv_today);
                // Today's counts are laid out three per row, so five cells fill two rows.
                rv_today.setLayoutManager(new GridLayoutManager(itemView.getContext(),3));
                adapter = new TodayAdapter();
                rv_today.setAdapter(adapter);
            }

            @Override
            public void bindData(Object object) {
                // An unchecked cast: a payload that is not a list throws here and is logged by the
                // outer bind.
                adapter.setData((List<PurchaseStatisticsTodayResponse.PurchaseStatisticsTodayInfo>) object);
            }
        }

        private class TodayAdapter extends RecyclerView.Adapter<VH> {
            private Map<String,String> map;
            private List<PurchaseStatisticsTodayResponse.PurchaseStatisticsTodayInfo> list;

            TodayAdapter() {
                super();
                map = new HashMap<>();
                map.put("cus","新增客户");
                map.put("pro","新增商品");
                map.put("sup","新增店铺");
                map.put("planorder","新增意向单");
                map.put("order","新增订购单");
            }

            private void setData(List<PurchaseStatisticsTodayResponse.PurchaseStatisticsTodayInfo> list) {
                this.list = list;
                notifyDataSetChanged();
            }

            @Override
            public VH onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_mypurchase_statistics_data,parent, false));
            }

            @Override
            public void onBindViewHolder(VH holder, int position) {
                try {
                    // Cells past the end of the list, or all cells before data arrives, stay
                    // unbound; without a tag, their clicks do nothing.
                    if (list != null && list.size() > position) {
                        holder.bindData(list.get(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public int getItemCount() {
                // Always five cells whatever the list size; the bind guard covers a shorter list,
                // and a longer one shows only its first five entries.
                return 5;
            }

            private class ViewHolder extends VH implements View.OnClickListener{
                TextView tv_name,tv_num,tv_total_num;
                ImageView iv_icon;

                ViewHolder(View itemView) {
                    super(itemView);
                    iv_icon = (ImageView) $(R.id.iv_icon);
                    tv_name = (TextView) $(R.id.tv_name);
                    tv_num = (TextView) $(R.id.tv_num);
                    tv_total_num = (TextView) $(R.id.tv_total_num);
                    itemView.setOnClickListener(this);
                }

                @Override
                public void onClick(View v) {
                    try {
                        if (itemView.getTag() == null) {
                            return;
                        }
                        PurchaseStatisticsTodayResponse.PurchaseStatisticsTodayInfo info =
                                (PurchaseStatisticsTodayResponse.PurchaseStatisticsTodayInfo) itemView.getTag();
                        // A cell whose count is zero or negative opens nothing.
                        if (info.count <= 0) {
                            return;
                        }

                        QueryParam param = new QueryParam();
                        Calendar calendar = Calendar.getInstance();
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        param.start = format.format(calendar.getTime());
                        // Tomorrow as the end date; the lenient Calendar rolls month ends, so the
                        // last day of a month plus one becomes the first of the next.
                        calendar.set(Calendar.DATE,calendar.get(Calendar.DATE) + 1);
                        param.end = format.format(calendar.getTime());
                        // "-1" is the same dept_id that check uses when no department is chosen.
                        param.dept_id = "-1";

                        // info.type selects both the type code and the screen to open; any other
                        // string matches no case and opens nothing, and a null type throws and is
                        // logged.
                        switch (info.type) {
                            case "cus":
                                param.type = "Customermodel";
                                CustomerStatisticsActivity.start(itemView.getContext(),param);
                                break;

                            case "pro":
                                param.type = "Product";
                                GoodsStatisticsActivity.start(itemView.getContext(),param);
                                break;

                            case "sup":
                                param.type = "Suppliersadmin";
                                ShopStatisticsActivity.start(itemView.getContext(),param);
                                break;

                            case "planorder":
                                param.type = "Planorder";
                                PlanOrderStatisticsActivity.start(itemView.getContext(),param);
                                break;

                            case "order":
                                param.type = "Temporder";
                                OrderStatisticsActivity.start(itemView.getContext(),param);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void bindData(Object object) {
                    PurchaseStatisticsTodayResponse.PurchaseStatisticsTodayInfo info =
                            (PurchaseStatisticsTodayResponse.PurchaseStatisticsTodayInfo) object;
                    // The tag carries the bound info to onClick, which reads its type and count.
                    itemView.setTag(info);
                    tv_name.setText(info.name);
                    // Concatenation with an empty string turns the number into text, so the int
                    // overload of setText (a resource id) is never called.
                    tv_num.setText(""+info.count);
                    tv_total_num.setText("" + info.totalcount);
                    ImageLoaderImpl.getInstance().display(info.icon,iv_icon);
                }
            }
        }
    }

}
