/*
 * Shows an image code fetched for a phone number and, on confirm, hands the typed code and the
 * server's key to the caller's Handler. onCreate wires the two buttons first and then starts the
 * fetch. The success callback draws the image and stores key, so key stays null until that
 * response arrives. Confirm sends a message with what=1 whose obj is a two-item ArrayList holding
 * the typed text then the key, and then dismisses the dialog.
 */
package com.veldador.sxyx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.Bean.ImgVerBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;

public class DigitCheckDialog extends Dialog {
    Context context;
    String et_phone_number;
    ImageView imageView;
    EditText editText;
    TextView tv_quxiao;
    TextView tv_sure;
    Handler handler;
    /**
     * Set only by a successful fetch; the confirm button copies it into the message.
     */
    String key;
    ArrayList<String> edAndKey;
    public DigitCheckDialog(Context context,String et_phone_number,Handler handler) {
        super(context);
        this.context=context;
        this.et_phone_number=et_phone_number;
        this.handler=handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view=LayoutInflater.from(context).inflate(R.layout.dialog_digit_check,null);
        setContentView(view);
        imageView=view.findViewById(R.id.iv_number);
        editText=view.findViewById(R.id.et_number);
        tv_quxiao=view.findViewById(R.id.quxiao);
        tv_sure=view.findViewById(R.id.sure);
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input shows a prompt and keeps the dialog open.
                if (TextUtils.isEmpty(editText.getText())){
                    ToastUtil.showToast("请输入验证码");
                }else {
                    // Order matters to the receiver: index 0 is the typed code and index 1 is the
                    // key.
                    edAndKey=new ArrayList<>();
                    edAndKey.add(editText.getText().toString());
                    edAndKey.add(key);
                    Message msg=handler.obtainMessage();
                    msg.what=1;
                    msg.obj=edAndKey;
                    handler.sendMessage(msg);
                    dismiss();
                }
            }
        });
        getImgVar();
    }
    private void getImgVar(){
        // The phone number is appended to the query string as given, without URL encoding.
        final String url= WebAPI.GET_IMGVER+"?phone="+et_phone_number;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<ImgVerBean>() {
            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onSuccess(ImgVerBean imgVerBean) {
                if (imgVerBean!=null){
                    // The image arrives as text with a prefix before a comma, and only the part
                    // after the first comma is Base64-decoded; for example, "prefix,payload"
                    // yields the decoded bytes of "payload".
                    byte[] b= Base64.decode(imgVerBean.getImgBase64().split(",")[1],Base64.DEFAULT);
                    Bitmap bm= BitmapFactory.decodeByteArray(b,0,b.length);
                    imageView.setImageBitmap(bm);
                    key=imgVerBean.getKey();
                }

            }

            @Override
            public void onFail() {

            }
        });
    }
}
