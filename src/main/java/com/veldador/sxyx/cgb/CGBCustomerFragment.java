/*
 * Shows the user's customers in two tabs, type "0" and type "1", as one scrolling list of letter
 * headers and customer rows, with a letter sidebar, a local search box and a horizontal strip of
 * common customers above it. getCustomer fetches grouped customers for a type and flattens them
 * into header-plus-rows lists, caching the raw groups, the flat list and the letters per type.
 * search rebuilds a filtered flat list from the cached raw groups, and select switches tabs from
 * the cache or refetches. When the hosting intent has "isSelect", tapping a row marks it and opens
 * MarketActicity instead of the customer detail screen.
 */
package com.veldador.sxyx.cgb;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Activity.statistics.CustomerDetailActivity;
import com.veldador.sxyx.activity.mine.mypurchase.MarketActicity;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.MyCommonCustomerResponse;
import com.veldador.sxyx.Bean.MyCustomerResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.widget.Sidebar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles the clicks of the tabs, search box, clear icon, add button and skip button through one
 * onClick.
 */
public class CGBCustomerFragment extends BaseFragment implements View.OnClickListener {

    private CustomerAdapter adapter;
    /**
     * Read once from the hosting activity's intent, defaulting to false, and consulted by the row
     * holders on every creation, bind and click.
     */
    private boolean isSelect;
    private EditText et_search;
    private View layout_empty;
    private ImageView iv_clear;
    private TextView tv_letter;
    private Sidebar sidebar;
    private TextView tv_selected;
    private RecyclerView rv_customer;
    private RecyclerView rv_common;
    private CommonAdapter commonAdapter;
    /**
     * Raw server groups per type, kept even when null or empty, so search always filters the
     * latest response for the current tab.
     */
    private List<MyCustomerResponse.CustomerGroup> list_wish_group;
    private List<MyCustomerResponse.CustomerGroup> list_deal_group;
    /**
     * Flattened lists and sidebar letters per type; select reuses them to switch tabs without a
     * new request. Type "0" fills the *_wish fields and any other type fills the *_deal fields.
     */
    private ArrayList<MyCustomerResponse.CustomerInfo> list_wish;
    private ArrayList<MyCustomerResponse.CustomerInfo> list_deal;
    private String[] letter_wish;
    private String[] letter_deal;
    /**
     * Current tab, "0" or "1". A getCustomer response reaches the adapter only when its type
     * equals mType at arrival, so a late response for the other tab is only cached.
     */
    private String mType;

    public static CGBCustomerFragment newInstance() {
        Bundle args = new Bundle();
        CGBCustomerFragment fragment = new CGBCustomerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_mycustomer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isSelect = getActivity().getIntent().getBooleanExtra("isSelect", false);

        layout_empty = $(R.id.layout_empty);
        tv_letter = (TextView) $(R.id.tv_letter);
        sidebar = (Sidebar) $(R.id.sidebar);
        et_search = (EditText) $(R.id.et_search);
        iv_clear = (ImageView) $(R.id.iv_clear);
        rv_common = (RecyclerView) $(R.id.rv_common);
        rv_customer = (RecyclerView) $(R.id.rv_customer);

        sidebar.setTextView(tv_letter);
        sidebar.setOnLetterClickedListener(new Sidebar.OnLetterClickedListener() {
            @Override
            public void onLetterClicked(String letter) {
                // getPositionForChar falls back to 0, so a letter with no header scrolls to the
                // top.
                int position = adapter.getPositionForChar(letter);
                rv_customer.scrollToPosition(position);
            }
        });

        rv_common.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        commonAdapter = new CommonAdapter();
        rv_common.setAdapter(commonAdapter);

        // Keeps up to 20 off-screen rows bound so short jumps from the sidebar don't rebind them.
        rv_customer.setItemViewCacheSize(20);
        rv_customer.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CustomerAdapter();
        rv_customer.setAdapter(adapter);

        TextView tv_skip = (TextView) $(R.id.tv_skip);
        // The skip button appears only in select mode; otherwise it keeps the visibility set by
        // the layout.
        if (isSelect)
            tv_skip.setVisibility(View.VISIBLE);

        tv_selected = (TextView) $(R.id.tv_wish);
        tv_selected.setOnClickListener(this);
        $(R.id.tv_deal).setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        // Back is hidden here, though its listener stays attached.
        $(R.id.iv_back).setVisibility(View.GONE);
        $(R.id.tv_add).setOnClickListener(this);
        tv_skip.setOnClickListener(this);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box restores the full cached list for the current tab; that list
                // may still be null, which the adapter shows as zero rows.
                if (BaseActivity.isEmpty(s)) {
                    layout_empty.setVisibility(View.GONE);
                    adapter.setData("0".equals(mType) ? list_wish : list_deal);
                }else {
                    // Runs on every edit, so the filter is rebuilt from the raw groups at each
                    // keystroke.
                    search(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                iv_clear.setVisibility(BaseActivity.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });

        // Shown here and hidden only in the getCustomer callbacks, whatever their outcome.
        loading(true);

        getCommonCustomer();

        // mType is set before the request so the response passes the type.equals(mType) check and
        // fills the list.
        mType = "0";
        getCustomer(mType);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                // Setting null text fires the watcher's empty branch, which restores the full list
                // and hides the clear icon.
                et_search.setText(null);
                break;
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_wish:
                // mType must change before select, because select reads it to pick the cached list
                // or the type to fetch.
                mType = "0";
                select((TextView) view);
                break;
            case R.id.tv_deal:
                mType = "1";
                select((TextView) view);
                break;
            case R.id.tv_add:
                CustomerDetailActivity.start(getActivity());
                break;
            case R.id.tv_skip:
                MarketActicity.start(getActivity(),"0");
                break;

        }
    }

    /**
     * Holds one flat list where entries with type -1 are headers and the rest are customers; mList
     * is the cached list itself, assigned without copying.
     */
    private class CustomerAdapter extends RecyclerView.Adapter<VH> {

        private List<MyCustomerResponse.CustomerInfo> mList;
        /**
         * The last selected bean and the marker view that showed it, so only one row is marked at
         * a time; the flag also lives on the bean so rebinding restores it.
         */
        private MyCustomerResponse.CustomerInfo customerInfo_pre;
        private ImageView iv_pre;

        void setData(List<MyCustomerResponse.CustomerInfo> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == -1) {
                return new IndexViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_character, parent, false));
            } else {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycustomer, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // An exception while binding one item is printed and leaves that row unbound instead
            // of stopping the list.
            try {
                holder.bindData(mList.get(position));
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        // Entries with type -1 are letter headers
        @Override
        public int getItemViewType(int position) {
            if (mList != null && mList.get(position).type == -1) {
                return -1;
            } else {
                return 0;
            }
        }

        /**
         * Linear scan returning the index of the first header whose character equals c, or 0 if
         * there is none or the list is empty. Example: for [header A, a1, a2, header B, b1], "B"
         * gives 3.
         */
        int getPositionForChar(String c) {
            if (mList == null || mList.size() == 0)
                return 0;

            for (int i = 0; i < mList.size(); i++) {
                MyCustomerResponse.CustomerInfo bean = mList.get(i);
                if (bean.type == -1 && c.equals(bean.character))
                    return i;
            }

            return 0;
        }

        private class ViewHolder extends VH implements View.OnClickListener {

            ImageView iv_phone;
            TextView tv_index;
            TextView tv_name;

            ViewHolder(View itemView) {
                super(itemView);

                iv_phone = (ImageView) $(R.id.iv_phone);
                tv_index = (TextView) $(R.id.tv_index);
                tv_name = (TextView) $(R.id.tv_name);

                // In select mode the phone icon becomes the selection marker, hidden until its row
                // is chosen; its taps then do nothing, since the dial branch needs !isSelect.
                if (isSelect) {
                    iv_phone.setVisibility(View.GONE);
                    iv_phone.setImageResource(R.mipmap.iv_select);
                }

                // The icon gets its own listener, so a tap on it is handled by the icon and is
                // told apart from a row tap by its view id.
                iv_phone.setClickable(true);
                iv_phone.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (v.getId() != R.id.iv_phone) {
                    MyCustomerResponse.CustomerInfo bean = (MyCustomerResponse.CustomerInfo) itemView.getTag();
                    if (isSelect) {
                        // Tapping the already selected bean skips the marker update but still
                        // opens MarketActicity.
                        if (customerInfo_pre != bean) {
                            iv_phone.setVisibility(View.VISIBLE);
                            bean.isSelect = true;
                            if (iv_pre != null) {
                                // iv_pre may by now belong to a recycled holder showing another
                                // bean; the next bindData re-syncs each marker from bean.isSelect.
                                iv_pre.setVisibility(View.GONE);
                            }
                            if (customerInfo_pre != null) {
                                customerInfo_pre.isSelect = false;
                            }
                            iv_pre = iv_phone;
                            customerInfo_pre = bean;
                        }
                        MarketActicity.start(itemView.getContext(),bean.cus_id);
                    }else {
                        CustomerDetailActivity.start(v.getContext(), bean.cus_id, bean.cus_full_name);
                    }
                } else if (!isSelect) {
                    // Asks for confirmation, then opens the dialer with the row's mobile
                    // prefilled; ACTION_DIAL only fills the number and places no call.
                    DialogHelper.show(getActivity(), "确定要拨打电话吗?", "拨打", "取消", new DialogHelper.DialogHelperCallback() {
                        @Override
                        public void onConfirm() {
                            // The bean is read from the tag at confirm time, so it is the item
                            // bound to this holder when the user confirms.
                            MyCustomerResponse.CustomerInfo bean = (MyCustomerResponse.CustomerInfo) itemView.getTag();
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.mobile));
                            CGBCustomerFragment.this.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }

            @Override
            public void bindData(Object o) {
                // The tag carries the bound bean so the click handlers always act on the current
                // item of a recycled holder.
                itemView.setTag(o);

                MyCustomerResponse.CustomerInfo bean = (MyCustomerResponse.CustomerInfo) o;
                tv_name.setText(bean.cus_full_name);

                // Only select mode touches the marker; in normal mode the icon keeps its default
                // phone image.
                if (isSelect)
                    iv_phone.setVisibility(bean.isSelect ? View.VISIBLE : View.GONE);
            }
        }

        private class IndexViewHolder extends VH {
            TextView tv_index;

            IndexViewHolder(View itemView) {
                super(itemView);

                tv_index = (TextView) $(R.id.tv_index);
            }

            @Override
            public void bindData(Object o) {
                MyCustomerResponse.CustomerInfo bean = (MyCustomerResponse.CustomerInfo) o;
                tv_index.setText(bean.character);
            }
        }
    }

    /**
     * Fills the common-customer strip from GETMYOFTENCLIENTS using the cached user token; failures
     * and errors are ignored and leave the strip as it was.
     */
    private void getCommonCustomer() {
        HttpManager.post().url(WebAPI.GETMYOFTENCLIENTS)
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execute(new HttpManager.ResponseCallback<MyCommonCustomerResponse>() {
                    @Override
                    public void onSuccess(MyCommonCustomerResponse data) {
                        commonAdapter.setData(data.data);
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
    }

    /**
     * Fetches the grouped customers of one type, caches them under that type and, if the type is
     * still current, shows them.
     */
    private void getCustomer(final String type) {

        HttpManager.post().url(WebAPI.GETCLIENTS)
                .addParams("type", type)
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execute(new HttpManager.ResponseCallback<MyCustomerResponse>() {
                    @Override
                    public void onFail() {
                        // Every outcome hides the loading indicator, and onFail and onError also
                        // show a toast.
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.getInstance().show(msg);
                    }

                    @Override
                    public void onSuccess(MyCustomerResponse data) {
                        loading(false);

                        List<MyCustomerResponse.CustomerGroup> list_group = data.data;

                        if ("0".equals(type))
                            list_wish_group = list_group;
                        else
                            list_deal_group = list_group;

                        // Example: groups [A: a1, a2], [B: empty], [C: c1] become [header A, a1,
                        // a2, header C, c1] with letters ["A", "C"]; null or empty groups add
                        // neither a header nor a letter.
                        if (list_group != null && list_group.size() > 0) {

                            ArrayList<String> listLetter = new ArrayList<>(list_group.size());
                            ArrayList<MyCustomerResponse.CustomerInfo> list = new ArrayList<>();


                            for (MyCustomerResponse.CustomerGroup group : list_group) {


                                if (group != null && group.body != null && group.body.size() > 0) {
                                    listLetter.add(group.title);
                                    MyCustomerResponse.CustomerInfo bean = new MyCustomerResponse.CustomerInfo();
                                    bean.type = -1;
                                    bean.character = group.title;
                                    list.add(bean);
                                    list.addAll(group.body);
                                }
                            }

                            String[] letters = new String[listLetter.size()];
                            listLetter.toArray(letters);
                            // Letters keep the order of the groups as the server sent them.
                            sidebar.setLetters(letters);

                            if ("0".equals(type)) {
                                list_wish = list;
                                letter_wish = letters;
                            } else {
                                list_deal = list;
                                letter_deal = letters;
                            }

                            // A response for a tab the user has since left is cached but not
                            // displayed.
                            if (type.equals(mType)) {
                                adapter.setData(list);
                            }
                        } else {
                            // An empty or missing response clears the list only when its type is
                            // still the current tab.
                            if (type.equals(mType)) {
                                adapter.setData(null);
                            }
                        }
                    }
                });
    }

    /**
     * Reports a click on customer id to CLICKCLIENT and, on success, reloads the common-customer
     * strip; failures are ignored.
     */
    private void count(String id) {
        HttpManager.post().url(WebAPI.CLICKCLIENT)
                .addParams("cus_id", id)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        getCommonCustomer();
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
    }

    /**
     * Builds a filtered flat list from the current tab's raw groups, keeping a group's header only
     * if it has matches; any exception, such as text that is not a valid regular expression, ends
     * in the catch with a toast.
     */
    private void search(String text) {
        try {
            List<MyCustomerResponse.CustomerGroup> list_group = "0".equals(mType) ? list_wish_group : list_deal_group;
            List<MyCustomerResponse.CustomerInfo> result = new ArrayList<>();
            // The text is used as a case-insensitive regular expression and find() matches it
            // anywhere in the field, so "li" matches "Li" and "Ali".
            Pattern pattern = Pattern.compile(text, Pattern.CASE_INSENSITIVE);

            for (MyCustomerResponse.CustomerGroup group : list_group) {
                if (group != null && group.body != null && group.body.size() > 0) {
                    List<MyCustomerResponse.CustomerInfo> list = new ArrayList<>();
                    for (MyCustomerResponse.CustomerInfo info : group.body) {
                        Matcher matcher = null;

                        // Digits-only input searches by mobile number, otherwise by name
                        if (Pattern.matches("[0-9]*", text)) {
                            // Customers with an empty mobile are skipped in a digits search.
                            // Example: "138" keeps every customer whose mobile contains 138.
                            if (!BaseActivity.isEmpty(info.mobile)) {
                                matcher = pattern.matcher(info.mobile);
                                if (matcher.find()) {
                                    list.add(info);
                                }
                            }
                        } else {
                            if (!BaseActivity.isEmpty(info.cus_full_name)) {
                                matcher = pattern.matcher(info.cus_full_name);
                                if (matcher.find()) {
                                    list.add(info);
                                }
                            }

                            matcher = null;

                            // Both name fields are checked; the contains test stops a customer
                            // whose full and short names both match from being added twice.
                            if (!BaseActivity.isEmpty(info.cus_name)) {
                                matcher = pattern.matcher(info.cus_name);
                                if (matcher.find() && !list.contains(info)) {
                                    list.add(info);
                                }
                            }
                        }
                    }
                    // Example: if only group L has matches, the result is [header L, matches] and
                    // all other groups are dropped.
                    if (list.size() > 0) {
                        MyCustomerResponse.CustomerInfo cus = new MyCustomerResponse.CustomerInfo();
                        cus.type = -1;
                        cus.character = group.title;
                        result.add(cus);
                        result.addAll(list);
                    }
                }
            }
            // The empty view is shown only for a search with no matches; the watcher hides it
            // again when the box is cleared.
            layout_empty.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
            adapter.setData(result);
        } catch (Exception e) {
            ToastUtil.getInstance().show("出错了");
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the tapped tab is already selected. Otherwise it swaps the tab styling,
     * then shows the cached list for mType, reruns the search if the box has text, or fetches from
     * the server when that tab's cache is null or empty.
     */
    private void select(TextView tv) {
        if (tv_selected != tv) {
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundDrawable(null);
            // The tab being left gets the unselected blue text on a light gray background; the new
            // tab gets white text and loses its background.
            tv_selected.setTextColor(0xFF2C83F2);
            tv_selected.setBackgroundColor(0xFFEFEFF4);
            tv_selected = tv;

            if ("0".equals(mType)) {
                if (list_wish != null && list_wish.size() > 0) {
                    if (BaseActivity.isEmpty(et_search.getText())) {
                        adapter.setData(list_wish);
                        // The sidebar gets that tab's letters only on this cached, unfiltered
                        // path.
                        sidebar.setLetters(letter_wish);
                    } else {
                        search(et_search.getText().toString().trim());
                    }
                    return;
                }
            } else if ("1".equals(mType)) {
                if (list_deal != null && list_deal.size() > 0) {
                    if (BaseActivity.isEmpty(et_search.getText())) {
                        adapter.setData(list_deal);
                        sidebar.setLetters(letter_deal);
                    } else {
                        search(et_search.getText().toString().trim());
                    }
                    return;
                }
            }
            getCustomer(mType);
        }
    }


    /**
     * Adapter for the horizontal strip; its raw list holds CommonCustomerInfo items taken straight
     * from the response.
     */
    private class CommonAdapter extends RecyclerView.Adapter<VH> {

        private List list;

        private void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public void onViewAttachedToWindow(VH holder) {
            super.onViewAttachedToWindow(holder);
            // Margins are raw pixels: 15 on the left of every chip and 15 on the right of the last
            // one only, so both ends of the strip have the same gap. They are set on attach, when
            // the holder's adapter position is known.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            int position = holder.getAdapterPosition();
            lp.leftMargin = 15;
            lp.rightMargin = position == getItemCount() - 1 ? 15 : 0;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Chips are built in code with no layout file, so padding and text color are set here;
            // the padding is in raw pixels.
            TextView tv = new TextView(parent.getContext());
            tv.setBackgroundResource(R.drawable.shape_corner_gray_r2);
            tv.setTextColor(0xFF666666);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setPadding(20, 10, 20, 10);

            return new ViewHolder(tv);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.bindData(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        class ViewHolder extends VH {

            TextView tv;

            public ViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView;

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the customer's detail screen and reports the click, which then
                        // reloads the strip.
                        MyCommonCustomerResponse.CommonCustomerInfo bean = (MyCommonCustomerResponse.CommonCustomerInfo) ViewHolder.this.itemView.getTag();
                        CustomerDetailActivity.start(v.getContext(), bean.cus_id, bean.cus_full_name);
                        count(bean.cus_id);
                    }
                });
            }

            @Override
            public void bindData(Object o) {
                MyCommonCustomerResponse.CommonCustomerInfo bean = (MyCommonCustomerResponse.CommonCustomerInfo) o;
                itemView.setTag(o);
                tv.setText(bean.cus_full_name);
            }
        }
    }

    /**
     * On EVENT_ADD_CUSTOMER the event's arg is cast to String and passed to getCustomer as its
     * type, so the reloaded list is shown only if that value equals mType.
     */
    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        switch (eventCenter.type) {
            case EventCenter.EVENT_ADD_CUSTOMER:
                String id = (String) eventCenter.arg;
                getCustomer(id);
                break;
        }
    }
    @Override
    protected boolean needEventBus() {
        return true;
    }
}
