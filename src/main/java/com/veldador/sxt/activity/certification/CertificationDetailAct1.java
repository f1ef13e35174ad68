/*
 * Shows the ordinary-trade certification details as three tabbed pages. init sets up the title
 * bar, puts three fragments into a ViewPager and links a TabLayout to it. onClick handles the back
 * and edit buttons. onActivityResult takes the first image returned by PictureSelector and posts
 * its compressed path on the default EventBus inside an EventImageBean. Any subscriber, such as
 * one of the fragments, receives it there.
 */
package com.veldador.sxt.activity.certification;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxt.R;
import com.veldador.sxt.bean.EventImageBean;
import com.veldador.sxt.fragment.CertificationFragment1;
import com.veldador.sxt.fragment.CertificationFragment2;
import com.veldador.sxt.fragment.CertificationFragment3;
import com.veldador.kjds.adapter.PagerViewAdapter;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import com.veldador.sxyx.Untils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：普通贸易认证详情页
 */
public class CertificationDetailAct1 extends BaseActivity implements View.OnClickListener {

    /**
     * Pager holding the three certification fragments; assigned in init and read by the tab
     * listener.
     */
    private ViewPager vp_recommend;

    /**
     * Tab strip kept in step with vp_recommend; assigned in init.
     */
    private TabLayout tablayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                ToastUtil.shortToast(this, "修改成功");
                break;
            default:
                break;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);
        ((TextView) $(R.id.tv_title)).setText("一般贸易");
        $(R.id.iv_back).setOnClickListener(this);
        ((TextView) $(R.id.tv_right)).setText("修改");
        $(R.id.tv_right).setOnClickListener(this);

        tablayout = $(R.id.tablayout);
        vp_recommend = $(R.id.vp_recommend);

        // The titles are listed in the same order as the fragments added below, so tab i is
        // labelled with sortTitles[i]; keep both lists in step when adding or moving a tab.
        String[] sortTitles = {"基本信息", "结汇信息", "开票资料"};

        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(CertificationFragment1.newInstance());
        fragments.add(CertificationFragment2.newInstance());
        fragments.add(CertificationFragment3.newInstance());
        vp_recommend.setAdapter(new PagerViewAdapter(sortTitles, fragments, getSupportFragmentManager()));
        // setupWithViewPager builds one tab per adapter page and uses the adapter's page titles as
        // tab labels.
        tablayout.setupWithViewPager(vp_recommend);

        // With three fragments the limit is 2, so every page stays alive while another is shown
        // and switching tabs does not rebuild a fragment.
        vp_recommend.setOffscreenPageLimit(fragments.size()-1);
        // This removes the listener that setupWithViewPager installed, so the listener added next
        // is the only one that moves the pager when a tab is picked.
        tablayout.clearOnTabSelectedListeners();
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    int position = tab.getPosition();
                    // Passing false jumps straight to the page with no smooth-scroll animation.
                    vp_recommend.setCurrentItem(position, false);
                } catch (Exception e) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The event is built before the result is checked, but it is posted only when at least one
        // image came back.
        EventImageBean eventImageBean = new EventImageBean();
        eventImageBean.setCode(188);
        // 图片选择结果回调
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        // A null or empty list, for example when the picker is cancelled, returns without posting
        // anything.
        if (selectList == null || selectList.isEmpty()) {
            return;
        }
        // Only the first selected item is used, and its compressed path is sent rather than the
        // original path.
        eventImageBean.setImage(selectList.get(0).getCompressPath());
        EventBus.getDefault().post(eventImageBean);
    }

    @Override
    protected int getLayout() {
        // CertificationDetailAct2 uses the same layout, so both screens depend on the tablayout
        // and vp_recommend ids in it.
        return R.layout.sxt_act_certification_detail;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
