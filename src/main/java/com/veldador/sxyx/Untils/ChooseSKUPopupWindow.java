/*
 * Shows a bottom popup where the user picks how many units of each SKU of one product to take. The
 * constructor builds the popup and its list, then requests that product's SKU data over the
 * network. The parsed response is kept in goodSKUResponses, and its sku_data list goes to the
 * adapter unchanged. Each row's plus, minus and text edits write product_num straight onto those
 * list items. The confirm button adds up product_num across that list and passes the list and the
 * total to the registered listener. show dims the activity window, and the dismiss listener
 * restores it.
 */
package com.veldador.sxyx.Untils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.veldador.sxyx.Bean.GoodSKUResponse;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.KdbAPI;

import java.util.List;

public class ChooseSKUPopupWindow {

    private       Activity                       activity;
    private       PopupWindow                    popupWindow;
    private       TextView                       tv_goods,tv_no;
    private final MyAdapter                      adapter;
    private       Button                         yes;
    /**
     * Null until getGoodSKU's success callback parses a response, so the confirm button does
     * nothing before then.
     */
    GoodSKUResponse goodSKUResponses;

    public interface onYesOnclickListener{
        /**
         * skuDataBeanList is the same list the rows edited, so each item holds the count the user
         * chose; all is the sum of those counts.
         */
        void onYesClick(List<GoodSKUResponse.DataBean.SkuDataBean> skuDataBeanList,int all);
    }

    private ChooseSKUPopupWindow.onYesOnclickListener yesOnclickListener;

    public ChooseSKUPopupWindow setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
        return this;
    }

    /**
     * The network request is sent last, after the views and adapter it fills are set up. A
     * response can arrive whether or not show has been called.
     */
    public ChooseSKUPopupWindow(Activity activity, String good_id) {
        this.activity = activity;
        View pop_view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_sku_list1, null);
        //初始化popupwindow  宽、高
        popupWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置一个背景
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // A focusable popup lets the row EditTexts take keyboard input. Together with the
        // background drawable and outside-touchable flag, it also closes the popup on an outside
        // tap.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        //添加外部点击事件
        popupWindow.setOutsideTouchable(true);

        //设置当前页面
        popupWindow.setContentView(pop_view);

        //设置关闭和开启动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        //popupwindow消失时内部操作
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Each way of closing (confirm, cancel, outside tap, dismiss()) passes through
                // here, so the dim from show is always undone.
                setBackgroundAlpha(1.0F);
            }
        });
        // Rows stay empty until setData is called from the success callback, since getItemCount
        // returns 0 while the list is null.
        RecyclerView select = (RecyclerView) pop_view.findViewById(R.id.rv_select);
        select.setLayoutManager(new LinearLayoutManager(activity));
        select.addItemDecoration(new DividerDecoration(Color.LTGRAY,1));
        adapter = new MyAdapter();
        select.setAdapter(adapter);

       tv_goods=pop_view.findViewById(R.id.tv_goods);
       tv_no=pop_view.findViewById(R.id.tv_no);
       yes=pop_view.findViewById(R.id.yes);
       yes.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // A tap before the response arrives, or after a failed request, returns early and
               // leaves the popup open.
               if (goodSKUResponses==null){
                   return;
               }
               // Example: counts 2, 0 and 3 give all = 5.
               int all=0;
               for (int i=0;i<goodSKUResponses.getData().getSku_data().size();i++){
                   all=all+goodSKUResponses.getData().getSku_data().get(i).getProduct_num();
               }
               if (yesOnclickListener!=null){
                   yesOnclickListener.onYesClick(goodSKUResponses.getData().getSku_data(),all);
               }

               // Dismissed only after the listener has run, so the listener sees the final counts.
               popupWindow.dismiss();
           }
       });
       View btn_cancel =pop_view.findViewById(R.id.btn_cancel);
       btn_cancel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               popupWindow.dismiss();
           }
       });
       getGoodSKU(good_id);
    }

    public void show(View view, int gravity, int x, int y) {
        popupWindow.showAtLocation(view, gravity, x, y);
        // 0.40 makes the activity window partly transparent. Any value other than 1 also turns on
        // FLAG_DIM_BEHIND in setBackgroundAlpha.
        setBackgroundAlpha(0.40F);

    }
    public void dismiss(){popupWindow.dismiss();}


    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Only an exact 1 counts as fully restored and clears the dim flag. For example, 0.40 sets
        // the flag and 1.0F clears it.
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

private void getGoodSKU(String good_id){
  OKHttpUitls oKHttpUitls=new OKHttpUitls();
  // Sends product_id with order_detail_id fixed at "0" and the cached user's token as query
  // parameters. It needs a logged-in user in UserInfoCache when the popup is built.
  oKHttpUitls.get(String.format("%s?product_id=%s&order_detail_id=%s&token=%s", KdbAPI.GET_GOOD_SKU,good_id,"0", UserInfoCache.getInstance().getUserInfo().userCenterToken));
  oKHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
      @Override
      public void error(String error) {
          // On failure the error text is shown as a toast, and goodSKUResponses stays null, so
          // confirm stays inert.
          ToastUtil.showToast(error);
      }

      @Override
      public void success(String body) {
          Gson gson=new Gson();
          // Stored before any checks, so confirm can work on this response even when the header
          // and list below are not filled in.
          goodSKUResponses =gson.fromJson(body, GoodSKUResponse.class);
          // Without product_info, neither the header texts nor the rows are filled in.
          if (goodSKUResponses.getData().getProduct_info()!=null){
              tv_goods.setText(goodSKUResponses.getData().getProduct_info().getProduct_name());
              tv_no.setText("货号 "+goodSKUResponses.getData().getProduct_info().getProduct_no());
              // An empty SKU list leaves the adapter with no data, so no rows appear.
              if (goodSKUResponses.getData().getSku_data().size()>0){
                  adapter.setData(goodSKUResponses.getData().getSku_data());
              }
          }
      }
  });

}

    private class MyAdapter extends RecyclerView.Adapter<VH> {


        private List<GoodSKUResponse.DataBean.SkuDataBean> list;

        /**
         * Keeps a reference to the response's own list rather than a copy, which is why row edits
         * reach the confirm handler.
         */
        private void setData(List<GoodSKUResponse.DataBean.SkuDataBean> list){

            this.list=list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_sku,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH vh, int i) {
            vh.bindData(list.get(i));

        }

        @Override
        public int getItemCount() {
            return list==null?0:list.size();
        }
        /**
         * One field shared by every row holder, so it points at whichever row last bound or was
         * clicked. Handlers reload it from the row's tag before writing.
         */
        GoodSKUResponse.DataBean.SkuDataBean skuDataBean;
        private class ViewHolder extends VH implements View.OnClickListener{

             TextView tv_sku,tv_num;
             ImageView iv_minus,iv_plus;
             EditText et_number;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_sku=itemView.findViewById(R.id.tv_sku);
                tv_num=itemView.findViewById(R.id.tv_num);
                iv_minus=itemView.findViewById(R.id.iv_minus);
                iv_plus=itemView.findViewById(R.id.iv_plus);
                et_number=itemView.findViewById(R.id.et_number);
                // Placeholder only; bindData replaces it with the item's product_num.
                et_number.setText("0");
                iv_minus.setOnClickListener(this);
                iv_plus.setOnClickListener(this);
            }

        @Override
            public void bindData(Object data) {
            // The tag links this view to its current item, so click and text handlers find the
            // right bean after the view is recycled.
            itemView.setTag(data);
            skuDataBean= (GoodSKUResponse.DataBean.SkuDataBean) data;
            tv_sku.setText(skuDataBean.getSku());
            // sku_num is the item's available stock and is the upper limit for the plus button.
            tv_num.setText(skuDataBean.getSku_num()+"");
            et_number.setText(skuDataBean.getProduct_num()+"");
                // The watcher is registered during bind, so it must ignore the setText just above.
                // It does that through the focus check below.
                et_number.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Binding sets text while the field is unfocused, so only user typing, or
                        // the buttons after requestFocus, is written back. Empty text is skipped,
                        // which leaves the last count in place while the field is cleared.
                        if (et_number.hasFocus()&&!et_number.getText().toString().equals("")) {
                            // update the item shown in this row, not the last bound one
                            skuDataBean= (GoodSKUResponse.DataBean.SkuDataBean) itemView.getTag();
                            skuDataBean.setProduct_num(Integer.valueOf(et_number.getText().toString().trim()));

                        }
                    }
                });
            }

            @Override
            public void onClick(View v) {
                // Reads the bean from the tag because the shared field may belong to another row.
                skuDataBean= (GoodSKUResponse.DataBean.SkuDataBean) itemView.getTag();
                switch (v.getId()){
                    case R.id.iv_minus:
                        // The count cannot go below 0. At 0, a toast is shown and nothing changes.
                        if (skuDataBean.getProduct_num()>0){
                            // Focusing first lets the watcher's focus check pass, so it also
                            // stores the new value. The explicit set on the following lines writes
                            // the same number.
                            et_number.requestFocus();
                            et_number.setText(String.valueOf(skuDataBean.getProduct_num()-1));
                            skuDataBean.setProduct_num(Integer.valueOf(et_number.getText().toString().trim()));
                        }else ToastUtil.showToast("不能再减小了");

                        break;
                    case R.id.iv_plus:
                        // Capped at stock. Example: product_num 3 and sku_num 3 shows the stock
                        // toast, while product_num 2 rises to 3.
                        if (skuDataBean.getProduct_num()<skuDataBean.getSku_num()){
                            et_number.requestFocus();
                            et_number.setText(String.valueOf(skuDataBean.getProduct_num()+1));
                            skuDataBean.setProduct_num(Integer.valueOf(et_number.getText().toString().trim()));
                        }else ToastUtil.showToast("该库存不足");
                        break;

                }

            }
        }
    }
}
