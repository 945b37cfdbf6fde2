/*
 * Shows a one-button message dialog with the info text. The button has no listener, so a press
 * only closes the dialog and the fragment does nothing further. It takes nothing from the app
 * component.
 */
package com.raltalor.purple.android.ui.splash;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.AppComponent;
import com.raltalor.purple.android.ui.ComponentBaseFragment;

import com.raltalor.purple.android.R;

public class InfoDialogFragment2 extends ComponentBaseFragment {

    public static final String TAG = InfoDialogFragment2.class.getSimpleName();

    public static InfoDialogFragment2 newInstance(){
        return new InfoDialogFragment2();
    }

    @Override
    protected void onComponentAvailable(AppComponent component) {
        // Nothing at the moment
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialogTheme);
                // Passing null as the listener leaves the AlertDialog's own behaviour in place:
                // the dialog closes on the click and no callback runs.
                builder.setMessage(R.string.infoTitle)
                .setPositiveButton(R.string.positiveButton, null);
        return builder.create();
    }
}
