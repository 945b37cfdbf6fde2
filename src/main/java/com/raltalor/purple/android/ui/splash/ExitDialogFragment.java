/*
 * Shows a single-button dialog with the exit message, and pressing the button finishes the host
 * activity. The fragment takes nothing from the app component, so it can be shown without waiting
 * for injection.
 */
package com.raltalor.purple.android.ui.splash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.AppComponent;
import com.raltalor.purple.android.ui.ComponentBaseFragment;

import com.raltalor.purple.android.R;

public class ExitDialogFragment extends ComponentBaseFragment {
     public static final String TAG = ExitDialogFragment.class.getSimpleName();

    /**
     * Attaches an empty Bundle, so getArguments() on this fragment returns a Bundle rather than
     * null.
     */
    public static ExitDialogFragment newInstance() {
        ExitDialogFragment fragment = new ExitDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty because the dialog needs no injected services.
     */
    @Override
    protected void onComponentAvailable(AppComponent component) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the dialogTheme style. Only a positive button is set, and its click goes to
        // dismissAndFinish.
        return new AlertDialog.Builder(getActivity(), R.style.dialogTheme)
                .setMessage(getString(R.string.exitMessage))
                .setPositiveButton(R.string.positiveButton, (dialog, which) -> dismissAndFinish(dialog, which))
                .create();
    }

    /**
     * Ends the host activity through getActivity().finish(). Neither the dialog nor the button
     * index is read here.
     */
    private void dismissAndFinish(DialogInterface dialog, int which) {
        getActivity().finish();
    }
}
