/*
 * Shows a paged list of product reviews, one row per review, with the reviewer's name and avatar,
 * two star ratings, a date, the text and a photo grid. setData replaces the list and addData
 * appends pages, so addData relies on setData having been given a non-null list first. Each bind
 * asks the server for the reviewer's info and stores the reply per user id in headImageUrls, which
 * all rows share. Tapping a photo opens an image preview through the FragmentManager passed to the
 * constructor. Anonymous reviewers appear as their first character followed by "***".
 */
package com.veldador.kjds.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.baselibrary.util.DisplayUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.baselibrary.widget.RoundedImageView;
import com.veldador.kjds.R;
import com.veldador.kjds.bean.EvaluteBean;
import com.veldador.kjds.bean.SxyxUserInfoBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.kjds.utils.DateUtils;
import com.veldador.kjds.utils.ImagePreviewFragment;
import com.veldador.sxyx.widget.RatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsEaluteAdapter extends BaseLoadMoreAdapter<VH> {
    private Context context;
    /**
     * Holds the list reference given to setData, and addData appends to that same list, so the
     * caller's list grows as pages arrive.
     */
    private List<EvaluteBean.DataBean> dataList;
    private FragmentManager fragmentManager;

    public GoodsEaluteAdapter(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void setData(List<EvaluteBean.DataBean> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    public void addData(List<EvaluteBean.DataBean> data) {
        // A null or empty page passes true to notifyLoadMoreCompleted; a page with items calls the
        // no-argument form after the insert.
        if (data == null || data.size() == 0) {
            notifyLoadMoreCompleted(true);
        } else {
            // A null dataList (setData not yet called, or called with null) throws here.
            int start = dataList.size();
            dataList.addAll(data);
            // The reported range starts one past the old size: with 10 rows and a page of 5,
            // positions 11 to 15 are announced.
            notifyItemRangeInserted(start + 1, data.size());
            notifyLoadMoreCompleted();
        }
    }

    /**
     * 为了缓存用户数据,用户头像地址
     */
    protected HashMap<String, SxyxUserInfoBean> headImageUrls = new HashMap<>();

    @Override
    protected int getItemCountImpl() {
        // Before setData, or after setData(null), the list reports zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        return new GoodsEvaluteHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kjds_goods_evalute_new, parent, false));
    }

    @Override
    protected void onBindViewHolderImpl(VH holder, int position) {
        if (holder instanceof GoodsEvaluteHolder) {
            holder.bindData(dataList.get(position));
        }
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        // Every row uses the same view type, so any holder can be recycled for any review.
        return 0;
    }

    private class GoodsEvaluteHolder extends VH {
        private EvaluteGoodsPicAdapter adapter;
        private SpannableString sStr;
        private ImageView iv_head;
        private TextView tv_name;
        private RatingBar rb_goods_des, rb_logistics_services;
        private TextView tv_date, tv_content;
        private RecyclerView rv_goods_pic;
        /**
         * Id of the user this holder last bound; a reply for any other id updates only the cache,
         * so a recycled holder keeps its current reviewer.
         */
        private String boundUserCenterId;

        GoodsEvaluteHolder(View itemView) {
            super(itemView);
            iv_head = (ImageView) $(R.id.iv_head);
            tv_name = (TextView) $(R.id.tv_name);
            rb_goods_des = (RatingBar) $(R.id.rb_goods_des);
            rb_logistics_services = (RatingBar) $(R.id.rb_logistics_services);
            tv_date = (TextView) $(R.id.tv_date);
            tv_content = (TextView) $(R.id.tv_content);
            rv_goods_pic = (RecyclerView) $(R.id.rv_goods_pic);
            // The decoration is added in the constructor because each addItemDecoration call adds
            // another one, so adding it during bind would make the spacing grow with every rebind.
            rv_goods_pic.addItemDecoration(new GridSpaceItemDecoration(3, DisplayUtil.dp2px(rv_goods_pic.getContext(), 12), DisplayUtil.dp2px(rv_goods_pic.getContext(), 12)));
        }

        @Override
        public void bindData(Object obj) {

            // Any exception stops the rest of this bind silently, and views not yet reached keep
            // the values from the review bound before.
            try {
                final EvaluteBean.DataBean data = (EvaluteBean.DataBean) obj;
                // The anonymous flag is read with equals here, so a null flag throws and the catch
                // skips the whole bind.
                if (data.getAnonymous().equals("1")){//1为开启匿名
                    getUserInfo(data.getUcenterid(),true);
                }else {
                    getUserInfo(data.getUcenterid(),false);
                }
                // A null or empty text shows the placeholder message.
                if (data.getContent() != null && !data.getContent().equals("")) {
                    tv_content.setText(data.getContent());
                } else {
                    tv_content.setText("该用户未填写评价");
                }
                rb_goods_des.setStar(data.getGoodstarFloat());
                rb_logistics_services.setStar(data.getLogisticsstarFloat());
                tv_date.setText(DateUtils.toYMD(data.getAddtime()));
                // The photo grid gets a new adapter and a 3-column layout on every bind. The 12dp
                // row and column spacing is added once when the holder is created.
                adapter = new EvaluteGoodsPicAdapter();
                rv_goods_pic.setLayoutManager(new GridLayoutManager(context, 3));
                rv_goods_pic.setAdapter(adapter);
                // A null photo list throws here; the new adapter set above then shows no images,
                // the grid keeps its earlier visibility, and the name below is not set.
                if (data.getPhotos().size() != 0) {
                    //有图片
                    rv_goods_pic.setVisibility(View.VISIBLE);
                    adapter.setData(data);
                    adapter.setOnImageViewClickListener(new EvaluteGoodsPicAdapter.ImageClickListener() {
                        @Override
                        public void click(int po) {
                            // The list is cast to ArrayList only when a photo is tapped, outside
                            // this method's try block, so it must really be an ArrayList at that
                            // point.
                            ImagePreviewFragment.newInstance((ArrayList) data.getPhotos(), po).show(fragmentManager, "o.o");
                        }
                    });
                } else {
                    //没有图片
                    rv_goods_pic.setVisibility(View.GONE);
                }
                //匿名
                if (TextUtils.equals(data.getAnonymous(),"1")){
                    // This runs after getUserInfo, so the review's own nickname replaces any
                    // cached name set a moment earlier; a later successful reply replaces it again
                    // with the fetched user name.
                    tv_name.setText(getAnonymousName(data.getNickname()));
                }else {
                    tv_name.setText(data.getNickname());
                }
            } catch (Exception e) {
            }
        }
        /**
         * Shows the cached name and avatar when present, then always requests fresh info. The
         * response updates the cache, and this holder's views only while it still shows that user.
         */
        private void getUserInfo(final String userCenterId, final boolean isAnonymous) {
            // Recorded before the cache lookup and the request, so the reply check always compares
            // against the latest bind.
            boundUserCenterId = userCenterId;
            // A cache hit fills the views at once, but the request below is still sent on every
            // bind.
            if (headImageUrls.containsKey(userCenterId)){
                SxyxUserInfoBean bean = headImageUrls.get(userCenterId);
                try {
                    if (isAnonymous) {
                        tv_name.setText(getAnonymousName(bean.getData().getUser_name()));
                    } else {
                        tv_name.setText(bean.getData().getUser_name());
                    }
                    ImageLoaderImpl.getInstance().displayCircle(context, bean.getData().getUser_headPicture_url(), iv_head, R.mipmap.iv_head);
                } catch (Exception e) {
                }
            }
            HttpManager.post(context).url(KjdsAPI.GETSXXYUSERINFO).
                    addParams("userCenterId", userCenterId).execute(new HttpManager.ResponseCallback<SxyxUserInfoBean>() {
                @Override
                public void onSuccess(SxyxUserInfoBean bean) {
                    if (bean==null){
                        return;
                    }
                    try {
                        // The cache is updated even when the holder has moved on, so the next row
                        // for this user is filled from the cache.
                        headImageUrls.put(userCenterId,bean);
                        // For example, a holder bound to user A and recycled to user B before A's
                        // reply stores A in the cache and returns here, leaving B's views alone.
                        if (!TextUtils.equals(userCenterId, boundUserCenterId)) {
                            return;
                        }
                        if (isAnonymous) {
                            tv_name.setText(getAnonymousName(bean.getData().getUser_name()));
                        } else {
                            tv_name.setText(bean.getData().getUser_name());
                        }
                        ImageLoaderImpl.getInstance().displayCircle(context, bean.getData().getUser_headPicture_url(), iv_head, R.mipmap.iv_head);
                    } catch (Exception e) {
                    }
                }

                // Errors and failures change nothing; the row keeps the cached name or the review
                // nickname.
                @Override
                public void onError(String errMsg) {

                }

                @Override
                public void onFail() {

                }
            });
        }

        /**
         * Keeps only the first character: "abc" becomes "a***". An empty or null name throws, and
         * each caller's catch then skips the rest of its step.
         */
        private String getAnonymousName(String name) {
            String mOne = name.substring(0, 1);
            return mOne + "***";
        }

        /**
         * Builds the prefix plus the message and colors the first four characters, the prefix
         * without its colon, black; the result is also kept in sStr.
         */
        private SpannableString getReplyText(String msg) {
            String goodsMsg = String.format("某某回复:%s", msg);
            sStr = new SpannableString(goodsMsg);
            sStr.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sStr;
        }
    }

    /**
     * Grid adapter over one review's photo URLs; each cell reports taps by position through
     * ImageClickListener.
     */
    public static class EvaluteGoodsPicAdapter extends RecyclerView.Adapter<VH> {
        private EvaluteBean.DataBean bean;
        private Context context;
        public ImageClickListener listener;

        public void setData(EvaluteBean.DataBean data) {
            this.bean = data;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // The context comes from the parent when a holder is created; picHolder uses it to
            // load images.
            context = parent.getContext();
            return new picHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_pic, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            if (holder instanceof picHolder) {
                // bean is non-null here, because getItemCount reports zero rows while it is null.
                holder.bindData(bean.getPhotos().get(position));
            }
        }

        public void setOnImageViewClickListener(ImageClickListener listener) {
            this.listener = listener;
        }


        interface ImageClickListener {
            void click(int position);
        }

        @Override
        public int getItemCount() {
            if (bean == null)
                return 0;
            // A null photo list gives an empty grid.
            return bean.getPhotos() != null ? bean.getPhotos().size() : 0;
        }


        private class picHolder extends VH implements View.OnClickListener {
            private RoundedImageView iv_icon;

            picHolder(View itemView) {
                super(itemView);
                iv_icon = (RoundedImageView) itemView.findViewById(R.id.iv_icon);
                iv_icon.setOnClickListener(this);
            }

            @Override
            public void bindData(Object obj) {
                try {
                    String imageUrl = (String) obj;
                    // An empty URL clears the cell and drops its click listener, so a blank cell
                    // reports no taps; a non-empty URL sets the listener again, because recycled
                    // holders may have lost it.
                    if (TextUtils.isEmpty(imageUrl)) {
                        iv_icon.setImageDrawable(null);
                        iv_icon.setOnClickListener(null);
                    } else {
                        ImageLoaderImpl.getInstance().display(context, imageUrl, iv_icon);
                        iv_icon.setOnClickListener(this);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.iv_icon) {
                    // The listener must be set before any tap. getAdapterPosition gives the index
                    // into the photo list that the preview opens on.
                    listener.click(getAdapterPosition());
                }
            }
        }
    }

    /**
     * Spaces grid cells so that every column gets the same total side offset, which keeps the
     * cells the same width.
     */
    public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final String TAG = "GridSpaceItemDecoration";

        private int mSpanCount;

        private int mRowSpacing;

        private int mColumnSpacing;


        public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {

            mSpanCount = spanCount;

            mRowSpacing = rowSpacing;

            mColumnSpacing = columnSpacing;

        }

        @Override

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int childAdapterPosition = parent.getChildAdapterPosition(view);

            int column = childAdapterPosition % mSpanCount;

            // With 3 columns and 36px of spacing: column 0 gets left 0 and right 24, column 1 gets
            // 12 and 12, column 2 gets 24 and 0. Each cell gives up 24px, and each gap between
            // neighbors adds up to 36px.
            outRect.left = mColumnSpacing * column / mSpanCount;

            outRect.right = mColumnSpacing - (column + 1) * mColumnSpacing / mSpanCount;

            // Positions 0 to spanCount-1 form the first row and get no top offset; every later row
            // is pushed down by the row spacing.
            if (childAdapterPosition >= mSpanCount) {

                //不是第一行,设置行间间距

                outRect.top = mRowSpacing;

            }

        }

    }

}
