/*
 * Runs the order placement screen. Four step rows share one fragment container. The "type" extra
 * picks the service-type subtitle, and init replaces the container with the first step's fragment.
 * Each click opens one transaction: it swaps the four step icons, hides the other step fragments,
 * then adds or shows the chosen one and commits at the end. Step fragments are created on first
 * use and kept afterwards, so each one keeps its state across switches.
 */
package com.veldador.sxt.activity.certification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxt.R;
import com.veldador.sxt.fragment.OrderDetailFragment_v1;
import com.veldador.sxt.fragment.OrderDetailFragment_v2;
import com.veldador.sxt.fragment.OrderDetailFragment_v3;
import com.veldador.sxt.fragment.OrderDetailFragment_v4;
import com.veldador.sxyx.util.StatusBarUtil;

import com.veldador.sxyx.Untils.ToastUtil;

/**
 * 类描述：下单
 */
public class OrderDetailAct extends BaseActivity implements View.OnClickListener {

    private FrameLayout crime_container;
    /**
     * Each step fragment stays null until it is first selected, except fragment_v1, which init
     * creates.
     */
    private OrderDetailFragment_v1 fragment_v1;
    private OrderDetailFragment_v2 fragment_v2;
    private OrderDetailFragment_v3 fragment_v3;
    private OrderDetailFragment_v4 fragment_v4;
    /**
     * Set in init; onClick begins its transaction through it, so init must run before any click.
     */
    private FragmentManager fm;
    /**
     * These four icons show which step is chosen; onClick resets all four on every step click.
     */
    private ImageView iv_v1;
    private ImageView iv_v2;
    private ImageView iv_v3;
    private ImageView iv_v4;
    /**
     * Assigned only in the show branches, where an already-created step fragment is redisplayed;
     * it is not set when a fragment is first added.
     */
    private Fragment mCurrent;

    /**
     * The int is stored under "type". A value of 2 gives the comprehensive-export subtitle, and
     * any other value gives the market-purchase one.
     */
    public static void start(Context context, int title) {
        Intent intent = new Intent(context, OrderDetailAct.class);
        intent.putExtra("type",title);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);

        // A missing extra defaults to 0, which falls into the else branch and shows the
        // market-purchase subtitle.
        int position = getIntent().getIntExtra("type", 0);
        if (position == 2) {
            ((TextView) $(R.id.tv_title)).setText("立即下单");
            ((TextView) $(R.id.title)).setText("服务类型：综合出口订单");
        } else {

            ((TextView) $(R.id.tv_title)).setText("立即下单");
            ((TextView) $(R.id.title)).setText("服务类型：市场采购订单");
        }
        $(R.id.iv_back).setOnClickListener(this);

        // Creating fragment_v1 here means a later click on the first step takes the show branch
        // instead of adding a second copy.
        fragment_v1 = new OrderDetailFragment_v1();
        fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The container id comes from com.veldador.sxyx.R, the same R class that supplies the
        // layout in getLayout.
        fragmentTransaction.replace(com.veldador.sxyx.R.id.crime_container,fragment_v1);
        // commit schedules the transaction, so the fragment appears after the current call
        // returns, not at this line.
        fragmentTransaction.commit();

        // rl_ck_ts comes from the app's R class and the other three come from com.veldador.sxyx.R;
        // the cases in onClick use the same classes, so ids must stay matched.
        $(R.id.rl_ck_ts).setOnClickListener(this);
        $(com.veldador.sxyx.R.id.rl_ck_ts_v2).setOnClickListener(this);
        $(com.veldador.sxyx.R.id.rl_ck_ts_v3).setOnClickListener(this);
        $(com.veldador.sxyx.R.id.rl_ck_ts_v4).setOnClickListener(this);
        ((TextView) $(R.id.tv_right)).setText("提交");
        $(R.id.tv_right).setOnClickListener(this);

        iv_v1 = $(R.id.iv_v1);
        iv_v2 = $(R.id.iv_v2);
        iv_v3 = $(com.veldador.sxyx.R.id.iv_v3);
        iv_v4 = $(com.veldador.sxyx.R.id.iv_v4);


    }

    @Override
    public void onClick(View v) {
        // A transaction is opened for every click, including back and submit, and committed once
        // at the end even when nothing was added to it.
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_ck_ts:

                // For step 1, iv_v1 gets select while the other icons get their plain drawables.
                // For steps 2 to 4, iv_v1 gets select_v1 and only the chosen step's own icon gets
                // its _v1 variant.
                iv_v1.setImageDrawable(getResources().getDrawable(R.mipmap.select));
                iv_v2.setImageDrawable(getResources().getDrawable(R.mipmap.product));
                iv_v3.setImageDrawable(getResources().getDrawable(R.mipmap.customs_clearance));
                iv_v4.setImageDrawable(getResources().getDrawable(R.mipmap.upload));


                // Hiding runs before the add or show below. hideFragment skips steps not created
                // yet, so no null reaches the transaction.
                hideFragment(fragment_v2, fragmentTransaction);
                hideFragment(fragment_v3, fragmentTransaction);
                hideFragment(fragment_v4, fragmentTransaction);

                // In the shown flow init has already set fragment_v1, so this normally takes the
                // show branch.
                if (fragment_v1 == null) {
                    fragment_v1 = new OrderDetailFragment_v1();
                    fragmentTransaction.add(com.veldador.sxyx.R.id.crime_container,fragment_v1);
                } else {
                    mCurrent = fragment_v1;
                    fragmentTransaction.show(fragment_v1);
                }
                break;
            case com.veldador.sxyx.R.id.rl_ck_ts_v2:
                iv_v1.setImageDrawable(getResources().getDrawable(R.mipmap.select_v1));
                iv_v2.setImageDrawable(getResources().getDrawable(R.mipmap.product_v1));
                iv_v3.setImageDrawable(getResources().getDrawable(R.mipmap.customs_clearance));
                iv_v4.setImageDrawable(getResources().getDrawable(R.mipmap.upload));


                hideFragment(fragment_v1, fragmentTransaction);
                hideFragment(fragment_v3, fragmentTransaction);
                hideFragment(fragment_v4, fragmentTransaction);

                // On the first visit, fragment_v2 is created and added to the shared container.
                // Later visits show the same instance, so whatever it holds survives switching
                // between steps.
                if (fragment_v2 == null) {
                    fragment_v2 = new OrderDetailFragment_v2();
                    fragmentTransaction.add(com.veldador.sxyx.R.id.crime_container,fragment_v2);
                } else {
                    mCurrent = fragment_v2;
                    fragmentTransaction.show(fragment_v2);
                }
                break;
            // Example: clicking the third row sets iv_v3 to customs_clearance_v1 and the others to
            // select_v1, product and upload, then hides v1, v2 and v4 before showing or adding v3.
            case com.veldador.sxyx.R.id.rl_ck_ts_v3:

                iv_v1.setImageDrawable(getResources().getDrawable(R.mipmap.select_v1));
                iv_v2.setImageDrawable(getResources().getDrawable(R.mipmap.product));
                iv_v3.setImageDrawable(getResources().getDrawable(R.mipmap.customs_clearance_v1));
                iv_v4.setImageDrawable(getResources().getDrawable(R.mipmap.upload));


                hideFragment(fragment_v1, fragmentTransaction);
                hideFragment(fragment_v2, fragmentTransaction);
                hideFragment(fragment_v4, fragmentTransaction);

                if (fragment_v3 == null) {
                    fragment_v3 = new OrderDetailFragment_v3();
                    fragmentTransaction.add(com.veldador.sxyx.R.id.crime_container,fragment_v3);
                } else {
                    mCurrent = fragment_v3;
                    fragmentTransaction.show(fragment_v3);
                }

                break;
            case com.veldador.sxyx.R.id.rl_ck_ts_v4:

                iv_v1.setImageDrawable(getResources().getDrawable(R.mipmap.select_v1));
                iv_v2.setImageDrawable(getResources().getDrawable(R.mipmap.product));
                iv_v3.setImageDrawable(getResources().getDrawable(R.mipmap.customs_clearance));
                iv_v4.setImageDrawable(getResources().getDrawable(R.mipmap.upload_v1));


                hideFragment(fragment_v1, fragmentTransaction);
                hideFragment(fragment_v2, fragmentTransaction);
                hideFragment(fragment_v3, fragmentTransaction);


                // This follows the same lazy pattern as the other steps: add on first use, then
                // show on later visits.
                if (fragment_v4 == null) {
                    fragment_v4 = new OrderDetailFragment_v4();
                    fragmentTransaction.add(com.veldador.sxyx.R.id.crime_container,fragment_v4);
                } else {
                    mCurrent = fragment_v4;
                    fragmentTransaction.show(fragment_v4);
                }
                break;
            case R.id.tv_right:
                // Submit only shows a prompt to complete the information.
                ToastUtil.shortToast(this, "请填写完整信息");
                break;
            default:
                break;
        }

        // One commit applies the hide, add and show steps of this click together.
        fragmentTransaction.commit();

    }

    /**
     * This is a null-safe hide, because step fragments that were never opened are still null.
     */
    private void hideFragment(Fragment fragment, FragmentTransaction fragmentTransaction) {
        if (fragment != null) {
            fragmentTransaction.hide(fragment);
        }
    }

    @Override
    protected int getLayout() {
        // The layout comes from com.veldador.sxyx.R, like the container and step ids used above.
        return com.veldador.sxyx.R.layout.sxt_act_order_detail;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
