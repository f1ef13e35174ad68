/*
 * Builds an alert dialog around the real-name layout, whose OK button reads both fields and passes
 * them to save. save checks them and sends them with the shop token to the users endpoint. The
 * caller sets the single listener before showing the dialog. The listener runs only when the
 * server accepts the update, never on cancel, empty input or failure.
 */
package com.veldador.kjds.utils.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.veldador.kjds.R;
import com.veldador.kjds.activity.KJDSHomeAct;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.net.HttpManager;

/**
 * Asks for the buyer's real name and id number that customs need, saves them to the shop user and
 * then reports success.
 */
public class RealNameDialogFragment extends DialogFragment {
    /**
     * Only one listener is held; a later set replaces it, and null is allowed.
     */
    private OnDialogDismissListener listener;

    public interface OnDialogDismissListener {
        void onSuccess();
    }

    public static RealNameDialogFragment newInstance() {
        return new RealNameDialogFragment();
    }

    public void setOnDialogDismissListener(OnDialogDismissListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because AlertDialog supplies the container through setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_kjds_real_name, null, false);
        final EditText et_name = view.findViewById(R.id.et_name);
        final EditText et_idcard = view.findViewById(R.id.et_idcard);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.kjds_real_name)
                .setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed so that input of only spaces counts as empty in save; the
                        // AlertDialog closes on OK before the request finishes, so later errors
                        // appear only as toasts.
                        save(et_name.getText().toString().trim(), et_idcard.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.cancle, null)
                .create();
    }

    private void save(String name, String idcard) {
        // Either field empty ends here with the dialog's title text as the toast, and no request
        // is sent.
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(idcard)) {
            ToastUtil.getInstance().show(R.string.kjds_real_name);
            return;
        }
        HttpManager.post(getActivity()).url(KjdsAPI.USERS)
                .addParams("token", KJDSHomeAct.userToken)
                .addParams("realname", name)
                .addParams("idcard", idcard)
                .execPut(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // Null-checked because the dialog can be shown without a listener.
                        if (listener != null) listener.onSuccess();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.getInstance().show(msg);
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.getInstance().showNetError();
                    }
                });
    }
}
