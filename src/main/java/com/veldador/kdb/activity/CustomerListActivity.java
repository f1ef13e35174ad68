/*
 * Shows customers fetched from the server as an alphabetical list grouped under letter header
 * rows, with a letter sidebar, a search box and a horizontal strip of commonly viewed customers.
 * initViews wires the views and listeners, then fires getData for the full list and getCommon for
 * the strip. getData keeps the grouped list in customerInfoList and its letters in letters_array,
 * so clearing the search can restore them without a new request, while search builds a filtered,
 * regrouped copy. When opened with the "choose" extra, tapping a customer returns its id and name
 * as the activity result instead of opening its details.
 */
package com.veldador.kdb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.kdb.bean.CustomerInfo;
import com.veldador.kdb.bean.CustomerList;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.CharacterParser;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.sxyx.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class CustomerListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Browse mode: no "choose" extra is set, so initViews reads choose as false and tapping a row
     * opens the customer's details.
     */
    public static void start(Context activity) {
        Intent intent = new Intent(activity, CustomerListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Choose mode: the caller gets RESULT_OK in onActivityResult under requestCode, with the
     * extras "customer_id" and "customer_name" set by the row click handlers.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CustomerListActivity.class);
        intent.putExtra("choose", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        // The status bar colour is set here because the base class asks for the layout id while
        // building the screen.
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.white), true);
        return R.layout.kdb_activity_customer;
    }

    /**
     * Left empty; this screen handles its requests through its own HttpManager callbacks.
     */
    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }

    private Sidebar sidebar;
    private TextView tv_letter;
    private View layout_empty;

    private RecyclerView rv_customer, rv_common;
    private CustomerAdapter adapter;
    /**
     * Read once in initViews; both adapters' click handlers and the row holders check it to choose
     * between returning a result and opening details.
     */
    private boolean choose ;
    private CommonAdapter commonAdapter;
    /**
     * Full grouped list, with header rows of type -1 placed before each letter's customers; null
     * until getData first succeeds.
     */
    private List<CustomerInfo> customerInfoList;
    private EditText et_search;
    private ImageView iv_clear;

    /**
     * Distinct head characters of the full list in sorted order, put back on the sidebar whenever
     * the search is cleared.
     */
    private String[] letters_array;

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected void initViews() {
        choose = getIntent().getBooleanExtra("choose", false);
        ((TextView) $(R.id.tv_title)).setText(choose?"客户":"客户管理");
        layout_empty = $(R.id.layout_empty);
        tv_letter = (TextView) $(R.id.tv_letter);
        sidebar = (Sidebar) $(R.id.sidebar);
        et_search = (EditText) $(R.id.et_search);

        iv_clear = (ImageView) $(R.id.iv_clear);
        rv_common = (RecyclerView) $(R.id.rv_common);
        rv_customer = (RecyclerView) $(R.id.rv_customer);

        rv_common.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        commonAdapter = new CommonAdapter();
        rv_common.setAdapter(commonAdapter);
        // Keeps up to 20 off-screen rows bound, which helps when the sidebar jumps back and forth.
        rv_customer.setItemViewCacheSize(20);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_customer.setLayoutManager(layoutManager);
        adapter = new CustomerAdapter();
        rv_customer.setAdapter(adapter);

        sidebar.setTextView(tv_letter);
        sidebar.setOnLetterClickedListener(new Sidebar.OnLetterClickedListener() {
            @Override
            public void onLetterClicked(String character) {
                // getPositionForChar returns 0 when the letter has no header, so an unknown letter
                // scrolls to the top.
                int position = adapter.getPositionForChar(character);
                // Stopping a running fling first keeps it from carrying the list past the jump
                // target.
                rv_customer.stopScroll();
                if (!rv_customer.isLayoutFrozen()) {
                    // The offset is measured from the top edge, so a header after the first row
                    // lands 200 pixels down; the first row goes flush to the top.
                    layoutManager.scrollToPositionWithOffset(position, position > 0 ? 200 : 0);
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box restores the full list and letters from memory instead of
                // refetching, and hides the empty-result view that search may have shown.
                if (isEmpty(s)) {
                    layout_empty.setVisibility(View.GONE);
                    sidebar.setLetters(letters_array);
                    adapter.setData(customerInfoList);
                } else {
                    // The key is trimmed, so whitespace-only input searches with "", which passes
                    // the all-digit test and keeps every customer with a non-empty telephone.
                    search(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box holds text.
                iv_clear.setVisibility(TextUtils.isEmpty(s)?View.GONE:View.VISIBLE);
            }
        });

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.iv_add).setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        // Both requests start at once and are independent; each callback updates only its own
        // adapter.
        getData();
        getCommon();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_add:
                // New customers show up when an add event reaches onEvent, which reloads the list.
                AddCustomerActivity.start(this,null);
                break;
            case R.id.iv_clear:
                et_search.setText(null);
                layout_empty.setVisibility(View.GONE);
                sidebar.setLetters(letters_array);
                adapter.setData(customerInfoList);
                break;
        }
    }

    //获取常看列表
    private void getCommon() {
        // The user center token goes in the query string; on error or failure the strip keeps
        // whatever it showed before.
        String url = String.format("%s?token=%s", KdbAPI.COMMON_CUSTOMER, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<CustomerList>() {
            @Override
            public void onSuccess(CustomerList customerList) {
                // Each strip item is later cast to CustomerInfo in the strip's row holder.
                commonAdapter.setData(customerList.data);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }

            @Override
            public void onFail() {

            }
        });
    }


    private void getData() {
        loading(true);
        // Page 1 with a page size of 10000 pulls the whole list in one request; the loading
        // indicator is cleared in all three callbacks.
        HttpManager.post()
                .url(KdbAPI.CUSTOMER_LIST)
                .addParams("page", "1")
                .addParams("pageSize", "10000")
                .exec(new HttpManager.ResponseCallbackWrapper<CustomerList>() {
                    @Override
                    public void onSuccess(CustomerList customerList) {
                        loading(false);
                        List<CustomerInfo> list = customerList.data;
                        //得到character值
                        for (CustomerInfo customerInfo : list) {
                            // The head character of each name is the grouping and sort key used by
                            // this method and by search.
                            customerInfo.character = CharacterParser.getHeadChar(customerInfo.name);
                        }
                        // Collections.sort is stable, so customers sharing a head character keep
                        // the server's order.
                        Collections.sort(list, new Comparator<CustomerInfo>() {
                            @Override
                            public int compare(CustomerInfo o1, CustomerInfo o2) {
                                return o1.character.compareTo(o2.character);
                            }
                        });
                        Log.e("sort", "list: " + list);
                        customerInfoList = new ArrayList<>(list.size());
                        List<String> character=new ArrayList<>();
                        String key = null;
                        // A header row is inserted each time the head character changes. Example:
                        // sorted heads A, A, B give [header A, A1, A2, header B, B1] and
                        // letters_array ["A", "B"].
                        for (CustomerInfo customerInfo : list) {
                            if (!customerInfo.character.equals(key)) {
                                key = customerInfo.character;
                                // type -1 marks a letter header row
                                CustomerInfo titleInfo = new CustomerInfo();
                                titleInfo.type = -1;
                                titleInfo.character = key;
                                customerInfoList.add(titleInfo);
                                character.add(key);
                            }
                            customerInfoList.add(customerInfo);
                        }
                        letters_array=character.toArray(new String[character.size()]);

                        sidebar.setLetters(letters_array);
                        // The sidebar stays hidden until the first successful load gives it
                        // letters.
                        sidebar.setVisibility(View.VISIBLE);
                        adapter.setData(customerInfoList);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        loading(false);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }
                });
    }

    //查询
    private void search(String key) {
        // Searching before getData succeeds changes nothing; the adapter keeps its current rows.
        if (customerInfoList == null || customerInfoList.size() == 0) return;
        try {
            ArrayList<CustomerInfo> creditList = new ArrayList();
            // The key is compiled as a regular expression, so input such as "(" throws here and
            // lands in the catch, which shows the error toast.
            Pattern pattern = Pattern.compile(key, Pattern.CASE_INSENSITIVE);
            for (CustomerInfo customerInfo : customerInfoList) {
                // Null entries and entries without a name are skipped before either match is
                // tried.
                if (customerInfo == null || customerInfo.name == null) continue;
                //判断是否纯数字
                if (Pattern.matches("[0-9]*", key)) {
                    if (!isEmpty(customerInfo.telephone) && pattern.matcher(customerInfo.telephone).find()) {
                        creditList.add(customerInfo);
                    }
                    continue;
                }
                // A customer's company is searched only when its name is empty.
                if (!isEmpty(customerInfo.name)) {
                    if (pattern.matcher(customerInfo.name).find()) {
                        creditList.add(customerInfo);
                    }
                } else if (!isEmpty(customerInfo.company)) {
                    if (pattern.matcher(customerInfo.company).find()) {
                        creditList.add(customerInfo);
                    }
                }
            }

            List<CustomerInfo> list = null;
            if (creditList.size() > 0) {
                // Matches are regrouped the same way getData groups the full list, and the sidebar
                // shows only letters that have matches; with no matches the sidebar keeps its
                // previous letters.
                Collections.sort(creditList, new Comparator<CustomerInfo>() {
                    @Override
                    public int compare(CustomerInfo o1, CustomerInfo o2) {
                        return o1.character.compareTo(o2.character);
                    }
                });
                list = new ArrayList<>(creditList.size());
                String key1 = null;
                List<String> character=new ArrayList<>();
                for (CustomerInfo customerInfo : creditList) {
                    if (!customerInfo.character.equals(key1)) {
                        key1 = customerInfo.character;
                        CustomerInfo titleInfo = new CustomerInfo();
                        titleInfo.type = -1;
                        titleInfo.character = key1;
                        list.add(titleInfo);
                        //排序后的character
                        character.add(key1);
                    }
                    list.add(customerInfo);
                }
                sidebar.setLetters(character.toArray(new String[character.size()]));
            }
            Log.e("search()", "size: " + creditList.size() + creditList);

            // With no match the list is set to null, so the adapter shows no rows and the empty
            // view appears.
            layout_empty.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);
            adapter.setData(list);
        } catch (Exception e) {
            ToastUtil.showToast("出错了");
            e.printStackTrace();
        }
    }

    /**
     * Shows letter header rows (type -1) and customer rows from one list; any type other than -1
     * gets the customer layout.
     */
    private class CustomerAdapter extends RecyclerView.Adapter<VH> {

        private List<CustomerInfo> mList;

        /**
         * The adapter keeps the caller's list itself rather than a copy; a null list gives zero
         * rows.
         */
        private void setData(List<CustomerInfo> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            CustomerInfo info = mList.get(position);
            return info.type;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == -1) {
                return new IndexViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kdb_item_character, parent, false));
            } else {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kdb_item_mycustomer, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Binding errors are printed and that row is left as it was, so one bad entry does not
            // stop the list.
            try {
                holder.bindData(mList.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        private class IndexViewHolder extends VH {
            TextView tv_index = (TextView) $(R.id.tv_index);

            IndexViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object o) {
                CustomerInfo info = (CustomerInfo) o;
                tv_index.setText(info.character);
            }
        }

        /**
         * In choose mode the phone icon turns into a hidden selection mark, shown just before the
         * screen closes; otherwise it gets its own click listener for dialing.
         */
        private class ViewHolder extends VH implements View.OnClickListener {

            ImageView iv_phone = (ImageView) $(R.id.iv_phone);
            TextView tv_index = (TextView) $(R.id.tv_index);
            TextView tv_name = (TextView) $(R.id.tv_name);

            ViewHolder(View itemView) {
                super(itemView);
                if (choose) {
                    iv_phone.setVisibility(View.INVISIBLE);
                    iv_phone.setImageResource(R.mipmap.iv_select);
                } else {
                    iv_phone.setClickable(true);
                    iv_phone.setOnClickListener(this);
                }
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // bindData stores the bound CustomerInfo as the row's tag, which is how the click
                // finds its customer.
                CustomerInfo info = (CustomerInfo) itemView.getTag();
                if(choose){
                    iv_phone.setVisibility(View.VISIBLE);
                    Intent intent = new Intent().putExtra("customer_id", info.id).putExtra("customer_name", info.name);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                // Only the phone icon and the row itself have this listener, so any other view id
                // is a row tap.
                switch (v.getId()) {
                    case R.id.iv_phone:
                        if (isEmpty(info.telephone)) return;
                        DialogHelper.show(CustomerListActivity.this, "确定要拨打电话吗?", "拨打", "取消", new DialogHelper.DialogHelperCallback() {
                            @Override
                            public void onConfirm() {
                                try {
                                    // ACTION_DIAL only opens the dialer with the number filled in;
                                    // an error such as having no dialer app is caught and printed.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +info.telephone));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        break;
                    default:
                        CustomerDetailActivity.start(v.getContext(), info.id);
                        break;
                }
            }

            @Override
            public void bindData(Object o) {
                itemView.setTag(o);
                CustomerInfo info = (CustomerInfo) o;
                tv_name.setText(info.name);
            }
        }

        /**
         * Linear scan for the first header row whose character equals s. Example: with [header A,
         * a1, header B, b1], "B" gives 2; an empty list or an unknown letter gives 0.
         */
        int getPositionForChar(String s) {
            if (mList == null || mList.size() == 0) return 0;
            for (int i = 0; i < mList.size(); i++) {
                CustomerInfo info = mList.get(i);
                if (info.type == -1 && s.equals(info.character)) {
                    return i;
                }
            }
            return 0;
        }
    }


    /**
     * Holds the commonly viewed customers for the horizontal strip; the list is raw but each item
     * is read as CustomerInfo.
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
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            int position = holder.getAdapterPosition();
            layoutParams.leftMargin = position == 0 ? 0 : 20;
            layoutParams.rightMargin = position == getItemCount() - 1 ? 20 : 0;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setBackgroundResource(R.drawable.shape_corner_gray_r2);
            textView.setTextColor(0xff666666);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setGravity(Gravity.CENTER);
            // Each chip is 60 dp wide, converted to pixels for the current screen, and as tall as
            // the strip.
            textView.setLayoutParams(new RecyclerView.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()), ViewGroup.LayoutParams.MATCH_PARENT));
            return new ViewHolder(textView);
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
                        // Same choose-or-details behaviour as the main list, with no dialing
                        // option.
                        CustomerInfo info = (CustomerInfo) itemView.getTag();
                        if (choose) {
                            Intent intent = new Intent().putExtra("customer_id", info.id).putExtra("customer_name", info.name);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            CustomerDetailActivity.start(v.getContext(), info.id);
                        }
                    }
                });
            }

            @Override
            public void bindData(Object o) {
                itemView.setTag(o);
                CustomerInfo info = (CustomerInfo) o;
                tv.setText(info.name);
            }
        }
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        switch (eventCenter.type) {
            case EventCenter.EVENT_KDB_EDIT_CUSTOMER:
            case EventCenter.EVENT_KDB_ADD_CUSTOMER:
                getData();
                break;
            case EventCenter.EVENT_KDB_CUSTOMER_CLICK:
                getCommon();
                break;
        }
    }
}
