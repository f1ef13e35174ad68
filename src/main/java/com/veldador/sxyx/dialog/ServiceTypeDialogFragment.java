/*
 * Shows a bottom-anchored dialog that lists service types in a grid, lets the user pick one and
 * reports the pick to a listener. onCreateDialog builds the window and the RecyclerView, then
 * either reuses the list kept in info_list or fetches it with a POST whose type is "2", showing a
 * loading animation until the callback returns. Selection lives on the items through their select
 * flag, with cur_select_info pointing at the chosen one. setData uses cur_select_info to mark the
 * matching item, so setCurrent only affects the highlight if it is called before the list is next
 * set.
 */
package com.veldador.sxyx.dialog;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.ServiceTypeResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.List;

public class ServiceTypeDialogFragment extends DialogFragment implements View.OnClickListener {

    private OnChooseListener listener;

    private View iv_loading;
    private LabelAdapter adapter;

    /**
     * Passes an empty Bundle, so the fragment carries no arguments; the current selection and
     * listener come in through setters.
     */
    public static ServiceTypeDialogFragment newInstance() {

        Bundle args = new Bundle();

        ServiceTypeDialogFragment fragment = new ServiceTypeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // The activity's content view is used only so the layout params resolve on inflation;
        // attachToRoot is false, so the view is not added to the activity.
        ViewGroup mRootView = getActivity().findViewById(android.R.id.content);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_service_type,mRootView,false);

        Dialog dialog = new Dialog(getActivity(), R.style.dialog_common);
        //点击外部可以取消dialog
        dialog.setCanceledOnTouchOutside(true);

        Window dialog_window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog_window.getAttributes();
        //设置dialog的高
        wl.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.618);
        wl.gravity = Gravity.BOTTOM;
        wl.windowAnimations = R.style.PopupAnimation;

        wl.dimAmount = 0.6f;
        // ORing in FLAG_DIM_BEHIND keeps the window's other flags, and this flag is what makes
        // dimAmount take effect.
        wl.flags = wl.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        //设置dialog布局
        dialog.setContentView(view);

        iv_loading = view.findViewById(R.id.iv_loading);

        view.findViewById(R.id.iv_close).setOnClickListener(this);

        RecyclerView rv_label = view.findViewById(R.id.rv_label);
        adapter = new LabelAdapter();
        //中文时每行4列，否则每行2列
        rv_label.setLayoutManager(new GridLayoutManager(getContext(),AppApplication.getInstance().isChinese ? 4 : 2));
        rv_label.setAdapter(adapter);

        // info_list is filled only by a successful request, so a dialog recreated on the same
        // fragment reuses it without a new request, while a failed load leaves it null and the
        // next creation retries.
        if(info_list == null || info_list.size() == 0){
            getData();
        }else{
            adapter.setData(info_list);
        }

        return dialog;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_close){
            dismiss();
        }
    }

    public interface OnChooseListener{
        /**
         * Receives the tapped ServiceTypeInfo, already flagged as selected.
         */
        void onChoose(Object o);
    }

    public void setOnChooseListener(OnChooseListener listener){
        this.listener = listener;
    }

    /**
     * Raw list cached from the last successful response; it is shared between onCreateDialog and
     * getData.
     */
    private List info_list;
    private ServiceTypeResponse.ServiceTypeInfo cur_select_info;
    public void setCurrent(ServiceTypeResponse.ServiceTypeInfo select_info) {
        this.cur_select_info = select_info;
    }

    /**
     * The cast requires iv_loading's background to be an AnimationDrawable; the animation is
     * started and stopped together with the view's visibility.
     */
    private void loading(boolean show){

        AnimationDrawable drawable = (AnimationDrawable) iv_loading.getBackground();

        if(show){
            iv_loading.setVisibility(View.VISIBLE);
            drawable.start();
        }else{
            iv_loading.setVisibility(View.GONE);
            drawable.stop();
        }

    }

    private void getData() {

        loading(true);

        HttpManager
                .post()
                .url(WebAPI.GETSERVICETYPE)
                .addParams("type","2")
                .execute(new HttpManager.ResponseCallback<ServiceTypeResponse>() {
                    // Failure and error only hide the loader, so the grid stays empty and no
                    // message is shown.
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(ServiceTypeResponse response) {
                        loading(false);

                        // The response list is cached before it is handed to the adapter, so a
                        // later dialog creation on this fragment skips the request.
                        info_list = response.data;
                        adapter.setData(response.data);
                    }
                });
    }

    private class LabelAdapter extends RecyclerView.Adapter<VH>{

        private List list;

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_label,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            holder.bindData(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Items are matched by id, and only the first match is flagged; items with a null id are
         * skipped. The matched list object then replaces cur_select_info, so a later tap clears
         * the flag on the object the grid actually shows, not on the one passed to setCurrent.
         */
        public void setData(List<ServiceTypeResponse.ServiceTypeInfo> list) {
            this.list = list;

            if(cur_select_info != null && list != null && list.size() > 0){
                //列表里选中的要和当前的选中一致
                for(ServiceTypeResponse.ServiceTypeInfo info : list){
                    if(info.id != null && info.id.equals(cur_select_info.id)){
                        info.select = true;
                        cur_select_info = info;
                        break;
                    }
                }
            }

            notifyDataSetChanged();
        }

        private class ViewHolder extends VH implements View.OnClickListener {

            TextView tv_label;

            ViewHolder(View itemView) {
                super(itemView);
                tv_label = (TextView) itemView;

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The tag is set in bindData, so it is the item currently bound to this row.
                ServiceTypeResponse.ServiceTypeInfo info = (ServiceTypeResponse.ServiceTypeInfo) itemView.getTag();

                // Clearing the previous item's flag keeps a single highlighted item in the shared
                // list, which matters when the cached list is shown again.
                if(cur_select_info != null){
                    cur_select_info.select = false;
                }

                info.select = true;

                cur_select_info = info;

                if(listener != null){
                    listener.onChoose(info);
                }

                // No notify call is needed because the dialog closes straight after the choice is
                // reported.
                ServiceTypeDialogFragment.this.dismiss();
            }

            @Override
            public void bindData(Object object) {

                itemView.setTag(object);
                ServiceTypeResponse.ServiceTypeInfo info = (ServiceTypeResponse.ServiceTypeInfo) object;

                tv_label.setText(info.service_name);

                // The selected item gets the accent text color and border, and every other item
                // gets the neutral ones; both branches set both values because views are recycled.
                if(info.select){
                    tv_label.setTextColor(0xFFF43A47);
                    tv_label.setBackgroundResource(R.drawable.shape_border_f43a47);
                }else{
                    tv_label.setTextColor(0xFF333333);
                    tv_label.setBackgroundResource(R.drawable.shape_border_e1e1e1);
                }
            }
        }
    }
}
