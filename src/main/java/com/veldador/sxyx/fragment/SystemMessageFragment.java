/*
 * Shows a paged, pull-to-refresh list of system messages and lets the user open, mark read or
 * delete them, one at a time or in batches. Pages of 50 come from getMessage; page 1 replaces the
 * adapter data, and later pages are appended by MessageAdapter.addData, which also advances cur.
 * The adapter list holds a search row, a title row and a trailing footer row around the real
 * messages, so every size check and position below allows for these three extra rows. After read
 * state changes, or after deletes, an event of type 21 is posted on the EventBus, and incoming
 * events of type 15 or 23 reload page 1.
 */
package com.veldador.sxyx.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Activity.DemandDetailActivity;
import com.veldador.sxyx.activity.home.MessageSearchActivity;
import com.veldador.sxyx.Activity.ServiceDemandDetailActivity;
import com.veldador.sxyx.Activity.ServiceDetailActivity;
import com.veldador.sxyx.Activity.SupplyDetailActivity;
import com.veldador.sxyx.activity.mine.MessageDetailActivity;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.Adapter.TempletAdapter;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.MessageResponse;
import com.veldador.sxyx.Bean.MessageResponse.MessageInfo;
import com.veldador.sxyx.Bean.MessageResponse.MessageParameter;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The parent tab layout and edit toggle live in MessageFragment, which also forwards the tv_edit
 * click here.
 */
public class SystemMessageFragment extends BaseFragment implements View.OnClickListener {

    private FixPtrFrameLayout ptrFrameLayout;
    private View layout_edit;
    private CheckBox cb_all;
    private boolean is_all_check;
    private RecyclerView rv_message;
    private MessageAdapter adapter;
    private List<MessageInfo> messageInfoList;
    /**
     * Last page loaded; reset to 1 on every reload and incremented only when a later page returns
     * rows.
     */
    private int cur;
    /**
     * Must be set through setParent before the view is created, since onViewCreated reads
     * parent.tablayout and editing calls parent.edit.
     */
    private MessageFragment parent;
    /**
     * Shared with MessageAdapter's holders: bindData shows the checkboxes from it, and a row click
     * toggles selection instead of opening the message while it is true.
     */
    private boolean is_edit;
    private View layout_empty;

    /**
     * The argument bundle is empty; setParent still has to be called on the returned fragment.
     */
    public static SystemMessageFragment newInstance() {

        Bundle args = new Bundle();

        SystemMessageFragment fragment = new SystemMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setParent(MessageFragment parent) {
        this.parent = parent;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_system_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        layout_edit = $(R.id.layout_edit);
        layout_empty = $(R.id.layout_empty);
        cb_all = (CheckBox) $(R.id.cb_all);
        cb_all.setOnClickListener(this);
        $(R.id.tv_all).setOnClickListener(this);
        $(R.id.btn_mark).setOnClickListener(this);
        $(R.id.btn_delete).setOnClickListener(this);

        final StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // Pull-to-refresh is allowed only while the adapter reports the list is at its top, and a
        // refresh always restarts from page 1.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loading(true);
                cur = 1;
                getMessage(cur);
            }
        });

        rv_message = (RecyclerView) $(R.id.rv_message);
        rv_message.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageAdapter();
        // Item animations are switched off, and up to 25 off-screen rows are kept bound, so notify
        // calls redraw rows in place.
        rv_message.setItemViewCacheSize(25);
        rv_message.setHasFixedSize(true);
        rv_message.setNestedScrollingEnabled(false);
        rv_message.setItemAnimator(null);
        rv_message.setAdapter(adapter);

        // Load-more asks for the page after cur, while cur itself only moves forward in addData,
        // once that page arrives non-empty.
        adapter.setOnLoadMoreListener(new TempletAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getMessage(cur + 1);
            }
        });
        try {
            // Hooks the second tab of the parent's tab strip, so setParent must already have run;
            // if parent or the tab is missing, the catch skips the hook and the list still works.
            LinearLayout tabStrip = (LinearLayout) parent.tablayout.getChildAt(0);
            // double tap on the tab scrolls the list back to the top
            tabStrip.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                private long pre;
                @Override
                public void onClick(View v) {
                    try {
                        long time = System.currentTimeMillis();
                        // Two clicks within 500 ms, for example at 1000 and 1400, scroll to row 0;
                        // pre always takes the latest click time.
                        if (time - pre < 500) rv_message.scrollToPosition(0);
                        pre = time;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first load runs only for a logged-in user, and cur is set to 1 at the same time.
        if (AppApplication.isLogin()) getMessage(cur = 1);
    }

    @Override
    protected void onVisibleChange(boolean isVisibleToUser) {
        super.onVisibleChange(isVisibleToUser);
        if (isVisibleToUser) {
            // Reloads when the last fetched page was null or empty, so a logged-out or empty list
            // retries each time the tab becomes visible.
            if ((messageInfoList == null || messageInfoList.size() == 0) && AppApplication.isLogin())
                getMessage(cur = 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                // Edit mode needs more than 3 rows, meaning at least one real message beyond the
                // search, title and footer rows; with exactly 3 the click does nothing.
                if (adapter.mList != null && adapter.mList.size() > 3) {
                    is_edit = !is_edit;
                    layout_edit.setVisibility(is_edit ? View.VISIBLE : View.GONE);
                    parent.edit(is_edit);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.cb_all:
                //全选
                selectAll();
                break;
            case R.id.btn_mark:
                markRead();
                break;
            case R.id.btn_delete:
                delete();
                break;
        }
    }

    /**
     * Each call flips is_all_check and copies it to every row, placeholder rows included, then
     * rebinds everything.
     */
    private void selectAll() {
        if (adapter.mList != null && adapter.mList.size() > 0) {
            is_all_check = !is_all_check;
            for (MessageInfo info : adapter.mList)
                if (info != null) info.select = is_all_check;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * index is the page number, with a page size of 50; index 1 resets the list and any other
     * index appends to it.
     */
    private void getMessage(final int index) {
        HttpManager.post().url(WebAPI.GETMESSLIST)
                .addParams("page", Integer.toString(index))
                .addParams("pageSize", "50")
                .execute(new HttpManager.ResponseCallback<MessageResponse>() {
                    @Override
                    public void onSuccess(MessageResponse data) {
                        loading(false);
                        // Whatever list the server returns is handed on to the adapter, and for
                        // page 1 setData adds the placeholder rows into that same list.
                        messageInfoList = data.data;
                        // A first page clears the select-all state; if it is empty it also shows
                        // the empty layout and leaves edit mode in both this fragment and the
                        // parent.
                        if (index == 1) {
                            cb_all.setChecked(false);
                            is_all_check = false;
                            if (messageInfoList == null || messageInfoList.size() == 0) {
                                layout_empty.setVisibility(View.VISIBLE);
                                layout_edit.setVisibility(View.GONE);
                                is_edit = false;
                                parent.edit(is_edit);
                            } else layout_empty.setVisibility(View.GONE);
                            ptrFrameLayout.refreshComplete();
                            adapter.setData(messageInfoList);
                            if (messageInfoList != null && messageInfoList.size() > 0)
                                rv_message.scrollToPosition(2);
                        } else adapter.addData(messageInfoList);
                    }

                    @Override
                    public void onError(String errMessage) {
                        loading(false);
                        ToastUtil.getInstance().show(errMessage);
                        // A failed first page only ends the pull-to-refresh animation; a failed
                        // later page ends the load-more state, and cur stays put in both cases.
                        if (index == 1) ptrFrameLayout.refreshComplete();
                        else adapter.notifyLoadMoreCompleted();
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                        if (index == 1) ptrFrameLayout.refreshComplete();
                        else adapter.notifyLoadMoreCompleted();
                    }
                });
    }

    private void markRead() {
        if (adapter.mList != null && adapter.mList.size() > 0) {
            try {
                // This holds the adapter's own list, not a copy, so the success callback flags the
                // same objects that are on screen.
                final List<MessageInfo> messageInfos = adapter.mList;
                StringBuilder builder = new StringBuilder();
                int index = 0;
                for (MessageInfo info : messageInfos)
                    if (info != null && info.id != null && info.select) {
                        // Ids are joined with commas, so selected ids 4, 9 and 12 give "4,9,12".
                        // index counts the selected rows with an id, and nothing is sent while it stays 0.
                        if (index > 0) builder.append(',');
                        builder.append(info.id);
                        index++;
                    }
                // No request is made when no selected row has an id.
                if (index != 0) {
                    loading(true);
                    HttpManager.post().url(WebAPI.READBATCHMESS)
                            .addParams("idStr", builder.toString())
                            .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                                @Override
                                public void onSuccess(BaseResponse data) {
                                    loading(false);
                                    // On success every selected row is marked read and unselected,
                                    // then rows from position 1 on are rebound so the unread dots
                                    // disappear.
                                    for (MessageInfo info : messageInfos)
                                        if (info.select) {
                                            info.is_read = "1";
                                            info.select = false;
                                        }
                                    adapter.notifyItemRangeChanged(1, adapter.getItemCount());
                                    // Type 21 is posted after any read-state change or after
                                    // deleting unread messages.
                                    EventBus.getDefault().post(EventCenter.create(21));
                                }

                                @Override
                                public void onError(String errMessage) {
                                    loading(false);
                                    ToastUtil.getInstance().show(errMessage);
                                }

                                @Override
                                public void onFail() {
                                    loading(false);
                                    ToastUtil.getInstance().showNetError();
                                }
                            });
                }
            } catch (Exception e) {
                loading(false);
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks one message read on the server; position is the adapter position taken at click time.
     */
    private void changeReadState(String id, final int position) {
        HttpManager.post().url(WebAPI.READMESS)
                .addParams("id", id)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        // Payload 0 makes onBindViewHolderImpl set is_read to "1", clear selection
                        // and hide the dot without a full rebind; errors and failures leave the
                        // row unchanged.
                        adapter.notifyItemChanged(position, 0);
                        EventBus.getDefault().post(EventCenter.create(21));
                    }

                    @Override
                    public void onError(String errMessage) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * Deletes the single row at position; the message is sent as a one-element JSON array of id
     * and is_read, the same format the batch delete uses.
     */
    private void delete(final int position, final MessageInfo info) {
        try {
            loading(true);
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.putOpt("id", info.id);
            object.putOpt("is_read", info.is_read);
            array.put(object);
            HttpManager.post().url(WebAPI.DELMESSAGE)
                    .addParams("message", array.toString())
                    .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse data) {
                            loading(false);
                            // Rows after the removed one shift up by one, so they are rebound from
                            // position to the end to keep their bound positions current.
                            adapter.mList.remove(position);
                            adapter.notifyItemRemoved(position);
                            adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
                            ToastUtil.getInstance().show(R.string.delete_success);
                            // The unread-count event is posted only when the deleted message was
                            // still unread.
                            if ("0".equals(info.is_read))
                                EventBus.getDefault().post(EventCenter.create(21));
                            // Three rows or fewer means only the search, title and footer rows are
                            // left, so page 1 is loaded again.
                            if (adapter.mList.size() <= 3) {
                                loading(true);
                                getMessage(cur = 1);
                            }
                        }

                        @Override
                        public void onError(String errMessage) {
                            loading(false);
                            ToastUtil.getInstance().show(errMessage);
                        }

                        @Override
                        public void onFail() {
                            loading(false);
                            ToastUtil.getInstance().showNetError();
                        }
                    });
        } catch (Exception e) {
            loading(false);
            e.printStackTrace();
        }
    }

    /**
     * Deletes every selected row that has an id in one request and returns early when none
     * qualifies.
     */
    private void delete() {
        if (adapter.mList != null && adapter.mList.size() > 0) {
            try {
                final List<MessageInfo> messageInfos = adapter.mList;
                final List<MessageInfo> removeList = new ArrayList<>();
                JSONArray array = new JSONArray();
                for (int i = 0; i < messageInfos.size(); i++) {
                    MessageInfo info = messageInfos.get(i);
                    if (info != null && info.id != null && info.select) {
                        removeList.add(info);
                        JSONObject object = new JSONObject();
                        object.putOpt("id", info.id);
                        object.putOpt("is_read", info.is_read);
                        array.put(object);
                    }
                }
                if (removeList.size() == 0) return;
                loading(true);
                HttpManager.post().url(WebAPI.DELMESSAGE)
                        .addParams("message", array.toString())
                        .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse data) {
                                // removeAll drops exactly the objects collected before the
                                // request, even if rows changed position in the meantime.
                                adapter.mList.removeAll(removeList);
                                adapter.notifyDataSetChanged();
                                cb_all.setChecked(false);
                                is_all_check = false;
                                loading(false);
                                ToastUtil.getInstance().show(R.string.delete_success);
                                // Unlike the single delete, the batch delete posts type 21 whether
                                // or not the removed rows were unread.
                                EventBus.getDefault().post(EventCenter.create(21));
                                // As with the single delete, when only the three placeholder rows
                                // remain, the list is refreshed from page 1.
                                if (adapter.mList.size() <= 3) {
                                    loading(true);
                                    getMessage(cur = 1);
                                }
                            }

                            @Override
                            public void onError(String errMessage) {
                                loading(false);
                                ToastUtil.getInstance().show(errMessage);
                            }

                            @Override
                            public void onFail() {
                                loading(false);
                                ToastUtil.getInstance().showNetError();
                            }
                        });
            } catch (Exception e) {
                loading(false);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        // Event types 15 and 23 both cause a full reload from page 1.
        if (event.type == 15) getMessage(cur = 1);
        else if (event.type == 23) getMessage(cur = 1);
    }

    /**
     * Rows are MessageInfo objects whose property field selects the row kind: 1 is the search row,
     * 2 the title row, -1 the footer, and any other value a message.
     */
    private class MessageAdapter extends TempletAdapter {
        List<MessageInfo> mList;

        /**
         * The given list is used directly, not copied, or a new list is made when it is null. For
         * example, 50 messages become 53 rows: search at 0, title at 1, messages at 2 to 51 and
         * the footer at 52.
         */
        void setData(List<MessageInfo> mList) {
            this.mList = mList != null ? mList : new ArrayList<MessageInfo>();
            MessageInfo search = new MessageInfo();
            search.property = 1;
            this.mList.add(0, search);
            MessageInfo title = new MessageInfo();
            title.property = 2;
            this.mList.add(1, title);
            MessageInfo empty = new MessageInfo();
            empty.property = -1;
            this.mList.add(empty);
            notifyDataSetChanged();
        }

        /**
         * New rows go in just before the footer: with 53 rows, a page of 50 is inserted at index
         * 52 and the footer moves to 102. The 51 rows from 52 on are then rebound, and cur
         * advances.
         */
        void addData(List<MessageInfo> datas) {
            if (datas != null && datas.size() != 0) {
                int size = mList.size();
                mList.addAll(size - 1, datas);
                notifyItemRangeInserted(size - 1, datas.size());
                notifyItemRangeChanged(size - 1, datas.size() + 1);
                notifyLoadMoreCompleted();
                cur++;
            } else notifyLoadMoreCompleted(true);
        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            // Message rows use view type 0 and get the message layout; every other type gets the
            // search-row layout.
            if (viewType == 0)
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_message, parent, false));
            else
                return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_search, parent, false));
        }

        @Override
        protected void onBindViewHolderImpl(VH holder, int position, List<Object> payloads) {
            try {
                // After super runs, only payload 0 on a message row is handled. A bind without
                // payloads throws at get(0) and stops in the catch, after super has already run.
                super.onBindViewHolderImpl(holder, position, payloads);
                Log.e("onBindViewHolderImpl()", "局部刷新 position: " + position + " " + payloads);
                if (holder instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) holder;
                    int value = (int) payloads.get(0);
                    switch (value) {
                        case 0://更新未读状态
                            MessageInfo info = mList.get(position);
                            info.is_read = "1";
                            info.select = false;
                            viewHolder.cb_select.setChecked(false);
                            // is_read was set to "1" just above, so this always hides the unread
                            // dot.
                            viewHolder.iv_dot.setVisibility("0".equals(info.is_read) ? View.VISIBLE : View.GONE);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            MessageInfo messageInfo = mList.get(position);
            // The search, title and footer rows get the view types 660, 2 and 666; every other row
            // is a message with type 0.
            if (messageInfo.property == 1) return 660;
            else if (messageInfo.property == 2) return 2;
            else if (messageInfo.property == -1) return 666;
            return 0;
        }

        private class ViewHolder extends VH implements View.OnClickListener {
            ViewHolder(View itemView) {
                super(itemView);
                item_content.setOnClickListener(this);
                btn_delete_item.setOnClickListener(this);
            }

            /**
             * Field initializers run before the constructor body, so these views are found before
             * the click listeners are set on them.
             */
            View item_content = $(R.id.item_content);
            CheckBox cb_select = (CheckBox) $(R.id.cb_select);
            ImageView iv_head = (ImageView) $(R.id.iv_head);
            ImageView iv_dot = (ImageView) $(R.id.iv_dot);
            ImageView iv_image = (ImageView) $(R.id.iv_image);
            TextView tv_title = (TextView) $(R.id.tv_title);
            TextView tv_message = (TextView) $(R.id.tv_message);
            TextView tv_time = (TextView) $(R.id.tv_time);
            TextView btn_delete_item = (TextView) $(R.id.btn_delete_item);
            TextView tv_position = (TextView) $(R.id.tv_position);

            @Override
            public void onClick(View v) {
                // The row's MessageInfo comes from the tag set in bindData, not from the adapter
                // position.
                MessageInfo info = (MessageInfo) itemView.getTag();
                if (v.getId() != R.id.btn_delete_item) {
                    if (is_edit) {
                        //编辑
                        info.select = !info.select;
                        cb_select.setChecked(info.select);
                    } else {
                        //阅读
                        if ("0".equals(info.is_read))
                            SystemMessageFragment.this.changeReadState(info.id, getAdapterPosition());
                        try {
                            // The parameter string is parsed as MessageParameter JSON. A parse
                            // error or a null result ends the click in the empty catch, and a type
                            // outside 1 to 5 opens nothing.
                            MessageParameter parameter = new Gson().fromJson(info.parameter, MessageParameter.class);
                            switch (info.type) {
                                case 1:
                                    ServiceDemandDetailActivity.start(v.getContext(), parameter.s_id, "message");
                                    break;
                                case 2:
                                    ServiceDetailActivity.start(v.getContext(), parameter.s_id, "message");
                                    break;
                                case 3:
                                    DemandDetailActivity.start(v.getContext(), parameter.s_id, "message");
                                    break;
                                case 4:
                                    SupplyDetailActivity.start(v.getContext(), parameter.s_id, "message");
                                    break;
                                case 5:
                                    // Only type 5 passes the whole parameter object, with the
                                    // message's creation time copied into it first.
                                    parameter.time = info.creatTime;
                                    MessageDetailActivity.start(v.getContext(), parameter);
                                    break;
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // The position is read when the click happens, so rows that shifted after
                    // earlier deletes still point at the right entry.
                    SystemMessageFragment.this.delete(getAdapterPosition(), info);
                }
            }

            @Override
            public void bindData(Object data) {
                // data is the adapter position, which is used to look the row up in mList.
                int position = (int) data;
                MessageInfo info = mList.get(position);
                itemView.setTag(info);
                cb_select.setVisibility(is_edit ? View.VISIBLE : View.GONE);
                cb_select.setChecked(info.select);
                iv_dot.setVisibility("0".equals(info.is_read) ? View.VISIBLE : View.GONE);
                tv_title.setText(info.title);
                tv_message.setText(info.message);
                // When there is a classify value, the time line reads "#", then the classify
                // value, two spaces and the creation time.
                if (info.classify != null) tv_time.setText(String.format("#%s  %s", info.classify, info.creatTime));
                else tv_time.setText(info.creatTime);
                ImageLoaderImpl.getInstance().displayCircle(info.system_user_url, iv_head);
                // The image view is shown only for a non-empty picture URL; otherwise it is
                // hidden, so a recycled row shows no leftover image.
                if (info.pic_url != null && info.pic_url.length() > 0) {
                    iv_image.setVisibility(View.VISIBLE);
                    ImageLoaderImpl.getInstance().display(info.pic_url, iv_image);
                } else iv_image.setVisibility(View.GONE);
            }
        }

        private class SearchViewHolder extends VH implements View.OnClickListener {
            SearchViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // A tap anywhere on the search row opens the message search screen.
                MessageSearchActivity.start(SystemMessageFragment.this.getContext());
            }

            /**
             * The search row shows the same content at all times, so there is nothing to bind.
             */
            @Override
            public void bindData(Object data) {

            }
        }
    }
}
