/*
 * Prompts for an app update and sends the user to one of three update targets, then finishes the
 * host activity. newInstance stores the target URL in the arguments, and onCreate reads it back
 * into updateUrl. onComponentAvailable injects the config and status managers that the click
 * handler needs. The handler then picks the target from the test-release flag and from whether a
 * URL was given.
 */
package com.raltalor.purple.android.ui.splash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.AppComponent;
import com.raltalor.purple.android.config.AppConfigManager;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.ui.ComponentBaseFragment;

import com.raltalor.purple.android.R;

public class UpdateDialogFragment extends ComponentBaseFragment {

    public static final String TAG = UpdateDialogFragment.class.getSimpleName();

    /**
     * These two fields are package-private so that UpdateDialogFragmentInjector can assign them.
     * They stay null until component.inject(this) runs in onComponentAvailable, and
     * onUpdateClicked reads both.
     */
    AppStatusManager appStatusManager;
    AppConfigManager appConfig;

    /**
     * Bundle key shared by newInstance, which writes it, and onCreate, which reads it.
     */
    private static final String UPDATE_URL = "UPDATE_URL";
    /**
     * May be null or empty, and either one leads to the store intent when the build is not a test
     * release.
     */
    private String updateUrl;

    @Override
    protected void onComponentAvailable(AppComponent component) {
        component.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialogTheme);
        builder.setMessage(getString(R.string.updateMessage))
                .setPositiveButton(R.string.updateButton, (dialog, which) -> onUpdateClicked(dialog, which));
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Calling super.onCreate first lets the base fragment run its own setup before the
        // arguments are read.
        super.onCreate(savedInstanceState);
        // The URL comes from the arguments set in newInstance; without them getArguments() has no arguments
        // to read from.
        updateUrl = getArguments().getString(UPDATE_URL);
    }

    /**
     * Checks in a fixed order. A test release always opens the testUpdateUrl string, whatever URL
     * was passed. Otherwise, TextUtils.isEmpty treats both null and "" as empty and falls back to
     * appStatusManager.createStoreIntent(). Only a non-empty URL is parsed and opened. Example:
     * newInstance(null) on a non-test build leads to the store intent, while newInstance("") gives
     * the same result.
     */
    private void onUpdateClicked(@SuppressWarnings("UnusedParameters") DialogInterface dialog, @SuppressWarnings("UnusedParameters") int which) {
        dialog.dismiss();
        if (appConfig.isTestRelease()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.testUpdateUrl))));
        } else if (TextUtils.isEmpty(updateUrl)) {
            startActivity(appStatusManager.createStoreIntent());
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
        }
        // Runs after startActivity on every branch, so the host activity closes no matter which
        // target opened.
        getActivity().finish();
    }

    /**
     * This is the only place the UPDATE_URL argument is set. Creating the fragment any other way
     * leaves onCreate without the arguments it reads.
     */
    public static UpdateDialogFragment newInstance(String url) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(UPDATE_URL, url);
        fragment.setArguments(arguments);
        return fragment;
    }
}
