/*
 * Builds the account tab: a header with the user's name, avatar, counters, settlement quota and
 * order-status badges, above a pull-to-refresh list of feature modules, each holding a grid of
 * icons. initViews wires the views and starts three loads (icon layout, statistics with quota,
 * order counts), and each HTTP callback writes straight into the header views or hands a rebuilt
 * list to MineAdapter. MineAdapter shows one full-width row per module, and each row hosts a
 * MineAdapter1 icon grid. The MyIconInfo objects in iconList carry the is_select flags that edit
 * mode toggles and editHabit uploads. Icon taps go through chooseFun, which routes by icon_id, and
 * most actions first send a logged-out user to LoginActivity.
 */
package com.veldador.sxyx.fragm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.veldador.kdb.activity.KDBHomeActivity;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.EwxActivity;
import com.veldador.sxyx.Activity.ImageActivity;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.Activity.JFen.JfenMainActivity;
import com.veldador.sxyx.Activity.MyDetailActivity;
import com.veldador.sxyx.activity.mine.NewMyOrderActivity;
import com.veldador.sxyx.Activity.PublishHeadLineActivity;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.Activity.mine.AboutMeActivity;
import com.veldador.sxyx.Activity.mine.CorporateOrMemberActivity;
import com.veldador.sxyx.Activity.mine.CustomerServiceActivity;
import com.veldador.sxyx.Activity.mine.ExchangeActivity;
import com.veldador.sxyx.Activity.mine.GoodsManageActivity;
import com.veldador.sxyx.Activity.mine.KJDSHelpCenterActivity;
import com.veldador.sxyx.Activity.mine.ManagementPublishActivity;
import com.veldador.sxyx.Activity.mine.MyFavouriteActivity;
import com.veldador.sxyx.Activity.mine.PersonInformationActivity;
import com.veldador.sxyx.Activity.mine.SettingActivity;
import com.veldador.sxyx.Activity.mine.StatisticsActivity;
import com.veldador.sxyx.Activity.shipping.WLBHomeActivity;
import com.veldador.sxyx.Bean.BalanceBean;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.InitResponse;
import com.veldador.sxyx.Bean.KdbUserInfo;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.Bean.MyIconNewResponse;
import com.veldador.sxyx.Bean.OrderSumBean;
import com.veldador.sxyx.Bean.QuotasResponse;
import com.veldador.kdb.bean.SCStoreInfo;
import com.veldador.sxyx.Bean.StatisticResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.ChoosePopupWindow;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment_V3 extends BaseFragment implements View.OnClickListener {

    private TextView tv_name;
    private ImageView iv_head;
    private TextView tv_order_count, tv_dunds_count, tv_collection_count, tv_balance_count;
    private TextView tv_quota;//结算额度

    private FixPtrFrameLayout ptrFrameLayout;
    private MineAdapter adapter;

    private LinearLayout ll_order1, ll_order2, ll_order3, ll_order4, ll_order5;
    private RelativeLayout rl_order;
    private TextView tv_num1, tv_num2, tv_num3, tv_num4, tv_num5;
    private List<String> white_list;  //  不可编辑的模块
    private TextView tv_name1;
    /**
     * Modules from the last successful icon load; its MyIcon objects are the same ones held in
     * iconInfoList_all, so a selection toggled in edit mode changes both.
     */
    private List<MyIconNewResponse.MyIcon> iconList;
    /**
     * Every module with the cached user info at index 0; MineAdapter shows this list in edit mode,
     * and editHabit walks it to build the upload.
     */
    private List iconInfoList_all;
    private List<String> choose;
    private ChoosePopupWindow popupWindow;
    /**
     * Last value passed to onVisibleChange; onStart runs its refresh throttle only while this is
     * true.
     */
    private boolean isVisible;
    /**
     * elapsedRealtime of the last onStart that passed the 5-second gate; it starts at 0, so a
     * first onStart more than 30 s after boot passes both thresholds.
     */
    private long last;

    public MineFragment_V3() { }

    public static MineFragment_V3 newInstance() {
        Bundle args = new Bundle();
        MineFragment_V3 fragment = new MineFragment_V3();
        // The bundle carries no values.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_v3;
    }

    @Override
    protected boolean needEventBus() {
        // Pairs with the onEvent override below, which reacts to username and avatar refresh
        // events.
        return true;
    }

    @Override
    public void initViews() {
        $(R.id.ewm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Like the other header actions, a logged-out tap goes to login instead of opening
                // EwxActivity.
                if (!AppApplication.isLogin()) {
                    LoginActivity.start(getContext(), true);
                    return;
                }
                startActivity(new Intent(getActivity(), EwxActivity.class));
            }
        });

        // initHeadView must run before any load starts, because the load callbacks write into the
        // header views it looks up.
        initHeadView();
        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_statistics);
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        // Four-column grid: the span lookup gives icon-info items one column and everything else
        // all four. MineAdapter's list holds the user info at 0 and MyIcon modules after it, so
        // each of its rows spans the full width.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 returns before adapter.list is read, so the spacer row gets its span
                // without touching the list.
                if (position == 0) {
                    return 4;
                }
                Object item = adapter.list.get(position);
                if (item instanceof MyIconNewResponse.MyIconInfo) {
                    return 1;
                }
                return 4;
            }
        });
        // Animations are off, so the wholesale notifyDataSetChanged swaps between the normal and
        // edit lists redraw without animated transitions.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MineAdapter();
        recyclerView.setAdapter(adapter);

        // Icons with these ids cannot be toggled in edit mode; in chooseFun they open customer
        // service (11), settings (14) and favourites (15).
        white_list = new ArrayList<>();
        white_list.add("11");
        white_list.add("14");
        white_list.add("15");

        // StoreHouseHeader draws the given string as the pull-down animation; adding it as a UI
        // handler lets it follow the pull progress.
        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("ACMEAPP");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the content cannot scroll further up, so a pull
                // inside a scrolled list scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Starts the same three loads as the initial setup. Only getMyHabit's callbacks
                // call refreshComplete, so the pull indicator waits for the icon load and not for
                // the other two.
                loading(true);
                getMyHabit();
                getCurrentIdentityMessage();
                getOrderSum();
            }
        });

        // Initial load: getCurrentIdentityMessage zeroes the counters and returns early when
        // logged out, while getMyHabit and getOrderSum run either way.
        getMyHabit();
        getCurrentIdentityMessage();
        getOrderSum();

    }


    /**
     * Outer list: position 0 is a Space spacer and every later row is a module title with its own
     * nested MineAdapter1 grid. The edit flag decides whether the nested grids show only the
     * selected icons (cats1) or every icon with a selection mark (cats).
     */
    private class MineAdapter extends RecyclerView.Adapter<VH> {
        /**
         * Set by the edit button and cleared after a successful upload. The holders read it while
         * binding, so it must be set before setData triggers the rebind.
         */
        private boolean edit;
        /**
         * True while the spacer at position 0 is attached to the window, tracked by the attach and
         * detach callbacks below.
         */
        private boolean isTop;
        private List list;

        private void setData(List list) {
            // The list is kept by reference, so changes made later to its objects appear on the
            // next bind.
            this.list = list;
            notifyDataSetChanged();
        }

        private void edit(boolean edit) {
            // Only stores the flag; callers follow it with setData or a reload to redraw.
            this.edit = edit;
        }

        @Override
        public void onViewAttachedToWindow(VH holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof MineFragment_V3.MineAdapter.SpaceViewHolder) {
                isTop = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(VH holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof MineFragment_V3.MineAdapter.SpaceViewHolder) {
                isTop = false;
            }
        }

        @Override
        public int getItemCount() {
            // A null list before the first load yields zero rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int type) {
            // Type -1 is the spacer and type 1 inflates item_mine icon cells. Any other type,
            // including the 0 that getItemViewType returns for every row after the first, becomes
            // a module title.
            if (type == -1) {
                // A bare Space view; SpaceViewHolder.bindData ignores the user info item bound to
                // it.
                return new MineFragment_V3.MineAdapter.SpaceViewHolder(new Space(parent.getContext()));
            }
            if (type == 1) {
                return new MineFragment_V3.MineAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine, parent, false));
            }
            return new MineFragment_V3.MineAdapter.TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_title1, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            try {
                // Each bound holder is marked non-recyclable, so a holder that scrolls off is
                // dropped instead of being reused for another position.
                holder.setIsRecyclable(false);
                // A non-empty payload, such as the 0 sent by refreshUserInfo's
                // notifyItemChanged(0, 0), skips the full bind and leaves the row as it was.
                if (payloads == null || payloads.size() == 0) {
                    onBindViewHolder(holder, position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            try {
                // An exception from casting or binding is printed and swallowed, so one malformed
                // item leaves its row partly bound rather than stopping the list.
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the first position is the spacer; every other position reports 0, which
            // onCreateViewHolder maps to TitleViewHolder.
            if (position == 0) {
                return -1;
            }
            return 0;
        }

        private class SpaceViewHolder extends VH {

            SpaceViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object data) {

            }
        }

        /**
         * One module row: the module name, an edit button on the first module only, and a
         * four-column nested grid fed from the module's icon lists.
         */
        private class TitleViewHolder extends VH implements View.OnClickListener {

            MineFragment_V3.MineAdapter1 adapter1;
            TextView tv_name, tv_edit;
            RelativeLayout rl_top;

            TitleViewHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) $(R.id.tv_name);
                tv_edit = (TextView) $(R.id.tv_edit);
                rl_top = (RelativeLayout) $(R.id.rl_top);
                // Each title row creates its own MineAdapter1 and nested grid when it is
                // constructed.
                RecyclerView rv_mine1 = (RecyclerView) $(R.id.rv_mine1);
                GridLayoutManager layoutManager = new GridLayoutManager(MineFragment_V3.this.getContext(), 4);
                rv_mine1.setItemAnimator(null);
                rv_mine1.setLayoutManager(layoutManager);
                adapter1 = new MineFragment_V3.MineAdapter1();
                rv_mine1.setAdapter(adapter1);
                tv_edit.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) { // 编辑
                // The first tap enters edit mode; a second tap, with the button now reading
                // complete, saves through editHabit.
                if (!AppApplication.isLogin()) {
                    LoginActivity.start(MineFragment_V3.this.getContext(), true);
                    return;
                }
                if (!MineFragment_V3.MineAdapter.this.edit) {
                    tv_edit.setText(R.string.complete);
                    // Switches the outer adapter to iconInfoList_all, which also holds modules
                    // with no selected icons, so icons can be picked from them. The flag is set
                    // first because setData rebinds at once and bindData reads it.
                    adapter.edit(true);
                    adapter.setData(iconInfoList_all);
                } else {
                    editHabit();
                }
            }

            @Override
            public void bindData(Object data) {
                int position = getAdapterPosition();
                // Only the first module row, directly under the spacer, shows the edit or complete
                // button.
                tv_edit.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                if (position == 1) {
                    rl_top.setPadding(0, 20, 0, 0);
                } else {
                    rl_top.setPadding(0, 20, 0, 0);
                }
                tv_edit.setText(MineFragment_V3.MineAdapter.this.edit ? R.string.complete : R.string.edit_module);
                MyIconNewResponse.MyIcon item = (MyIconNewResponse.MyIcon) data;
                tv_name.setText(item.model_name);
                // Normal mode shows cats1, the selected icons that getMyHabit collected; edit mode
                // shows every icon in cats. Example: a module whose three icons have is_select 1,
                // 0, 1 shows two icons normally and three while editing.
                if (!MineFragment_V3.MineAdapter.this.edit) {
                    adapter1.setData(item.cats1, false);
                } else {
                    adapter1.setData(item.cats, true);
                }
            }
        }

        /**
         * Icon cell for the item_mine layout; its click and bind logic matches
         * MineAdapter1.ViewHolder.
         */
        private class ViewHolder extends VH implements View.OnClickListener {
            ImageView iv_select, iv_image;
            TextView tv_name;
            TextView iv_number;

            ViewHolder(View itemView) {
                super(itemView);
                iv_select = (ImageView) $(R.id.iv_select);
                iv_image = (ImageView) $(R.id.iv_image);
                tv_name = (TextView) $(R.id.tv_name);
                iv_number = (TextView) $(R.id.iv_number);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    itemView.setTranslationZ(2);
                }
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (!AppApplication.isLogin()) {
                    LoginActivity.start(MineFragment_V3.this.getContext(), true);
                    return;
                }
                // bindData stores the bound MyIconInfo as the item view's tag, and that is how the
                // click gets it back.
                MyIconNewResponse.MyIconInfo info = (MyIconNewResponse.MyIconInfo) v.getTag();
                if (MineFragment_V3.MineAdapter.this.edit) {
                    // Icons on the white list are neither selected nor deselected; a toast is
                    // shown and the flag stays unchanged.
                    if (white_list.contains(info.icon_id)) {
                        ToastUtil.showToast(R.string.non_edit_module);
                        return;
                    }

                    // Flips the shared object's is_select string between 1 and 0 and updates the
                    // mark in place; nothing is sent until editHabit runs.
                    if ("1".equals(info.is_select)) {
                        info.is_select = "0";
                        iv_select.setImageResource(R.mipmap.iv_me_unselected);
                    } else {
                        info.is_select = "1";
                        iv_select.setImageResource(R.mipmap.iv_me_selected);
                    }
                } else {
                    chooseFun(info, v);
                }
            }

            @Override
            public void bindData(Object data) {
                int position = getAdapterPosition();
                // The last position gets 150 px of bottom padding under its name; every other
                // position gets none.
                if (position == list.size() - 1) {
                    tv_name.setPadding(0, 0, 0, 150);
                } else {
                    tv_name.setPadding(0, 0, 0, 0);
                }
                itemView.setTag(data);
                MyIconNewResponse.MyIconInfo item = (MyIconNewResponse.MyIconInfo) data;
                tv_name.setText(item.pic_name);
                ImageLoaderImpl.getInstance().display(item.pic_urls, iv_image, R.drawable.shape_default_bg);
                // The count badge is shown only for a non-null count other than 0.
                if (item.erpCount != null && !item.erpCount.equals("0")) {
                    iv_number.setVisibility(View.VISIBLE);
                    iv_number.setText(item.erpCount);
                }
                // Edit mode hides the count badge and shows a selection mark that matches
                // is_select.
                if (MineFragment_V3.MineAdapter.this.edit) {
                    iv_select.setVisibility(View.VISIBLE);
                    iv_number.setVisibility(View.GONE);
                    iv_select.setImageResource("1".equals(item.is_select) ? R.mipmap.iv_me_selected : R.mipmap.iv_me_unselected);
                } else {
                    iv_select.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Nested icon grid inside a module row. setData sets the list and the edit flag together, so
     * the mode always matches the list the title row passes in.
     */
    private class MineAdapter1 extends RecyclerView.Adapter<VH> {
        private boolean edit;
        private boolean isTop;
        private List list;

        private void setData(List list, boolean edit) {
            // Called from TitleViewHolder.bindData with cats1 and false, or with cats and true.
            this.list = list;
            this.edit = edit;
            notifyDataSetChanged();
        }

        private void edit(boolean edit) {
            this.edit = edit;
        }

        @Override
        public void onViewAttachedToWindow(VH holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof MineFragment_V3.MineAdapter1.SpaceViewHolder) {
                isTop = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(VH holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof MineFragment_V3.MineAdapter1.SpaceViewHolder) {
                isTop = false;
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int type) {
            if (type == -1) {
                return new MineFragment_V3.MineAdapter1.SpaceViewHolder(new Space(parent.getContext()));
            }
            if (type == 1){
                return new MineFragment_V3.MineAdapter1.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine1, parent, false));
            }
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_title, parent, false));

        }

        @Override
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            try {
                holder.setIsRecyclable(false);
                if (payloads == null || payloads.size() == 0) {
                    onBindViewHolder(holder, position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            try {
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every position is an icon cell, so onCreateViewHolder takes the type 1 branch for
            // each row.
            return 1;
        }

        private class SpaceViewHolder extends VH {

            SpaceViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object data) {

            }
        }

        /**
         * Title row for the item_mine_title layout; unlike the outer title row, it binds only the
         * module name and the edit button.
         */
        private class TitleViewHolder extends VH implements View.OnClickListener {

            TextView tv_name, tv_edit;
            RelativeLayout rl_top;

            TitleViewHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) $(R.id.tv_name);
                tv_edit = (TextView) $(R.id.tv_edit);
                rl_top = (RelativeLayout) $(R.id.rl_top);
                tv_edit.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) { // 编辑
                if (!AppApplication.isLogin()) {
                    LoginActivity.start(MineFragment_V3.this.getContext(), true);
                    return;
                }
                if (!MineFragment_V3.MineAdapter1.this.edit) {
                    tv_edit.setText(R.string.complete);
                    adapter.edit(true);
                    adapter.setData(iconInfoList_all);
                } else {
                    editHabit();
                }
            }

            @Override
            public void bindData(Object data) {
                int position = getAdapterPosition();
                tv_edit.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                if (position == 1) {
                    rl_top.setPadding(0, 20, 0, 0);
                } else {
                    rl_top.setPadding(0, 160, 0, 0);
                }
                tv_edit.setText(MineFragment_V3.MineAdapter1.this.edit ? R.string.complete : R.string.edit_module);
                MyIconNewResponse.MyIcon item = (MyIconNewResponse.MyIcon) data;
                tv_name.setText(item.model_name);
            }
        }

        /**
         * Icon cell inside a module grid: shows the name, the image, an optional count badge and,
         * in edit mode, the selection mark. A tap either toggles the selection or opens the
         * feature.
         */
        private class ViewHolder extends VH implements View.OnClickListener {
            ImageView iv_select, iv_image;
            TextView tv_name;
            TextView iv_number;
            RelativeLayout rl_all;

            ViewHolder(View itemView) {
                super(itemView);
                iv_select = (ImageView) $(R.id.iv_select);
                iv_image = (ImageView) $(R.id.iv_image);
                tv_name = (TextView) $(R.id.tv_name);
                iv_number = (TextView) $(R.id.iv_number);
                rl_all = (RelativeLayout) $(R.id.rl_all);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    itemView.setTranslationZ(2);
                }
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (!AppApplication.isLogin()) {
                    LoginActivity.start(MineFragment_V3.this.getContext(), true);
                    return;
                }
                // In edit mode this tag is an element of the module's cats list, so the toggle
                // lands in the objects that iconInfoList_all holds and editHabit uploads.
                MyIconNewResponse.MyIconInfo info = (MyIconNewResponse.MyIconInfo) v.getTag();
                if (MineFragment_V3.MineAdapter1.this.edit) {
                    // Icons whose id is 11, 14 or 15 cannot be toggled.
                    if (white_list.contains(info.icon_id)) {
                        ToastUtil.showToast(R.string.non_edit_module);
                        return;
                    }

                    // The change stays local until the title row's complete button runs editHabit,
                    // which uploads every icon's is_select.
                    if ("1".equals(info.is_select)) {
                        info.is_select = "0";
                        iv_select.setImageResource(R.mipmap.iv_me_unselected);
                    } else {
                        info.is_select = "1";
                        iv_select.setImageResource(R.mipmap.iv_me_selected);
                    }
                } else {
                    // Outside edit mode a tap opens the icon's feature through chooseFun.
                    chooseFun(info, v);
                }
            }

            // 判断应用是否已安装
            private boolean isInstall(Context context, String packageName) {
                // getApplicationInfo throws NameNotFoundException for a package the package
                // manager cannot find, which leaves packageInfo null and makes the result false.
                ApplicationInfo packageInfo = null;
                try {
                    packageInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {

                }
                if (packageInfo == null) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public void bindData(Object data) {
                if (getAdapterPosition() == MineFragment_V3.MineAdapter1.this.list.size() - 1) {
                    tv_name.setPadding(0, 0, 0, 0);
                } else {
                    tv_name.setPadding(0, 0, 0, 0);
                }
                // Stored for onClick to read back.
                itemView.setTag(data);
                MyIconNewResponse.MyIconInfo item = (MyIconNewResponse.MyIconInfo) data;
                tv_name.setText(item.pic_name);
                ImageLoaderImpl.getInstance().display(item.pic_urls, iv_image, R.drawable.shape_default_bg);
                if (item.erpCount != null && !item.erpCount.equals("0")) {
                    iv_number.setVisibility(View.VISIBLE);
                    iv_number.setText(item.erpCount);
                }
                if (MineFragment_V3.MineAdapter1.this.edit) {
                    iv_select.setVisibility(View.VISIBLE);
                    iv_number.setVisibility(View.GONE);
                    iv_select.setImageResource("1".equals(item.is_select) ? R.mipmap.iv_me_selected : R.mipmap.iv_me_unselected);
                } else {
                    iv_select.setVisibility(View.GONE);
                }
            }
        }

    }

    private void initHeadView() {

        // Looks up the header views and routes their clicks to the fragment's onClick, then fills
        // the name and avatar before the order-status row is wired.
        tv_quota = (TextView) $(R.id.tv_quota);
        tv_name = (TextView) $(R.id.tv_name);
        tv_name1 = (TextView) $(R.id.tv_name1);
        iv_head = (ImageView) $(R.id.iv_head);
        tv_order_count = (TextView) $(R.id.tv_order_count);
        tv_dunds_count = (TextView) $(R.id.tv_dunds_count);
        tv_balance_count = (TextView) $(R.id.tv_balance_count);
        tv_collection_count = (TextView) $(R.id.tv_collection_count);

        iv_head.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_name1.setOnClickListener(this);
        $(R.id.ll_order).setOnClickListener(this);
        $(R.id.ll_funds).setOnClickListener(this);
        $(R.id.ll_collection).setOnClickListener(this);
        $(R.id.ll_wallet).setOnClickListener(this);
        $(R.id.tv_quota).setOnClickListener(this);

        // Fills the name and avatar from the cache at once, without waiting for any network call.
        setHeadMessage();

        rl_order = (RelativeLayout) $(R.id.rl_order);
        tv_num1 = (TextView) $(R.id.tv_num1);
        tv_num2 = (TextView) $(R.id.tv_num2);
        tv_num3 = (TextView) $(R.id.tv_num3);
        tv_num4 = (TextView) $(R.id.tv_num4);
        tv_num5 = (TextView) $(R.id.tv_num5);

        ll_order1 = (LinearLayout) $(R.id.ll_order1);
        ll_order2 = (LinearLayout) $(R.id.ll_order2);
        ll_order3 = (LinearLayout) $(R.id.ll_order3);
        ll_order4 = (LinearLayout) $(R.id.ll_order4);
        ll_order5 = (LinearLayout) $(R.id.ll_order5);

        // The whole order row opens the order list on tab 0, and the five status entries open tabs
        // 1 to 5.
        rl_order.setOnClickListener(this);
        ll_order1.setOnClickListener(this);
        ll_order2.setOnClickListener(this);
        ll_order3.setOnClickListener(this);
        ll_order4.setOnClickListener(this);
        ll_order5.setOnClickListener(this);
    }

    public void setHeadMessage() {
        // The cached user is read before the login check, but only the logged-in branch uses it.
        LoginResponse.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        if (AppApplication.isLogin()) {
            tv_name.setText(userInfo.username);
            // tv_name1 is hidden but still receives the same name.
            tv_name1.setVisibility(View.GONE);
            tv_name1.setText(userInfo.username);
            String userheadPictureurl = userInfo.userheadPictureurl;
            // Circular avatar from the cached URL, with R.mipmap.iv_head passed as the
            // placeholder.
            ImageLoaderImpl.getInstance().displayCircle(userheadPictureurl, iv_head, R.mipmap.iv_head);
        } else {
            // Logged out: a sign-in prompt and the default avatar.
            tv_name.setText(R.string.sign_in_up);
            ImageLoaderImpl.getInstance().displayCircle(R.mipmap.iv_head, iv_head);
        }
    }

    @Override
    public void onClick(View v) {
        // Every header action requires login; a logged-out tap only opens LoginActivity.
        if (!AppApplication.isLogin()) {
            LoginActivity.start(getContext(), true);
            return;
        }
        switch (v.getId()) {
            case R.id.iv_head:
                // Without an avatar URL the tap does nothing; otherwise the image viewer opens on
                // a one-item list at index 0.
                if (TextUtils.isEmpty(UserInfoCache.getInstance().getUserInfo().userheadPictureurl)) return;
                ArrayList<String> strings = new ArrayList<>();
                strings.add(UserInfoCache.getInstance().getUserInfo().userheadPictureurl);
                ImageShowActivity.newInstance(strings, 0, getActivity());
                break;
            case R.id.tv_name:
                PersonInformationActivity.start(getContext());
                break;
            case R.id.ll_order:
                // The order counter does not open the list here: it refreshes the token first, and
                // the order list opens from that callback.
                getToken(false);
                break;
            case R.id.ll_funds:
                ExchangeActivity.start(getContext());
                break;
            case R.id.ll_collection:
                MyFavouriteActivity.start(getContext());
                break;
            case R.id.ll_wallet:
                MyDetailActivity.start(getContext());
                break;
            case R.id.tv_quota:
                // The quota label opens the placeholder screen with the developing message.
                ImageActivity.start(v.getContext(), getString(R.string.developing), R.mipmap.iv_develop);
                break;
            case R.id.rl_order:
                NewMyOrderActivity.start(getActivity(), 0);
                break;
            case R.id.ll_order1:
                NewMyOrderActivity.start(getActivity(), 1);
                break;
            case R.id.ll_order2:
                NewMyOrderActivity.start(getActivity(), 2);
                break;
            case R.id.ll_order3:
                NewMyOrderActivity.start(getActivity(), 3);
                break;
            case R.id.ll_order4:
                NewMyOrderActivity.start(getActivity(), 4);
                break;
            case R.id.ll_order5:
                NewMyOrderActivity.start(getActivity(), 5);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新 token，tag 为 true 时获取余额，否则打开订单页
     **/
    private void getToken(final boolean tag) {
        // An empty cached user ID counts as logged out, and no request is sent.
        if (TextUtils.isEmpty(UserInfoCache.getInstance().getUserID())) {
            return;
        }
        // The token request is authenticated with userCenterToken. The value it returns goes into
        // the cache's token field, which getBalance and the store lookup in chooseFun use.
        final String url = String.format("%s?token=%s", KdbAPI.GETTOKEN, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        final Request request = new Request.Builder().url(url).get().build();
        Call call = HttpManager.getInstance().mOkHttpClient.newCall(request);
        // Sent with OkHttp directly rather than through HttpManager's callback wrappers, so the
        // body is read and parsed here with HttpManager.parse.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loading(false);
                ToastUtil.showToast("无网络");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                loading(false);
                if (response != null) {
                    try {
                        // A response that is not successful is ignored without a message; errors
                        // in reading or parsing the body are printed and swallowed.
                        if (response.isSuccessful()) {
                            String result = response.body().string();
                            KdbUserInfo userInfo = HttpManager.getInstance().parse(result, KdbUserInfo.class);
                            // An empty token in the reply keeps the cached one, so the follow-up
                            // still runs with the previous value.
                            if (!StringUtil.isEmpty(userInfo.token)) {
                                UserInfoCache.getInstance().getUserInfo().token = userInfo.token;
                            }
                            // The follow-up runs only after the token is stored, which is why the
                            // balance fetch and the order screen are started from inside this
                            // callback.
                            if (tag) {
                                getBalance();
                            } else {
                                NewMyOrderActivity.start(getActivity(), 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void getBalance() {
        // Uses the token field that getToken has just refreshed.
        final String url = String.format("%s?token=%s", KdbAPI.GETUSERCURRENCY, UserInfoCache.getInstance().getUserInfo().token);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<BalanceBean>() {
            @Override
            public void onError(int code, String msg) {
                // HTTP 401 (Unauthorized) logs the user out; other error codes are ignored.
                if (code == 401) {
                    LoginActivity.logout(getActivity());
                }
            }

            @Override
            public void onSuccess(BalanceBean data) {
                // Only the balance counter changes; a null result leaves the previous value.
                if (data != null) {
                    tv_balance_count.setText(data.getMoney());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        // Remembers visibility for onStart. When the tab becomes visible with no modules loaded,
        // for example on first show or after a failed first load, it reloads the icon layout.
        isVisible = visible;
        if (visible) {
            List<MyIconNewResponse.MyIcon> iconList1 = iconList;
            if (iconList1 == null || iconList1.size() == 0) {
                loading(true);
                getMyHabit();
            }
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Each time the tab is shown, the statistics and quota are fetched again and the token is
        // refreshed, so the balance is read with a fresh token.
        getCurrentIdentityMessage();
        getToken(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 防抖：5 秒内不重复处理，超过 30 秒刷新用户信息
        if (isVisible) {
            // Example: with last at 100000, an onStart at 103000 (3 s later) does nothing and
            // leaves last alone; one at 120000 (20 s) only moves last to 120000; one at 155000 (35
            // s after that) refreshes and moves last again. Every start more than 5 s after the
            // last one resets last, so starts spaced 6 s apart never reach the 30 s refresh.
            long time = SystemClock.elapsedRealtime();
            if (time - last > 5000L) {
                if (time - last > 30000L) {
                    if (AppApplication.isLogin()) {
                        refreshUserInfo();
                    }
                }
                last = time;
            }
        }
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        // Both events redraw the name and avatar from the cache; other event types reach only the
        // base handler.
        if (event.type == EventCenter.EVENT_UPDATE_USERNAME || event.type == EventCenter.EVENT_REFRESH_HEAD) {
            setHeadMessage();
        }
    }

    private void getOrderSum() {
        // order_type is fixed at 1, and the request carries the cached ucenterid and
        // userCenterToken.
        final String url = String.format("%s?ucenterid=%s&token=%s&order_type=1", WebAPI.GETORDERSUM, UserInfoCache.getInstance().getUserInfo().ucenterid, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<OrderSumBean>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(String msg) {
                loading(false);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(OrderSumBean data) {
                loading(false);
                // Each of the five counts is shown as a badge when it is non-empty and hidden when
                // the server sends an empty string; unpaid, pending, shipped, confirmed and
                // refunded fill tv_num1 to tv_num5 in that order.
                if (data.getData() != null) {
                    if (!data.getData().getUnpaid().equals("")) {
                        tv_num1.setVisibility(View.VISIBLE);
                        tv_num1.setText(data.getData().getUnpaid());
                    } else {
                        tv_num1.setVisibility(View.GONE);
                    }
                    if (!data.getData().getPending().equals("")) {
                        tv_num2.setVisibility(View.VISIBLE);
                        tv_num2.setText(data.getData().getPending());
                    } else {
                        tv_num2.setVisibility(View.GONE);
                    }
                    if (!data.getData().getShipped().equals("")) {
                        tv_num3.setVisibility(View.VISIBLE);
                        tv_num3.setText(data.getData().getShipped());
                    } else {
                        tv_num3.setVisibility(View.GONE);
                    }
                    if (!data.getData().getConfirmed().equals("")) {
                        tv_num4.setVisibility(View.VISIBLE);
                        tv_num4.setText(data.getData().getConfirmed());
                    } else {
                        tv_num4.setVisibility(View.GONE);
                    }
                    if (!data.getData().getRefunded().equals("")) {
                        tv_num5.setVisibility(View.VISIBLE);
                        tv_num5.setText(data.getData().getRefunded());
                    } else {
                        tv_num5.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void getMyHabit() {
        // Each of the three outcomes calls refreshComplete, so this request is the one that ends a
        // pull-to-refresh.
        HttpManager.post().url(WebAPI.GETMYICON).execute(new HttpManager.ResponseCallback<MyIconNewResponse>() {
            @Override
            public void onFail() {
                loading(false);
                ptrFrameLayout.refreshComplete();
                ToastUtil.showToast("无网络");
            }

            @Override
            public void onError(String msg) {
                loading(false);
                ptrFrameLayout.refreshComplete();
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(MyIconNewResponse data) {
                loading(false);
                ptrFrameLayout.refreshComplete();
                // A 401 code inside a successful reply logs the user out, but only while the app
                // still counts them as logged in; for a logged-out user the data is used as
                // returned.
                if (data.code == 401 && AppApplication.isLogin()) {
                    Toast.makeText(getActivity(), "token过期请重新登录", Toast.LENGTH_SHORT).show();
                    LoginActivity.logout(getActivity());
                    return;
                }
                iconList = data.data;
                // tid 不为 1 时移除“采购宝”模块
                if (!"1".equals(UserInfoCache.getInstance().getUserInfo().tid)) {
                    for (MyIconNewResponse.MyIcon icon : iconList) {
                        if (icon != null && icon.cats != null && icon.cats.size() > 0) {
                            // Walks backwards so that removing index i does not shift the elements
                            // still to be checked. Example: cats [A, X, B] with X carrying the
                            // matching name: i=2 keeps B, i=1 removes X and i=0 keeps A, leaving
                            // [A, B].
                            for (int i = icon.cats.size() - 1; i >= 0; i--) {
                                if ("采购宝".equals(icon.cats.get(i).pic_name)) {
                                    icon.cats.remove(i);
                                }
                            }
                        }
                    }
                }

                // Two lists are built from the same objects. iconInfoList_all holds the user info
                // and then every module, for edit mode and the upload; iconInfoList_show holds the
                // user info and then only the modules with at least one selected icon. The user
                // info at index 0 lands on the spacer row, which ignores it.
                iconInfoList_all = new ArrayList<>();
                List iconInfoList_show = new ArrayList<>();
                LoginResponse.UserInfo info = UserInfoCache.getInstance().getUserInfo();
                iconInfoList_all.add(info);
                iconInfoList_all.addAll(iconList);
                iconInfoList_show.add(info);
                if (iconList != null && iconList.size() > 0) {
                    for (MyIconNewResponse.MyIcon icon : iconList) {
                        if (icon != null && icon.cats != null && icon.cats.size() > 0) {
                            List<MyIconNewResponse.MyIconInfo> iconInfoList = new ArrayList<>();
                            boolean isAdd = false;
                            for (MyIconNewResponse.MyIconInfo iconInfo : icon.cats) {
                                if ("1".equals(iconInfo.is_select)) {
                                    iconInfoList.add(iconInfo);
                                    isAdd = true;
                                }
                            }
                            // 只显示含有已选图标的模块
                            if (isAdd) {
                                // cats1 is rebuilt on every load, so it reflects the is_select
                                // values just received.
                                icon.cats1 = iconInfoList;
                                iconInfoList_show.add(icon);
                            }
                        }
                    }
                }

                // After a save, editHabit clears the edit flag before this reload, so this rebind
                // draws the normal layout.
                adapter.setData(iconInfoList_show);
            }
        });
    }

    private void editHabit() {
        loading(true);
        // Builds one object of my_icon_id and is_select for each icon in each module of
        // iconInfoList_all, including unchanged and unselected icons, so the server receives the
        // full selection state. The user info entry is skipped because it is not a MyIcon.
        JSONArray array = new JSONArray();
        try {
            for (Object item : iconInfoList_all) {
                if (item instanceof MyIconNewResponse.MyIcon) {
                    MyIconNewResponse.MyIcon itemIcon = (MyIconNewResponse.MyIcon) item;
                    for (int i = 0; itemIcon.cats != null && i < itemIcon.cats.size(); i++) {
                        MyIconNewResponse.MyIconInfo itemInfo = itemIcon.cats.get(i);
                        JSONObject object = new JSONObject();
                        // JSONObject.putOpt adds nothing when the value is null, so an icon with a
                        // null id is sent without that key.
                        object.putOpt("my_icon_id", itemInfo.my_icon_id);
                        object.putOpt("is_select", itemInfo.is_select);
                        array.put(object);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("editHabit()","json: "+array.toString());
        // The whole array is sent as one string form parameter named types.
        HttpManager.post().url(WebAPI.UPDMYICON).addParams("types", array.toString()).execute(new HttpManager.ResponseCallback<BaseResponse>() {
            @Override
            public void onFail() {
                // On failure the edit flag stays on, so the user can press complete again.
                loading(false);
                ToastUtil.showToast("无网络");
            }

            @Override
            public void onError(String msg) {
                loading(false);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(BaseResponse data) {
                // Edit mode is switched off before getMyHabit reloads; the loading state is ended
                // by that reload's callbacks.
                adapter.edit(false);
                getMyHabit();
            }
        });
    }

    public void getCurrentIdentityMessage() {
        // Logged out: hides the quota and shows zero counters without sending any request.
        if (!AppApplication.isLogin()) {
            tv_quota.setVisibility(View.GONE);
            tv_order_count.setText("0");
            tv_dunds_count.setText("0");
            tv_collection_count.setText("0");
            return;
        }
        // The quota request and the statistics request run independently, and their callbacks can
        // arrive in either order.
        getQuotas();

        HttpManager.post().url(WebAPI.GETSTATISTICALINFO).execute(new HttpManager.ResponseCallback<StatisticResponse>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(String msg) {
                loading(false);
            }

            @Override
            public void onSuccess(StatisticResponse data) {
                loading(false);
                // isAdded keeps the callback from writing to views once the fragment is no longer
                // attached to its activity.
                if (!isAdded()) return;
                if (data != null && data.data != null) {
                    // Prefixing the empty string turns each value into its string form before
                    // setText.
                    tv_order_count.setText("" + data.data.ordernum);
                    tv_dunds_count.setText("" + data.data.paylognum);
                    tv_collection_count.setText("" + data.data.collection);
                }
            }
        });
    }

    public void getQuotas() {
        final OKHttpUitls okHttpUitls = new OKHttpUitls();
        okHttpUitls.get(String.format("%s?token=%s", SxtAPI.QUOTAS, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String errorMsg) {

                if (!isAdded()) return;
                tv_quota.setText(getString(R.string.settlement_amount) + getString(R.string.no_data));

            }

            @Override
            public void success(String result) {
                QuotasResponse response = new Gson().fromJson(result, QuotasResponse.class);
                if (!isAdded()) return;
                // A missing data block or an empty my_quota shows the settlement label followed by
                // the no-data text.
                if (response.getData() == null || StringUtil.isEmpty(response.getData().getMy_quota())) {
                    tv_quota.setText(getString(R.string.settlement_amount) + getString(R.string.no_data));
                    return;
                }
                // Otherwise the quota is formatted with two decimals after a yuan sign; for
                // example, 1234.5 becomes ¥1234.50, appended to the settlement label.
                tv_quota.setText(getString(R.string.settlement_amount) + String.format("¥%.2f", Float.parseFloat("" + response.getData().getQuota())));
            }
        });
    }

    public void refreshUserInfo() {
        // Called from onStart's throttle; it updates chosen fields of the cached user in place.
        HttpManager.post().url(WebAPI.REFRESHUSERMESS).execute(new HttpManager.ResponseCallback<InitResponse>() {
            @Override
            public void onSuccess(InitResponse data) {
                try {
                    if (data != null && data.data != null) {
                        LoginResponse.UserInfo info = data.data;
                        // isdown equal to 0 forces a logout and skips the cache update.
                        if (info.isdown == 0) {
                            LoginActivity.logout(getContext());
                            return;
                        }
                        // Copies seven fields onto the existing cached object instead of replacing
                        // it, so cached fields not listed here, such as the tokens, are kept.
                        UserInfoCache cache = UserInfoCache.getInstance();
                        LoginResponse.UserInfo tmpInfo = cache.getUserInfo();
                        tmpInfo.identity = info.identity;
                        tmpInfo.state = info.state;
                        tmpInfo.tid = info.tid;
                        tmpInfo.authorizeStr = info.authorizeStr;
                        tmpInfo.remindDomian = info.remindDomian;
                        tmpInfo.userheadPictureurl = info.userheadPictureurl;
                        tmpInfo.username = info.username;
                        // The non-empty payload means MineAdapter skips rebinding row 0.
                        adapter.notifyItemChanged(0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Empty overrides; each request in this fragment handles its result in its own callback.
     */
    @Override
    public void success(Object... objs) {
    }

    @Override
    public void error(Object... objs) {
    }

    private final String PHONE = "4000-000-000";

    private Map<String, Class> map = new HashMap<>();

    // 判断应用是否已安装
    private boolean isInstall(Context context, String packageName) {
        // Same check as the cell's copy: the result is false only when the package manager cannot
        // find the package.
        ApplicationInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    private void chooseFun(MyIconNewResponse.MyIconInfo info, View v) {

        // Routes an icon tap by its string icon_id: fixed ids open their activities, many open the
        // developing placeholder, 31 and 32 do nothing, and unknown ids fall through to the
        // property-based default.
        switch (info.icon_id) {
            case "1":
                ImageActivity.start(v.getContext(), getString(R.string.developing), R.mipmap.iv_develop);
                break;
            case "2":
                ImageActivity.start(v.getContext(), getString(R.string.developing), R.mipmap.iv_develop);
                break;
            case "3":
                ImageActivity.start(v.getContext(), getString(R.string.developing), R.mipmap.iv_develop);
                break;
            case "4":
                startActivity(new Intent(getContext(), StatisticsActivity.class));
                break;
            case "5":
                PublishHeadLineActivity.start(getContext(), UserInfoCache.getInstance().getUserInfo());
                break;
            case "6":
                startActivity(new Intent(getContext(), CorporateOrMemberActivity.class));
                break;
            case "7":
                startActivity(new Intent(getContext(), GoodsManageActivity.class));
                break;
            case "8":
                ImageActivity.start(v.getContext(), getString(R.string.developing), R.mipmap.iv_develop);
                break;
            case "9":
                ImageActivity.start(v.getContext(), getString(R.string.developing), R.mipmap.iv_develop);
                break;
            case "10":
                ImageActivity.start(v.getContext(), getString(R.string.developing), R.mipmap.iv_develop);
                break;
            case "11":
                CustomerServiceActivity.start(getActivity());
                break;
            case "12":
                ImageActivity.start(v.getContext(), getString(R.string.developing), R.mipmap.iv_develop);
                break;
            case "13":
                ImageActivity.start(v.getContext(), getString(R.string.developing), R.mipmap.iv_develop);
                break;
            case "14":
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case "15":
                startActivity(new Intent(getContext(), MyFavouriteActivity.class));
                break;
            case "17":
                startActivity(new Intent(getContext(), ExchangeActivity.class));
                break;
            case "21":
                startActivity(new Intent(getContext(), KDBHomeActivity.class));
                break;
            case "22":
                startActivity(new Intent(getContext(), ManagementPublishActivity.class));
                break;
            case "24":
                ImageActivity.start(v.getContext(), getString(R.string.developing), R.mipmap.iv_develop);
                break;
            case "25":
                // Store lookup: uses the saved longitude and latitude with the cached token to
                // fetch page 1 with a page size of 20, then opens FragmentVideoMain with the first
                // store; a null or empty result opens nothing.
                String longitude = Preferences.getLongitude();
                String latitude = Preferences.getLatitude();
                String url = String.format("%s?longitude=%s&latitude=%s&page=%d&pageSize=20&token=%s", KdbAPI.INDEXMERCHANT, longitude, latitude, 1, UserInfoCache.getInstance().getUserInfo().token);
                HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<SCStoreInfo>>() {
                    @Override
                    public void onError(int code, String msg) {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(List<SCStoreInfo> data) {
                        loading(false);
                        if (data != null && data.size() > 0) {
                            FragmentVideoMain.start(getActivity(), data.get(0));
                        }
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast("无网络");
                    }
                });
                break;
            case "26":
                WLBHomeActivity.start(getActivity());
                break;
            case "27":
                ImageActivity.start(v.getContext(), getString(R.string.developing), R.mipmap.iv_develop);
                break;
            case "28":
                ImageActivity.start(v.getContext(), getString(R.string.developing), R.mipmap.iv_develop);
                break;
            case "29":
                ImageActivity.start(v.getContext(), getString(R.string.developing), R.mipmap.iv_develop);
                break;
            case "30":
                NewMyOrderActivity.start(getActivity(), 0);
                break;
            case "31":
            case "32":
                break;
            case "33":
                ImageActivity.start(v.getContext(), "我的收藏", R.mipmap.iv_develop);
                break;
            case "34":
                ImageActivity.start(v.getContext(), "足迹", R.mipmap.iv_develop);
                break;
            case "35":
                ImageActivity.start(v.getContext(), "地址管理", R.mipmap.iv_develop);
                break;
            case "36":
                KJDSHelpCenterActivity.start(getActivity());
                break;
            case "37":
                ImageActivity.start(v.getContext(), getString(R.string.developing), R.mipmap.iv_develop);
                break;
            case "38":
                AboutMeActivity.start(getActivity());
                break;
            case "39":
                // Opens JfenMainActivity when logged in and the login screen otherwise.
                if (AppApplication.isLogin()) {
                    startActivity(new Intent(getActivity(), JfenMainActivity.class));
                } else {
                    LoginActivity.start(getContext(), true);
                }
                break;
            default:
                // Unknown ids: property 2 opens property_url in a browser chooser; property 3
                // launches the app named by package_name if it is installed and otherwise offers
                // android_url in the chooser; anything else shows the placeholder.
                if (info.property == 2 && info.property_url != null && info.property_url.length() > 0) {
                    try {
                        Intent action = new Intent();
                        action.setAction(Intent.ACTION_VIEW);
                        action.setData(Uri.parse(info.property_url));
                        // The chooser lets the user pick the handler; an exception from a bad URI
                        // or a missing handler is printed and swallowed.
                        startActivity(Intent.createChooser(action, getString(R.string.please_select_browser)));//请选择浏览器
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (info.property == 3) {//app
                    if (info.package_name != null && info.package_name.length() > 0) {

                        if (isInstall(v.getContext(), info.package_name)) {
                            Intent intent3 = getContext().getPackageManager().getLaunchIntentForPackage(info.package_name);
                            // getLaunchIntentForPackage returns null for a package without a
                            // launcher activity, and then nothing opens.
                            if (intent3 != null) {
                                // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task.
                                intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent3);
                            }
                        } else {
                            if (info.android_url != null && info.android_url.length() > 0) {//未安装时用浏览器打开下载地址
                                try {
                                    Intent action = new Intent();
                                    action.setAction(Intent.ACTION_VIEW);
                                    action.setData(Uri.parse(info.android_url));
                                    startActivity(Intent.createChooser(action, getString(R.string.please_select_browser)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // With property 3 but no package name, only the download URL is offered.
                        if (info.android_url != null && info.android_url.length() > 0) {
                            try {
                                Intent action = new Intent();
                                action.setAction(Intent.ACTION_VIEW);
                                action.setData(Uri.parse(info.android_url));
                                startActivity(Intent.createChooser(action, getString(R.string.please_select_browser)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    ImageActivity.start(v.getContext(), getString(R.string.developing), R.mipmap.iv_develop);
                }
                break;
        }
    }

}
