/*
 * Shows customer service contacts, each with an icon, name, number and action label, from the list
 * given to setData. Each bound row stores its item as the item view's tag, and the action label's
 * click handler reads it back and acts on action_type. "1" copies the number to the clipboard, and
 * "2" asks for confirmation and then opens the dialer with the number. "3" opens a chat with that
 * contact, and any other value does nothing.
 */
package com.veldador.sxyx.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.chat.ChatActivity;
import com.veldador.sxyx.Bean.CustomerServiceResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.dialog.DialogHelper;

import java.util.List;

public class CustomerServiceAdapter extends RecyclerView.Adapter<VH> {

    /**
     * Null until setData is called, and getItemCount treats that as zero rows.
     */
    private List<CustomerServiceResponse.CustomerServiceInfo> list;

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_service, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(List<CustomerServiceResponse.CustomerServiceInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private class ViewHolder extends VH implements View.OnClickListener {

        ImageView iv_icon = (ImageView) $(R.id.iv_icon);
        TextView tv_name = (TextView) $(R.id.tv_name);
        TextView tv_number = (TextView) $(R.id.tv_number);
        TextView tv_action = (TextView) $(R.id.tv_action);

        ViewHolder(View itemView) {
            super(itemView);
            tv_action.setOnClickListener(this);
        }

        @Override
        public void bindData(Object object) {
            CustomerServiceResponse.CustomerServiceInfo itemdata = (CustomerServiceResponse.CustomerServiceInfo) object;
            // Tagging the view with the current item keeps the click handler on the right entry
            // after the holder is recycled.
            itemView.setTag(itemdata);

            ImageLoaderImpl.getInstance().display(itemdata.image_url, iv_icon);
            // Null name, number or action text is shown as an empty string.
            tv_name.setText(itemdata.type_name == null ? "" : itemdata.type_name);
            tv_number.setText(itemdata.num == null ? "" : itemdata.num);
            tv_action.setText(itemdata.action_str == null ? "" : itemdata.action_str);
        }

        @Override
        public void onClick(View v) {
            // Reads back the item stored by bindData for this row.
            final CustomerServiceResponse.CustomerServiceInfo info = (CustomerServiceResponse.CustomerServiceInfo) itemView.getTag();
            switch (v.getId()) {
                case R.id.tv_action:
                    if ("1".equals(info.action_type)) {
                        // 复制
                        ClipboardManager clipboard = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The number is copied as plain text under the label "copy".
                        ClipData clip = ClipData.newPlainText("copy", info.num);
                        if (clipboard != null)
                            clipboard.setPrimaryClip(clip);
                        // The toast is shown whether or not the clipboard service was available.
                        ToastUtil.showToast(itemView.getContext().getString(R.string.copyied));
                    } else if ("2".equals(info.action_type)) {
                        // 打电话
                        DialogHelper.show(itemView.getContext(),
                                R.string.call_tip,
                                R.string.ok,
                                R.string.cancle,
                                new DialogHelper.DialogHelperCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // ACTION_DIAL opens the dialer with the tel: number filled
                                        // in, without placing the call.
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.num));
                                        // NEW_TASK lets the start succeed even when the view's
                                        // context is not an Activity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        itemView.getContext().startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    } else if ("3".equals(info.action_type)) {
                        // 聊天
                        ChatActivity.startChat(info.user_id, info.num, info.image_url, itemView.getContext());
                    }
                    break;
            }
        }
    }
}
