/*
 * A Dialog assembled through its nested Builder. The Builder takes a content view, either inflated
 * from a layout id or passed in, and fills and wires its child widgets by id before any dialog
 * exists; build then creates the dialog with or without a theme. Every Builder method that looks
 * up a child by id reads the stored view, so view must be set first. The dialog keeps only the
 * view, gravity and cancel flag, and onCreate applies them when the dialog is first shown: the
 * view fills the width, with wrapped height, at that gravity.
 */
package com.veldador.sxyx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 全局dialog封装
 */

public class DialogUtils extends Dialog {
    private View view;
    private Context context;
    private int gravity;
    private boolean cancelTouchout;

    /**
     * Copies only what onCreate needs; the Builder's widget fields are not carried over, because
     * those widgets are already children of view.
     */
    private DialogUtils(Builder builder) {
        super(builder.context);
        this.context = builder.context;
        this.cancelTouchout = builder.cancelTouchout;
        this.view = builder.view;
        this.gravity = builder.gravity;
    }

    /**
     * Same as the other constructor, but it passes resStyle to Dialog as the theme; build picks
     * this one only when resStyle is not -1.
     */
    private DialogUtils(Builder builder, int resStyle) {
        super(builder.context, resStyle);
        this.context = builder.context;
        this.cancelTouchout = builder.cancelTouchout;
        this.view = builder.view;
        this.gravity = builder.gravity;
    }

    public static final class Builder {
        private Context context;
        private View view;
        /**
         * -1 means no theme was chosen, and build compares against it to pick a constructor.
         */
        private int resStyle = -1;
        private int gravity = Gravity.CENTER;
        /**
         * False by default, so a dialog built without calling cancelTouchout can be closed by
         * neither an outside touch nor the back key.
         */
        private boolean cancelTouchout;
        private TextView TitleView;
        private TextView textView;
        private TextView leftButton;
        private TextView rightButton;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param resView 布局资源id
         */
        public Builder view(int resView) {
            // Inflated without a parent, so layout params declared on the resource's root element
            // are not applied.
            view = LayoutInflater.from(context).inflate(resView, null, false);
            System.out.println("view");
            return this;
        }

        /**
         * @param resView 设置view
         */
        public Builder view(View resView) {
            view = resView;
            return this;
        }

        public Builder setEditString(int id, String keyWord) {
            EditText editText = (EditText) view.findViewById(id);
            editText.setText(keyWord);
            // Puts the cursor after the last character; keyWord must be non-null, and id must name
            // an EditText inside view.
            editText.setSelection(keyWord.length());
            return this;
        }

        public Builder setDeleteVisibility(int id, int edId, int visibility) {
            ImageView imageView = (ImageView) view.findViewById(id);
            EditText editText = (EditText) view.findViewById(edId);
            imageView.setVisibility(visibility);
            // The click clears the EditText found by edId; both ids must exist in view.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setText("");
                }
            });
            return this;
        }

        /**
         * Uses the button stored by setLeftButton, so setLeftButton must be called first.
         */
        public Builder SetLeftVisable(boolean b) {
            if (b) {
                leftButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.GONE);
            }

            return this;
        }

        /**
         * @param gravity 设置显示的位置
         */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTitle(String title, int id) {
            this.TitleView = (TextView) view.findViewById(id);
            TitleView.setText(title);
            return this;
        }

        public Builder settext(String title, int id) {
            this.textView = (TextView) view.findViewById(id);
            textView.setText(title);
            return this;
        }

        public Builder settextColor(String title, int color, int id) {
            this.textView = (TextView) view.findViewById(id);
            textView.setText(title);
            textView.setTextColor(color);
            return this;
        }

        public Builder setLeftButton(String title, int leftButtonId) {
            this.leftButton = (TextView) view.findViewById(leftButtonId);
            leftButton.setText(title);
            return this;
        }

        public Builder setRightButton(String title, int rightButtonId) {
            this.rightButton = (TextView) view.findViewById(rightButtonId);
            // A missing id is tolerated here: rightButton is stored as null and the text is
            // skipped.
            if (rightButton != null) {
                rightButton.setText(title);
            }
            return this;
        }


        /**
         * @param resStyle dialog主题样式
         */
        public Builder style(int resStyle) {
            this.resStyle = resStyle;
            return this;
        }

        /**
         * @param isCancelTouchout 点击空白处或返回键是否取消dialog
         */
        public Builder cancelTouchout(boolean isCancelTouchout) {
            this.cancelTouchout = isCancelTouchout;
            return this;
        }

        /**
         * 设置内部控件点击事件
         *
         * @param viewRes
         * @param listener
         */
        public Builder addViewOnclick(int viewRes, View.OnClickListener listener) {

            // Ids not found in view are skipped without error.
            if (view.findViewById(viewRes) != null) {
                view.findViewById(viewRes).setOnClickListener(listener);
            }

            return this;
        }

        public Builder addViewOnclickEdit(int viewRes, final int viewEdit) {

            if (view.findViewById(viewRes) != null) {
                // The listener field and the EditText's text are both read at click time, so
                // setClickListenerString may be called after this, and the text passed on is
                // whatever has been typed by then.
                view.findViewById(viewRes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mClickListenerString != null) {
                            // Builder.this.view is needed because the click parameter named view
                            // shadows the Builder's field.
                            EditText editText = (EditText) Builder.this.view.findViewById(viewEdit);
                            mClickListenerString.onComplte(editText.getText().toString());
                        }
                    }
                });

            }

            return this;
        }

        public DialogUtils build() {

            // For example, calling style with any value other than -1 selects the themed
            // constructor; otherwise Dialog's default theme applies.
            if (resStyle != -1) {
                return new DialogUtils(this, resStyle);
            } else {
                return new DialogUtils(this);
            }

        }

        public onClickListenerString mClickListenerString;

        //设置监听
        public Builder setClickListenerString(onClickListenerString mClickListener) {
            mClickListenerString = mClickListener;
            return this;
        }

        /**
         * Callback for addViewOnclickEdit; it receives the EditText's text, which is an empty
         * string if nothing was typed.
         */
        public interface onClickListenerString {
            void onComplte(String result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // One flag drives both outside-touch and back-key cancelling.
        setCanceledOnTouchOutside(cancelTouchout);
        setCancelable(cancelTouchout);

        Window window = getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        // The window's own LayoutParams are edited and then written back with setAttributes, so
        // the new gravity and size take effect.
        param.gravity = gravity;
        param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(param);
    }
}
