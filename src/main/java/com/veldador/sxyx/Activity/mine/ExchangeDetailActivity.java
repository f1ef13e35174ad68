/*
 * Shows the detail of one payment record fetched by id. `start()` puts the id in the intent, and
 * `initViews()` builds the list and the currency-symbol map, then calls `loadDetail()`.
 * `loadDetail()` posts the cached user token and the id to `WebAPI.PAYMENTVIEW`. On success it
 * flattens the response into one untyped list: the record first, then each assessor, then a null
 * marker followed by the attachment URL strings when there are any. Workflow name-to-job pairs go
 * into `sb_map` for labelling step rows. `ExchangeDetailAdapter` picks a row type from the
 * position and the element's class, and the header row drives a horizontal `AccessAdapter` of
 * workflow steps. The activity field `detailInfo` is read later by image clicks and by step
 * colouring, so they see whatever the last successful load stored.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.Bean.ExchangeDetailResponse;
import com.veldador.sxyx.R;
import com.veldador.baselibrary.util.DisplayUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The id travels under the extra key "id", which `initViews()` reads back and hands to
     * `loadDetail()`.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ExchangeDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Holds the last successful response, and stays null until then. The attachment click handler
     * and `AccessAdapter`'s step colouring both read it directly.
     */
    private ExchangeDetailResponse.ExchangeDetailInfo detailInfo;
    /**
     * Keyed by the response's `mtype` code, each value is a currency symbol that the header puts
     * in front of the amount. A code with no entry gives null from `get()`.
     */
    private Map<String, String> map;

    private RecyclerView rv_detail;
    private ExchangeDetailAdapter adapter;

    @Override
    public int getLayoutId() {
        // Sets the status bar to white as a side step of supplying the layout. The true flag asks
        // the library for light-status-bar mode.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_exchange_detail;
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText(R.string.exchange_detail);
        $(R.id.iv_back).setOnClickListener(this);

        rv_detail = (RecyclerView) $(R.id.rv_detail);
        // Turns off nested scrolling, so the list does not take part in nested-scroll dispatch
        // with its parents.
        rv_detail.setNestedScrollingEnabled(false);
        adapter = new ExchangeDetailAdapter();
        rv_detail.setLayoutManager(new LinearLayoutManager(this));
        rv_detail.setAdapter(adapter);

        // Filled before `loadDetail()` starts, because the header row reads it when it binds the
        // amount.
        map = new HashMap<>(5);
        map.put("1", "¥");
        map.put("2", "$");
        map.put("3", "HK$");
        map.put("4", "€");
        map.put("5", "¥");
        // Without an "id" extra this passes null on as the request parameter.
        loadDetail(getIntent().getStringExtra("id"));
    }

    /**
     * Left empty; the request's result is handled by the callback built in `loadDetail()`.
     */
    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener.
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * Shows the loading indicator, then posts the token and the id. Each of the three callback
     * branches clears the indicator before doing anything else.
     */
    private void loadDetail(String id) {
        loading(true);
        HttpManager.post().url(WebAPI.PAYMENTVIEW)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id", id)
                .exec(new HttpManager.ResponseCallbackWrapper<ExchangeDetailResponse.ExchangeDetailInfo>() {
                    @Override
                    public void onError(int code, String msg) {
                        // Shows the message text that the error callback supplies.
                        loading(false);
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onFail() {
                        // Network failure gets a fixed toast text instead of a server message.
                        loading(false);
                        ToastUtil.showToast("无网络");
                    }

                    @Override
                    public void onSuccess(ExchangeDetailResponse.ExchangeDetailInfo data) {
                        loading(false);
                        try {
                            // Assigned before the null check, so a null response also clears any
                            // earlier record.
                            detailInfo = data;
                            if (detailInfo != null) {
                                // The order of elements here decides the row types, which the
                                // adapter derives per position. A record with 2 assessors and 3
                                // pics gives 0,3,3,1,2,2,2.
                                List list = new ArrayList();
                                list.add(detailInfo);
                                if (detailInfo.assessor != null && detailInfo.assessor.size() > 0) {
                                    for (int i = 0; i < detailInfo.assessor.size(); i++) {
                                        // Gives each assessor a back-reference to the record it
                                        // came from before it is added as a step row.
                                        detailInfo.assessor.get(i).belong = detailInfo;
                                        list.add(detailInfo.assessor.get(i));
                                    }
                                }

                                if (detailInfo.pics != null && detailInfo.pics.size() > 0) {
                                    // This null becomes the title row (type 1) shown above the
                                    // attachments. It is added only when pics is non-empty.
                                    list.add(null);
                                    list.addAll(detailInfo.pics);
                                }

                                if (detailInfo.workflow != null && detailInfo.workflow.size() > 0) {
                                    for (int i = 0; i < detailInfo.workflow.size(); i++) {
                                        // Keyed by workflow name with the job as value, so a
                                        // repeated name keeps the last job. Step rows look up
                                        // their `as_role` here.
                                        sb_map.put(detailInfo.workflow.get(i).name, detailInfo.workflow.get(i).job);
                                    }
                                }

                                // Called after `sb_map` is filled, so step rows find their labels
                                // on the first bind.
                                adapter.setData(list);
                            }
                        } catch (Exception e) {
                            // Any exception while building the list skips `setData()`, so the list
                            // stays as it was.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Created with the activity, so it exists before any network callback writes to it.
     */
    private Map<String, String> sb_map = new HashMap<>();

    /**
     * Binds the flattened list built in `loadDetail()`. Its view types are 0 for the header, 1 for
     * the attachment title, 2 for an attachment URL and 3 for an assessor step.
     */
    private class ExchangeDetailAdapter extends RecyclerView.Adapter<VH> {
        List list;
        /**
         * Formats with the device's default locale and time zone, as date only.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        /**
         * Maps an assessor state text to its icon. A state with no entry leaves the icon
         * background as the layout had it.
         */
        private Map<String, Integer> state_map = new HashMap<>();

        private ExchangeDetailAdapter() {
            state_map.put("通过", R.mipmap.iv_pass);
            state_map.put("驳回", R.mipmap.iv_reject);
            state_map.put("取回", R.mipmap.iv_review);
        }

        private void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the header, whatever element sits there.
            if (position == 0) {
                return 0;
            }

            Object obj = list.get(position);
            // Only the null marker from `loadDetail()` reaches this branch, since position 0 was
            // handled above.
            if (obj == null) {
                return 1;
            }

            if (obj instanceof String) {
                return 2;
            }

            // Every remaining element is treated as an assessor.
            return 3;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            if (viewType == 0) {
                return new TopViewHolder(LayoutInflater.from(context).inflate(R.layout.item_exchange_top, parent, false));
            } else if (viewType == 1) {
                return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_exchange_title, parent, false));
            } else if (viewType == 2) {
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_exchange_image, parent, false));
            } else {
                return new StepViewHolder(LayoutInflater.from(context).inflate(R.layout.item_exchange_step, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            try {
                // Exceptions while binding, such as a failed cast, are only printed, and the row
                // keeps whatever it showed before.
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Reports no rows until the first successful load.
            return list == null ? 0 : list.size();
        }

        /**
         * Row for one attachment URL. It shows an image when the URL looks like one and a tappable
         * file name otherwise.
         */
        private class ViewHolder extends VH implements View.OnClickListener {
            TextView tv_title;
            ImageView iv_image;
            List<String> pics;
            Runnable runnable;

            ViewHolder(View itemView) {
                super(itemView);
                pics = new ArrayList<>();
                iv_image = (ImageView) $(R.id.iv_image);
                tv_title = (TextView) $(R.id.tv_title);

                tv_title.setOnClickListener(this);
                iv_image.setOnClickListener(this);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.e("bindData()", "width: " + iv_image.getWidth());
                            ImageLoaderImpl.getInstance().display((String) itemView.getTag(), iv_image, iv_image.getWidth(), 0);
                        } catch (Exception e) {
                            ImageLoaderImpl.getInstance().display((String) itemView.getTag(), iv_image, rv_detail.getWidth() - 100, 0);
                            e.printStackTrace();
                        }
                    }
                };
            }

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_image) {
                    // Keeps only image URLs so the index passed to the viewer matches its list. A
                    // URL not found there gives -1, and `Math.max` turns that into 0.
                    if (itemView.getTag() != null && detailInfo != null && detailInfo.pics != null && detailInfo.pics.size() > 0) {
                        ArrayList<String> pics = new ArrayList<>();
                        for (int i = 0; i < detailInfo.pics.size(); i++) {
                            if (isImageUrl(detailInfo.pics.get(i))) {
                                pics.add(detailInfo.pics.get(i));
                            }
                        }

                        // With pics `[a.pdf, b.jpg, c.png]` and `c.png` tapped, the filtered list
                        // is `[b.jpg, c.png]` and the index is 1.
                        int currIndex = pics.indexOf(itemView.getTag().toString());
                        ImageShowActivity.newInstance(pics, Math.max(0, currIndex), ExchangeDetailActivity.this);
                    }
                } else if (id == R.id.tv_title) {
                    // The tag holds the full URL set in `bindData()`, and it is opened with a
                    // generic `ACTION_VIEW` intent.
                    if (v.getTag() != null) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(v.getTag().toString()));
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void bindData(Object data) {
                // The item view's tag keeps the URL for the click handler and for the retry after
                // a failed load.
                itemView.setTag(data);
                boolean hasData = false;
                // A null or empty string falls through to the block at the end that hides both
                // views.
                if (data != null && !TextUtils.isEmpty(data.toString())) {
                    hasData = true;

                    String url = data.toString();
                    if (isImageUrl(url)) {
                        iv_image.setVisibility(View.VISIBLE);
                        tv_title.setVisibility(View.GONE);

                        try {
                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.drawable.shape_default_bg)
                                    .error(R.drawable.shape_default_bg)
                                    .dontAnimate()
                                    .priority(Priority.HIGH)
                                    .format(DecodeFormat.PREFER_RGB_565);
                            // GIFs go through Glide's default path, which keeps animation. Other
                            // images are decoded as a bitmap so their size can be measured.
                            if (data.toString().toLowerCase().endsWith(".gif")) {
                                Glide.with(AppApplication.getInstance())
                                        .load(data.toString())
                                        .apply(options)
                                        .into(iv_image);
                            } else {
                                // `submit()` at `SIZE_ORIGINAL` fetches the full-size bitmap
                                // without a view target. The listener then sizes the view and
                                // shows the result.
                                Glide.with(AppApplication.getInstance())
                                        .asBitmap()
                                        .load(data.toString())
                                        .apply(options)
                                        .addListener(new RequestListener<Bitmap>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                try {
                                                    Glide.with(AppApplication.getInstance())
                                                            .load(itemView.getTag().toString())
                                                            .into(iv_image);
                                                } catch (Exception exception) {
                                                }
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                                // `View.post` runs the resize on the UI thread,
                                                // after any pending layout pass.
                                                iv_image.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        int originWidth = resource.getWidth();
                                                        int originHeight = resource.getHeight();

                                                        //处理长宽比很大的时候，直接修改宽高即可
                                                        ViewGroup.LayoutParams layoutParams = iv_image.getLayoutParams();
                                                        // The 400dp cap converted to pixels for this device.
                                                        int maxHeight = DisplayUtil.dp2px(iv_image.getContext(), 400);

                                                        // Scales the bitmap height to the view's current
                                                        // width (the list's, which the row fills, before
                                                        // the row is laid out), capped at 400dp. A 500×2000 image in a
                                                        // 1000px-wide view gives 1000 / 500 × 2000 = 4000px,
                                                        // which the cap then reduces.
                                                        int viewWidth = iv_image.getWidth() > 0 ? iv_image.getWidth() : rv_detail.getWidth();
                                                        int realHeight = (int) ((float) viewWidth / originWidth * originHeight);
                                                        layoutParams.height = realHeight > maxHeight ? maxHeight : realHeight;
                                                        iv_image.setLayoutParams(layoutParams);

                                                        // Shows the bitmap that was already decoded, instead
                                                        // of fetching the URL again.
                                                        Glide.with(AppApplication.getInstance())
                                                                .load(resource)
                                                                .into(iv_image);
                                                    }
                                                });
                                                // False means the listener does not consume the
                                                // result, so the submitted target still receives it.
                                                return false;
                                            }
                                        })
                                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // Non-image attachments show only the text after the last slash, and the
                        // full URL goes to the title's tag for the click handler.
                        iv_image.setVisibility(View.GONE);
                        tv_title.setVisibility(View.VISIBLE);

                        // "files/2/report.pdf" gives "report.pdf". With no slash, `lastIndexOf`
                        // returns -1 and the whole string is kept.
                        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                        tv_title.setText(fileName);
                        tv_title.setTag(url);
                    }
                }

                if (!hasData) {
                    iv_image.setVisibility(View.GONE);
                    tv_title.setVisibility(View.GONE);
                    // Clears the drawable so a recycled holder does not keep showing the previous
                    // picture.
                    iv_image.setImageDrawable(null);
                }
            }

            /**
             * Lower-cases the URL, then matches each extension anywhere in it, not only at the
             * end. So "pic.jpg?w=100" counts as an image, and so does "x.jpg.pdf".
             */
            protected boolean isImageUrl(String url) {
                url = url.toLowerCase();
                String[] type = new String[]{".png", ".jpg", ".jpeg", ".webp", ".bmp", ".gif"};
                boolean result = false;
                for (int i = 0; i < type.length; i++) {
                    if (url.contains(type[i])) {
                        result = true;
                        break;
                    }
                }
                return result;
            }
        }

        /**
         * Header row showing the record's own fields. It holds a horizontal list of the workflow
         * steps.
         */
        private class TopViewHolder extends VH {
            TextView tv_bill_no, tv_pay_side, tv_payee_side, tv_bank_name, tv_bank_account, tv_amount, tv_pay_date, tv_contacts, tv_phone;
            RecyclerView rv_access;
            AccessAdapter adapter;

            TopViewHolder(View itemView) {
                super(itemView);
                tv_bill_no = (TextView) $(R.id.tv_bill_no);
                tv_pay_side = (TextView) $(R.id.tv_pay_side);
                tv_payee_side = (TextView) $(R.id.tv_payee_side);
                tv_bank_name = (TextView) $(R.id.tv_bank_name);
                tv_bank_account = (TextView) $(R.id.tv_bank_account);
                tv_amount = (TextView) $(R.id.tv_amount);
                tv_pay_date = (TextView) $(R.id.tv_pay_date);
                tv_contacts = (TextView) $(R.id.tv_contacts);
                tv_phone = (TextView) $(R.id.tv_phone);

                rv_access = (RecyclerView) $(R.id.rv_access);
                // Keeps up to 20 off-screen step views cached. Together with the horizontal
                // manager below, this lets the step strip scroll sideways inside the header.
                rv_access.setItemViewCacheSize(20);
                rv_access.setNestedScrollingEnabled(false);
                rv_access.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
                adapter = new AccessAdapter();
                rv_access.setAdapter(adapter);
            }

            @Override
            public void bindData(Object data) {
                // Assumes position 0 holds the record, which `loadDetail()` always puts first.
                ExchangeDetailResponse.ExchangeDetailInfo detailInfo = (ExchangeDetailResponse.ExchangeDetailInfo) data;
                tv_bill_no.setText(detailInfo.yw_number);
                tv_pay_side.setText(detailInfo.apply_company);
                tv_payee_side.setText(detailInfo.name);
                tv_bank_name.setText(detailInfo.bankname);
                tv_bank_account.setText(detailInfo.banknum);
                // An `mtype` of "3" puts "HK$" in front of the money value.
                tv_amount.setText(map.get(detailInfo.mtype) + detailInfo.money);
                tv_contacts.setText(detailInfo.yw_applyuname);
                tv_phone.setText(detailInfo.tel);

                // A state of "0" means finished, and complete is a long in seconds, so
                // the product is a long: 1,700,000,000 s becomes
                // 1,700,000,000,000 ms without int overflow.
                if (detailInfo.yw_state.equals("0")) {
                    tv_pay_date.setText(format.format(detailInfo.complete * 1000));
                } else {
                    tv_pay_date.setText(R.string.unpaid);
                }

                // Hands the workflow list to the step strip. A null list shows no steps.
                adapter.setData(detailInfo.workflow);
            }
        }

        /**
         * Static label row shown above the attachments; it has nothing to bind.
         */
        private class TitleViewHolder extends VH {
            TitleViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object data) {

            }
        }

        /**
         * Row for one assessor: a state icon, a role label, the state text and the time.
         */
        private class StepViewHolder extends VH {
            ImageView iv_state;
            TextView tv_info, tv_state, tv_date;

            StepViewHolder(View itemView) {
                super(itemView);

                iv_state = (ImageView) $(R.id.iv_state);
                tv_info = (TextView) $(R.id.tv_info);
                tv_state = (TextView) $(R.id.tv_state);
                tv_date = (TextView) $(R.id.tv_date);
            }

            @Override
            public void bindData(Object data) {
                ExchangeDetailResponse.SbAssessor item = (ExchangeDetailResponse.SbAssessor) data;

                // Only states listed in `state_map` change the icon.
                Integer resource = state_map.get(item.as_state);
                if (resource != null) {
                    iv_state.setBackgroundResource(resource);
                }
                // If a workflow entry named "Finance" has job "Manager", an assessor whose
                // `as_role` is "Finance" shows "Manager: Finance". Without a match the role is
                // shown alone.
                String info = sb_map.get(item.as_role);
                if (info != null && info.length() > 0) {
                    tv_info.setText(String.format("%s: %s", info, item.as_role));
                } else {
                    tv_info.setText(item.as_role);
                }
                // The state is shown in parentheses, such as "(通过)".
                tv_state.setText(String.format("(%s)", item.as_state));
                tv_date.setText(item.as_assessortime);
            }
        }
    }

    /**
     * Lays out the workflow as numbered steps counted from 1. Each step is coloured by comparing
     * its number with the record's `yw_state`, read from the activity's `detailInfo`.
     */
    private class AccessAdapter extends RecyclerView.Adapter<VH> {
        private List list;

        private void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workflow, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            try {
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public void onViewAttachedToWindow(VH holder) {
            super.onViewAttachedToWindow(holder);
            // Sets the connector lines when the row attaches, once its adapter position is known.
            // With 3 steps, step 1 hides its leading line, step 3 hides its trailing line, and
            // step 2 shows both.
            int index = holder.getAdapterPosition();
            if (index == 0) {
                ((ViewHolder) holder).line_start.setVisibility(View.INVISIBLE);
            } else {
                ((ViewHolder) holder).line_start.setVisibility(View.VISIBLE);
            }

            if (index == getItemCount() - 1) {
                ((ViewHolder) holder).line_end.setVisibility(View.INVISIBLE);
            } else {
                ((ViewHolder) holder).line_end.setVisibility(View.VISIBLE);
            }
        }

        private class ViewHolder extends VH {
            TextView tv_index, tv_name;
            View line_start, line_end;

            ViewHolder(View itemView) {
                super(itemView);
                tv_index = (TextView) $(R.id.tv_index);
                tv_name = (TextView) $(R.id.tv_name);
                line_start = $(R.id.line_start);
                line_end = $(R.id.line_end);
            }

            @Override
            public void bindData(Object data) {
                ExchangeDetailResponse.SbWorkflow item = (ExchangeDetailResponse.SbWorkflow) data;
                tv_name.setText(item.name);
                // The position is 0-based, so the number shown is one higher.
                tv_index.setText(String.valueOf(getAdapterPosition() + 1));

                // `yw_state` is read as the number of the current step. With "2", step 2 gets the
                // green circle and a grey trailing line, and step 3 is greyed. With "0" no step
                // matches and the second branch is skipped, so every step keeps the layout's
                // default look.
                if (getAdapterPosition() + 1 == Integer.valueOf(detailInfo.yw_state)) {
                    //当前进行的环节
                    tv_index.setBackground(getResources().getDrawable(R.drawable.shape_clrcle_2ec774));
                    line_end.setBackgroundColor(getResources().getColor(R.color.gray));
                } else if (!"0".equals(detailInfo.yw_state) && getAdapterPosition() + 1 > Integer.valueOf(detailInfo.yw_state)) {
                    //未进行的环节
                    tv_index.setBackground(getResources().getDrawable(R.drawable.shape_clrcle_808080));
                    line_start.setBackgroundColor(getResources().getColor(R.color.gray));
                    line_end.setBackgroundColor(getResources().getColor(R.color.gray));
                }
            }
        }
    }
}
