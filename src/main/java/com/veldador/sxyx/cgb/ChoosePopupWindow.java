/*
 * Popup for choosing a quantity for an SKU: a label, a number field with minus and plus steppers,
 * and confirm and cancel buttons. Showing it dims the activity window to alpha 0.4, and every
 * dismissal, by button or by outside tap, restores full alpha through the dismiss listener.
 * Confirm hands the field's trimmed text to the yes listener before closing. setData fills the SKU
 * label and can be called before or after show.
 */
package com.veldador.sxyx.cgb;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.VH;

public class ChoosePopupWindow  {
    private Activity activity;
    private PopupWindow popupWindow;
    private TextView tv_sku;
    private Button yes;

    private VH.OnItemClickListener mListener;
    private EditText et_number;
    private ImageView iv_minus;
    private ImageView iv_plus;
    private onYesOnclickListener yesOnclickListener;

    public ChoosePopupWindow setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
        return this;
    }

    public ChoosePopupWindow(Activity activity) {
        this.activity = activity;
        View root = LayoutInflater.from(activity).inflate(R.layout.popupwindow_sku_list, null);

        popupWindow = new PopupWindow(root, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // close the popup, which then runs the dismiss listener.
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(root);

        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

        tv_sku = (TextView) root.findViewById(R.id.tv_sku);
        yes = (Button) root.findViewById(R.id.yes);
        iv_minus = (ImageView) root.findViewById(R.id.iv_minus);
        iv_plus = (ImageView) root.findViewById(R.id.iv_plus);
        et_number = (EditText) root.findViewById(R.id.et_number);

        // The field and the counter both start at 0.
        et_number.setText(0+"");
        // Held in an array so the anonymous listeners can change it. The buttons first take up any
        // number typed into the field, then step from it.
        final int[] num = {0};
        iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the field's number into the counter; empty or non-numeric text keeps the
                // counter.
                num[0] = readNumber(num[0]);
                // The counter never goes below 0. If the field shows "3", minus gives 2; if it
                // shows "0", a toast is shown and the text is unchanged.
                if (num[0] > 0) {
                    num[0]--;
                    // Focus is moved to the field on a decrement but not on an increment.
                    et_number.requestFocus();
                    et_number.setText(num[0] + "");
                } else {
                    ToastUtil.getInstance().show("不能再减小了");
                }
            }
        });
        iv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num[0] = readNumber(num[0]);
                // There is no upper limit. With the field showing "abc" and the counter at 4, plus
                // keeps 4 and shows 5.
                num[0]++;
                et_number.setText(num[0] + "");
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(yesOnclickListener != null){
                    // The text is passed as typed, only trimmed, so it may be empty or
                    // non-numeric; parsing is left to the listener. The popup closes even when no
                    // listener is set.
                    yesOnclickListener.onYesClick(et_number.getText().toString().trim());
                }
                popupWindow.dismiss();
            }
        });


        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Parses the trimmed field text as an int. Empty, non-numeric or out-of-range text returns
     * fallback, so the steppers keep their last count.
     */
    private int readNumber(int fallback) {
        try {
            return Integer.parseInt(et_number.getText().toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public void setOnItemClickListener(VH.OnItemClickListener listener){
        this.mListener = listener;
    }

    /**
     * 填充数据
     */
    public void setData(String data) {
        tv_sku.setText(data);
    }

    /**
     * 显示弹窗
     */
    public void show(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.4f);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * A value of exactly 1 clears the dim-behind flag, and any other value adds it; show passes
     * 0.4 and the dismiss listener passes 1.
     */
    public  void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Receives the quantity text exactly as confirm read it from the field.
     */
    public interface onYesOnclickListener{
        void onYesClick(String number);
    }

}
