/*
 * Shows a fixed title and tax explanation in an alert dialog whose only button, OK, just closes
 * it; newInstance takes no arguments because the dialog holds no state.
 */
package com.veldador.kjds.utils.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.veldador.kjds.R;

/**
 * Explains how the cross-border tax of an order is charged.
 */
public class TaxDialogFragment extends DialogFragment {

    public static TaxDialogFragment newInstance() {
        return new TaxDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built in onCreateDialog from resources alone, so it is rebuilt the same way when the
        // fragment is recreated.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.kjds_tax_title)
                .setMessage(R.string.kjds_tax_tip)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
