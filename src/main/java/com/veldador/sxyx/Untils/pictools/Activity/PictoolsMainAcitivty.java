/*
 * Hosts a picker with a photo page and a video page, shown in a ViewPager2 with a TabLayout.
 * onCreate binds the views and reads the selection limits and "Type" from the intent. It then
 * checks camera and storage permissions. The pager is built only through has_permission, either
 * once every permission is already held or when the first permission result comes back granted. A
 * "photo" type hides the tabs and disables swiping, so only the first page shows.
 */
package com.veldador.sxyx.Untils.pictools.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.ButterKnife;

import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.pictools.frament.ChoosePhotoFragment;
import com.veldador.sxyx.Untils.pictools.frament.ChooseVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class PictoolsMainAcitivty extends AppCompatActivity {
    ViewPager2 viewPager;

    TabLayout tabLo;

    public static int fanhui_code = 0x111;
    public static int qingqiu_code = 0x100;
    private String[] titles;
    TabLayoutMediator tabLayoutMediator;
    /**
     * Both limits default to 1 when the intent lacks the extra. Because they are static, the most
     * recently created instance sets the values.
     */
    public static int PHOTO_SELECTSUMMAX;
    public static int VIDEO_SELECTSUMMAX;

    public FragmentManager fm = getSupportFragmentManager();
    private static final String TAG = PictoolsMainAcitivty.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);

        setContentView(R.layout.activity_pictools_main_activity);
        // This must follow setContentView so the binder can find viewPager and tabLo, which
        // initView1 dereferences.
        ButterKnife.bind(this);

        PHOTO_SELECTSUMMAX=getIntent().getIntExtra("CAMERA_SELECTSUMMAX",1);
        VIDEO_SELECTSUMMAX=getIntent().getIntExtra("VIDEO_SELECTSUMMAX",1);
        // getStringExtra gives null when "Type" is absent. That replaces the "All" default, and
        // null then takes the tab-visible branch like any value other than "photo".
        type=getIntent().getStringExtra("Type");
        // The pager gets no adapter until permission handling reaches has_permission.
        checkPermissionAndCamera();

    }
    String type="All";
    private void initView1() {
        titles = new String[]{"图片", "视频"};

        if("photo".equals(type)){
            viewPager.setUserInputEnabled(false);
            tabLo.setVisibility(View.GONE);
        }else {
            viewPager.setUserInputEnabled(true);
            tabLo.setVisibility(View.VISIBLE);
        };
        // A new adapter is built on each call.
        ViewPagerFragmentAdapter adapter = new ViewPagerFragmentAdapter(this);
        viewPager.setAdapter(adapter);
        tabLayoutMediator = new TabLayoutMediator(tabLo, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Position 0 is labelled "图片" and position 1 "视频", taken from titles.
                tab.setText(titles[position]);
            }
        });
        tabLayoutMediator.attach();
    }

    private class ViewPagerFragmentAdapter extends FragmentStateAdapter {

        public ViewPagerFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        /**
         * Both fragments are created once per adapter and returned for their positions. Any other
         * position falls back to the photo fragment.
         */
        ChoosePhotoFragment ChoosePhotoFragment = new ChoosePhotoFragment();
        ChooseVideoFragment ChooseVideoFragment = new ChooseVideoFragment();

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return ChoosePhotoFragment;
                case 1:
                    return ChooseVideoFragment;
                default:
                    return ChoosePhotoFragment;
            }
        }

        @Override
        public int getItemCount() {
            // The page count follows titles, which has two entries.
            return titles.length;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {
            // Only the first result is examined, so the first permission in the request decides
            // whether the pager is built.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                has_permission();
            } else {
                // On denial the pager stays empty.
                Toast.makeText(this, "权限不足", Toast.LENGTH_LONG).show();
            }
        }
    }

    private final int PERMISSION_CAMERA_REQUEST_CODE = 0x00000012;
    private String[] PM_MULTIPLE = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,

    };

    private void checkPermissionAndCamera() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //处理多个权限
                List<String> pManager = new ArrayList<>();
                for (String permissionName : PM_MULTIPLE) {
                    // Only permissions not yet granted are collected. For example, if CAMERA is
                    // granted but storage is not, the request holds two entries and its first
                    // result is READ_EXTERNAL_STORAGE.
                    int nRet = ContextCompat.checkSelfPermission(this, permissionName);
                    Log.i(TAG, "checkSelfPermission nRet=" + nRet);
                    if (nRet != PackageManager.PERMISSION_GRANTED) {
                        pManager.add(permissionName);
                    }
                }

                if (pManager.size() > 0) {
                    //有权限没有通过，需要申请

                    Log.i(TAG, "进行权限申请...");
                    ActivityCompat.requestPermissions(this, pManager.toArray(new String[0]), PERMISSION_CAMERA_REQUEST_CODE);
                } else {
                    //权限已全部通过
                    has_permission();
                }

            } else {
                //低版本安装时已授予权限
                has_permission();
            }
        } catch (Exception e) {
            // Any failure is only printed, and the pager is left unbuilt.
            e.printStackTrace();
        }
    }


    /**
     * This is the single entry point to view setup after the permission checks.
     */
    private void has_permission() {

        initView1();
    }


}
