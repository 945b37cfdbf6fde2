/*
 * Shows the finish message in a single OK dialog. Pressing OK dismisses the dialog and finishes
 * the host activity. The fragment needs nothing from the app component, and newInstance attaches
 * no arguments.
 */
package com.raltalor.purple.android.ui.splash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.AppComponent;
import com.raltalor.purple.android.ui.ComponentBaseFragment;

import com.raltalor.purple.android.R;

public class FinishDialogFragment extends ComponentBaseFragment {

    public static final String TAG = FinishDialogFragment.class.getSimpleName();


    @Override
    protected void onComponentAvailable(AppComponent component) {
        // not needed
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The button label is the platform android.R.string.ok rather than an app string, and the
        // message comes from R.string.finishTitle.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialogTheme);
        builder.setMessage(R.string.finishTitle)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dismissAndFinish(dialog, which));
        return builder.create();
    }

    /**
     * Dismisses the dialog first and then finishes the activity, so the dialog is closed before
     * the activity tears down.
     */
    private void dismissAndFinish(@SuppressWarnings("UnusedParameters") DialogInterface dialog, @SuppressWarnings("UnusedParameters") int which) {
        dialog.dismiss();
        getActivity().finish();
    }

    /**
     * No arguments Bundle is set here, so getArguments() on this fragment returns null.
     */
    public static FinishDialogFragment newInstance() {
        FinishDialogFragment fragment = new FinishDialogFragment();
        return fragment;
    }

}
