/*
 * Holds six providers and offers static methods that each write one supplied object straight into
 * a WebFragment field. The static methods take the object itself, so they need neither an instance
 * of this class nor its providers.
 */
package com.raltalor.purple.android.ui.web;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.menu.AppMenuManager;
import com.raltalor.purple.android.tracking.TrackingDispatcher;

import javax.inject.Provider;
import app.storage.AppResourcesManager;

public final class WebFragmentMembersInjector {

    private final Provider<AppMenuManager> menuProvider;

    private final Provider<AppResourcesManager> resourceSourceProvider;

    private final Provider<ConnectivityService> connectivityProvider;

    private final Provider<KioskContext> kioskContextProvider;

    private final Provider<PurpleWebViewContext> dependenciesProvider;

    private final Provider<TrackingDispatcher> trackerProvider;

    /**
     * Parameter order differs from field order: tracker, kiosk context, connectivity, menu,
     * resources, then the web view context.
     */
    public WebFragmentMembersInjector(Provider<TrackingDispatcher> trackerProvider, Provider<KioskContext> kioskContextProvider, Provider<ConnectivityService> connectivityProvider, Provider<AppMenuManager> menuProvider, Provider<AppResourcesManager> resourceSourceProvider, Provider<PurpleWebViewContext> dependenciesProvider) {
        this.trackerProvider = trackerProvider;
        this.kioskContextProvider = kioskContextProvider;
        this.connectivityProvider = connectivityProvider;
        this.menuProvider = menuProvider;
        this.resourceSourceProvider = resourceSourceProvider;
        this.dependenciesProvider = dependenciesProvider;
    }

    /**
     * Overwrites the fragment's appMenuManager without any check, so a null argument leaves the
     * field null; the other inject methods behave the same way.
     */
    public static void injectMenu(WebFragment instance, AppMenuManager menu) {
        instance.appMenuManager = menu;
    }

    public static void injectResourceSource(WebFragment instance, AppResourcesManager resourceSource) {
        instance.appResourcesManager = resourceSource;
    }

    public static void injectConnectivity(WebFragment instance, ConnectivityService connectivity) {
        instance.connectivityService = connectivity;
    }

    public static void injectKioskContext(WebFragment instance, KioskContext kioskContext) {
        instance.kioskContext = kioskContext;
    }

    /**
     * The fragment field is named webViewContext although the parameter is called dependencies;
     * both hold the same PurpleWebViewContext.
     */
    public static void injectDependencies(WebFragment instance, PurpleWebViewContext dependencies) {
        instance.webViewContext = dependencies;
    }
}
