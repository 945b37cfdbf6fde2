/*
 * Builds an AlertDialog in the dialogTheme style with the test-release message and a single
 * positive button; because that button's listener is null, pressing it just dismisses the dialog.
 * The fragment takes no arguments and injects nothing, so onComponentAvailable is empty.
 */
package com.raltalor.purple.android.ui.splash;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.AppComponent;
import com.raltalor.purple.android.ui.ComponentBaseFragment;

import com.raltalor.purple.android.R;

/**
 * Tells the user that this build is a test release; dismissing it lets the start go on.
 */
public class TestReleaseDialogFragment extends ComponentBaseFragment {
    public static final String TAG = TestReleaseDialogFragment.class.getSimpleName();

    public static TestReleaseDialogFragment newInstance() {
        return new TestReleaseDialogFragment();
    }

    @Override
    protected void onComponentAvailable(AppComponent component) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached when the dialog is built.
        return new AlertDialog.Builder(requireActivity(), R.style.dialogTheme)
                .setMessage(getString(R.string.testReleaseMessage))
                .setPositiveButton(R.string.positiveButton, null)
                .create();
    }
}
