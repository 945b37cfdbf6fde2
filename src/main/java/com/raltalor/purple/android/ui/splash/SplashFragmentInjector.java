/*
 * Assigns a SplashFragment's injected collaborators one field at a time, through static methods
 * that each take the fragment and the value to store. The constructor keeps a provider for each
 * collaborator type, but the static methods never read those providers; the caller passes each
 * value in directly. Each method writes a field on SplashFragment itself, so those fields must
 * stay visible from this package. Method names and field names differ in places, so renaming a
 * field means changing the matching method.
 */
package com.raltalor.purple.android.ui.splash;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.config.AppConfigManager;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.core.startup.AppInitializationManager;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.resources.PurpleAppResourcesManager;
import com.raltalor.purple.android.status.AppStatusChecker;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.tracking.TrackingDispatcher;

import kioskconfig.KioskConfigurationManager;
import onboarding.OnboardingManager;

import javax.inject.Provider;

/**
 * The providers are kept as final fields and cannot be replaced after construction.
 */
public final class SplashFragmentInjector {
    private final Provider<TrackingDispatcher> trackerProvider;

    private final Provider<AppStatusManager> appStatusManagerProvider;

    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    private final Provider<AppConfigManager> appConfigProvider;

    private final Provider<PurpleAppResourcesManager> resourcesManagerProvider;

    private final Provider<KioskContext> kioskContextProvider;

    private final Provider<AppStatusChecker> appStatusCheckerProvider;

    private final Provider<AppInitializationManager> appInitializationManagerProvider;

    private final Provider<ConsentManagementPlatform> consentPlatformProvider;

    private final Provider<OnboardingManager> eventProvider;

    private final Provider<EntitlementManager> entitlementManagerProvider;

    private final Provider<KioskConfigurationManager> subscriptionProvider;

    /**
     * Stores the twelve providers in the order they are passed. Because several share similar
     * types, a caller that swaps two arguments of the same type gets no compile error.
     */
    public SplashFragmentInjector(Provider<TrackingDispatcher> trackerProvider,
                                  Provider<AppStatusManager> appStatusManagerProvider,
                                  Provider<ActionUrlManager> actionUrlManagerProvider,
                                  Provider<AppConfigManager> appConfigProvider,
                                  Provider<PurpleAppResourcesManager> resourcesManagerProvider,
                                  Provider<KioskContext> kioskContextProvider,
                                  Provider<AppStatusChecker> appStatusCheckerProvider,
                                  Provider<AppInitializationManager> appInitializationManagerProvider,
                                  Provider<ConsentManagementPlatform> consentPlatformProvider, Provider<OnboardingManager> eventProvider,
                                  Provider<EntitlementManager> entitlementManagerProvider, Provider<KioskConfigurationManager> subscriptionProvider) {
        this.trackerProvider = trackerProvider;
        this.appStatusManagerProvider = appStatusManagerProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.appConfigProvider = appConfigProvider;
        this.resourcesManagerProvider = resourcesManagerProvider;
        this.kioskContextProvider = kioskContextProvider;
        this.appStatusCheckerProvider = appStatusCheckerProvider;
        this.appInitializationManagerProvider = appInitializationManagerProvider;
        this.consentPlatformProvider = consentPlatformProvider;
        this.eventProvider = eventProvider;
        this.entitlementManagerProvider = entitlementManagerProvider;
        this.subscriptionProvider = subscriptionProvider;
    }

    /**
     * Each inject method overwrites the field with whatever is passed, including null.
     */
    public static void injectActionUrlManager(SplashFragment instance, ActionUrlManager actionUrlManager) {
        instance.actionUrlManager = actionUrlManager;
    }

    /**
     * Fills SplashFragment.appConfigurationManager, which is a different field name from the
     * method's parameter.
     */
    public static void injectAppConfig(SplashFragment instance, AppConfigManager appConfig) {
        instance.appConfigurationManager = appConfig;
    }

    /**
     * Writes appInitializationManager directly and calls nothing else on the fragment.
     */
    public static void injectAppInitializationManager(SplashFragment instance,
                                                      AppInitializationManager appInitializationManager) {
        instance.appInitializationManager = appInitializationManager;
    }

    /**
     * The PurpleAppResourcesManager ends up in the fragment's appResourcesManager field.
     */
    public static void injectResourcesManager(SplashFragment instance,
                                              PurpleAppResourcesManager resourcesManager) {
        instance.appResourcesManager = resourcesManager;
    }

    public static void injectAppStatusChecker(SplashFragment instance,
                                              AppStatusChecker appStatusChecker) {
        instance.appStatusChecker = appStatusChecker;
    }

    public static void injectAppStatusManager(SplashFragment instance,
                                              AppStatusManager appStatusManager) {
        instance.appStatusManager = appStatusManager;
    }

    public static void injectConsentPlatform(SplashFragment instance,
                                             ConsentManagementPlatform consentPlatform) {
        instance.consentManagementPlatform = consentPlatform;
    }

    public static void injectEntitlementManager(SplashFragment instance,
                                                EntitlementManager entitlementManager) {
        instance.entitlementManager = entitlementManager;
    }

    /**
     * Despite the method name, this stores a KioskConfigurationManager in the fragment's
     * startupHelper field.
     */
    public static void injectSubscription(SplashFragment instance,
                                          KioskConfigurationManager subscription) {
        instance.startupHelper = subscription;
    }

    public static void injectKioskContext(SplashFragment instance,
                                          KioskContext kioskContext) {
        // Writes kioskContext, giving the fragment its KioskContext.
        instance.kioskContext = kioskContext;
    }

    /**
     * Stores the OnboardingManager in the fragment's onboardingManager field.
     */
    public static void injectEvent(SplashFragment instance, OnboardingManager event) {
        instance.onboardingManager = event;
    }
}
