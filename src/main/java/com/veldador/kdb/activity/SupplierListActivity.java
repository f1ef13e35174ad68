/*
 * Shows every supplier in an alphabetical list with letter header rows, a side letter index, a
 * search box and a horizontal strip of common suppliers. Tapping a supplier opens its details, or,
 * when the screen was launched for a result, returns that supplier to the caller. getData fetches
 * the full list, gives each entry its head character, sorts by it and interleaves header rows. The
 * result is kept in supplierInfoList and its letters in letters_array, and clearing the search
 * restores both. search filters supplierInfoList and rebuilds headers and sidebar letters for the
 * matches only, while event bus events reload either list.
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
import com.veldador.kdb.bean.SupplierInfo;
import com.veldador.kdb.bean.SupplierList;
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

public class SupplierListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * True only when launched through start(Activity, int); it switches supplier rows from opening
     * details to returning a result.
     */
    private boolean choose;
    private RecyclerView rv_customer;
    private SupplierAdapter adapter;
    /**
     * Full grouped list from the last successful load, header rows included; it stays null until
     * then, which makes search return without doing anything.
     */
    private List<SupplierInfo> supplierInfoList;
    private EditText et_search;
    private Sidebar sidebar;
    /**
     * Head characters of the full list in sorted order, reapplied to the sidebar whenever the
     * search is cleared.
     */
    private String[] letters_array;
    private View layout_empty;
    private ImageView iv_clear;
    private CommonAdapter commonAdapter;

    /**
     * Opens the list for browsing; no extra is set, so choose stays false.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SupplierListActivity.class));
    }

    /**
     * Opens the list in choose mode; the caller receives the tapped supplier in onActivityResult
     * under requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SupplierListActivity.class);
        intent.putExtra("choose", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.kdb_activity_supplier;
    }

    @Override
    protected void initViews() {
        choose = getIntent().getBooleanExtra("choose", false);
        layout_empty = $(R.id.layout_empty);
        TextView tv_letter = (TextView) $(R.id.tv_letter);
        sidebar = (Sidebar) $(R.id.sidebar);
        et_search = (EditText) $(R.id.et_search);
        iv_clear = (ImageView) $(R.id.iv_clear);
        RecyclerView rv_common = (RecyclerView) $(R.id.rv_common);
        rv_customer = (RecyclerView) $(R.id.rv_customer);
        // Common suppliers scroll sideways in a single row.
        rv_common.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rv_common.setAdapter(commonAdapter = new CommonAdapter());
        rv_customer.setItemViewCacheSize(20);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_customer.setLayoutManager(layoutManager);
        rv_customer.setAdapter(adapter = new SupplierAdapter());
        sidebar.setTextView(tv_letter);
        sidebar.setOnLetterClickedListener(new Sidebar.OnLetterClickedListener() {
            @Override
            public void onLetterClicked(String letter) {
                // Looks up the header row of the tapped letter in whatever list is shown now,
                // filtered or full; a letter that is not present gives position 0, the top.
                int firstMatchPos = adapter.getPositionForChar(letter);
                rv_customer.stopScroll();
                // Places the header 200 pixels below the top edge, except position 0, which is
                // placed flush; nothing scrolls while layout is frozen.
                if (!rv_customer.isLayoutFrozen())
                    layoutManager.scrollToPositionWithOffset(firstMatchPos, firstMatchPos > 0 ? 200 : 0);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text restores the full grouped list and its letters without running the
                // filter; any other text is filtered on its trimmed value, so "  ab " searches for
                // "ab".
                if (TextUtils.isEmpty(s)) {
                    layout_empty.setVisibility(View.GONE);
                    adapter.setData(supplierInfoList);
                    sidebar.setLetters(letters_array);
                } else {
                    search(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while there is text.
                iv_clear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.iv_add).setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        // Both requests start together and fill their adapters independently.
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
                AddSupplierActivity.start(this, null);
                break;
            case R.id.iv_clear:
                // Setting null text also fires onTextChanged with empty text, which already
                // restores the list; the lines below repeat that restore.
                et_search.setText(null);
                layout_empty.setVisibility(View.GONE);
                adapter.setData(supplierInfoList);
                sidebar.setLetters(letters_array);
                break;
        }
    }

    private void getCommon() {
        // The token travels in the query string of a GET; the strip is filled only on success, and
        // errors or failures leave it as it was.
        String url = String.format("%s?token=%s", KdbAPI.COMMON_SUPPLIER, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<SupplierList>() {
            @Override
            public void onSuccess(SupplierList supplierList) {
                commonAdapter.setData(supplierList.data);
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void getData() {
        loading(true);
        // One page of up to 10000 entries is requested, so the whole list arrives in a single
        // response.
        HttpManager.post()
                .url(KdbAPI.SUPPLIER_LIST)
                .addParams("page", "1")
                .addParams("pageSize", "10000")
                .exec(new HttpManager.ResponseCallbackWrapper<SupplierList>() {
                    @Override
                    public void onSuccess(SupplierList supplierList) {
                        // Loading is switched off in each of the three callbacks, so the indicator
                        // never stays up.
                        loading(false);
                        List<SupplierInfo> list = supplierList.data;
                        for (SupplierInfo info : list) {
                            // The sort and the grouping below both key on this head character.
                            info.character = CharacterParser.getHeadChar(info.name);
                        }
                        // 根据a-z进行排序源数据
                        Collections.sort(list, new Comparator<SupplierInfo>() {
                            @Override
                            public int compare(SupplierInfo o1, SupplierInfo o2) {
                                return o1.character.compareTo(o2.character);
                            }
                        });
                        Log.e("sort", "list: " + list);
                        // Example: head characters B, A, B sort to A, B, B and build [header A,
                        // A-supplier, header B, B1, B2] with letters [A, B]. A header is added
                        // whenever the character differs from the previous one, which groups
                        // correctly only because the list was sorted first.
                        supplierInfoList = new ArrayList<>(list.size());
                        ArrayList<String> letters = new ArrayList<>();
                        String w = null;
                        for (SupplierInfo info : list) {
                            if (!info.character.equals(w)) {
                                w = info.character;
                                SupplierInfo header = new SupplierInfo();
                                // Type -1 marks a header row; SupplierAdapter picks the index
                                // layout for it, and getPositionForChar searches for it.
                                header.type = -1;
                                header.character = w;
                                supplierInfoList.add(header);
                                letters.add(w);
                            }
                            supplierInfoList.add(info);
                        }
                        // Kept so that clearing the search can give the sidebar its full letters
                        // back.
                        letters_array = letters.toArray(new String[letters.size()]);
                        sidebar.setLetters(letters_array);
                        sidebar.setVisibility(View.VISIBLE);
                        adapter.setData(supplierInfoList);
                    }

                    @Override
                    public void onError(int code, String error) {
                        loading(false);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }
                });
    }

    /**
     * 搜索名字和号码
     */
    private void search(String s) {
        if (supplierInfoList == null || supplierInfoList.size() == 0) return;
        try {
            ArrayList<SupplierInfo> list = new ArrayList<>();
            // The text is used as a case-insensitive regular expression found anywhere in a field.
            // Text that is not a valid pattern, such as "(", throws here and reaches the catch
            // below, which shows a toast and keeps the current list.
            Pattern pattern = Pattern.compile(s, Pattern.CASE_INSENSITIVE);
            for (SupplierInfo customerInfo : supplierInfoList) {
                // Entries with a null name are skipped before any field is tested.
                if (customerInfo == null || customerInfo.name == null)
                    continue;
                // All-digit text, such as "138", is matched only against telephone numbers; other
                // text is matched against the name, or against the address when the name is empty.
                if (Pattern.matches("[0-9]*", s)) {
                    if (isEmpty(customerInfo.telephone))
                        continue;
                    if (pattern.matcher(customerInfo.telephone).find()) {
                        list.add(customerInfo);
                    }
                } else if (isEmpty(customerInfo.name)) {
                    if (!isEmpty(customerInfo.address) && pattern.matcher(customerInfo.address).find()) {
                        list.add(customerInfo);
                    }
                } else if (pattern.matcher(customerInfo.name).find()) {
                    list.add(customerInfo);
                }
            }
            // Stays null when nothing matches; that shows the empty layout and hands the adapter a
            // null list, which it counts as zero rows.
            ArrayList<SupplierInfo> arrayList = null;
            if (list.size() > 0) {
                // 根据a-z进行排序源数据
                Collections.sort(list, new Comparator<SupplierInfo>() {
                    @Override
                    public int compare(SupplierInfo o1, SupplierInfo o2) {
                        return o1.character.compareTo(o2.character);
                    }
                });
                // Headers and letters are rebuilt from the matches alone, the same way as in
                // getData, so the sidebar offers only letters that have results.
                arrayList = new ArrayList<>(list.size());
                String w = null;
                ArrayList<String> letters = new ArrayList<>();
                for (SupplierInfo info : list) {
                    if (!info.character.equals(w)) {
                        w = info.character;
                        SupplierInfo header = new SupplierInfo();
                        header.type = -1;
                        header.character = w;
                        arrayList.add(header);
                        letters.add(w);
                    }
                    arrayList.add(info);
                }
                // Set only when there are matches; with no matches the sidebar keeps the letters
                // it had.
                sidebar.setLetters(letters.toArray(new String[letters.size()]));
            }
            Log.e("search()", "size: " + list.size() + list);
            layout_empty.setVisibility(arrayList == null || arrayList.size() == 0 ? View.VISIBLE : View.GONE);
            adapter.setData(arrayList);
        } catch (Exception e) {
            ToastUtil.showToast("\u51fa\u9519\u4e86");
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        // Type 28 reloads the full list and rebuilds the grouped list and letters; the
        // supplier-click event refetches only the common strip.
        if (eventCenter.type == 28) {
            getData();
        } else if (eventCenter.type == EventCenter.EVENT_KDB_SUPPLIER_CLICK) {
            getCommon();
        }
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    public void error(Object... params) {

    }

    @Override
    public void success(Object... params) {

    }

    /**
     * Renders the current grouped list, full or filtered; setData keeps the given list by
     * reference, and it may be null.
     */
    private class SupplierAdapter extends RecyclerView.Adapter<VH> {
        private List<SupplierInfo> mList;

        private void setData(List<SupplierInfo> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The entry's own type is the view type, so -1 gives a header and any other value a
            // supplier row.
            return mList.get(position).type;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == -1) {
                return new IndexViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kdb_item_character, parent, false));
            }
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kdb_item_mycustomer, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            try {
                // Binding errors are caught and printed, so one bad entry does not stop the rest
                // of the list.
                holder.bindData(mList.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        /**
         * Linear scan for the first header row whose character equals cha; returns 0 for an empty
         * list or an unknown letter, such as "Z" when no name starts with it.
         */
        int getPositionForChar(String cha) {
            if (mList == null || mList.size() == 0)
                return 0;
            for (int i = 0; i < mList.size(); i++) {
                SupplierInfo info = mList.get(i);
                if (info.type == -1
                        && (cha.equals(info.character)))
                    return i;
            }
            return 0;
        }

        private class IndexViewHolder extends VH {
            TextView tv_index;

            IndexViewHolder(View itemView) {
                super(itemView);
                tv_index = (TextView) $(R.id.tv_index);
            }

            @Override
            public void bindData(Object o) {
                SupplierInfo item = (SupplierInfo) o;
                tv_index.setText(item.character);
            }
        }

        private class ViewHolder extends VH implements View.OnClickListener {
            ImageView iv_phone;
            TextView tv_index, tv_name;

            ViewHolder(View itemView) {
                super(itemView);
                iv_phone = (ImageView) $(R.id.iv_phone);
                tv_index = (TextView) $(R.id.tv_index);
                tv_name = (TextView) $(R.id.tv_name);
                // In choose mode the icon stays in place but hidden, set to the select image and
                // shown just before the result is returned; otherwise it acts as the dial button.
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
                // The tag is the SupplierInfo set in bindData, so a click always acts on the row
                // currently bound.
                final SupplierInfo info = (SupplierInfo) itemView.getTag();
                if (choose) {
                    iv_phone.setVisibility(View.VISIBLE);
                    // The id, the name and the whole object are all returned; the screen then
                    // finishes, so the caller reads them from the result intent.
                    Intent intent = new Intent()
                            .putExtra("supplier_id", info.id)
                            .putExtra("supplier_name", info.name)
                            .putExtra("supplierInfo", info);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                switch (v.getId()) {
                    case R.id.iv_phone:
                        // With no telephone number no dialog is shown.
                        if (SupplierListActivity.this.isEmpty(info.telephone)) return;
                        DialogHelper.show(SupplierListActivity.this, "\u786e\u5b9a\u8981\u62e8\u6253\u7535\u8bdd\u5417?", "\u62e8\u6253", "\u53d6\u6d88", new DialogHelper.DialogHelperCallback() {
                            @Override
                            public void onConfirm() {
                                try {
                                    // ACTION_DIAL opens the dialer with the number filled in
                                    // rather than placing the call; any exception from starting it
                                    // is only printed.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.telephone));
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
                        // Any other click on the row opens the detail screen for this supplier's
                        // id.
                        SupplierDetailActivity.start(v.getContext(), info.id);
                        break;
                }
            }

            @Override
            public void bindData(Object o) {
                itemView.setTag(o);
                SupplierInfo info = (SupplierInfo) o;
                tv_name.setText(info.name);
            }
        }
    }

    /**
     * Fills the strip of common suppliers, each a 60dp-wide gray rounded text chip built in code
     * rather than inflated.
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
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            int position = holder.getAdapterPosition();
            // Margins depend on position, so they are set each time a view is attached: 20 pixels
            // between chips, none before the first and 20 after the last. With three chips the
            // left margins are 0, 20, 20 and the right margins 0, 0, 20.
            params.leftMargin = position == 0 ? 0 : 20;
            params.rightMargin = position == getItemCount() - 1 ? 20 : 0;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setBackgroundResource(R.drawable.shape_corner_gray_r2);
            textView.setTextColor(0xff666666);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setGravity(Gravity.CENTER);
            // The 60dp width is converted to pixels for the current screen density, and the height
            // fills the strip.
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

            public ViewHolder(final View itemView) {
                super(itemView);
                tv = (TextView) itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the id that bindData stored in the tag, so a recycled chip opens
                        // the supplier it currently shows.
                        SupplierDetailActivity.start(itemView.getContext(), (String) itemView.getTag());
                    }
                });
            }

            @Override
            public void bindData(Object o) {
                SupplierInfo info = (SupplierInfo) o;
                itemView.setTag(info.id);
                tv.setText(info.name);
            }
        }
    }
}
