/*
 * Assigns an AppInitializationManager to an AppStatusErrorDialogFragment field. The static method
 * writes the field directly, so that field must be visible from this package. The constructor only
 * stores the provider.
 */
package com.raltalor.purple.android.ui.splash;

import com.raltalor.purple.android.core.startup.AppInitializationManager;

import javax.inject.Provider;

public final class AppStatusErrorDialogFragmentInjector {
    private final Provider<AppInitializationManager> appInitializationManagerProvider;

    public AppStatusErrorDialogFragmentInjector(Provider<AppInitializationManager> appInitializationManagerProvider) {
        this.appInitializationManagerProvider = appInitializationManagerProvider;
    }

    /**
     * Overwrites any value already in the field. It does not read the stored provider, so the
     * caller supplies the manager.
     */
    public static void injectAppInitializationManager(AppStatusErrorDialogFragment instance, AppInitializationManager appInitializationManager) {
        instance.appInitializationManager = appInitializationManager;
    }
}
