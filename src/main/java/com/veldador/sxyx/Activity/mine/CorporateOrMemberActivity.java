/*
 * Shows the enterprise information menu with two entries. One opens the certification list; the
 * other opens either the member form or the member detail screen. Which of the two it opens
 * depends on isAdd, which getInfo clears when WebAPI.GETMEMBER returns member data for the cached
 * token. getInfo runs from initViews and again on each onResume, with a loading indicator shown
 * while the request is open.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.MemberDetailResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

public class CorporateOrMemberActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_right;
    private ImageView iv_back;
    private TextView tv_title;
    private RelativeLayout rl_ck_ts;
    private RelativeLayout rl_sc_dd;

    // true until the server reports existing member data
    private boolean isAdd = true;


    @Override
    public int getLayoutId() {
        //设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_corporateormember;
    }

    @Override
    protected void initViews() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_right = (TextView) $(R.id.tv_right);
        // The shared title bar's right-hand action is hidden and emptied, since this screen offers
        // no extra action.
        tv_right.setVisibility(View.GONE);
        tv_right.setText("");
        tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText("企业信息");
        iv_back.setOnClickListener(this);
        rl_ck_ts = (RelativeLayout) $(R.id.rl_ck_ts);
        rl_sc_dd = (RelativeLayout) $(R.id.rl_sc_dd);
        rl_ck_ts.setOnClickListener(this);
        rl_sc_dd.setOnClickListener(this);

        getInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.rl_ck_ts:

                startActivity(new Intent(CorporateOrMemberActivity.this,CorporateCertificationListActivity.class));
                break;

            case R.id.rl_sc_dd:

                // If the member request has not completed, or did not return data, isAdd is still
                // true and the tap goes to MemberActivity. Once a response with data has arrived,
                // the tap goes to MemberDetailActivity.
                if (isAdd){
                    startActivity(new Intent(CorporateOrMemberActivity.this,MemberActivity.class));
                }else{
                    startActivity(new Intent(CorporateOrMemberActivity.this,MemberDetailActivity.class));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }

    /**
     * Uses the token from UserInfoCache, so user info must be cached before this screen loads.
     */
    private void getInfo(){
        loading(true);
        HttpManager.post().url(WebAPI.GETMEMBER)
                .addParams("sxyxUserToken", UserInfoCache.getInstance().getUserInfo().sxyxUserToken)
                .execute(new HttpManager.ResponseCallback<MemberDetailResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(MemberDetailResponse data) {
                        loading(false);

                        // isAdd is only ever set to false here and is never set back to true, so
                        // once data has been seen the screen keeps routing to the detail screen. A
                        // null response or null data leaves the flag as it was.
                        if (data != null && data.getData() != null) {
                            isAdd = false;
                        }

                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume lets isAdd pick up member data that appeared while another
        // screen was in front.
        getInfo();
    }
}
