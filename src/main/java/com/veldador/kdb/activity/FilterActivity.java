/*
 * Collects a filter made of a start day, an end day and a list of suppliers, and returns it to the
 * calling activity as a result. The two date rows open a year-month-day picker through chooseData.
 * Each picker is bounded by the other row's choice and stores the picked Date as the TextView's
 * tag while showing it as yyyy-MM-dd text. The supplier row launches SupplierListActivity for a
 * result, and each returned SupplierInfo is appended to SupplierAdapter, which skips ids already
 * listed and lets rows be deleted. Confirming checks that both dates are set, joins the supplier
 * ids with commas and finishes with RESULT_OK.
 */
package com.veldador.kdb.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.githang.statusbar.StatusBarCompat;
import com.veldador.kdb.bean.SupplierInfo;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FilterActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_start;
    private TextView tv_end;
    private TextView tv_supplier;

    /**
     * Callers read the result in onActivityResult under the same requestCode; the returned Intent
     * carries the startTime, endTime and supplier_ids extras.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FilterActivity.class), requestCode);
    }

    /**
     * Formats picked dates for display; the returned startTime/endTime extras are read back from
     * this text, not from the Date tags.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.kdb_activity_filter;
    }


    @Override
    protected void initViews() {
        tv_start = (TextView) $(R.id.tv_start);
        tv_end = (TextView) $(R.id.tv_end);

        RecyclerView rv_supplier = (RecyclerView) $(R.id.rv_supplier);
        rv_supplier.setLayoutManager(new LinearLayoutManager(this));
        // The adapter field is assigned inline so onClick and onActivityResult reach the same
        // instance.
        rv_supplier.setAdapter(adapter = new SupplierAdapter());

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.layout_start).setOnClickListener(this);
        $(R.id.layout_end).setOnClickListener(this);
        $(R.id.layout_supplier).setOnClickListener(this);
        $(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.layout_start: {
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                Calendar selectedDate = Calendar.getInstance();
                // Fixed lower bound of the pickable range (Calendar months are zero-based, so 0 is
                // January); the upper bound defaults to today.
                startDate.set(2018, 0, 1);
                // If an end day was already picked, the start picker cannot go past it; the tag
                // holds the Date stored by the end listener.
                Object tag = tv_end.getTag();
                if (tag != null) {
                    endDate.setTime((Date) tag);
                }
                tag = tv_start.getTag();
                // Reopens the picker on the previously chosen start day, otherwise on today.
                if (tag != null) {
                    selectedDate.setTime((Date) tag);
                }
                chooseData("选择起始时间", startDate, endDate, selectedDate, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The Date goes into the tag so the other picker can use it as a bound;
                        // the text is what gets returned and checked.
                        tv_start.setTag(date);
                        tv_start.setText(format.format(date));
                    }
                });
            }
            break;
            case R.id.layout_end:
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                Calendar selectedDate = Calendar.getInstance();
                startDate.set(2018, 0, 1);
                // A picked start day replaces the fixed lower bound. The upper bound stays at
                // today, so an end day after today cannot be chosen.
                Object tag = tv_start.getTag();
                if (tag != null)
                    startDate.setTime((Date) tag);

                tag = tv_end.getTag();
                if (tag != null)
                    selectedDate.setTime((Date) tag);

                chooseData("选择终止时间", startDate, endDate, selectedDate, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_end.setTag(date);
                        tv_end.setText(format.format(date));
                    }
                });
                break;
            case R.id.layout_supplier:
                // The chosen supplier comes back through onActivityResult under
                // REQUEST_CODE_SUPPLIER.
                SupplierListActivity.start(this, REQUEST_CODE_SUPPLIER);
                break;
            case R.id.tv_ok:
                // Emptiness is judged on the displayed text, which only the picker listeners set.
                if (isEmpty(tv_start.getText())) {
                    ToastUtil.showToast("请选择起始时间");
                    return;
                }
                if (isEmpty(tv_end.getText())) {
                    ToastUtil.showToast("请选择终止时间");
                    return;
                }

                // Joins the selected ids in list order, e.g. ids 3 and 7 give "3,7"; with no
                // suppliers the loop does not run and ids is the empty string.
                String ids = null;
                if (adapter.list != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0, size = adapter.list.size(); i < size; i++) {
                        if (i > 0) {
                            sb.append(',');
                        }
                        sb.append(adapter.list.get(i).id);
                    }
                    ids = sb.toString();
                }

                Intent data = new Intent();
                data.putExtra("startTime", tv_start.getText().toString());
                data.putExtra("endTime", tv_end.getText().toString());
                data.putExtra("supplier_ids", ids);
                this.setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * Builds a new picker on each call. The six setType flags are year, month, day, hour, minute
     * and second, so only the date columns show. The picker is limited to startDate..endDate and
     * opens on selectedDate, and a tap outside dismisses it.
     */
    private void chooseData(String title, Calendar startDate, Calendar endDate, Calendar selectedDate, TimePickerView.OnTimeSelectListener listener) {
        TimePickerView pvTime = new TimePickerView.Builder(this, listener)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancle))
                .setSubmitText(getString(R.string.ok))
                .setContentSize(18)
                .setTitleSize(20)
                .setTitleText(title)
                .setOutSideCancelable(true)
                .setTitleColor(0xff1a1a1a)//标题字体颜色
                .setSubmitColor(0xff1a1a1a)//确定按钮文字颜色
                .setCancelColor(0xff1a1a1a)//取消按钮文字颜色
                .setTitleBgColor(0xfff0f0f0)//标题背景颜色
                .setBgColor(0xffffffff)//滚轮背景颜色
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(true) //只显示中间的label
                .build();
        pvTime.show();
    }


    private SupplierAdapter adapter;
    /**
     * Request code for SupplierListActivity; it must not clash with other codes this activity
     * starts for a result.
     */
    public final int REQUEST_CODE_SUPPLIER = 6;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, e.g. backing out of the supplier list, leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SUPPLIER) {
                SupplierInfo info = data.getParcelableExtra("supplierInfo");
                adapter.addData(info);
            }
        }
    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }


    /**
     * Owns the list of selected suppliers, which onClick reads when building supplier_ids.
     */
    private class SupplierAdapter extends RecyclerView.Adapter<VH> {

        private List<SupplierInfo> list = new ArrayList<>();

        /**
         * A linear scan by id keeps each supplier at most once, so picking a listed supplier again
         * does nothing. New entries go at the end, so the insert position is the old size, e.g.
         * with 2 rows the new one is inserted at 2.
         */
        private void addData(SupplierInfo supplierInfo) {
            for (SupplierInfo info : list) {
                if (supplierInfo.id.equals(info.id)) { //存在
                    return;
                }
            }

            int positionStart = list.size();
            list.add(supplierInfo);
            notifyItemInserted(positionStart);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kdb_item_supplier_name, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.bindData(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        private class ViewHolder extends VH implements View.OnClickListener {

            private TextView tv_supplier_name;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_supplier_name = (TextView) $(R.id.tv_supplier_name);
                $(R.id.iv_delete).setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The position is NO_POSITION while the row is being removed or laid out, e.g. on
                // a quick second tap of delete; returning here avoids removing a wrong or
                // out-of-range entry.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                // Removing from the list and then notifying that position keeps the list and the
                // displayed rows in step.
                adapter.list.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
            }

            @Override
            public void bindData(Object data) {
                SupplierInfo info = (SupplierInfo) data;
                tv_supplier_name.setText(info.name);
            }
        }
    }
}
