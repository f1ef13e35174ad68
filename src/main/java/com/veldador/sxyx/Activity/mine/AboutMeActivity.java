/*
 * Shows a fixed "about us" screen that fills its title and two text views from string resources. A
 * back button closes the screen, and tapping the image opens ImageShowActivity at index 0 of a
 * list holding one fixed label string. The success and error callbacks from BaseActivity are left
 * empty because this screen makes no requests.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.R;

import java.util.ArrayList;

public class AboutMeActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutMeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Setting the status bar colour happens as a side effect each time the layout id is
        // requested, so it is applied before the layout is used.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_aboutme;
    }

    @Override
    protected void initViews() {
        ((TextView)  $(R.id.tv_title)).setText(R.string.about_us);


        ((TextView) $(R.id.str1)).setText(R.string.about_me_01);
        ((TextView) $(R.id.str2)).setText(R.string.about_me_02);

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.image).setOnClickListener(this);
    }


    @Override
    public void success(Object... value) {

    }

    @Override
    public void error(Object... value) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.image:
                // The viewer gets a new list with exactly one entry, so position 0 passed below is
                // the only valid index.
                ArrayList<String> list = new ArrayList<>();
                list.add("营业执照");
                ImageShowActivity.newInstance(list, 0, this);
                break;
        }
    }

}
