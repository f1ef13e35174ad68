/*
 * Shows a full-width popup grid of news categories that the user can toggle, then posts the
 * choices to the server. setData turns each item's numeric is_select flag into the boolean select
 * flag. The grid cells read that flag for their colours, and taps flip it. Cell widths come from
 * the length of each category name. The complete button runs submit, which sends one id and flag
 * pair per item as JSON. On success it asks the attached fragment to reload its types and closes
 * the popup, so setAttachParent must be called before a save can succeed.
 */
package com.veldador.sxyx.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.UserNewsTypeResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.fragm.HomeHeadLineFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.List;

public class NewsTypeSelectPopupWindow extends PopupWindow {

    /**
     * Single source of the current selections: the span lookup, submit and every item holder read
     * its list.
     */
    private final SelectAdapter adapter;
    private final TabLayout tablayout;
    /**
     * Must be a BaseActivity when submit runs, because submit and its callbacks cast it to show
     * and hide the loading indicator.
     */
    private Activity activity;
    /**
     * Fragment told to reload its news types after a successful save.
     */
    private HomeHeadLineFragment parent;

    public NewsTypeSelectPopupWindow(final Activity activity) {
        super();
        this.activity = activity;

        View view = LayoutInflater.from(activity).inflate(R.layout.popup_news_type_select, null);

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setFocusable(true);
        this.setTouchable(true);

        /*设置可触摸*/
        this.setTouchable(true);

        this.setContentView(view);

        tablayout = view.findViewById(R.id.tablayout);

        RecyclerView recyclerView = view.findViewById(R.id.rv_select);
        // Each row has 12 spans. A span of 3 fits four short names per row and a span of 4 fits
        // three long ones; a cell that does not fit in what is left of a row wraps to the next
        // one.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 12);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Stays 3 when the lookup throws, for example while the list is still null or a
                // name is null.
                int spanNumber = 3;
                try {
                    int nameLength = NewsTypeSelectPopupWindow.this.adapter.list.get(position).news_type_name.length();
                    // Name length is checked against 4 when isChinese is set and 8 otherwise. For
                    // example, a 6-character name gets span 4 in that mode and span 3 in the
                    // other.
                    if (AppApplication.getInstance().isChinese) {
                        if (nameLength <= 4) {
                            spanNumber = 3;
                        } else {
                            spanNumber = 4;
                        }
                    } else {
                        if (nameLength <= 8) {
                            spanNumber = 3;
                        } else {
                            spanNumber = 4;
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                return spanNumber;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        // The span lookup reads this field only during layout, so it can be assigned after the
        // lookup is created.
        adapter = new SelectAdapter();
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.tv_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });


    }

    public void setAttachParent(HomeHeadLineFragment parent) {
        this.parent = parent;
    }


    /**
     * The same list objects are kept and later edited in place by taps; a null list leaves the
     * grid empty.
     */
    public void setData(List<UserNewsTypeResponse.UserNewsTypeInfo> list) {

        if (list != null) {
            for (UserNewsTypeResponse.UserNewsTypeInfo info : list) {
                info.select = info.is_select == 1;
            }
        }

        adapter.setData(list);
    }

    private void submit() {
        // Nothing to send before setData has supplied a list.
        if (adapter.list == null) return;
        ((BaseActivity)activity).loading(true);
        // New objects get only the id and the select flag turned back into 1 or 0; category names
        // are not copied.
        List<UserNewsTypeResponse.UserNewsTypeInfo> typeInfos = new ArrayList<>();
        for (UserNewsTypeResponse.UserNewsTypeInfo info : adapter.list) {
            UserNewsTypeResponse.UserNewsTypeInfo typeInfo = new UserNewsTypeResponse.UserNewsTypeInfo();
            typeInfo.id = info.id;
            typeInfo.is_select = info.select ? 1 : 0;
            typeInfos.add(typeInfo);
        }

        // The whole list goes as one form parameter named types. Each callback below turns off the
        // loading indicator that was turned on above.
        HttpManager.post().url(WebAPI.UPDUSERSELECTNEWSTYPE)
                .addParams("types", new Gson().toJson(typeInfos, typeInfos.getClass()))
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        ((BaseActivity)activity).loading(false);
                    }

                    @Override
                    public void onError(String msg) {
                        ((BaseActivity)activity).loading(false);
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse t) {
                        ((BaseActivity)activity).loading(false);
                        // Relies on setAttachParent having been called; the fragment reloads
                        // before the popup closes.
                        parent.getNewsType();
                        NewsTypeSelectPopupWindow.this.dismiss();
                    }
                });
    }

    private class SelectAdapter extends RecyclerView.Adapter<VH> {

        private List<UserNewsTypeResponse.UserNewsTypeInfo> list;

        private void setData(List<UserNewsTypeResponse.UserNewsTypeInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_type, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            holder.bindData(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Each cell's root view is the CardView itself, and a tap anywhere on it toggles the item.
         */
        private class ViewHolder extends VH implements View.OnClickListener {


            CardView cardView;
            TextView tv_name;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                cardView = (CardView) itemView;
                tv_name = (TextView) $(R.id.tv_name);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Reads the item at the holder's current adapter position, so the tap acts on
                // whatever item is bound now.
                UserNewsTypeResponse.UserNewsTypeInfo info = list.get(getAdapterPosition());

                // Turning off the last selected item is refused with a toast, so a tap never
                // leaves zero categories selected.
                if (info.select) {
                    //至少保留一个栏目
                    boolean haveOtherSelect = false;
                    for (UserNewsTypeResponse.UserNewsTypeInfo i : list) {
                        // Compares by reference, so only the tapped object itself is excluded.
                        if (i.select && i != info) {
                            haveOtherSelect = true;
                            break;
                        }
                    }

                    if (!haveOtherSelect) {
                        ToastUtil.showToast(R.string.at_least_one_type);
                        return;
                    }
                }
                info.select = !info.select;

                // Recolours this cell directly without notifying the adapter; the colours match
                // bindData, so a later rebind shows the same state.
                if (info.select) {
                    tv_name.setTextColor(0xffffffff);
                    cardView.setCardBackgroundColor(0xFFFF9BA2);
                } else {
                    tv_name.setTextColor(0xFF1A1A1A);
                    cardView.setCardBackgroundColor(0xFFEBE8E9);
                }

            }

            @Override
            public void bindData(Object obj) {
                UserNewsTypeResponse.UserNewsTypeInfo userNewsTypeInfo = (UserNewsTypeResponse.UserNewsTypeInfo) obj;
                // Colours are set in both branches because recycled holders may still carry the
                // previous item's colours.
                if (userNewsTypeInfo.select) {
                    tv_name.setTextColor(0xffffffff);
                    cardView.setCardBackgroundColor(0xFFFF9BA2);
                } else {
                    tv_name.setTextColor(0xFF1A1A1A);
                    cardView.setCardBackgroundColor(0xFFEBE8E9);
                }
                tv_name.setText(userNewsTypeInfo.news_type_name);
            }
        }
    }
}
