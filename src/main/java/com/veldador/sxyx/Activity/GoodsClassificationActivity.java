/*
 * Lets the user drill down a category tree one screen per level and then hands the chosen path to
 * an editing screen. Each screen gets its depth and the path chosen so far, loads the children of
 * the last chosen node, and lists them. A tap trims the path to this depth, adds the item, and
 * opens the next level. When a level has no children, or confirm is pressed, the path becomes a
 * '>'-joined label plus the root's label_sys_id and the deepest node's serial_no. These are sent
 * to the activity that type selects.
 */
package com.veldador.sxyx.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.mine.mypurchase.AddGoodsActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.fragm.ClassifySearchFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.List;

public class GoodsClassificationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * type picks the destination screen in complete; level is this screen's depth, where 0 is the
     * root.
     */
    private int type;
    private int level;
    /**
     * Index i holds the category chosen at depth i, so the entries at index level and above belong
     * to deeper screens.
     */
    private ArrayList<GoodsClassificationInfo> classify_list;
    private ClassificationAdapter adapter;
    private ClassifySearchFragment fragment;

    public static void start(Context context, int type, int level, ArrayList<GoodsClassificationInfo> classify_list) {
        Intent intent = new Intent(context, GoodsClassificationActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("level", level);
        intent.putParcelableArrayListExtra("classify_list", classify_list);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_goods_classification;
    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    protected void initViews() {
        type = getIntent().getIntExtra("type", 0);
        level = getIntent().getIntExtra("level", 0);
        String label_sys_id = null;
        // At the root the path starts empty and label_sys_id stays null. Deeper screens load the
        // children of the last chosen parent.
        if (level == 0) {
            classify_list = new ArrayList<>();
        } else {
            classify_list = getIntent().getParcelableArrayListExtra("classify_list");
            // For example, level 2 with path [A, B] reads B, titles the screen with B's title (or
            // its alias), and fetches B's children.
            GoodsClassificationInfo info = classify_list.get(level - 1);
            ((TextView) $(R.id.tv_title)).setText(StringUtil.isEmpty(info.title) ? info.cate_sys_name_alias : info.title);
            label_sys_id = info.label_sys_id;
        }
        Log.e("GoodsClassification", "level: " + level + " classify_list: " + classify_list);

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_confirm).setOnClickListener(this);
        $(R.id.layout_search).setOnClickListener(this);

        RecyclerView classification = (RecyclerView) $(R.id.rv_classification);
        classification.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        classification.setAdapter(adapter = new ClassificationAdapter());

        getClassification(label_sys_id);
    }

    // 获取分类
    private void getClassification(String label_sys_id) {
        loading(true);
        LoginResponse.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        HttpManager.post()
                .url(WebAPI.GETPRODUCTCATEGORY)
                .addParams("label_sys_id", label_sys_id)
                .addParams("sxyxUserToken", userInfo.sxyxUserToken)
                .addParams("userCenterToken", userInfo.userCenterToken)
                .execute(new HttpManager.ResponseCallback<GoodsClassificationResponse>() {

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
                    public void onSuccess(GoodsClassificationResponse response) {
                        loading(false);
                        // An empty child list means a leaf was reached, so selection completes by
                        // itself. At the root the path is empty, so complete returns without
                        // navigating.
                        if (response == null || response.data == null || response.data.size() == 0) {
                            complete();
                        } else {
                            adapter.setData(response.data);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.layout_search:
                if (fragment == null) {
                    fragment = ClassifySearchFragment.newInstance();
                }
                // The search fragment is created once and shown again on later taps.
                fragment.show(getSupportFragmentManager(), "search");
                break;
            case R.id.tv_confirm:
                complete();
                break;
        }
    }

    private void complete() {
        // With nothing chosen yet, confirm does nothing.
        if (classify_list.size() == 0) return;

        StringBuilder builder = new StringBuilder();
        // Names are joined with '>' and fall back to cate_sys_name_alias when title is empty. For
        // example, [X, Y, Z] gives "X>Y>Z".
        for (int i = 0; i < classify_list.size(); i++) {
            if (i > 0) {
                builder.append('>');
            }
            builder.append(StringUtil.isEmpty(classify_list.get(i).title) ? classify_list.get(i).cate_sys_name_alias : classify_list.get(i).title);
        }
        String classification = builder.toString();
        // The id comes from the root entry and serial_no from the deepest one.
        String label_sys_id = classify_list.get(0).label_sys_id;
        String serial_no = classify_list.get(classify_list.size() - 1).serial_no;

        complete(classification, label_sys_id, serial_no);
    }

    public void complete(String classification, String label_sys_id, String serial_no) {
        Intent intent = null;
        // Types 0 to 3 map to four screens; any other type starts nothing.
        if (type == 0) {
            intent = new Intent(this, DemandActivity.class);
        } else if (type == 1) {
            intent = new Intent(this, SupplyActivity.class);
        } else if (type == 2) {
            intent = new Intent(this, AddGoodsActivity.class);
        } else if (type == 3) {
            intent = new Intent(this, com.veldador.sxyx.Activity.mine.AddGoodsActivity.class);
        }
        if (intent != null) {
            // With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task is
            // brought forward. The classification screens stacked above it are cleared, and that
            // instance receives the extras through onNewIntent instead of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("classification", classification);
            intent.putExtra("label_sys_id", label_sys_id);
            intent.putExtra("serial_no", serial_no);
            startActivity(intent);
        }
    }

    /**
     * One category node, passed between levels inside the path list through the intent, which is
     * why it is Parcelable.
     */
    public static class GoodsClassificationInfo implements Parcelable {

        /**
         * Wherever a name is shown, title is used and cate_sys_name_alias only when title is
         * empty.
         */
        String label_id, label_sys_id, level_no, serial_no, title,cate_sys_name_alias;
        @Override
        public String toString() {
            return String.format(" {label_id=%s, label_sys_id=%s, level_no=%s, serial_no=%s, title=%s} ",
                    label_id, label_sys_id, level_no, serial_no, title);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in the Parcel constructor; changing one
            // without the other mixes up fields.
            dest.writeString(this.label_id);
            dest.writeString(this.label_sys_id);
            dest.writeString(this.level_no);
            dest.writeString(this.serial_no);
            dest.writeString(this.title);
            dest.writeString(this.cate_sys_name_alias);
        }

        public GoodsClassificationInfo() {
        }

        protected GoodsClassificationInfo(Parcel in) {
            this.label_id = in.readString();
            this.label_sys_id = in.readString();
            this.level_no = in.readString();
            this.serial_no = in.readString();
            this.title = in.readString();
            this.cate_sys_name_alias = in.readString();
        }

        /**
         * Required so getParcelableArrayListExtra can rebuild the path on the next screen.
         */
        public static final Parcelable.Creator<GoodsClassificationInfo> CREATOR = new Parcelable.Creator<GoodsClassificationInfo>() {
            @Override
            public GoodsClassificationInfo createFromParcel(Parcel source) {
                return new GoodsClassificationInfo(source);
            }

            @Override
            public GoodsClassificationInfo[] newArray(int size) {
                return new GoodsClassificationInfo[size];
            }
        };
    }

    public static class GoodsClassificationResponse extends BaseResponse {
        /**
         * These are the children shown as rows; null or empty counts as reaching a leaf.
         */
        List<GoodsClassificationInfo> data;
    }

    private class ClassificationAdapter extends RecyclerView.Adapter<VH> {

        /**
         * Untyped list; bindData casts each item to GoodsClassificationInfo.
         */
        private List list;

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // Rows are built in code and sized in pixels: 150 px tall, text 30 px from the left
            // and vertically centred, with a 1 px divider along the bottom.
            FrameLayout layout = new FrameLayout(context);
            layout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    150));

            TextView textView = new TextView(context);
            textView.setTextColor(0xff666666);
            textView.setTextSize(14);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL);
            layoutParams.leftMargin = 30;
            layout.addView(textView, layoutParams);

            View lineView = new View(context);
            lineView.setBackgroundColor(0xffe0e0e0);
            layout.addView(lineView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1,
                    Gravity.BOTTOM));

            ViewHolder viewHolder = new ViewHolder(layout);
            viewHolder.text = textView;
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            holder.bindData(list.get(position));
        }

        @Override
        public int getItemCount() {
            // Shows zero rows until the first response arrives.
            return list == null ? 0 : list.size();
        }

        public void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        private class ViewHolder extends VH implements View.OnClickListener {

            TextView text;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The item comes from the tag set in bindData.
                GoodsClassificationInfo info = (GoodsClassificationInfo) itemView.getTag();
                // Drops choices from deeper levels left over from earlier navigation. For example,
                // at level 1 with path [A, B, C], C and B are removed, leaving [A]; adding X then
                // gives [A, X].
                if (classify_list.size() > level) {
                    for (int i = classify_list.size() - 1; i >= level; i--) {
                        classify_list.remove(i);
                    }
                }
                classify_list.add(level, info);
                // Each tap opens a new screen one level deeper with the updated path, so going
                // back returns to this level.
                GoodsClassificationActivity.start(v.getContext(), type, level + 1, classify_list);
            }

            @Override
            public void bindData(Object data) {
                GoodsClassificationInfo info = (GoodsClassificationInfo) data;
                // Tagging the view with its item lets onClick read it without looking up the
                // position.
                itemView.setTag(data);

                text.setText(StringUtil.isEmpty(info.title) ? info.cate_sys_name_alias : info.title);
            }
        }
    }
}
