/*
 * Shows a centered popup with a transparent dialog style, chooses its layout from the app's
 * language flag, and closes when the close icon is tapped. newInstance attaches an empty argument
 * bundle; onCreateDialog inflates the view, sets the window's gravity and animation, and makes
 * this fragment the close icon's click listener.
 */
package com.veldador.sxyx.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;

public class AppointmentTipDialogFragment extends DialogFragment implements View.OnClickListener {

    public static AppointmentTipDialogFragment newInstance() {
        Bundle args = new Bundle();
        AppointmentTipDialogFragment fragment = new AppointmentTipDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content view is passed only so the inflated root gets matching layout params;
        // attachToRoot is false because setContentView attaches it to the dialog below.
        ViewGroup parent = (ViewGroup) getActivity().findViewById(android.R.id.content);
        View rootView;
        if (AppApplication.getInstance().isChinese) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_appointment_tip, parent, false);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_appointment_tip_en, parent, false);
        }
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_transparent);
        // A touch outside the dialog also dismisses it, besides the close icon.
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.PopupDropAnimation;

        // The fragment is the listener, so onClick below handles the close icon.
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);

        dialog.setContentView(rootView);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }

    }
}
