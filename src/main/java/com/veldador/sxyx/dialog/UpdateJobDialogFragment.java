/*
 * Shows a dialog for editing a position and an introduction, each field showing a live character
 * counter against MAX_NUM. Tapping OK checks that both trimmed values are non-empty, then POSTs
 * them with type "2". Every result path, and the close icon, goes through dissMissDialog, which
 * notifies the optional listener before dismissing.
 */
package com.veldador.sxyx.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

public class UpdateJobDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * The shown code uses this only to format the counters: typing 5 characters shows "5/8".
     */
    private static int MAX_NUM = 8;

    public static UpdateJobDialogFragment newInstance() {

        Bundle args = new Bundle();

        UpdateJobDialogFragment fragment = new UpdateJobDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private TextView tv_count_job;
    private TextView tv_count_introduce;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NiceDialog);
    }

    private EditText ed_change_job;
    private EditText ed_change_introduce;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dailog_update_job, container, false);

        // With cancel disabled, the back key and outside taps do nothing, so the dialog closes
        // only through the close icon or when the request finishes.
        setCancelable(false);

        tv_count_job = view.findViewById(R.id.tv_count_job);
        tv_count_introduce = view.findViewById(R.id.tv_count_introduce);
        ed_change_introduce = view.findViewById(R.id.ed_change_introduce);
        ed_change_job = view.findViewById(R.id.ed_change_job);

        // Each field has its own watcher because each one writes to a different counter view.
        ed_change_job.addTextChangedListener(watcher);

        ed_change_introduce.addTextChangedListener(watcher2);

        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.bt_ok).setOnClickListener(this);

        return view;
    }


    /**
     * Counts the untrimmed length, so two spaces show "2/8" even though verif trims them and
     * rejects the field as empty.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int len = s.length();

            tv_count_job.setText(len + "/" + MAX_NUM);
        }
    };


    /**
     * Same counting as the first watcher, but for the introduction field and its counter.
     */
    TextWatcher watcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            int len = s.length();
            tv_count_introduce.setText(len + "/" + MAX_NUM);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dissMissDialog();
                break;

            case R.id.bt_ok:

                verif();

                break;
        }
    }

    /**
     * Checks the job first and stops at the first empty field, so only one toast shows at a time
     * and the request is sent only when both fields hold text.
     */
    private void verif() {

        if(StringUtil.isEmpty(ed_change_job.getText().toString().trim())){
            ToastUtil.showToast(R.string.mine_write_job);
            return;
        }

        if(StringUtil.isEmpty(ed_change_introduce.getText().toString().trim())){
            ToastUtil.showToast(R.string.please_input_new_introduce);
            return;
        }

        submit();
    }

    /**
     * Sends the trimmed values, matching what verif checked.
     */
    private void submit() {
        HttpManager
                .post()
                .url(WebAPI.GETUSERINFO)
                .addParams("type","2")

                .addParams("position",ed_change_job.getText().toString().trim())
                .addParams("introduction",ed_change_introduce.getText().toString().trim())

                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    // A failure closes the dialog without a message; onError shows the server
                    // message first, then closes.
                    @Override
                    public void onFail() {
                        dissMissDialog();
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(msg);
                        dissMissDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        dissMissDialog();
                    }
                });
    }

    /**
     * The listener runs before dismiss, and any exception from dismiss is printed and swallowed,
     * so the listener has already been notified even if dismissing fails.
     */
    private void dissMissDialog() {

        if(onDialogDismissListener != null){
            onDialogDismissListener.ondDissMiss();
        }

        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface OnDialogDismissListener{
        void ondDissMiss();
    }

    private OnDialogDismissListener onDialogDismissListener;

    /**
     * Returns this so the setter can be chained onto newInstance().
     */
    public UpdateJobDialogFragment setOnDialogDismissListener(OnDialogDismissListener listener){
        this.onDialogDismissListener = listener;
        return this;
    }
}
