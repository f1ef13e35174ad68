/*
 * Drives a RecyclerView list of the user's own published items, each of four kinds picked by
 * publish_type: 0 and 1 use the service endpoints, 2 the requirement ones and 3 the supply ones.
 * Rows are bound from mList, and every row button takes its item from the row's tag. A button may
 * close the item, delete it after a confirm dialog, share it, open an edit screen, or republish
 * it. Republishing first fetches the item's full details and then posts them back with resendType
 * 1 and an end date 15 days ahead. When a network call succeeds, its callback removes the row from
 * mList and refreshes the list, and some callbacks also post an EventBus event. The mType given to
 * the constructor decides which buttons show and which status field the state label reads.
 */
package com.veldador.sxyx.Adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.DemandActivity;
import com.veldador.sxyx.Activity.DemandDetailActivity;
import com.veldador.sxyx.Activity.ServiceActivity;
import com.veldador.sxyx.Activity.ServiceDemandActivity;
import com.veldador.sxyx.Activity.ServiceDemandDetailActivity;
import com.veldador.sxyx.Activity.ServiceDetailActivity;
import com.veldador.sxyx.Activity.SupplyActivity;
import com.veldador.sxyx.Activity.SupplyDetailActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.HomeDemandDetailResponse;
import com.veldador.sxyx.Bean.HomeServiceDetailResponse;
import com.veldador.sxyx.Bean.HomeSupplyDetailResponse;
import com.veldador.sxyx.Bean.ManagePublishResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.Untils.share.ShareHelper;
import com.veldador.sxyx.Untils.share.SharePopupWindow;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The hooks with the Impl suffix are supplied to BaseLoadMoreAdapter. addData calls
 * notifyLoadMoreCompleted to end a load-more round.
 */
public class ManagePublishAdapter extends BaseLoadMoreAdapter<VH> {

    /**
     * Must be set through setFragment before share runs, because share takes its Activity from
     * this fragment.
     */
    private BaseFragment fragment;
    /**
     * Created on the first share and then reused for every later share from this adapter.
     */
    private SharePopupWindow sharePopupWindow;
    /**
     * Holds the exact list passed to setData, not a copy, so addData and each successful close,
     * delete or republish change the caller's list too.
     */
    private List<ManagePublishResponse.ServiceInfo> mList;
    /**
     * Display mode. 0 shows audit state from check_status with the default buttons; 1 leaves only
     * delete and re-edit and shows state from status. Any other value keeps the default buttons
     * but reads status, like mode 1.
     */
    private int mType;

    /**
     * Only the mode is fixed here; data and fragment are supplied later through their setters.
     */
    public ManagePublishAdapter(int type) {
        super();
        mType = type;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * No change notification is sent here, so the caller has to refresh the adapter after
     * replacing the list.
     */
    public void setData(List<ManagePublishResponse.ServiceInfo> list) {
        mList = list;
    }

    /**
     * Needs a prior setData with a non-null list that can grow. For example, with 10 items held
     * and 5 added, the insert is reported as 5 items starting at adapter position 11.
     */
    public void addData(List<ManagePublishResponse.ServiceInfo> list) {
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start + 1, list.size());
        notifyLoadMoreCompleted();
    }

    @Override
    protected int getItemCountImpl() {
        // A null list, which is the state before setData, counts as zero rows instead of failing.
        return null == mList ? 0 : mList.size();
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        // There is a single row layout, so every row reports view type 0.
        return 0;
    }

    @Override
    protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_common_manage, parent, false));
    }

    @Override
    protected void onBindViewHolderImpl(VH holder, int position) {
        // Any failure while reading or binding the item is only printed, so a bad entry leaves its
        // row unbound instead of crashing the list.
        try {
            ManagePublishResponse.ServiceInfo info = mList.get(position);
            holder.bindData(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to close one published item. The endpoint and id parameter name depend on
     * type: 0 and 1 go to the two service close calls with serviceId, 2 uses post_id and 3 uses
     * supply_id. Any other type leaves both the url and the key empty.
     */
    private void close(String id, int position, int type) {
        String action = "";
        String key = "";
        switch (type) {
            case 0:
                action = WebAPI.CLOSESERVICE;
                key = "serviceId";
                break;
            case 1:
                action = WebAPI.CLOSESERVICEREQUIRE;
                key = "serviceId";
                break;
            case 2:
                action = WebAPI.CLOSEREQUIREMENT;
                key = "post_id";
                break;
            case 3:
                action = WebAPI.CLOSEMYSUPPLY;
                key = "supply_id";
                break;
        }
        HttpManager.post()
                .url(action)
                .addParams(key, id)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        ToastUtil.showToast(R.string.close_fail);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Removes list index position - 1 but reports adapter position position as
                        // removed. For example, a click at adapter position 3 drops mList entry 2.
                        mList.remove(position - 1);
                        // When the last item has been removed, the whole list is refreshed instead
                        // of one row being animated out.
                        if (mList.size() == 0)
                            notifyDataSetChanged();
                        else
                            notifyItemRangeRemoved(position, 1);
                        // Tells other screens that an item was closed. Only a successful close
                        // sends this.
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_CLOSE_SERVICE));
                    }
                });
    }

    /**
     * Deletes through one shared endpoint whose numeric type code maps publish_type 0→3, 1→4, 2→1
     * and 3→2. Any other publish_type sends type 0.
     */
    private void delete(String id, int position, int type) {
        int delType = 0;
        switch (type) {
            case 0:
                delType = 3;
                break;
            case 1:
                delType = 4;
                break;
            case 2:
                delType = 1;
                break;
            case 3:
                delType = 2;
                break;
        }
        // The server's type code is sent as a string, so publish_type 2 posts type "1" together
        // with the item id.
        HttpManager.post()
                .url(WebAPI.DELMESSBYTYPE)
                .addParams("type", "" + delType)
                .addParams("id", id)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {

                    @Override
                    public void onFail() {
                        ToastUtil.showToast(R.string.delete_fail);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Updates the list the same way as a successful close, but a delete posts
                        // no EventBus event.
                        mList.remove(position - 1);
                        if (mList.size() == 0)
                            notifyDataSetChanged();
                        else
                            notifyItemRangeRemoved(position, 1);
                    }
                });
    }

    /**
     * A null item does nothing. Otherwise it builds share data and shows the popup pinned to the
     * bottom of the fragment Activity's decor view.
     */
    private void share(ManagePublishResponse.ServiceInfo info) {
        if (info == null)
            return;

        // The link is a fixed share-page prefix picked by publish_type with publish_id appended.
        // An unknown type leaves only the bare id.
        String url = "";
        if (info.publish_type == 0)
            url = "http://m.share-site.example/#/share/servicedelivery?id=";
        else if (info.publish_type == 1)
            url = "http://m.share-site.example/#/share/serviceneeds?id=";
        else if (info.publish_type == 2)
            url = "http://m.share-site.example/#/share/buyproduct?id=";
        else if (info.publish_type == 3)
            url = "http://m.share-site.example/#/share/productsupply?id=";

        if (null == sharePopupWindow) {
            sharePopupWindow = new SharePopupWindow(fragment.getActivity());
        }
        ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo();
        shareInfo.title = info.title;
        // For the description, the HR remark is used when it is not empty, and the plain remark is
        // used otherwise.
        shareInfo.description = StringUtil.isEmpty(info.hRRemark) ? info.remark : info.hRRemark;
        shareInfo.url = url + info.publish_id;
        sharePopupWindow.setShareInfo(shareInfo);
        sharePopupWindow.show(fragment.getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Republishes a service item. isservice true reads details from the service-offer endpoint and
     * later resubmits to ADDSERVICE; false uses the recommend endpoints. position is the adapter
     * position, which the final success handler passes on for removal.
     */
    public void getDetail(String id, boolean isservice, int position) {
        // The same callback serves both detail endpoints, because both answers are parsed as
        // HomeServiceDetailResponse.
        HttpManager.ResponseCallback callback = new HttpManager.ResponseCallback<HomeServiceDetailResponse>() {

            @Override
            public void onFail() {

            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onSuccess(HomeServiceDetailResponse response) {
                try {
                    HomeServiceDetailResponse.ServiceDetailInfo info = response.data;
                    // Joins the thumbnail URL of every picture with commas, with no trailing
                    // comma. For example, three pictures a, b and c give "a,b,c", and no pictures
                    // give an empty string.
                    String pics = "";
                    if (info.pic_urls != null && info.pic_urls.size() > 0) {
                        for (int i = 0; i < info.pic_urls.size(); i++) {
                            if (i > 0)
                                pics += ",";
                            String url = info.pic_urls.get(i).thumbnail_pic;
                            pics += url;
                        }
                    }

                    // Any missing data or null field that throws here is only printed, so the
                    // republish quietly doesn't happen.
                    submit(id, info.service_type_id, info.title, info.remark, info.service_type,
                            info.phone, info.wechat, info.pay_type, info.payMoney, pics,
                            info.job, info.email, isservice, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (isservice) {
            HttpManager.post()
                    .url(WebAPI.GETSERVICEDETAIL)
                    .addParams("serviceId", id)
                    .execute(callback);
        } else {
            HttpManager.post()
                    .url(WebAPI.RECOMMEND_SERVICEDETAIL)
                    .addParams("serviceId", id)
                    .execute(callback);
        }
    }

    /**
     * Resubmits a service item with its fetched fields, an end date 15 days from today, and
     * resendType 1.
     */
    private void submit(String id, String stype_id, String title, String remark, String type,
                        String phone, String wechat, String pay_type,
                        String payMoney, String pics, String job, String email, boolean isservice,
                        int position) {
        // The end date is formatted as year-month-day. The 15-day offset is 15 × 86,400,000 =
        // 1,296,000,000 ms, which still fits in an int.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // end time is 15 days from now
        Date date = new Date(System.currentTimeMillis() + 15 * 86400000);
        // The url is not set yet, because it depends on isservice below.
        HttpManager.Builder builder = HttpManager.post()
                .addParams("title", title)
                .addParams("remark", remark)
                .addParams("service_type", type)
                .addParams("phone", phone)
                .addParams("wechat", wechat)
                .addParams("pay_type", pay_type)
                .addParams("payMoney", payMoney)
                .addParams("end_time", format.format(date))
                .addParams("id", id)
                .addParams("service_type_id", stype_id)
                .addParams("resendType", "1")
                .addParams("pic_urls", pics);
        if (isservice) {
            builder.url(WebAPI.ADDSERVICE);
        } else {
            builder.url(WebAPI.RECOMMEND_ADDSERVICE);
            // Only recommend-endpoint items whose service type id is the string "16" also send
            // hRRemark, which reuses remark, along with job and email.
            if ("16".equals(stype_id)) {
                builder.addParams("hRRemark", remark)
                        .addParams("job", job)
                        .addParams("email", email);
            }
        }
        builder.execute(new HttpManager.ResponseCallback<BaseResponse>() {

            @Override
            public void onFail() {

            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // After a successful republish, the item leaves this list at index position - 1
                // and the whole list is refreshed. Other screens get the service-publish event.
                mList.remove(position - 1);
                notifyDataSetChanged();
                ToastUtil.showToast(R.string.publish_success);
                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_PUBLISH_SERVICE_SUCCESS));
            }
        });
    }

    /**
     * Republishes a requirement item (publish_type 2). It fetches its details by post_id and hands
     * them to submit1 along with the row position.
     */
    public void getDetail1(String id, int position) {
        HttpManager.ResponseCallback callback = new HttpManager.ResponseCallback<HomeDemandDetailResponse>() {

            @Override
            public void onFail() {

            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onSuccess(HomeDemandDetailResponse response) {
                try {
                    HomeDemandDetailResponse.DemandDetailInfo info = response.data;

                    String pics = "";
                    if (info.pic_urls != null && info.pic_urls.size() > 0) {
                        for (int i = 0; i < info.pic_urls.size(); i++) {
                            if (i > 0)
                                pics += ",";
                            String url = info.pic_urls.get(i).thumbnail_pic;
                            pics += url;
                        }
                    }
                    // The trade sub-object is passed along as a whole; submit1 decides which of
                    // its fields to send.
                    submit1(id, pics, info.post_title, info.remark, info.product_type_one, info.label_sys_id,
                            info.post_number, info.wechat, info.post_spec,
                            info.post_color, info.post_material, info.trade_type,
                            info.trade, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // This detail request is keyed by post_id, unlike the service calls, which use serviceId.
        HttpManager.post()
                .url(WebAPI.SINGLEREQUIREMENTDETAIL)
                .addParams("post_id", id)
                .execute(callback);
    }

    /**
     * Reposts a requirement to PUBLISHREQUIREMENT, with a deliveryTime 15 days from today
     * formatted as year-month-day and resendType 1.
     */
    private void submit1(String id, String pics, String post_title, String remark,
                         String product_type_one, String label_sys_id, String post_number,
                         String wechat, String post_spec, String post_color,
                         String post_material, int trade_type, HomeDemandDetailResponse.Trade trade,
                         int position) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis() + 15 * 86400000);
        HttpManager.Builder builder = HttpManager.post()
                .url(WebAPI.PUBLISHREQUIREMENT)
                .addParams("picUrlArray", pics)
                .addParams("post_title", post_title)
                .addParams("remark", remark)
                .addParams("product_type_one", product_type_one)
                .addParams("label_sys_id", label_sys_id)
                .addParams("post_number", post_number)
                .addParams("wechat", wechat)
                .addParams("deliveryTime", format.format(date))
                .addParams("post_spec", post_spec)
                .addParams("post_color", post_color)
                .addParams("post_material", post_material)
                .addParams("post_id", id)
                .addParams("resendType", "1");
        // When trade is null, no trade fields are sent at all, not even trade_type.
        if (null != trade) {
            builder.addParams("trade_type", trade_type + "");
            // The budget, address, method and port fields are added only for trade_type 1. Other
            // types send trade_type alone.
            if (trade_type == 1) {
                builder.addParams("budget", trade.budget)
                        .addParams("post_address", trade.post_address)
                        .addParams("post_method", trade.post_method)
                        .addParams("defray_method", trade.defray_method)
                        .addParams("pay_method", trade.pay_method)
                        .addParams("port_start", trade.port_start)
                        .addParams("port_end", trade.port_end);
            }
        }
        builder.execute(new HttpManager.ResponseCallback<BaseResponse>() {

            @Override
            public void onFail() {

            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // On success, the row is removed and the list refreshed as in submit, and the
                // demand-publish event is posted.
                mList.remove(position - 1);
                notifyDataSetChanged();
                ToastUtil.showToast(R.string.publish_success);
                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_PUBLISH_DEMAND_SUCCESS));
            }
        });
    }

    /**
     * Republishes a supply item (publish_type 3). It fetches its details by supply_id and passes
     * them to submit2.
     */
    public void getDetail2(String id, int position) {
        HttpManager.ResponseCallback callback = new HttpManager.ResponseCallback<HomeSupplyDetailResponse>() {

            @Override
            public void onFail() {

            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onSuccess(HomeSupplyDetailResponse response) {
                try {
                    HomeSupplyDetailResponse.DemandDetailInfo info = response.data;

                    String pics = "";
                    if (info.pic_urls != null && info.pic_urls.size() > 0) {
                        for (int i = 0; i < info.pic_urls.size(); i++) {
                            if (i > 0)
                                pics += ",";
                            String url = info.pic_urls.get(i).thumbnail_pic;
                            pics += url;
                        }
                    }
                    // The supply detail answer supplies the title, description and order fields in
                    // the order submit2 expects.
                    submit2(id, pics, info.supply_title, info.supply_descript, info.product_type,
                            info.label_sys_id, info.min_order, info.wechat, info.product_id,
                            info.deposit, info.source_address, info.min_cash, info.accept_return,
                            position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        HttpManager.post()
                .url(WebAPI.SUPPLYDETAIL)
                .addParams("supply_id", id)
                .execute(callback);
    }

    /**
     * Reposts a supply item with all its fetched fields, an end_time 15 days from today, and
     * resendType 1.
     */
    private void submit2(String id, String pics, String supply_title, String supply_descript,
                         String product_type, String label_sys_id, String min_order, String wechat,
                         String product_id, String deposit, String source_address, String min_cash,
                         String accept_return, int position) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis() + 15 * 86400000);
        HttpManager.post()
                .url(WebAPI.TOPUBLISHSUPPLY)
                .addParams("pic_urls", pics)
                .addParams("supply_title", supply_title)
                .addParams("supply_descript", supply_descript)
                .addParams("product_type", product_type)
                .addParams("label_sys_id", label_sys_id)
                .addParams("min_order", min_order)
                .addParams("wechat", wechat)
                .addParams("end_time", format.format(date))
                .addParams("product_id", product_id)
                .addParams("deposit", deposit)
                .addParams("source_address", source_address)
                .addParams("min_cash", min_cash)
                .addParams("accept_return", accept_return)
                .addParams("supply_id", id)
                .addParams("resendType", "1")
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onError(String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The row is removed and the list refreshed. Unlike the other republish
                        // paths, no EventBus event is posted.
                        mList.remove(position - 1);
                        notifyDataSetChanged();
                        ToastUtil.showToast(R.string.publish_success);
                    }
                });
    }

    /**
     * The row view offers two layouts: rl_1 with one image, and ll_3 with three icons. Each layout
     * has its own title, price, info and footer views, and bindData fills both sets.
     */
    private class ViewHolder extends VH implements View.OnClickListener {
        /**
         * Views from the single-image layout and the shared type and state labels, looked up when
         * the holder is created.
         */
        RelativeLayout rl_1 = (RelativeLayout) $(R.id.rl_1);
        ImageView iv_image = (ImageView) $(R.id.iv_image);
        TextView tv_title = (TextView) $(R.id.tv_title);
        TextView tv_price = (TextView) $(R.id.tv_price);
        TextView tv_info = (TextView) $(R.id.tv_info);
        TextView tv_footer = (TextView) $(R.id.tv_footer);
        TextView tv_state = (TextView) $(R.id.tv_state);
        TextView tv_type = (TextView) $(R.id.tv_type);

        /**
         * Views from the three-image layout, used when the item has at least three images.
         */
        LinearLayout ll_3 = (LinearLayout) $(R.id.ll_3);
        ImageView iv_icon_1 = (ImageView) $(R.id.iv_icon_1);
        ImageView iv_icon_2 = (ImageView) $(R.id.iv_icon_2);
        ImageView iv_icon_3 = (ImageView) $(R.id.iv_icon_3);
        TextView tv_title1 = (TextView) $(R.id.tv_title1);
        TextView tv_price1 = (TextView) $(R.id.tv_price1);
        TextView tv_info1 = (TextView) $(R.id.tv_info1);
        TextView tv_footer1 = (TextView) $(R.id.tv_footer1);

        /**
         * Sets up button visibility and click handling once per holder. The item itself comes
         * later from the tag that bindData sets.
         */
        ViewHolder(View itemView) {
            super(itemView);
            Button btn_re_edit1 = (Button) $(R.id.btn_re_edit1);
            Button btn_edit = (Button) $(R.id.btn_edit);
            Button btn_share = (Button) $(R.id.btn_share);
            Button btn_close = (Button) $(R.id.btn_close);
            Button btn_delete = (Button) $(R.id.btn_delete);
            Button btn_re_edit = (Button) $(R.id.btn_re_edit);
            // In mode 1 only delete and re-edit remain. Other modes keep the layout's default
            // visibility.
            if (mType == 1) {
                btn_re_edit1.setVisibility(View.GONE);
                btn_edit.setVisibility(View.GONE);
                btn_share.setVisibility(View.GONE);
                btn_close.setVisibility(View.GONE);
                btn_delete.setVisibility(View.VISIBLE);
                btn_re_edit.setVisibility(View.VISIBLE);
            }
            // All six buttons and the whole row share this listener, and onClick tells them apart
            // by view id.
            btn_re_edit1.setOnClickListener(this);
            btn_edit.setOnClickListener(this);
            btn_share.setOnClickListener(this);
            btn_close.setOnClickListener(this);
            btn_delete.setOnClickListener(this);
            btn_re_edit.setOnClickListener(this);
            // A tap on the row body lands in onClick's default branch, which opens the item's
            // detail screen.
            itemView.setOnClickListener(this);
        }

        /**
         * Handles each row action for the item bound to this row.
         */
        @Override
        public void onClick(View v) {
            // The tag is set in bindData, so it is null until the row has been bound.
            final ManagePublishResponse.ServiceInfo info = (ManagePublishResponse.ServiceInfo) itemView.getTag();
            Context context = itemView.getContext();
            switch (v.getId()) {
                case R.id.btn_close:
                    // The position is read at click time, so it matches the row's current place in
                    // the adapter.
                    close(info.publish_id, getAdapterPosition(), info.publish_type);
                    break;
                case R.id.btn_delete:
                    // Deleting needs the user to confirm first. Cancel does nothing.
                    DialogHelper.show(context, R.string.delete_tip, R.string.ok, R.string.cancle,
                            new DialogHelper.DialogHelperCallback() {
                                @Override
                                public void onConfirm() {
                                    // getAdapterPosition is read when the user confirms, after the
                                    // dialog, not when delete was clicked.
                                    delete(info.publish_id, getAdapterPosition(), info.publish_type);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                // Opens the editor that matches publish_type, passing the id and true. The service
                // editors also get service_type_id.
                case R.id.btn_edit:
                    if (info.publish_type == 0)
                        ServiceActivity.start(context, info.publish_id, info.service_type_id, true);
                    else if (info.publish_type == 1)
                        ServiceDemandActivity.start(context, info.publish_id, info.service_type_id, true);
                    else if (info.publish_type == 2)
                        DemandActivity.start(context, info.publish_id, true);
                    else if (info.publish_type == 3)
                        SupplyActivity.start(itemView.getContext(), info.publish_id, true);
                    break;
                // Both re-edit buttons republish directly. Types 0 and 1 share getDetail and
                // differ only by the isservice flag.
                case R.id.btn_re_edit:
                    if (info.publish_type == 0)
                        getDetail(info.publish_id, true, getAdapterPosition());
                    else if (info.publish_type == 1)
                        getDetail(info.publish_id, false, getAdapterPosition());
                    else if (info.publish_type == 2)
                        getDetail1(info.publish_id, getAdapterPosition());
                    else if (info.publish_type == 3)
                        getDetail2(info.publish_id, getAdapterPosition());
                    break;
                case R.id.btn_re_edit1:
                    if (info.publish_type == 0)
                        getDetail(info.publish_id, true, getAdapterPosition());
                    else if (info.publish_type == 1)
                        getDetail(info.publish_id, false, getAdapterPosition());
                    else if (info.publish_type == 2)
                        getDetail1(info.publish_id, getAdapterPosition());
                    else if (info.publish_type == 3)
                        getDetail2(info.publish_id, getAdapterPosition());
                    break;
                // Sharing needs a fragment to have been set on the adapter.
                case R.id.btn_share:
                    share(info);
                    break;
                // Every other clicked view, in practice the row body, opens the detail screen for
                // the item's type. Unknown types do nothing.
                default:
                    if (info.publish_type == 0)
                        ServiceDetailActivity.start(itemView.getContext(), info.publish_id);
                    else if (info.publish_type == 1)
                        ServiceDemandDetailActivity.start(context, info.publish_id);
                    else if (info.publish_type == 2)
                        DemandDetailActivity.start(itemView.getContext(), info.publish_id);
                    else if (info.publish_type == 3)
                        SupplyDetailActivity.start(itemView.getContext(), info.publish_id);
                    break;
            }
        }

        /**
         * Fills both layouts from one ServiceInfo and shows the one that fits the image count. Any
         * exception is only printed, which leaves the row partly bound.
         */
        @Override
        public void bindData(Object data) {
            try {
                ManagePublishResponse.ServiceInfo info = (ManagePublishResponse.ServiceInfo) data;
                // Other code reads this tag to learn which item was clicked.
                itemView.setTag(info);
                // Zero, one or two images use the single-image layout. Three or more use the
                // three-icon layout with the first three images.
                if (info.image == null || info.image.size() < 3) {
                    rl_1.setVisibility(View.VISIBLE);
                    ll_3.setVisibility(View.GONE);
                    // With no images, the old drawable is cleared so a reused row doesn't keep the
                    // previous item's picture.
                    if (info.image != null && info.image.size() != 0)
                        ImageLoaderImpl.getInstance().display(info.image.get(0), iv_image, R.mipmap.bg_img);
                    else
                        iv_image.setImageDrawable(null);
                } else {
                    rl_1.setVisibility(View.GONE);
                    ll_3.setVisibility(View.VISIBLE);
                    ImageLoaderImpl.getInstance().display(info.image.get(0), iv_icon_1, R.mipmap.bg_img);
                    ImageLoaderImpl.getInstance().display(info.image.get(1), iv_icon_2, R.mipmap.bg_img);
                    ImageLoaderImpl.getInstance().display(info.image.get(2), iv_icon_3, R.mipmap.bg_img);
                }
                tv_title.setText(info.title);
                tv_title1.setText(info.title);
                // Service items (types 0 and 1) show a job or a price. INVISIBLE is used instead
                // of GONE, so the space stays reserved.
                if (info.publish_type == 0 || info.publish_type == 1) {

                    if (StringUtil.isEmpty(info.payMoney) && StringUtil.isEmpty(info.job)) {
                        tv_price.setVisibility(View.INVISIBLE);
                        tv_price1.setVisibility(View.INVISIBLE);
                    } else {
                        tv_price.setVisibility(View.VISIBLE);
                        tv_price1.setVisibility(View.VISIBLE);
                        // A non-empty job takes priority over payMoney as the text shown.
                        if (StringUtil.isEmpty(info.job)) {
                            // For example, payMoney "200" becomes "￥200". The span covers only
                            // index 0, so the currency sign is drawn at 66% size and the digits at
                            // full size.
                            SpannableString spannableString = new SpannableString("￥" + info.payMoney);
                            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.66f);
                            spannableString.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            tv_price.setText(spannableString);
                            tv_price1.setText(spannableString);
                        } else {
                            tv_price.setText(info.job);
                            tv_price1.setText(info.job);
                        }
                    }
                } else if (info.publish_type == 2) {
                    // Requirement items show the purchase-number label, a space and the number, or
                    // an empty text when post_number is null or empty.
                    if (info.post_number != null && info.post_number.length() > 0) {
                        String str1 = itemView.getContext().getString(R.string.purchase_number) + " " + info.post_number;
                        tv_price.setText(str1);
                        tv_price1.setText(str1);
                    } else {
                        tv_price.setText(null);
                        tv_price1.setText(null);
                    }
                } else if (info.publish_type == 3) {
                    // Supply items show the minimum-order label, a space and the quantity in the
                    // same way.
                    if (info.min_order != null && info.min_order.length() > 0) {
                        String str2 = itemView.getContext().getString(R.string.mini_order_quantity) + " "
                                + info.min_order;
                        tv_price.setText(str2);
                        tv_price1.setText(str2);
                    } else {
                        tv_price.setText(null);
                        tv_price1.setText(null);
                    }
                }
                // A publish_type outside 0 to 3 makes getTpyeTitle return 0. getString then
                // throws, and the catch skips the rest of this row's binding.
                tv_type.setText(itemView.getContext().getString(getTpyeTitle(info.publish_type)));
                tv_info.setText(info.count);
                tv_info1.setText(info.count);
                // The footer joins the post time and the end time with a single separator
                // character.
                tv_footer.setText(info.post_time + "到" + info.end_time);
                tv_footer1.setText(info.post_time + "到" + info.end_time);
                // Mode 0 shows review state: check_status 0, 1 or 2 each get their own label and
                // colour. Any other value clears the text but keeps the previous colour.
                if (mType == 0) {
                    if (info.check_status == 0) {
                        tv_state.setText(R.string.auditing);
                        tv_state.setTextColor(0xFFFF9160);
                    } else if (info.check_status == 1) {
                        tv_state.setText(R.string.audited);
                        tv_state.setTextColor(0xFF1E9700);
                    } else if (info.check_status == 2) {
                        tv_state.setText(R.string.audit_fail);
                        tv_state.setTextColor(0xFFEF0D0D);
                    } else {
                        tv_state.setText("");
                    }
                } else {
                    // Other modes show lifecycle state: status 1 is closed and 2 is expired.
                    // Anything else clears the text.
                    if (info.status == 1) {
                        tv_state.setText(R.string.closed);
                        tv_state.setTextColor(0xFF999999);
                    } else if (info.status == 2) {
                        tv_state.setText(R.string.expired);
                        tv_state.setTextColor(0xFF004DED);
                    } else {
                        tv_state.setText("");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps publish_type to the string resource for the type label.
     */
    private int getTpyeTitle(int type) {
        switch (type) {
            case 0:
                return R.string.provide_service;
            case 1:
                return R.string.need_service;
            case 2:
                return R.string.buy_goods;
            case 3:
                return R.string.provide_goods;
        }
        // Any type outside 0 to 3 returns 0.
        return 0;
    }
}
