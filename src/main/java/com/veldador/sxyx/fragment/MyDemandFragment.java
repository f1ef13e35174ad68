/*
 * Lists one status of the user's demands. newInstance() stores the status in the arguments,
 * onViewCreated() reads it back and posts one request to WebAPI.GETMYREQUIREMENT, and the reply
 * fills a two-line ListView of title and remark. The list the rows were built from also answers
 * clicks, so a row's position equals its list index.
 */
package com.veldador.sxyx.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.veldador.sxyx.Activity.DemandDetailActivity;
import com.veldador.sxyx.Bean.HomeDemandResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of "my demands": the user's own purchase demands, status 0 in progress or 1 completed
 * (closed). A row opens the demand's detail screen.
 */
public class MyDemandFragment extends BaseFragment {
    private int status;

    /**
     * Arguments survive fragment re-creation, unlike a constructor value; creating the fragment
     * any other way leaves getArguments() null, and onViewCreated() then fails.
     */
    public static MyDemandFragment newInstance(int status) {
        Bundle args = new Bundle();
        args.putInt("status", status);
        MyDemandFragment fragment = new MyDemandFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_my_listing;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        status = getArguments().getInt("status", 0);
        // Runs each time the view is created, so coming back to the fragment refetches the list.
        getData();
    }

    private void getData() {
        // Only page 1 with pageSize 50 is requested; this fragment never asks for further pages.
        HttpManager.post().url(WebAPI.GETMYREQUIREMENT)
                .addParams("status", String.valueOf(status))
                .addParams("page", "1")
                .addParams("pageSize", "50")
                .execute(new HttpManager.ResponseCallback<HomeDemandResponse>() {
                    @Override
                    public void onSuccess(HomeDemandResponse response) {
                        // Skips display when the fragment is no longer attached, since show()
                        // needs the activity for the adapter and for opening the detail screen.
                        if (getActivity() != null) show(response.data);
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.getInstance().showNetError();
                    }
                });
    }

    private void show(final List<HomeDemandResponse.DemandInfo> list) {
        List<Map<String, String>> rows = new ArrayList<>();
        // A null list gives no rows and shows the empty view; with no rows no click can happen, so
        // list is never dereferenced.
        if (list != null) {
            for (HomeDemandResponse.DemandInfo info : list) {
                Map<String, String> row = new HashMap<>();
                row.put("title", info.title);
                row.put("remark", info.remark);
                rows.add(row);
            }
        }
        ListView lv = $(R.id.lv_listing);
        lv.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "remark"}, new int[]{android.R.id.text1, android.R.id.text2}));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly because each DemandInfo produced exactly one row,
                // in order.
                DemandDetailActivity.start(getActivity(), list.get(position).post_id);
            }
        });
        // Visible exactly when there are no rows, hidden otherwise.
        $(R.id.tv_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
