/*
 * Shows a dialog that searches the product category tree by name and hands the picked category
 * back to the hosting GoodsClassificationActivity. The category list comes from UserInfoCache, or
 * is fetched once from WebAPI.GETPRODUCTALLS when the cache is empty, and the result is written
 * back to the cache. Each edit of the search box runs search, which walks every top-level category
 * and, through recursiveSearch, all nested children, collecting those whose cate_sys_name_alias
 * contains the text. The walk also links each child to its parent, which the adapter later follows
 * to show the full path and to find the root category. search and recursiveSearch share the result
 * and condition fields.
 */
package com.veldador.sxyx.fragm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.GoodsClassificationActivity;
import com.veldador.sxyx.Bean.ClassifyAllResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.List;

public class ClassifySearchFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Top-level categories searched by search. It is filled from the cache in onCreateDialog or
     * from the server response in getAllClassification, and stays null or empty until one of them
     * supplies data.
     */
    private List<ClassifyAllResponse.ClassifyInfo> classifyInfoList;
    private View iv_loading;
    private EditText et_search;
    private ClassifyAdapter adapter;

    public static ClassifySearchFragment newInstance() {

        Bundle args = new Bundle();

        ClassifySearchFragment fragment = new ClassifySearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The activity's content view is passed only so the inflated root gets matching layout
        // params; attachToRoot is false because the dialog takes the view as its content below.
        ViewGroup rootView = getActivity().findViewById(android.R.id.content);
        View rootLayout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_classify_search, rootView, false);
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_common);
        dialog.setContentView(rootLayout);

        rootLayout.findViewById(R.id.iv_back).setOnClickListener(this);
        rootLayout.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_search = rootLayout.findViewById(R.id.et_search);
        iv_loading = rootLayout.findViewById(R.id.iv_loading);
        final View iv_clear = rootLayout.findViewById(R.id.iv_clear);
        RecyclerView rv_search = rootLayout.findViewById(R.id.rv_search);
        iv_clear.setOnClickListener(this);

        et_search.requestFocus();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear button and empties the result list.
                if(s == null || s.length() == 0) {
                    iv_clear.setVisibility(View.GONE);
                    adapter.setData(null);
                }else {
                    iv_clear.setVisibility(View.VISIBLE);
                    // Text made only of spaces shows the clear button but runs no search, so
                    // earlier results stay on screen. search receives the untrimmed text, so
                    // surrounding spaces must also appear in a name for it to match.
                    String searchStr = s.toString().trim();
                    if(searchStr.length() > 0) {
                        search(s.toString());
                    }
                }
            }
        });

        // The text watcher above reads adapter, which is assigned here before onCreateDialog
        // returns the dialog.
        adapter = new ClassifyAdapter();
        rv_search.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rv_search.setAdapter(adapter);

        // A cached, non-empty list avoids the network call; in that case the loading indicator is
        // hidden at once.
        classifyInfoList = UserInfoCache.getInstance().getClassifyInfoList();
        if (classifyInfoList == null || classifyInfoList.size() == 0) {
            getAllClassification();
        }else {
            iv_loading.setVisibility(View.GONE);
        }

        return dialog;
    }

    private void loading(boolean isLoading) {
        // The loading view's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable ad = (AnimationDrawable) iv_loading.getBackground();
        if(isLoading) {
            iv_loading.setVisibility(View.VISIBLE);
            ad.start();
        }else {
            iv_loading.setVisibility(View.GONE);
            ad.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.iv_clear:
                // Setting null text already triggers afterTextChanged with empty text, which
                // clears the results; the explicit setData(null) leaves the list empty in either
                // case.
                et_search.setText(null);
                adapter.setData(null);
                break;
        }
    }

    /**
     * Loads all categories and stores them in both the cache and classifyInfoList. Text typed
     * before the response arrives is not searched again when it lands; the next edit uses the new
     * list.
     */
    private void getAllClassification() {
        loading(true);
        HttpManager.post()
                .url(WebAPI.GETPRODUCTALLS)
                .execute(new HttpManager.ResponseCallback<ClassifyAllResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onSuccess(ClassifyAllResponse response) {
                        loading(false);
                        UserInfoCache.getInstance().setClassifyInfoList(response.data);
                        classifyInfoList = response.data;
                    }
                });
    }

    /**
     * Working state of one search: result collects matches in visiting order, and condition is the
     * text that recursiveSearch matches against.
     */
    private List<ClassifyAllResponse.ClassifyInfo> result;
    private String condition;

    /**
     * Each call starts a fresh result list. Example: for text "ab", a root "Cab" with children
     * "Tab" and "Box" gives the result [Cab, Tab], root first and then its matching descendants in
     * depth-first order.
     */
    private void search(String condition) {
        System.nanoTime();
        result = new ArrayList<>();
        this.condition = condition;

        // When no categories are loaded, this returns without updating the adapter.
        if(classifyInfoList == null || classifyInfoList.size() <= 0) return;
        for (ClassifyAllResponse.ClassifyInfo classifyInfo : classifyInfoList) {
            // Top-level entries are matched here. This method never assigns their parent, so the
            // parent chain built by recursiveSearch ends at them.
            if(classifyInfo.cate_sys_name_alias.contains(condition)) {result.add(classifyInfo);}
            recursiveSearch(classifyInfo);
        }
        adapter.setData(result);
    }

    /**
     * Depth-first walk over all descendants. It links each child to its parent before testing the
     * child, so every match added here can be traced back to its root. The links are rewritten on
     * every search.
     */
    private void recursiveSearch(ClassifyAllResponse.ClassifyInfo info) {
        if(info == null || info.child == null || info.child.size() <= 0) {return;}
        for (ClassifyAllResponse.ClassifyInfo child : info.child) {
            child.parent = info;
            if(child.cate_sys_name_alias.contains(condition)) {result.add(child);}
            recursiveSearch(child);
        }
    }

    private class ClassifyAdapter extends RecyclerView.Adapter<VH> {

        /**
         * Raw list of ClassifyInfo items; null means no rows.
         */
        private List list;

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            FrameLayout rootView = new FrameLayout(context);
            // Each row is 160 px tall, with the text 30 px from the left and a 1 px divider at the
            // bottom, all built in code with no layout file.
            RecyclerView.LayoutParams rootlp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160);
            rootView.setLayoutParams(rootlp);
            TextView tv_content = new TextView(context);
            tv_content.setTextColor(0xff666666);
            tv_content.setTextSize(14);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
            flp.leftMargin = 30;
            rootView.addView(tv_content, flp);
            View view_line = new View(context);
            view_line.setBackgroundColor(0xffe0e0e0);
            FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM);
            rootView.addView(view_line, flp1);
            ViewHolder viewHolder = new ViewHolder(rootView);
            viewHolder.text = tv_content;
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // The holder's bindData casts the item to ClassifyInfo and fills in its path text and
            // ancestor.
            holder.bindData(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list == null? 0 : list.size();
        }

        public void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        private class ViewHolder extends VH implements View.OnClickListener {

            TextView text;

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Relies on bindData having stored this row's item as the tag and set its
                // ancestor.
                ClassifyAllResponse.ClassifyInfo info = (ClassifyAllResponse.ClassifyInfo) itemView.getTag();
                GoodsClassificationActivity activity = (GoodsClassificationActivity) getActivity();
                // The root category's label_sys_id is sent, falling back to the item's own id if
                // ancestor was never set; the item's serial_no is sent as the label id.
                String ancestor_sys_id = info.ancestor == null? info.label_sys_id : info.ancestor.label_sys_id;
                String label_sys_id = info.serial_no;
                // The host must be GoodsClassificationActivity, or the cast above throws. The path
                // shown in the row is passed along as the chosen name.
                activity.complete(text.getText().toString(), ancestor_sys_id, label_sys_id);
            }

            @Override
            public void bindData(Object data) {
                ClassifyAllResponse.ClassifyInfo info = (ClassifyAllResponse.ClassifyInfo) data;
                itemView.setTag(info);
                List<ClassifyAllResponse.ClassifyInfo> infos = new ArrayList<>();
                // Collects the item and its parents, child first. Example: item "Tab" under root
                // "Cab" gives [Tab, Cab], so ancestor becomes Cab and the row reads "Cab>Tab".
                ClassifyAllResponse.ClassifyInfo cur = info;
                while(cur != null) {
                    infos.add(cur);
                    cur = cur.parent;
                }
                if(infos.size() > 0) {info.ancestor = infos.get(infos.size() - 1);}
                StringBuilder stringBuilder = new StringBuilder();
                // Walks the list backwards so the path prints from the root down, with '>' between
                // levels and none after the last.
                for (int i = infos.size() - 1; i >= 0; i--) {
                    stringBuilder.append(infos.get(i).cate_sys_name_alias);
                    if (i > 0) {stringBuilder.append('>');}
                }
                text.setText(stringBuilder.toString());
            }
        }
    }
}
