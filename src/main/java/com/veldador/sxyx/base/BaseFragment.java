/*
 * Base for the app's fragments. It ties EventBus registration to onCreate and onDestroy, inflates
 * the content view once and reuses it across view recreations, and drives visibility hooks from
 * setUserVisibleHint and onResume. Loading and permission requests are routed to the host
 * activity, so the loading dialog appears only when that host is a BaseActivity. Subclasses supply
 * getLayout and override onVisible, onVisibleChange, onSelected or onEvent as needed.
 */
package com.veldador.sxyx.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseFragment extends Fragment {

        /**
         * Inflated on the first onCreateView and kept for the fragment's lifetime, so later view
         * creations return the same view tree with its state.
         */
        public View mContent;
        /**
         * Holds the last value passed to setUserVisibleHint; it is false until the first call.
         */
        protected boolean mIsVisible;
        protected Context mContext;
        protected Activity mActivity;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
                // needEventBus must answer the same here and in onDestroy so register and
                // unregister stay paired. The empty onEvent keeps EventBus from rejecting the
                // registration.
                if (needEventBus()) {
                        EventBus.getDefault().register(this);
                }
                super.onCreate(savedInstanceState);
        }

        @Override
        public void onDestroy() {
                if (needEventBus()) EventBus.getDefault().unregister(this);
                super.onDestroy();
        }

        /**
         * Empty hook; nothing in this class calls it.
         */
        public void onSelected() {
        }

        protected boolean needEventBus() {
                return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(EventCenter eventCenter) {
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
                try {
                        // mContext holds the application context, not the activity. With no
                        // activity the exception is swallowed, and both fields keep their previous
                        // values.
                        mActivity = getActivity();
                        mContext = getActivity().getApplicationContext();
                } catch (Exception e) {
                }
                if (mContent == null) {
                        mContent = inflater.inflate(getLayout(), container, false);
                }
                // A view can have only one parent, so the cached view is removed from the
                // container it joined last time before it is returned for reuse.
                ViewGroup parent = (ViewGroup) mContent.getParent();
                if (parent != null) {
                        parent.removeView(mContent);
                }
                return mContent;
        }

        protected abstract int getLayout();

        /**
         * Toggles FLAG_FULLSCREEN in the window attributes together with FLAG_LAYOUT_NO_LIMITS.
         * Does nothing while the fragment has no activity.
         */
        public void setFullScreen(boolean fullScreen) {
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity != null) {
                        WindowManager.LayoutParams params = fragmentActivity.getWindow().getAttributes();
                        if (fullScreen) {
                                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                                fragmentActivity.getWindow().setAttributes(params);
                                fragmentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        } else {
                                params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                fragmentActivity.getWindow().setAttributes(params);
                                fragmentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        }
                }
        }

        /**
         * Ignored unless the host is a BaseActivity, whose single dialog is shared with every
         * fragment it hosts.
         */
        public void loading(boolean show) {
                final FragmentActivity activity = getActivity();
                if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).loading(show);
                }
        }

        /**
         * Searches the cached content view. Before the first onCreateView, mContent is null and
         * the lookup fails.
         */
        protected <T extends View> T $(int id) {
                return mContent.findViewById(id);
        }

        @Override
        public void onResume() {
                super.onResume();
                // Re-fires onVisible on resume when the last visibility hint was true.
                if (!isAdded()) return;
                if (mIsVisible) {
                        onVisible();
                }
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
                super.setUserVisibleHint(isVisibleToUser);
                mIsVisible = isVisibleToUser;
                // onVisible needs only isAdded, but onVisibleChange also waits for the content
                // view, so a hint that arrives before the first onCreateView skips that hook.
                if (isAdded() && mIsVisible) {
                        onVisible();
                }
                if (mContent == null) return;
                onVisibleChange(mIsVisible);
        }

        protected void onVisibleChange(boolean isVisible) {
        }

        protected void onVisible() {
        }

        public void requestPermission(int requestCode, String... permissions) {
                requestPermission(getString(R.string.request_storage_permission_tip), requestCode, permissions);
        }

        public void requestPermission(String rationale, int requestCode, String... permissions) {
                // Asked through the host activity: the easypermissions served here takes androidx
                // fragments only, and the result goes to the activity's callbacks either way.
                EasyPermissions.requestPermissions(getActivity(), rationale, requestCode, permissions);
        }

        /**
         * These are not interface overrides, and nothing in this class calls them; they run only
         * when a caller forwards to them directly.
         */
        public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        }

        /**
         * Handles denial as BaseActivity does: it logs, then offers the app settings screen when
         * some permission was permanently denied.
         */
        public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                Log.e(getClass().getSimpleName(), "onPermissionsDenied() " + requestCode + " " + perms);
                if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), perms)) {
                        try {
                                new AppSettingsDialog.Builder(getActivity()).build().show();
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
        }
}
