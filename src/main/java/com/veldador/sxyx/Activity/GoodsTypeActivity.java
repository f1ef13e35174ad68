/*
 * Lets the user pick at most max_count product categories from a server list, shown as tappable
 * tags in a FlexboxLayout, and returns the picks to the caller. A caller opens it through start()
 * with its earlier picks and a limit, and reads the result extra "TypeInfo" in onActivityResult.
 * initViews reads the extras and builds the shared tag listener, getTypeInfo fetches the
 * categories, and setData marks earlier picks by id and creates one tag per category. linkedList
 * holds the selected tag views in the order they were picked, so a tap past the limit drops the
 * oldest one. The ok button gathers every item whose select flag is set.
 */
package com.veldador.sxyx.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.annotations.SerializedName;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.AppUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GoodsTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passes the previous picks under "selected" and the limit under "count", and starts the
     * screen for a result under request_code.
     */
    public static void start(Activity activity, ArrayList<GoodsTypeInfo> list, int request_code, int count) {
        Intent intent = new Intent(activity, GoodsTypeActivity.class);
        intent.putParcelableArrayListExtra("selected", list);
        intent.putExtra("count", count);
        activity.startActivityForResult(intent, request_code);
    }

    private FlexboxLayout flexboxLayout;
    /**
     * These are the picks handed in by the caller; they may be null, and they are matched by id
     * only.
     */
    private ArrayList<GoodsTypeInfo> selected;
    /**
     * Holds the categories from the server; it stays null until the request succeeds, and the tag
     * listener and the ok button index into it.
     */
    private List<GoodsTypeInfo> list;
    private int max_count;
    /**
     * Holds the selected tag views, oldest first; its head is removed when a new pick arrives at
     * the limit.
     */
    private LinkedList<View> linkedList;

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_goods_type;
    }

    @Override
    protected void initViews() {

        selected = getIntent().getParcelableArrayListExtra("selected");
        // Falls back to 3 when the caller gave no count.
        max_count = getIntent().getIntExtra("count", 3);
        linkedList = new LinkedList<>();

        TextView tv_tip = (TextView) $(R.id.tv_tip);
        tv_tip.setText("最多选择" + max_count + "个分类");

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_ok).setOnClickListener(this);

        flexboxLayout = (FlexboxLayout) $(R.id.flexboxLayout);

        // The listener is built before getTypeInfo runs because setData attaches this same
        // instance to every tag.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = v;
                // The tag is the category's index in list, set in setData.
                GoodsTypeInfo typeInfo = list.get((Integer) view.getTag());
                if (typeInfo.select) {
                    linkedList.remove(view);
                    view.setBackgroundColor(0xffefeff4);
                    ((TextView) view).setTextColor(0xff1a1a1a);
                } else {
                    // 已达上限时取消最早选中的分类
                    if (linkedList.size() == max_count) {
                        // For example, with max 3 and picks A, B, C, tapping D drops A, clears A's
                        // flag and styling, and leaves B, C, D.
                        View remove = linkedList.removeFirst();
                        list.get((Integer) remove.getTag()).select = false;
                        remove.setBackgroundColor(0xffefeff4);
                        ((TextView) remove).setTextColor(0xff1a1a1a);
                    }
                    linkedList.addLast(view);
                    view.setBackgroundColor(0xff2c83f2);
                    ((TextView) view).setTextColor(0xffffffff);
                }
                // The flag is flipped only after both branches, so each branch sees the state from
                // before the tap.
                typeInfo.select = !typeInfo.select;
            }
        };

        getTypeInfo();
    }

    private View.OnClickListener mOnClickListener;
    private void getTypeInfo() {

        // Sends the user token, the app's versionCode as a string, and language "1" when isChinese
        // is set or "0" otherwise.
        String url = String.format("%s?sxyxUserToken=%s&version=%s&language=%s",
                WebAPI.GETPRODUCTTYPE,
                UserInfoCache.getInstance().getUserInfo().sxyxUserToken,
                Integer.toString(AppUtil.getVersionCode()),
                AppApplication.getInstance().isChinese ? "1" : "0");
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<GoodsTypeResponse>() {
            @Override
            public void onSuccess(GoodsTypeResponse response) {
                // A null data field, an error or a failure leaves the tag area empty and list
                // null.
                if (response.data != null) {
                    list = response.data;
                    setData();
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

    private void setData() {

        // Each earlier pick is matched by id against the newly loaded list.
        if (selected != null) {
            for (int i = 0; i<selected.size(); i++) {
                for (GoodsTypeInfo info : list) {
                    // Earlier picks with a null id are skipped, and every loaded entry that shares
                    // an id is marked.
                    if (selected.get(i).id != null && selected.get(i).id.equals(info.id)) {
                        info.select = true;
                    }
                }
            }
        }

        for (int i=0; i<list.size(); i++) {
            GoodsTypeInfo info = list.get(i);
            // Stores the item's index in the newly loaded list.
            info.position = i;

            TextView textView = new TextView(this);
            textView.setText(info.type);
            textView.setTextSize(14);
            textView.setPadding(20, 20, 20, 20);

            // Preselected tags enter linkedList in list order, so the first of them in list order
            // is the one dropped first.
            if (info.select) {
                linkedList.add(textView);
                textView.setBackgroundColor(0xff2c83f2);
                textView.setTextColor(0xffffffff);
            } else {
                textView.setTextColor(0xff1a1a1a);
                textView.setBackgroundColor(0xffefeff4);
            }

            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(20, 20, 0 ,0);

            flexboxLayout.addView(textView, lp);

            // The tag is set to the loop index, which the listener uses to find the item in list.
            textView.setTag(i);
            textView.setOnClickListener(mOnClickListener);
        }
    }

    @Override
    public void success(Object... argv) {

    }

    @Override
    public void error(Object... argv) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tv_ok:
                // If the categories never loaded, the screen finishes without setResult, so the
                // caller receives RESULT_CANCELED.
                if (list != null) {
                    ArrayList<GoodsTypeInfo> userList = new ArrayList<>();
                    for (int i = 0; i<list.size(); i++) {
                        GoodsTypeInfo goodsTypeInfo = list.get(i);
                        if (goodsTypeInfo.select) {
                            userList.add(goodsTypeInfo);
                        }
                    }

                    // The picks are returned in list order, not in the order they were tapped.
                    setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("TypeInfo", userList));
                }
                finish();
                break;
        }
    }

    /**
     * Gson fills data from the response's data field.
     */
    private static class GoodsTypeResponse extends BaseResponse {
        List<GoodsTypeInfo> data;
    }

    public static class GoodsTypeInfo implements Parcelable {

        /**
         * The JSON key "title" is stored as type.
         */
        @SerializedName("title")
        public String type;
        public String id;
        public int position;
        public boolean select;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the read order in the Parcel constructor; select is packed as
         * a byte, 1 or 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.id);
            dest.writeInt(this.position);
            dest.writeByte(this.select ? (byte) 1 : (byte) 0);
        }

        protected GoodsTypeInfo(Parcel in) {
            this.type = in.readString();
            this.id = in.readString();
            this.position = in.readInt();
            this.select = in.readByte() != 0;
        }

        /**
         * The creator rebuilds items when the list is read back from an Intent's parcelable extra.
         */
        public static final Parcelable.Creator<GoodsTypeInfo> CREATOR = new Parcelable.Creator<GoodsTypeInfo>() {
            @Override
            public GoodsTypeInfo createFromParcel(Parcel source) {
                return new GoodsTypeInfo(source);
            }

            @Override
            public GoodsTypeInfo[] newArray(int size) {
                return new GoodsTypeInfo[size];
            }
        };
    }
}
