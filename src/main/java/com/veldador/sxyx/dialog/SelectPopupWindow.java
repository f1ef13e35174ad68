/*
 * Builds in code a full-width white column of three centred rows: camera, gallery and cancel.
 * Every row dismisses the popup; camera and gallery then call the listener's onCamera or
 * onGallery, while cancel only closes. Callers may hide the camera row or relabel the gallery row
 * before showing it with show().
 */
package com.veldador.sxyx.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldador.sxyx.R;

/** Bottom chooser: take a photo, pick from the gallery, or cancel. */
public class SelectPopupWindow extends PopupWindow {

    public interface OnItemClickListener {
        void onCamera();

        void onGallery();
    }

    private OnItemClickListener listener;
    private final TextView camera;
    private final TextView gallery;

    public SelectPopupWindow(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        camera = item(context, root, context.getString(R.string.select_camera));
        gallery = item(context, root, context.getString(R.string.select_gallery));
        // The cancel row is added third, and its click handler is found by child index 2, so
        // inserting a row before it would attach the cancel behaviour to the wrong row.
        item(context, root, context.getString(R.string.cancle));
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener may be unset, and then the tap only closes the popup.
                if (listener != null) listener.onCamera();
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onGallery();
            }
        });
        root.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView item(Context context, LinearLayout root, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // 14 dp in pixels, applied to all four sides.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextColor(Color.DKGRAY);
        root.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setCameraVisibile(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden row takes no space and the column shrinks.
        camera.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setGalleryText(String text) {
        gallery.setText(text);
    }

    public void show(View parent, int gravity, int x, int y) {
        // The gravity and offsets go straight to showAtLocation; for example, Gravity.BOTTOM with
        // 0, 0 places the popup at the bottom edge of the window that holds parent.
        showAtLocation(parent, gravity, x, y);
    }
}
