/*
 * Shows a paged, date-filtered list of exchange records loaded from the server, with
 * pull-to-refresh, load-more and, when the fragment is created with state 1, swipe-to-delete rows.
 * initViews sets up the refresh header, the RecyclerView adapter and a default one-year date
 * range, then loads page 1. The two date TextViews keep their selected Date objects in their view
 * tags; the date pickers read and write those tags, and getData turns them into request
 * parameters. Page 1 replaces the adapter's list and toggles the empty view, later pages are
 * appended, and cur moves forward only when a request succeeds. Tapping a row opens a detail
 * screen by record id, and tapping delete posts a delete request and removes the row by the same
 * id once it succeeds.
 */
package com.veldador.sxyx.fragm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.mine.ExchangeDetailActivity;
import com.veldador.sxyx.Bean.ExchangeResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick serves the start-date field, the end-date field and the search button, told apart by
 * view id.
 */
public class ExchangeFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_start;
    private TextView tv_end;
    private View    layout_empty;
    private FixPtrFrameLayout ptrFrameLayout;
    private ExchangeAdapter adapter;

    //日期格式化
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Index of the last page that loaded successfully; pages start at 1, and load-more asks for
     * cur + 1.
     */
    private int cur = 1;

    /**
     * The state value travels in the arguments Bundle so initViews can read it back; state 1 turns
     * on row deletion, and getData sends yw_state "1" when state is 0 and "0" for any other value.
     */
    public static ExchangeFragment newInstance(int state) {
        final Bundle bundle = new Bundle();
        ExchangeFragment fragment = new ExchangeFragment();
        bundle.putInt("state",state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exchange;
    }

    /**
     * Copied from the arguments in initViews, before the first getData call reads it.
     */
    private int state;
    @Override
    public void initViews() {
        tv_start = (TextView) $(R.id.tv_start);
        tv_end = (TextView) $(R.id.tv_end);
        layout_empty = $(R.id.layout_empty);
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        // Horizontal drags do not start a refresh, which leaves sideways swipes to the row swipe
        // menus.
        ptrFrameLayout.disableWhenHorizontalMove(true);

        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(0xff000000);
        header.setBackgroundColor(0xffffffff);
        header.setPadding(0,20,0,20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the adapter reports isTop, so pulling down in the
                // middle of the list scrolls instead.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout layout) {
                loading(true);
                // cur is reset to 1 before the request, so the next load-more asks for page 2.
                getData(cur = 1);
            }
        });

        RecyclerView rv_news = (RecyclerView) $(R.id.rv_exchange);
        rv_news.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_news.setAdapter(adapter = new ExchangeAdapter());
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // cur is not changed here; onSuccess in getData sets it, so a failed page is
                // requested again on the next load-more.
                getData(cur + 1);
            }
        });


        Calendar calendar = Calendar.getInstance();
        tv_end.setText(format.format(calendar.getTime()));
        // Calendar is lenient by default, so a negative month rolls back the year: month 2 (March)
        // minus 12 gives -10, which becomes March of the previous year, and the same day of the
        // month is kept.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH)-12);//年内
        tv_start.setText(format.format(calendar.getTime()));
        // getData reads these Date tags, not the displayed text, so the tags and text must change
        // together; the start tag is the rolled-back calendar time, one year before now.
        tv_end.setTag(new Date());
        tv_start.setTag(calendar.getTime());

        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        $(R.id.btn_search).setOnClickListener(this);

        // getArguments is non-null only when the fragment was built through newInstance or given
        // arguments some other way.
        state = getArguments().getInt("state");

        if (state == 1) {
            // This must come before any row holder is created, because ViewHolder reads canDelete
            // once, in its constructor.
            adapter.setCanDelete(true);
            adapter.setDeleteOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tag is the record id that bindData stored on the delete view; if it
                        // is missing, the exception is caught below and the click does nothing.
                        String id = v.getTag().toString();
                        if (!TextUtils.isEmpty(id)) {
                            deleteId = id;
                            loading(true);
                            HttpManager.post().url(String.format("%s/%s",WebAPI.PAYMENTDELETE,id))
                                    .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                                    .execute(new HttpManager.ResponseCallback<Object>() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            loading(false);
                                            // On success the row is removed from the local list by
                                            // id, without reloading the list from the server.
                                            adapter.removeById(id);
                                        }
                                        @Override
                                        public void onFail() {
                                            loading(false);
                                            ToastUtil.showToast("删除失败");
                                        }
                                        @Override
                                        public void onError(String error) {
                                            loading(false);
                                            ToastUtil.showToast("删除失败");
                                        }
                                    });
                        }
                    }catch (Exception e){}
                }
            });
        }

        // Initial load of page 1 with the default one-year range.
        loading(true);
        getData(cur = 1);
    }
    private String deleteId = "0";
    @Override
    public void success(Object... params) {

    }

    @Override
    public void error(Object... params) {

    }

    @Override
    public void onClick(View v) {
        Calendar cur_calendar = Calendar.getInstance();
        Calendar end_calendar = Calendar.getInstance();
        Calendar start_calendar = Calendar.getInstance();

        switch (v.getId()) {
            case R.id.tv_start:
                // Start picker bounds: 1 January 2018 up to the chosen end date, or now if no end
                // tag is set, with the current start date preselected.
                start_calendar.set(2018, 0, 1);
                Object cur_end = tv_end.getTag();
                if (cur_end != null) {
                    end_calendar.setTime((Date) cur_end);
                }

                Object cur_start = tv_start.getTag();
                if (cur_start != null) {
                    cur_calendar.setTime((Date) cur_start);
                }

                chooseData(getString(R.string.sel_start_time), start_calendar, end_calendar, cur_calendar,new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_start.setTag(date);
                        tv_start.setText(format.format(date));
                    }
                });
                break;
            case R.id.tv_end:
                // The lower bound starts at 1 January 2018 but is replaced by the chosen start
                // date when one is set, so the end date can range from that start to now.
                start_calendar.set(2018, 0, 1);
                Object cur_start1 = tv_start.getTag();
                if (cur_start1 != null) {
                    start_calendar.setTime((Date) cur_start1);
                }

                Object cur_end1 = tv_end.getTag();
                if (cur_end1 != null) {
                    cur_calendar.setTime((Date) cur_end1);
                }

                chooseData(getString(R.string.sel_end_time), start_calendar, end_calendar, cur_calendar,new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_end.setTag(date);
                        tv_end.setText(format.format(date));
                    }
                });
                break;
            case R.id.btn_search:
                // Passing false resets the adapter's load-more state before page 1 is fetched
                // again with the current date tags.
                adapter.notifyLoadMoreCompleted(false);
                loading(true);
                getData(cur = 1);
                break;
        }
    }

    //选择年月日
    private void chooseData(String title, Calendar start, Calendar end, Calendar select, final TimePickerView.OnTimeSelectListener listener){
        // The boolean array shows only the year, month and day wheels; setRangDate limits the
        // choices and setDate sets the wheel positions shown when the picker opens.
        TimePickerView pvTime = new TimePickerView.Builder(getContext(), listener)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancle))
                .setSubmitText(getString(R.string.ok))
                .setContentSize(18)
                .setTitleSize(20)
                .setTitleText(title)
                .setOutSideCancelable(true)
                .setTitleColor(0xff1a1a1a)
                .setSubmitColor(0xff1a1a1a)
                .setCancelColor(0xff1a1a1a)
                .setTitleBgColor(0xfff0f0f0)
                .setBgColor(0xffffffff)
                .setDate(select)
                .setRangDate(start,end)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(true)
                .build();

        pvTime.show();
    }

    /**
     * Fetches one page of 50 records for the selected date range, then either replaces the list
     * (index 1) or appends to it (any other index).
     */
    private void getData(final int index) {
        HttpManager.post()
                .url(WebAPI.PAYMENTLIST)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("pageIndex",String.valueOf(index))
                .addParams("pageSize","50")
                .addParams("stime",String.valueOf((((Date)tv_start.getTag()).getTime()/1000)))
                .addParams("etime",String.valueOf((((Date)tv_end.getTag()).getTime()/1000)))
                .addParams("yw_state",state == 0?"1":"0")
                .exec(new HttpManager.ResponseCallbackWrapper<List<ExchangeResponse.ExchangeInfo>>() {
                    @Override
                    public void onSuccess(List<ExchangeResponse.ExchangeInfo> result) {
                        loading(false);
                        // Only a successful response moves cur to the requested page.
                        cur = index;
                        if (index == 1) {
                            // The empty view depends only on page 1; a later page that comes back
                            // empty leaves it unchanged.
                            if (result == null || result.size() == 0) {
                                layout_empty.setVisibility(View.VISIBLE);
                            }else {
                                layout_empty.setVisibility(View.GONE);
                            }
                            adapter.setData(result);
                            ptrFrameLayout.refreshComplete();
                            // Load-more completion is signalled after a first-page load so the
                            // adapter can offer more pages again.
                            adapter.notifyLoadMoreCompleted();
                        }else {
                            // addData handles an empty or null later page itself.
                            adapter.addData(result);
                        }
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast("无网络");
                        // The failure path ends the pull-to-refresh for page 1 and the load-more
                        // for later pages, so neither indicator is left running.
                        if (index == 1) {
                            ptrFrameLayout.refreshComplete();
                        }else {
                            adapter.notifyLoadMoreCompleted();
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                        loading(false);
                        ToastUtil.showToast(error);
                        if (index == 1) {
                            ptrFrameLayout.refreshComplete();
                        }else {
                            adapter.notifyLoadMoreCompleted();
                        }
                    }
                });
    }


    /**
     * Holds the rows as a raw List of ExchangeInfo objects; setData swaps in the response list as
     * it is, and addData appends to that same list.
     */
    private class ExchangeAdapter extends BaseLoadMoreAdapter<VH> {
        private List    list;
        private boolean     canDelete = false;
        /**
         * Maps the record's mtype code, "1" to "5", to the currency symbol shown before the
         * amount; codes "1" and "5" share a symbol.
         */
        private Map<String,String> map = new HashMap<>(5);

        private ExchangeAdapter() {
            map.put("1","¥");
            map.put("2","$");
            map.put("3","HK$");
            map.put("4","€");
            map.put("5","¥");
        }

        public void setCanDelete(boolean canDelete) {
            this.canDelete = canDelete;
        }

        private View.OnClickListener mDeleteOnClickListener;
        public void setDeleteOnClickListener(View.OnClickListener mDeleteOnClickListener) {
            this.mDeleteOnClickListener = mDeleteOnClickListener;
        }

        private void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Scans linearly, removes only the first ExchangeInfo whose id matches, then refreshes the
         * whole list; entries that are not ExchangeInfo are skipped.
         */
        public void removeById(String id) {
            for (int i = 0;i < list.size();i ++) {
                Object o = list.get(i);
                if (o instanceof ExchangeResponse.ExchangeInfo) {
                    ExchangeResponse.ExchangeInfo info = (ExchangeResponse.ExchangeInfo) o;
                    if (TextUtils.equals(info.id,id)) {
                        list.remove(i);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        private void addData(List list) {
            // An empty or null page passes true to notifyLoadMoreCompleted and leaves the list
            // unchanged; a non-empty page is appended and passes false.
            if (list == null || list.size() == 0) {
                notifyLoadMoreCompleted(true);
            }else {
                // The size is taken before addAll so the insert notification starts at the old end
                // of the list.
                int len = this.list.size();
                this.list.addAll(list);
                notifyItemRangeInserted(len+1,list.size());
                notifyLoadMoreCompleted(false);
            }
        }

        @Override
        protected int getItemCountImpl() {
            // Before the first setData the list is null, so the count is 0.
            return list == null ? 0 : list.size();
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            return 0;
        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_exchange,parent,false));
        }

        @Override
        protected void onBindViewHolderImpl(VH holder, int position) {
            try {
                // Any exception during binding is caught and printed, so one bad item does not
                // stop binding of the others.
                holder.bindData(list.get(position));
            }catch (Exception e) {
                e.printStackTrace();
            }

        }

        private class ViewHolder extends VH implements View.OnClickListener {
            View rl_item;
            TextView tv_first;
            TextView tv_second;
            TextView tv_third;
            TextView    tv_delete;
            SwipeMenuLayout swipeMenuLayout;

            ViewHolder(View view) {
                super(view);
                rl_item = $(R.id.rl_item);
                tv_first = (TextView) $(R.id.tv_first);
                tv_second = (TextView) $(R.id.tv_second);
                tv_third = (TextView) $(R.id.tv_third);
                swipeMenuLayout = (SwipeMenuLayout) $(R.id.sml_item);
                tv_delete = (TextView) $(R.id.tv_delete);

                // The menu closes before the fragment's delete listener runs, so the row is back
                // in its normal position when it is removed after the server replies.
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (swipeMenuLayout != null) {
                            swipeMenuLayout.smoothClose();
                        }

                        if (mDeleteOnClickListener != null) {
                            mDeleteOnClickListener.onClick(v);
                        }
                    }
                });

                rl_item.setOnClickListener(this);
                // Swiping is turned on or off once, when the holder is created, using the
                // adapter's canDelete value at that time.
                swipeMenuLayout.setSwipeEnable(canDelete);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_item:
                        // The record id comes from the tag that bindData set on this row.
                        ExchangeDetailActivity.start(itemView.getContext(), (String) rl_item.getTag());
                        break;
                }
            }

            @Override
            public void bindData(Object object) {
                ExchangeResponse.ExchangeInfo info = (ExchangeResponse.ExchangeInfo) object;
                // The id goes on the row, the clickable area and the delete view, so each click
                // handler can read it without a reference to the bound item.
                itemView.setTag(info.id);
                rl_item.setTag(info.id);
                tv_delete.setTag(info.id);
                tv_first.setText(info.yw_number);
                // An mtype that is not in the map gives null, which string concatenation prints as
                // the text null before the amount.
                tv_second.setText(map.get(info.mtype)+info.money);
                // launch is in seconds; multiplying by 1000L as a long gives milliseconds, for
                // example 1600000000 becomes 1600000000000, formatted as yyyy-MM-dd.
                tv_third.setText(format.format(info.launch * 1000L));
            }
        }
    }
}
