/*
 * Shows a bottom dialog for picking one department or person from a grid. onCreateDialog sizes and
 * dims the window, then fetches the options or reuses info_list from an earlier fetch. The fetched
 * data is flattened into one list in a fixed order: a header marker of type -1, a preselected
 * "all" entry, the departments, a second header, then the persons. ChooseAdapter draws type 0
 * items as chips and any other type as a full-width header. A chip tap reports the item to the
 * listener, moves the selected flag and closes the dialog.
 */
package com.veldador.sxyx.fragm;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.ChooseDepartmentPersonResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen item leaves only through the listener set by setOnChooseListener, so it must be set
 * before a tap for the choice to be delivered.
 */
public class ChooseDepartmentPersonFragment extends DialogFragment {

    private ChooseAdapter department_adapter;

    public static ChooseDepartmentPersonFragment newInstance() {

        Bundle args = new Bundle();

        ChooseDepartmentPersonFragment fragment = new ChooseDepartmentPersonFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflates against the activity's content root without attaching, so the layout's root
        // parameters resolve while the dialog owns the view.
        ViewGroup parentView = getActivity().findViewById(android.R.id.content);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_choose_department_person, parentView, false);

        Dialog dialog = new Dialog(getActivity(), R.style.dialog_common);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Height is 0.618 of the screen height, cut to an int. Example: 1920 px gives 1186.56,
        // stored as 1186.
        params.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.618);
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.PopupAnimation;
        params.dimAmount = 0.6f;
        // The dim flag is OR-ed in so window flags already set are kept.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.setContentView(view);

        iv_loading = view.findViewById(R.id.iv_loading);

        RecyclerView rv_department = view.findViewById(R.id.rv_department);
        department_adapter = new ChooseAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        rv_department.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers (type -1) span all 4 columns and every other item spans one. Example:
                // [header, all, d1, d2, d3, header, p1] gives a header row, a row of all, d1, d2
                // and d3, a header row, then p1.
                return info_list != null && ((ChooseDepartmentPersonResponse.DepartmentPersonInfo) info_list.get(position)).type == -1 ? 4 : 1;
            }
        });
        rv_department.setAdapter(department_adapter);

        // Fetches only when no earlier fetch left a list. Otherwise the kept list, with its select
        // flags, is shown again.
        if (info_list == null || info_list.size() == 0) {
            getData();
        } else {
            department_adapter.setData(info_list);
        }
        return dialog;
    }

    private OnChooseListener listener;

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        this.listener = onChooseListener;
    }

    public interface OnChooseListener {
        void onChoose(ChooseDepartmentPersonResponse.DepartmentPersonInfo departmentPersonInfo);
    }

    private View iv_loading;

    /**
     * Expects iv_loading's background to be an AnimationDrawable. It shows and starts it, or hides
     * and stops it.
     */
    private void loading(boolean isLoading) {
        AnimationDrawable anim = (AnimationDrawable) iv_loading.getBackground();
        if (isLoading) {
            iv_loading.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            iv_loading.setVisibility(View.GONE);
            anim.stop();
        }
    }

    /**
     * The same list object is handed to the adapter, so select flags the adapter changes stay here
     * when the dialog is built again.
     */
    private List info_list;

    private void getData() {

        loading(true);

        HttpManager.post()
                .url(WebAPI.GETDEPTSTAFFS)
                .execute(new HttpManager.ResponseCallback<ChooseDepartmentPersonResponse>() {
                    @Override
                    public void onSuccess(ChooseDepartmentPersonResponse response) {
                        loading(false);
                        // Null data leaves info_list unset and the grid empty, so the next dialog
                        // creation fetches again.
                        if (response.data != null) {
                            try {
                                info_list = new ArrayList();

                                ChooseDepartmentPersonResponse.DepartmentPersonInfo dt1 = new ChooseDepartmentPersonResponse.DepartmentPersonInfo();
                                dt1.type = -1;
                                info_list.add(dt1);

                                ChooseDepartmentPersonResponse.DepartmentPersonInfo all = new ChooseDepartmentPersonResponse.DepartmentPersonInfo();
                                all.dept_name = getContext().getString(R.string.all);
                                // The synthetic "all" entry uses dept_id "-1" and starts selected,
                                // so a fresh list opens with it highlighted.
                                all.dept_id = "-1";
                                all.select = true;
                                info_list.add(all);

                                info_list.addAll(response.data.department);

                                ChooseDepartmentPersonResponse.DepartmentPersonInfo dt2 = new ChooseDepartmentPersonResponse.DepartmentPersonInfo();
                                dt2.type = -1;
                                info_list.add(dt2);

                                info_list.addAll(response.data.personal);

                                department_adapter.setData(info_list);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // On any exception during building, the list is dropped so the
                                // next dialog creation refetches. The adapter keeps whatever it
                                // showed before.
                                info_list = null;
                            }

                        }
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }
                });
    }

    private class ChooseAdapter extends RecyclerView.Adapter<VH> {

        private List list;

        @Override
        public void onViewAttachedToWindow(@NonNull VH holder) {
            super.onViewAttachedToWindow(holder);
            // Each time a chip attaches, margins of 15 px left and right and 10 px top and bottom
            // are set on it. Headers are left as they are.
            if (holder instanceof ViewHolder) {
                RecyclerView.LayoutParams linearParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                linearParams.leftMargin = 15; // 左外边距
                linearParams.rightMargin = 15;    // 右外边距
                linearParams.topMargin = 10; // 上外边距
                linearParams.bottomMargin = 10;    // 下外边距
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The item's own type is the view type: 0 builds a chip, and any other value builds a
            // header.
            return ((ChooseDepartmentPersonResponse.DepartmentPersonInfo) list.get(position)).type;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            if (viewType == 0) {
                TextView textView = new TextView(parent.getContext());
                textView.setPadding(0, 30, 0, 30);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(0xff666666);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setBackgroundResource(R.drawable.shape_corner_efeff4);
                return new ViewHolder(textView);
            } else {
                // Headers get a full-width layout with 20 px vertical margins.
                TextView textView = new TextView(parent.getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textView.setTextColor(0xff1a1a1a);
                textView.setGravity(Gravity.CENTER);
                RecyclerView.LayoutParams linearParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearParams.topMargin = 20; // 上外边距
                linearParams.bottomMargin = 20;    // 下外边距
                textView.setLayoutParams(linearParams);
                return new TitleViewHolder(textView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            holder.bindData(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        public void setData(List newData) {
            this.list = newData;
            notifyDataSetChanged();
        }

        private class TitleViewHolder extends VH {

            TitleViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            /**
             * The label comes from adapter position, not data. The header at position 0 is
             * labelled as departments, and any other header as persons.
             */
            @Override
            public void bindData(Object data) {
                ((TextView) itemView).setText(getAdapterPosition() == 0 ? "部门" : "个人");
            }
        }

        private class ViewHolder extends VH implements View.OnClickListener {

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The listener receives the item stored in the tag by bindData, before the
                // selection moves.
                if (listener != null && v.getTag() != null) {
                    listener.onChoose((ChooseDepartmentPersonResponse.DepartmentPersonInfo) v.getTag());
                }

                // update position
                ((ChooseDepartmentPersonResponse.DepartmentPersonInfo) list.get(selectPositon)).select = false;
                // The item at the old selectPositon was cleared just above. Taking the tapped
                // position next and flagging it keeps one item selected. Example: "all" at 1 is
                // selected and position 3 is tapped, so 1 is cleared and 3 is set.
                selectPositon = getAdapterPosition();
                ((ChooseDepartmentPersonResponse.DepartmentPersonInfo) list.get(selectPositon)).select = true;
                // A full rebind redraws both the old and new chips. The dialog then closes right
                // away.
                notifyDataSetChanged();

                dismiss();
            }

            @Override
            public void bindData(Object data) {
                ChooseDepartmentPersonResponse.DepartmentPersonInfo info = (ChooseDepartmentPersonResponse.DepartmentPersonInfo) data;
                itemView.setTag(info);
                // A non-empty u_id marks a person, shown by true name. Otherwise the department
                // name is shown.
                if (info.u_id != null && info.u_id.length() != 0) {
                    ((TextView) itemView).setText(info.u_truename);
                } else {
                    ((TextView) itemView).setText(info.dept_name);
                }
                if (info.select) {
                    ((TextView) itemView).setTextColor(getResources().getColor(R.color.white));
                    ((TextView) itemView).setBackgroundResource(R.drawable.shape_corner_2c83f2);
                    // Binding a selected chip records its position, so the next tap knows which
                    // item to clear.
                    selectPositon = getAdapterPosition();
                } else {
                    ((TextView) itemView).setTextColor(0xff666666);
                    ((TextView) itemView).setBackgroundResource(R.drawable.shape_corner_efeff4);
                }
            }
        }
    }

    /**
     * Position of the selected chip. It is 0 until a selected item binds.
     */
    private int selectPositon;
}
