/*
 * Creates an alert dialog with a title, a message and one positive button. The button's null
 * listener means a press only closes the dialog.
 */
package com.raltalor.purple.android.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.AppComponent;

import com.raltalor.purple.android.R;

/**
 * Dialog shown when there is no phone app to start a call.
 */
public class NoPhoneAppFoundDialogFragment extends ComponentBaseFragment {

    /**
     * Equals the class's simple name, giving a fixed tag for adding or finding this fragment.
     */
    public static final String TAG = NoPhoneAppFoundDialogFragment.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.dialogTheme)
                .setTitle(R.string.alertTitle)
                .setMessage(R.string.noPhoneAppFoundMessage)
                .setPositiveButton(R.string.positiveButtonLabel, null)
                .create();
    }

    /**
     * Does nothing, since this dialog reads nothing from the component.
     */
    @Override
    protected void onComponentAvailable(AppComponent component) {

    }
}
