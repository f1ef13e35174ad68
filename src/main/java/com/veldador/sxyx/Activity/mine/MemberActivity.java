/*
 * Hosts the membership signing form as two pages, one for individual businesses and one for
 * companies, in a ViewPager tied to a TabLayout. The intent extra "isAdd" (default true) is handed
 * to both pages, and in edit mode the extra "type" picks the page shown first. When an activity
 * started from here returns successfully from the camera, crop or picture chooser, the result is
 * wrapped in an EventImageBean and posted on EventBus for the pages to pick up. The static
 * position field holds the selected tab index. It is set once the first page is chosen and updated
 * on every tab tap.
 */
package com.veldador.sxyx.Activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.tabs.TabLayout;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.Bean.EventImageBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.fragm.MemberCompanyFragment;
import com.veldador.sxyx.fragm.MemberPersonalFragment;

import java.util.ArrayList;
import java.util.List;

import com.luck.picture.lib.config.PictureConfig;
import org.greenrobot.eventbus.EventBus;

public class MemberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for a camera result. onActivityResult forwards a result only when its code
     * matches this, CODE_CROP or PictureConfig.CHOOSE_REQUEST.
     */
    private final static int CODE_CAMERA = 6;


    private final static int CODE_CROP = 8;

    private TabLayout tablayout;
    private ViewPager vp_recommend;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_member;
    }



    @Override
    protected void initViews() {

        // A missing extra means add mode. In edit mode "type" must be present, because it is
        // compared below without a null check.
        boolean isAdd = getIntent().getBooleanExtra("isAdd", true);
        String type = getIntent().getStringExtra("type");
        TextView tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText("会员签约");
        $(R.id.iv_back).setOnClickListener(this);
        TextView tv_right = (TextView) $(R.id.tv_right);
        tv_right.setText("");

        tablayout = (TabLayout) $(R.id.tablayout);
        vp_recommend = (ViewPager) $(R.id.vp_recommend);
        String[] titles = {"个体工商户", "公司"};
        List<BaseFragment> list = new ArrayList<>();
        list.add(MemberPersonalFragment.newInstance(isAdd));
        list.add(MemberCompanyFragment.newInstance(isAdd));
        vp_recommend.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), titles,list));
        tablayout.setupWithViewPager(vp_recommend);
        // With two pages the limit is 1, so the page not on screen is kept alive instead of being
        // destroyed when the user switches tabs.
        vp_recommend.setOffscreenPageLimit(list.size()-1);
        // Removes the listener installed by setupWithViewPager so that only the listener added
        // below drives page changes, and it switches pages without scroll animation.
        tablayout.clearOnTabSelectedListeners();
        // 编辑时切换到已签约的类型
        if(!isAdd){
            // Only an exact match on the individual-business label selects page 0. Any other type
            // value opens the company page at index 1.
            boolean is = type.equals("个体工商户");
            if(is){
                vp_recommend.setCurrentItem(0,false);
            }else{
                vp_recommend.setCurrentItem(1,false);
            }
        }
        // Read after the edit-mode jump, so position matches the page actually shown, for example
        // 1 when editing a company record.
        position = vp_recommend.getCurrentItem();
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    position = tab.getPosition();
                    vp_recommend.setCurrentItem(position,false);
                } catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


    }

    /**
     * Serves the prepared fragments in list order. titles must have at least as many entries as
     * list, because getPageTitle indexes it directly.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> list;
        private String[] titles;

        public MyPagerAdapter(FragmentManager fm, String[] titles,List<BaseFragment> list) {
            super(fm);
            this.list = list;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages rather than throwing.
            return list == null ? 0 : list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }


    /**
     * Static, so one value is shared by all instances and readable without an activity reference.
     */
    public static int position = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results, and results with any other request code, are dropped
        // without being posted.
        if(Activity.RESULT_OK == resultCode){
            // All three branches post the same event, and receivers tell them apart by the request
            // code copied into the bean.
            if(requestCode == CODE_CAMERA){ // 拍照获取
                EventImageBean eventImageBean = new EventImageBean();
                eventImageBean.setRequestCode(requestCode);
                eventImageBean.setResultCode(resultCode);
                eventImageBean.setData(data);
                EventBus.getDefault().post(eventImageBean);
            } else if(requestCode == CODE_CROP){
                EventImageBean eventImageBean = new EventImageBean();
                eventImageBean.setRequestCode(requestCode);
                eventImageBean.setResultCode(resultCode);
                eventImageBean.setData(data);
                EventBus.getDefault().post(eventImageBean);
            } else if(requestCode == PictureConfig.CHOOSE_REQUEST){
                EventImageBean eventImageBean = new EventImageBean();
                eventImageBean.setRequestCode(requestCode);
                eventImageBean.setResultCode(resultCode);
                eventImageBean.setData(data);
                EventBus.getDefault().post(eventImageBean);
            }

        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void success(Object... o) {

    }

    @Override
    public void error(Object... o) {

    }
}
