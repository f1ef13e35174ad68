/*
 * Lets the user tick days of the week and returns them as one space-separated string. initViews
 * builds seven TimeBean entries, Monday through Sunday in Chinese. It marks the days named in the
 * incoming "weekdata" extra and gives the list to TimeAdapter, which works on the same TimeBean
 * objects. Tapping a row flips both the checkbox and the bean, so the beans always hold the
 * current selection. The 完成 button joins the checked names through getWeeks, puts them under
 * "time" with RESULT_OK and closes the screen. Back leaves without this code setting a result.
 */
package com.veldador.kdb.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseSupplyTimeActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv_supply_time;
    private TextView tv_title, tv_right;
    private List<TimeBean> mlist;
    private String weekData;
    private String weeks;
    private int selectPos = 0;
    private TimeAdapter adapter;

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        return R.layout.choose_supplytime_activity;
    }

    @Override
    protected void initViews() {
        $(R.id.iv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView)findViewById(R.id.tv_right);
        rv_supply_time = (RecyclerView) findViewById(R.id.rv_supply_time);
        tv_title.setText("供应时间");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("完成");
        tv_right.setOnClickListener(this);
        // The order of these entries sets both the order of the rows on screen and the order of
        // days in the returned string.
        mlist =  new ArrayList<>();
        mlist.add(new TimeBean("周一",false));
        mlist.add(new TimeBean("周二",false));
        mlist.add(new TimeBean("周三",false));
        mlist.add(new TimeBean("周四",false));
        mlist.add(new TimeBean("周五",false));
        mlist.add(new TimeBean("周六",false));
        mlist.add(new TimeBean("周日",false));
        adapter = new TimeAdapter();
        rv_supply_time.setLayoutManager(new LinearLayoutManager(this));
        rv_supply_time.setAdapter(adapter);
        // Example: weekdata "周一 周三" splits into two tokens, which check the first and third beans.
        // A token that matches no day name is ignored, and a repeated token only sets the same
        // flag again.
        weekData = getIntent().getStringExtra("weekdata");
        // A null or empty extra leaves all seven days unchecked.
        if (weekData != null && weekData.length() != 0) {
            String[] s = weekData.split(" ");
            for (String s1 : s) {
                for (TimeBean timeBean : mlist) {
                    if (s1.equals(timeBean.getTime())){
                        timeBean.setCheck(true);
                    }
                }
            }
        }
        // Runs after the flags are marked, so the first bind already shows the preselected days.
        adapter.setData(mlist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                Intent intent = new Intent();
                intent.putExtra("time",getWeeks());
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }
    /**
     * Walks the beans in list order, not tap order, so Monday always comes first. Each checked day
     * is followed by one space: Monday and Wednesday give "周一 周三 ", and no checked day gives an
     * empty string. initViews splits on a single space and split drops the trailing empty token,
     * so this string can be passed back in as weekdata.
     */
    private String getWeeks(){
        StringBuilder stringBuilder = new StringBuilder();
        List<TimeBean>selectList = adapter.getMlist();
        for (TimeBean timeBean : selectList){
            if (timeBean.isCheck){
                stringBuilder.append(timeBean.getTime()+" ");
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void success(Object... objects) {

    }
    /**
     * A non-static inner class, so each bean keeps a reference to the activity.
     */
    private class TimeBean{
        private String time;
        private boolean isCheck;

        private TimeBean(String time, boolean isCheck) {
            setTime(time);
            setCheck(isCheck);
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
    /**
     * Displays the shared TimeBean list. Row taps write straight into those beans rather than into
     * a copy.
     */
    private static class TimeAdapter extends RecyclerView.Adapter<VH>{
        private List<TimeBean>mlist;
        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_supplytime,parent,false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Holders are marked not recyclable, so a bound row is not reused for another day.
            // bindData only ever sets the box to checked, so a reused holder could show a tick
            // that belongs to a different day.
            holder.setIsRecyclable(false);
            try {
                holder.bindData(mlist.get(position));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public void setData(List<TimeBean>mlist){
            this.mlist = mlist;
            notifyDataSetChanged();
        }
        /**
         * Returns the same list object given to setData, so getWeeks sees the flags that taps have
         * changed.
         */
        public List<TimeBean>getMlist(){
            return mlist;
        }
        @Override
        public int getItemCount() {
            return mlist == null ? 0:mlist.size();
        }
        class ViewHolder extends VH{
            private TextView name;
            private LinearLayout ll_time;
            private CheckBox checkBox;
            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.tv_supply_name);
                checkBox = (CheckBox)itemView.findViewById(R.id.cb_select);
                ll_time = (LinearLayout)itemView.findViewById(R.id.ll_time);
            }

            @Override
            public void bindData(Object object) {
                itemView.setTag(object);
                TimeBean timeBean = (TimeBean)object;
                name.setText(timeBean.getTime());
                if (timeBean.isCheck()){
                    checkBox.setChecked(true);
                }
                // The whole row area toggles the day. The new state is read from the checkbox, and
                // the bean is updated at the same time so that getWeeks sees it.
                ll_time.setOnClickListener(v->{
                    if (checkBox.isChecked()){
                        timeBean.setCheck(false);
                        checkBox.setChecked(false);
                    }else {
                        timeBean.setCheck(true);
                        checkBox.setChecked(true);
                    }
                });
            }
        }
    }
}
