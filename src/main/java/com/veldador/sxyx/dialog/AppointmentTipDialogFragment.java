/*
 * Shows a centered tip dialog with a transparent style, whose layout is chosen by the app-wide
 * isChinese flag. The close icon is its only control and dismisses the fragment. Tapping outside
 * the dialog also cancels it.
 */
package com.veldador.sxyx.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;

public class AppointmentTipDialogFragment extends DialogFragment implements View.OnClickListener {


    public static AppointmentTipDialogFragment newInstance() {
        Bundle args      = new Bundle();
        AppointmentTipDialogFragment fragment = new AppointmentTipDialogFragment();

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity's content view is passed only so inflation can resolve the root layout
        // params. Because attachToRoot is false, the view is not added to it.
        ViewGroup content = getActivity().findViewById(android.R.id.content);
        View viewContent;

        if (AppApplication.getInstance().isChinese) {
            viewContent =LayoutInflater.from(getContext()).inflate(R.layout.fragment_appointment_tip, content, false);
        } else {
            viewContent =LayoutInflater.from(getContext()).inflate(R.layout.fragment_appointment_tip_en, content, false);
        }
        Dialog  dialog = new Dialog(getActivity(), R.style.dialog_transparent);
        dialog.setCanceledOnTouchOutside(true);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();



        // Gravity and the popup animation are set on the window's attribute object before the
        // content view is attached.
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.PopupDropAnimation;
        viewContent.findViewById(R.id.iv_close).setOnClickListener(this);
        dialog.setContentView(viewContent);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_close){
            dismiss();
        }

    }
}
