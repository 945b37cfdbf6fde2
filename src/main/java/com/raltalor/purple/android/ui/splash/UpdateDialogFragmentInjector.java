/*
 * Assigns the two collaborators that UpdateDialogFragment reads when its update button is pressed.
 * Each static method writes one package-private field on the fragment directly. The constructor
 * only keeps the providers, and the static methods do not use them.
 */
package com.raltalor.purple.android.ui.splash;

import com.raltalor.purple.android.config.AppConfigManager;
import com.raltalor.purple.android.status.AppStatusManager;

import javax.inject.Provider;

public final class UpdateDialogFragmentInjector {
    private final Provider<AppStatusManager> appStatusManagerProvider;

    private final Provider<AppConfigManager> appConfigProvider;

    public UpdateDialogFragmentInjector(Provider<AppStatusManager> appStatusManagerProvider, Provider<AppConfigManager> appConfigProvider) {
        this.appStatusManagerProvider = appStatusManagerProvider;
        this.appConfigProvider = appConfigProvider;
    }

    /**
     * Fills the appConfig field, which onUpdateClicked reads to check for a test release.
     */
    public static void injectAppConfig(UpdateDialogFragment instance, AppConfigManager appConfig) {
        instance.appConfig = appConfig;
    }

    /**
     * Fills the appStatusManager field, which supplies the store intent when no URL was given.
     */
    public static void injectAppStatusManager(UpdateDialogFragment instance, AppStatusManager appStatusManager) {
        instance.appStatusManager = appStatusManager;
    }
}
