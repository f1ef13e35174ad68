/*
 * Shows the home screen's function tiles, each with a title and an icon, and sends a tap to the
 * screen that matches the tile's funcid. The data arrives through setData, and each holder keeps
 * its bound item as the view tag for the click handler. An optional OnReceiptClickListener lets
 * the host take over the receipt tile; without one, the adapter opens the receipt screen itself.
 */
package com.veldador.sxt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldador.sxt.R;
import com.veldador.sxt.activity.ReceiptAct;
import com.veldador.sxt.activity.SettlementAct;
import com.veldador.sxt.activity.certification.CertificationHomeAct;
import com.veldador.sxt.activity.certification.OrderHomeAct;
import com.veldador.sxt.activity.certification.PrepareActivity;
import com.veldador.sxt.bean.SXTHomeResponse;
import com.veldador.sxyx.widget.RoundedImageView;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.util.List;

public class SXTHomeAdapter extends RecyclerView.Adapter<VH> {

    private Context context;
    private List<SXTHomeResponse> list;

    /**
     * Optional; null means the receipt tile opens ReceiptAct directly.
     */
    private OnReceiptClickListener onReceiptClickListener;

    public SXTHomeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SXTHomeResponse> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sxt_item_home, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH vh, int i) {
        try {
            // Any exception while binding, such as a bad cast, is printed and swallowed.
            vh.bindData(list.get(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == list ? 0 : list.size();
    }

    private class ViewHolder extends VH implements View.OnClickListener {
        RoundedImageView iv_image = $(R.id.iv_image);
        TextView tv_title = $(R.id.tv_title);

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            SXTHomeResponse functionListBean = (SXTHomeResponse) itemView.getTag();
            // Mapping: funcid 0 opens settlement, 2 opens receipts, 5 opens prepare, 7 opens
            // certification home, and 6 opens order home. Any other id does nothing on tap.
            if (functionListBean.getFuncid() == 0) {
                SettlementAct.start(itemView.getContext());
            } else if (functionListBean.getFuncid() == 2) {
                // The home's receipt listener checks the user's type before opening receipts.
                if (onReceiptClickListener != null) onReceiptClickListener.onReReceiptClick();
                else ReceiptAct.start(itemView.getContext());
            } else if (functionListBean.getFuncid() == 5) {
                PrepareActivity.start(itemView.getContext());
            } else if (functionListBean.getFuncid() == 7) {
                CertificationHomeAct.start(itemView.getContext());
            } else if (functionListBean.getFuncid() == 6) {
                OrderHomeAct.start(itemView.getContext());
            }
        }

        @Override
        public void bindData(Object data) {
            // Stored as the tag so onClick can read the funcid of the item this row currently
            // shows.
            itemView.setTag(data);
            SXTHomeResponse content = (SXTHomeResponse) data;
            tv_title.setText(content.getTitle());
            ImageLoaderImpl.getInstance().display(content.getIcon(), iv_image, R.mipmap.bg_img);
        }
    }

    public interface OnReceiptClickListener {
        void onReReceiptClick();
    }

    /**
     * The field is read at tap time, so setting or clearing the listener takes effect on the next
     * tap.
     */
    public void setOnReceiptClickListener(OnReceiptClickListener onReceiptClickListener) {
        this.onReceiptClickListener = onReceiptClickListener;
    }
}
