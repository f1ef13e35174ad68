/*
 * Lets the user pick a port from a paged server list, with optional text search, and returns the
 * chosen row's label to the caller. The activity keeps the first-page browse list in portList,
 * plus two page counters: one for browsing and one for searching. The adapter's load-more callback
 * decides which request to continue by checking whether the adapter still holds that same list
 * object. Clearing the search text restores the browse list. Tapping a row sets RESULT_OK with the
 * label and finishes.
 */
package com.veldador.sxyx.Activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.ChoosePortResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.List;

public class ChoosePortActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Type 0 shows the departure title; any other value shows the destination title. The caller
     * receives the pick in onActivityResult under this requestCode, in the "select" extra.
     */
    static public void start(Activity activity,int type,int requestCode){
        Intent intent = new Intent(activity,ChoosePortActivity.class);
        intent.putExtra("type",type);
        activity.startActivityForResult(intent,requestCode);
    }

    //需要加载更多功能
    private PortAdapter adapter;
    private EditText et_search;
    private ImageView iv_clear;
    private View layout_empty;
    /**
     * The last browse page appended; it is 1 after the initial load.
     */
    private int cur = 1;
    /**
     * The last search page appended; it is reset to 1 for each new search.
     */
    private int search_cur = 1;
    /**
     * The browse list. The adapter's setData stores this same reference, so appending browse pages
     * grows it in place. Restoring it after a search therefore shows every page loaded so far.
     */
    private List<ChoosePortResponse.PortInfo> portList;
    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_choose_port;
    }

    @Override
    protected void initViews() {
        int type = getIntent().getIntExtra("type",0);
        ((TextView)$(R.id.tv_title)).setText(type==0?R.string.select_departure_port:R.string.select_destination_port);
        $(R.id.iv_back).setOnClickListener(this);
        et_search = (EditText) $(R.id.et_search);
        iv_clear = (ImageView) $(R.id.iv_clear);
        layout_empty = $(R.id.layout_empty);
        iv_clear.setOnClickListener(this);
        RecyclerView rv_port = (RecyclerView) $(R.id.rv_port);
        rv_port.setLayoutManager(new LinearLayoutManager(this));
        rv_port.setAdapter(adapter = new PortAdapter());
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // This is a reference comparison, not a content check. It holds only while the
                // browse list is shown, because search results replace the adapter's reference.
                // For example, after browsing to page 3 the next request is page 4; during a
                // search with search_cur 2, the next request is page 3 with the current text.
                if(adapter.portList == portList){
                    getData(cur + 1);
                }else {
                    search(search_cur + 1,et_search.getText().toString().trim());
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.e("onEditorAction()","v: " + v.getText() + " KeyEvent:" + event);
                // Any editor action with non-empty text starts a new search from page 1. Returning
                // true consumes the action even when the box is empty.
                if(!TextUtils.isEmpty(v.getText())){
                    search(search_cur = 1,v.getText().toString().trim());
                }
                return true;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the box is emptied, by typing or by the clear button, the search is
                // dropped: the empty message is hidden and the browse list is restored.
                if(TextUtils.isEmpty(s)){
                    layout_empty.setVisibility(View.GONE);
                    adapter.setData(portList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                iv_clear.setVisibility(TextUtils.isEmpty(s)?View.GONE:View.VISIBLE);
            }
        });
        getData(cur = 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_clear:
                // Setting null text triggers the watcher above, which restores the browse list and
                // hides the clear icon.
                et_search.setText(null);
                break;
        }
    }

    /**
     * Sends the page as a string, a fixed page size of 20 and the search text as selectMess. A
     * loading indicator is shown, and each callback clears it.
     */
    private void search(final int page, String search){
        loading(true);
        HttpManager.post()
                .url(WebAPI.GETPORTS)
                .addParams("page",Integer.toString(page))
                .addParams("selectMess",search)
                .addParams("pageSize","20")
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execute(new HttpManager.ResponseCallback<ChoosePortResponse>() {
                    @Override
                    public void onSuccess(ChoosePortResponse response) {
                        loading(false);
                        // A first page with items replaces the list. An empty first page shows the
                        // empty-state view but leaves the previous rows in the adapter.
                        if(page == 1){
                            if(null != response.data && null != response.data.data && response.data.data.size() > 0){
                                layout_empty.setVisibility(View.GONE);
                                adapter.setData(response.data.data);
                            }else{
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // For later pages, a missing or empty page ends load-more with true.
                            // Otherwise search_cur advances only after rows actually arrive, so a
                            // failed or empty page leaves the counter where it was.
                            if(null == response.data || null == response.data.data || response.data.data.size() == 0){
                                adapter.notifyLoadMoreCompleted(true);
                            }else {
                                search_cur += 1;
                                adapter.addData(response.data.data);
                                adapter.notifyLoadMoreCompleted(false);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String description) {
                        loading(false);
                    }
                });
    }

    /**
     * Browse loader. It shows no loading indicator and ignores failures. Page 1 replaces portList
     * with the response list, which may be null and then shows zero rows.
     */
    private void getData(final int page){
        HttpManager.post()
                .url(WebAPI.GETPORTS)
                .addParams("page",Integer.toString(page))
                .addParams("pageSize","20")
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execute(new HttpManager.ResponseCallback<ChoosePortResponse>() {
                    @Override
                    public void onSuccess(ChoosePortResponse response) {
                        if(page == 1){
                            if(null != response.data){
                                portList = response.data.data;
                                adapter.setData(portList);
                            }
                        }else{
                            if(null == response.data || null == response.data.data || response.data.data.size() == 0){
                                adapter.notifyLoadMoreCompleted(true);
                            }else {
                                // cur advances only when rows arrive. For example, if cur is 1 and
                                // page 2 has rows, cur becomes 2 and the next request asks for
                                // page 3.
                                cur += 1;
                                adapter.addData(response.data.data);
                                adapter.notifyLoadMoreCompleted(false);
                            }
                        }
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onError(String description) {

                    }
                });
    }

    @Override
    public void success(Object... value) {

    }

    @Override
    public void error(Object... value) {

    }

    /**
     * Holds whichever list is on screen, browse or search, by reference. The activity compares
     * this reference with its own portList.
     */
    private class PortAdapter extends BaseLoadMoreAdapter<VH> {
        List<ChoosePortResponse.PortInfo> portList;

        void setData(List<ChoosePortResponse.PortInfo> data){
            portList = data;
            notifyDataSetChanged();
        }

        void addData(List<ChoosePortResponse.PortInfo> data){
            int start = portList.size();
            portList.addAll(data);
            notifyItemRangeInserted(start + 1,data.size());
        }

        @Override
        public VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_port,parent,false));
        }

        @Override
        public void onBindViewHolderImpl(VH holder, int position) {
            try {
                // Any exception while binding is printed, and the row is left as it was.
                holder.bindData(portList.get(position));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCountImpl() {
            return null == portList ? 0 : portList.size();
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            // There is only one row type.
            return 0;
        }

        private class ViewHolder extends VH {

            /**
             * These lookups run right after super(itemView) returns, before the rest of the
             * constructor body runs.
             */
            TextView tv_name = (TextView) $(R.id.tv_name);
            ImageView iv_select = (ImageView) $(R.id.iv_select);

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result carries the displayed label, not a port object. A row with
                        // code ABC and country Land returns "ABC(Land)".
                        iv_select.setVisibility(View.VISIBLE);
                        setResult(RESULT_OK,new Intent().putExtra("select",tv_name.getText()));
                        finish();
                    }
                });
            }

            @Override
            public void bindData(Object data) {
                ChoosePortResponse.PortInfo info = (ChoosePortResponse.PortInfo) data;
                // Uses port_e_cod, falling back to port_c_cod when port_e_cod is null or empty,
                // followed by the English country name in brackets.
                tv_name.setText(String.format("%s(%s)", TextUtils.isEmpty(info.port_e_cod) ? info.port_c_cod : info.port_e_cod,info.country_en));
            }
        }
    }
}
