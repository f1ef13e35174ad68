/*
 * Binds one evaluation row for each ordered good: its picture, title, attributes and count, a text
 * field, two star ratings, and up to three photos waiting to be uploaded. Edits to the text and
 * the ratings are written straight into the bound GoodEvaluateBean, so the list held here is the
 * form's live state, and checkAllInputFull and getBeans read it back. New photos come in through
 * addUploadImages, matched by the row's ogid. Each add button carries its row's ogid as a tag for
 * the caller's listener, and the delete icons remove a photo by slot index and redraw the slots.
 */
package com.veldador.kjds.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.veldador.sxyx.base.VH;
import com.veldador.kjds.R;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.Bean.GoodEvaluateBean;
import com.veldador.sxyx.widget.RatingBar;
import com.veldador.baselibrary.widget.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
* 商品评价 (the shop's copy on the support library; sxyx.Adapter.GoodEvaluateAdapter is the
* androidx one). Each photo slot is a group view holding the photo and its delete icon.
*/
public class GoodEvaluateAdapter extends RecyclerView.Adapter<GoodEvaluateAdapter.GoodEvaluateView> {


    /**
     * Holds the caller's list from the constructor. setBeans refills that same list in place.
     */
    private List<GoodEvaluateBean> beans = new ArrayList<>();
    /**
     * One listener serves every row's add button. The clicked view's tag tells it which good the
     * photo is for.
     */
    private View.OnClickListener selectPhotoOnClickListener;
    /**
     * Optional. addUploadImages skips it when it is null.
     */
    private AfterUploadImageCallback afterUploadImageCallback;

    public GoodEvaluateAdapter(List<GoodEvaluateBean> beans) {
        // The caller's list is kept as given, not copied, so later changes to it by the caller
        // show up in getItemCount once the adapter is notified.
        this.beans = beans;
    }

    public void setAfterUploadImageCallback(AfterUploadImageCallback afterUploadImageCallback) {
        this.afterUploadImageCallback = afterUploadImageCallback;
    }

    public List<GoodEvaluateBean> getBeans() {
        // Returns the same list the rows write into, so the caller sees every edit without any
        // copy step.
        return beans;
    }

    public void setBeans(List<GoodEvaluateBean> beans) {
        // The held list is cleared before copying, so passing the list from getBeans() would leave
        // it empty.
        this.beans.clear();
        this.beans.addAll(beans);
        notifyDataSetChanged();
    }

    /**
     * 检测所有输入框内容是否都填写
     */
    public int checkAllInputFull() {
        // Returns the index of the first row with empty text, or -1 when all rows are filled or
        // the list is empty. For example, with contents "a", "", "b" it returns 1.
        for (int i = 0; i < beans.size(); i++) {
            if (TextUtils.isEmpty(beans.get(i).getContent())) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectPhotoOnClickListener(View.OnClickListener listener) {
        this.selectPhotoOnClickListener = listener;
    }

    /**
     * Only the first row whose ogid matches gets the images, and only that row is redrawn. The
     * callback receives just the new images. With no match, nothing changes and no callback runs.
     */
    public void addUploadImages(String ogId, List<String> newImages) {
        for (int i = 0; i < beans.size(); i++) {
            GoodEvaluateBean bean = beans.get(i);
            if (bean != null && TextUtils.equals(bean.getOgid(), ogId)) {
                // The images are added to the bean's waiting list. Only this row is notified, so
                // the other rows are not rebound.
                bean.addWaitUploadImages(newImages);
                notifyItemChanged(i);
                if (afterUploadImageCallback != null) {
                    afterUploadImageCallback.afterUpload(newImages);
                }
                break;
            }
        }
    }

    /**
     * Matches on ogid, skips null entries, and returns the first hit, or null when no row matches.
     */
    public GoodEvaluateBean getGoodEvaluateBeanByGid(String ogId) {
        for (int i = 0; i < beans.size(); i++) {
            GoodEvaluateBean bean = beans.get(i);
            if (bean != null && TextUtils.equals(bean.getOgid(), ogId)) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public GoodEvaluateView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without being attached, so that the parent's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kjds_good_evaluate, parent, false);
        return new GoodEvaluateView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GoodEvaluateView holder, int position) {
        // getItem may return null here, and bindData then does nothing.
        holder.bindData(getItem(position));
    }

    @Override
    public int getItemCount() {
        // Counts the held list directly, so the list must not be null.
        return beans.size();
    }

    /**
     * An out-of-range position gives null, and bindData then leaves the holder showing its
     * previous row.
     */
    protected GoodEvaluateBean getItem(int position) {
        if (position > -1 && position < beans.size()) {
            return beans.get(position);
        }
        return null;
    }

    public class GoodEvaluateView extends VH {

        protected ImageView ivPic;
        protected TextView tvOrderTitle;
        protected TextView tvOrderAttrs;
        protected EditText edContent;
        protected RatingBar rbGoodsDes;
        protected RatingBar rbLogisticsServices;
        /**
         * The row currently bound to this holder. The text watcher, the rating listeners and the
         * delete listener all write into it. It is null before the first bind, and the listeners
         * skip their work while it is null.
         */
        protected GoodEvaluateBean goodEvaluateBean;

        protected View vAddImage;
        /**
         * The group containing the add button. It is hidden once three photos are waiting.
         */
        protected View vGroup;
        protected View vAdd1Group;
        protected View vAdd2Group;
        protected View vAdd3Group;
        protected RoundedImageView ivAdd1;
        protected RoundedImageView ivAdd2;
        protected RoundedImageView ivAdd3;
        protected ImageView ivDelete1;
        protected ImageView ivDelete2;
        protected ImageView ivDelete3;


        public GoodEvaluateView(@NonNull View itemView) {
            super(itemView);
            ivPic = (ImageView) $(R.id.iv_pic);
            tvOrderTitle = (TextView) $(R.id.tv_order_title);
            tvOrderAttrs = (TextView) $(R.id.tv_order_remark);
            edContent = (EditText) $(R.id.ed_evaluation);
            // Every edit stores the trimmed text straight into the bound bean, so
            // checkAllInputFull sees current input without reading the views.
            edContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // onTextChanged and afterTextChanged store the same trimmed text, so the
                    // second write repeats the first.
                    if (goodEvaluateBean != null && s != null) {
                        goodEvaluateBean.setContent(s.toString().trim());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (goodEvaluateBean != null && s != null) {
                        goodEvaluateBean.setContent(s.toString().trim());
                    }
                }
            });
            rbGoodsDes = (RatingBar) $(R.id.rb_goods_des);
            rbLogisticsServices = (RatingBar) $(R.id.rb_logistics_services);
            // Each star change is written at once, so no read-back is needed when the form is
            // sent.
            rbGoodsDes.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float score) {
                    if (goodEvaluateBean != null) {
                        // The score is stored as text. For example, 4.0f is stored as "4.0".
                        goodEvaluateBean.setGoodstar(String.valueOf(score));
                    }
                }
            });
            rbLogisticsServices.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float score) {
                    if (goodEvaluateBean != null) {
                        // The logistics rating is stored as text the same way, for example 3.5f as
                        // "3.5".
                        goodEvaluateBean.setLogisticsstar(String.valueOf(score));
                    }
                }
            });
            vAddImage = $(R.id.v_add_image);
            // The listener is read when the holder is created. setSelectPhotoOnClickListener must
            // be called before the list builds its rows, and later changes do not reach existing
            // holders.
            vAddImage.setOnClickListener(selectPhotoOnClickListener);

            vGroup = $(R.id.group);
            // Each slot group holds one photo and its delete icon, and it is shown or hidden as a
            // unit.
            vAdd1Group = $(R.id.group_add_1);
            vAdd2Group = $(R.id.group_add_2);
            vAdd3Group = $(R.id.group_add_3);
            ivAdd1 = (RoundedImageView) $(R.id.iv_add_1);
            ivAdd2 = (RoundedImageView) $(R.id.iv_add_2);
            ivAdd3 = (RoundedImageView) $(R.id.iv_add_3);
            ivDelete1 = (ImageView) $(R.id.iv_delete_1);
            ivDelete2 = (ImageView) $(R.id.iv_delete_2);
            ivDelete3 = (ImageView) $(R.id.iv_delete_3);
            // Each delete button's tag is the index of the image it removes from the waiting list.
            ivDelete1.setTag(0);
            ivDelete1.setOnClickListener(deleteImageOnClickListener);
            ivDelete2.setTag(1);
            ivDelete2.setOnClickListener(deleteImageOnClickListener);
            ivDelete3.setTag(2);
            ivDelete3.setOnClickListener(deleteImageOnClickListener);
        }


        @Override
        public void bindData(Object object) {
            // Anything other than a bean, including the null that getItem gives for a bad
            // position, skips the whole bind.
            if (object instanceof GoodEvaluateBean) {
                try {
                    // The bean is assigned before setText below, so the text watcher writes the
                    // bound text into this bean and not into the row previously shown here.
                    goodEvaluateBean = (GoodEvaluateBean) object;
                    //点击事件使用
                    vAddImage.setTag(goodEvaluateBean.getOgid());
                    loadImage(goodEvaluateBean.getgPic(), ivPic);
                    tvOrderTitle.setText(goodEvaluateBean.getgTitle());
                    // Shows the attributes and the count joined by "*". For example, attrs "red"
                    // and num "2" show "类型选择：red*2".
                    tvOrderAttrs.setText(String.format("类型选择：%s*%s", goodEvaluateBean.getgAttrs(), goodEvaluateBean.getgNum()));
                    edContent.setText(goodEvaluateBean.getContent());
                    // The stored star values are read back as floats, so a recycled holder shows
                    // this row's ratings, not the previous row's.
                    rbGoodsDes.setStar(goodEvaluateBean.getGoodstarFlaot());
                    rbLogisticsServices.setStar(goodEvaluateBean.getLogisticsstarFloat());
                    // An exception anywhere in the bind is swallowed, and the views after the
                    // failing step keep the values of the previous row.
                    showUploadImage();
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * 显示已经添加好的上传图片
         */
        private void showUploadImage() {
            List<String> waitUploadImages = goodEvaluateBean.getWaitUploadImages();
            // At most three slots are shown. From 3 images up, the add button is hidden, and
            // images beyond the third are never displayed.
            if (waitUploadImages.size() >= 3) {
                vGroup.setVisibility(View.GONE);
                vAdd1Group.setVisibility(View.VISIBLE);
                vAdd2Group.setVisibility(View.VISIBLE);
                vAdd3Group.setVisibility(View.VISIBLE);
                loadImage(waitUploadImages.get(0), ivAdd1);
                loadImage(waitUploadImages.get(1), ivAdd2);
                loadImage(waitUploadImages.get(2), ivAdd3);
            } else if (waitUploadImages.size() == 2) {
                vGroup.setVisibility(View.VISIBLE);
                vAdd1Group.setVisibility(View.VISIBLE);
                vAdd2Group.setVisibility(View.VISIBLE);
                vAdd3Group.setVisibility(View.GONE);
                loadImage(waitUploadImages.get(0), ivAdd1);
                loadImage(waitUploadImages.get(1), ivAdd2);
                ivAdd3.setImageDrawable(null);
            } else if (waitUploadImages.size() == 1) {
                vGroup.setVisibility(View.VISIBLE);
                vAdd1Group.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the empty slot's space in the layout, while GONE removes it.
                vAdd2Group.setVisibility(View.INVISIBLE);
                vAdd3Group.setVisibility(View.GONE);
                loadImage(waitUploadImages.get(0), ivAdd1);
                ivAdd2.setImageDrawable(null);
                ivAdd3.setImageDrawable(null);
            } else {
                vGroup.setVisibility(View.VISIBLE);
                vAdd1Group.setVisibility(View.INVISIBLE);
                vAdd2Group.setVisibility(View.INVISIBLE);
                vAdd3Group.setVisibility(View.GONE);
                // Drawables are cleared so a recycled holder does not keep the previous row's
                // pictures.
                ivAdd1.setImageDrawable(null);
                ivAdd2.setImageDrawable(null);
                ivAdd3.setImageDrawable(null);
            }
        }

        private void loadImage(String path, ImageView iv) {
            // A null view or a view without a context is skipped as well as an empty path.
            if (!TextUtils.isEmpty(path) && iv != null && iv.getContext() != null) {
                // Paths starting with "http" load as URLs, including https. Anything else is read
                // as a local file. An empty path loads nothing, and the old image stays.
                if (path.startsWith("http")) {
                    ImageLoaderImpl.getInstance().display(iv.getContext(), path, iv);
                } else {
                    try {
                        // A local file that fails to load is ignored, and the view keeps its
                        // previous image.
                        ImageLoaderImpl.getInstance().display(iv.getContext(), new File(path), iv);
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        /**
         * A field initializer runs before the constructor body, so this listener already exists
         * when the delete icons are wired above.
         */
        private View.OnClickListener deleteImageOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Object tag = view.getTag();
                    if (tag instanceof Integer) {
                        // The tag is the slot index 0 to 2 set in the constructor.
                        int index = (int) tag;
                        if (goodEvaluateBean != null) {
                            List<String> waitUploadImages = goodEvaluateBean.getWaitUploadImages();
                            // An index past the end is ignored. For example, the third icon does
                            // nothing while only two photos are waiting.
                            if (index < waitUploadImages.size()) {
                                //删除
                                waitUploadImages.subList(index, index + 1).clear();
                                showUploadImage();
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        };
    }

    public interface AfterUploadImageCallback {
        /**
         * Receives only the images just added to one row, not that row's whole waiting list.
         */
        void afterUpload(List<String> newImages);
    }
}
