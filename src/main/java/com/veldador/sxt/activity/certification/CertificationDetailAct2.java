/*
 * Shows the purchaser filing details as two tabbed pages. It works like CertificationDetailAct1,
 * with two fragments instead of three and no image-result handling. init links a ViewPager of
 * fragments to a TabLayout and installs its own tab listener. onClick handles the back and edit
 * buttons.
 */
package com.veldador.sxt.activity.certification;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.veldador.sxt.R;
import com.veldador.sxt.fragment.CertificationFragment4;
import com.veldador.sxt.fragment.CertificationFragment5;
import com.veldador.kjds.adapter.PagerViewAdapter;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import com.veldador.sxyx.Untils.ToastUtil;

/**
 * 类描述：采购商认证详情页
 */
public class CertificationDetailAct2 extends BaseActivity implements View.OnClickListener {

    /**
     * Pager holding the two filing fragments; set in init and driven by the tab listener.
     */
    private ViewPager vp_recommend;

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
        ((TextView) $(R.id.tv_title)).setText("采购商备案");
        $(R.id.iv_back).setOnClickListener(this);
        ((TextView) $(R.id.tv_right)).setText("修改");
        $(R.id.tv_right).setOnClickListener(this);

        tablayout = $(R.id.tablayout);
        vp_recommend = $(R.id.vp_recommend);

        // Titles match the fragments added below by position, so the first tab labels
        // CertificationFragment4 and the second labels CertificationFragment5.
        String[] sortTitles = {"个体工商户", "境外采购商"};

        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(CertificationFragment4.newInstance());
        fragments.add(CertificationFragment5.newInstance());
        vp_recommend.setAdapter(new PagerViewAdapter(sortTitles, fragments, getSupportFragmentManager()));
        tablayout.setupWithViewPager(vp_recommend);

        // With two fragments the limit is 1, which keeps the other page alive, so switching tabs
        // never recreates either fragment.
        vp_recommend.setOffscreenPageLimit(fragments.size()-1);
        // This drops the listener that setupWithViewPager added, so tab picks reach the pager only
        // through the listener below.
        tablayout.clearOnTabSelectedListeners();
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any exception raised while switching pages is printed rather than allowed to
                // crash the screen.
                try {
                    int position = tab.getPosition();
                    // false switches pages immediately, without animation.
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
    protected int getLayout() {
        // This is the same layout as CertificationDetailAct1, which supplies the tablayout and
        // vp_recommend views.
        return R.layout.sxt_act_certification_detail;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
