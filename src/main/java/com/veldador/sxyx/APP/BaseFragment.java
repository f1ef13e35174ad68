/*
 * Base class for the app's fragments. It inflates the layout a subclass names, binds views with
 * ButterKnife, and registers with EventBus from onCreate to onDestroy unless needEventBus says
 * otherwise. Whenever the fragment is marked visible while added, setUserVisibleHint builds a
 * Dagger component to fill mActivityPresent, then runs initViews, initListener, initDatas and
 * onVisible in that order, so those hooks can use the injected presenter. onActivityCreated forces
 * that first visible pass, and prepareFetchData offers a separate guarded path that loads data
 * once.
 */
package com.veldador.sxyx.APP;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.dagger.component.DaggerCommonFragmentComponent;
import com.veldador.sxyx.dagger.moudle.CommonFragmentModule;
import com.veldador.sxyx.net.MainActivityPresent;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements BaseView {
    public View mContent;
    //加载 Fragment 数据的唯一标识
    private boolean isVisibleToUser;

    private boolean isPrepared;
    //避免重复加载数据
    private boolean isDataInitiated;
    private boolean isViewInitiated;
    @Inject
    public MainActivityPresent mActivityPresent;
    protected boolean mIsVisible;

    @Override
    public void onDestroy() {
        if (needEventBus())
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded() && mIsVisible)
            onVisible();
    }

    /**
     * 必须实现的抽象方法
     */
    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mContent = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, mContent);
        isPrepared = true;
        isViewInitiated = true;
        return mContent;
    }

    protected boolean needEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate and is undone in onDestroy. A subclass
        // overriding needEventBus must return a constant so the register and unregister calls stay
        // paired.
        if (needEventBus())
            EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCenter eventCenter) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the fragment visible once the host activity exists, which triggers the injection
        // and init sequence below even when no pager sets the hint.
        setUserVisibleHint(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        this.isVisibleToUser = isVisibleToUser;
        // This runs on every call with true while added, not only the first. So injection,
        // initViews, initListener and initDatas repeat each time the page becomes visible, and
        // isDataInitiated is not consulted here.
        if (isAdded() && isVisibleToUser) {
            DaggerCommonFragmentComponent.builder()
                    .commonFragmentModule(new CommonFragmentModule(this))
                    .build().inject(this);
            this.initViews();
            this.initListener();
            this.initDatas();
            onVisible();
        }
        // mContent is only set in onCreateView, so visibility changes reported before the view
        // exists are not passed on.
        if (mContent != null) {
            onVisibleChange(isVisibleToUser);
        }
    }

    protected void onVisible() {
    }

    protected void onVisibleChange(boolean visible) {
    }

    public void onSelected() {
    }

    public void initListener() {
    }

    public void initDatas() {
    }

    /**
     * @return true if fetch data completely, otherwise false
     * @see #prepareFetchData(boolean)
     */
    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    public void loading(boolean loading) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).loading(loading);
    }

    /**
     * @param forceUpdate 为 true 时即使已加载过也重新加载
     * @return true if fetch data completely, otherwise false
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        // Example: the fragment is visible, its view is created and no data is loaded yet, so
        // initDatas runs and true is returned. A second call returns false unless forceUpdate is
        // true.
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            initDatas();
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    /**
     * 通过 id 查找控件
     *
     * @param resId 控件 id
     * @return 返回控件对象
     */
    public <T extends View> T $(int resId) {
        // This is an unchecked cast to the caller's type, and it needs onCreateView to have run so
        // that mContent is set.
        return (T) mContent.findViewById(resId);
    }

    public void startActivity(Class mClass, boolean isFinsh) {
        startActivity(new Intent(getActivity(), mClass));
        // The hosting activity is finished only after the new one has been launched.
        if (isFinsh) getActivity().finish();
    }
}
