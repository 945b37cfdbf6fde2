/*
 * Writes a PurpleBaseActivity's dependencies into its fields through seven static inject methods,
 * one per dependency. Each method assigns a single field and reads nothing else. They may
 * therefore be called in any order, and calling one again replaces the earlier value. The
 * constructor only records one provider per dependency, in parameter order.
 */
package com.raltalor.purple.android.ui;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.config.AppConfigManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.resources.PurpleAppResourcesManager;
import com.raltalor.purple.android.status.AppStatusChecker;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.tracking.TrackingDispatcher;

import javax.inject.Provider;

public final class PurpleBaseActivity_MembersInjector {
    private final Provider<AppStatusManager> appStatusManagerProvider;

    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    private final Provider<AppConfigManager> appConfigurationManagerProvider;

    /**
     * Named trackingManagerProvider, but it supplies a TrackingDispatcher.
     */
    private final Provider<TrackingDispatcher> trackingManagerProvider;

    private final Provider<PurpleAppResourcesManager> appResourcesManagerProvider;

    private final Provider<KioskContext> kioskContextProvider;

    private final Provider<AppStatusChecker> appStatusCheckerProvider;

    /**
     * The parameter order sets how the providers are stored; it has no bearing on which inject
     * method runs first.
     */
    public PurpleBaseActivity_MembersInjector(Provider<AppStatusManager> appStatusManagerProvider,
                                              Provider<ActionUrlManager> actionUrlManagerProvider,
                                              Provider<AppConfigManager> appConfigurationManagerProvider,
                                              Provider<TrackingDispatcher> trackingManagerProvider,
                                              Provider<PurpleAppResourcesManager> appResourcesManagerProvider,
                                              Provider<KioskContext> kioskContextProvider,
                                              Provider<AppStatusChecker> appStatusCheckerProvider) {
        this.appStatusManagerProvider = appStatusManagerProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.appConfigurationManagerProvider = appConfigurationManagerProvider;
        this.trackingManagerProvider = trackingManagerProvider;
        this.appResourcesManagerProvider = appResourcesManagerProvider;
        this.kioskContextProvider = kioskContextProvider;
        this.appStatusCheckerProvider = appStatusCheckerProvider;
    }

    /**
     * Each inject method sets one field directly, so the target field must be reachable from this
     * package. No check is made on the value.
     */
    public static void injectActionUrlManager(PurpleBaseActivity instance,
                                              ActionUrlManager actionUrlManager) {
        instance.actionUrlManager = actionUrlManager;
    }

    /**
     * Named injectConfig, but it sets appConfigurationManager to the given AppConfigManager.
     */
    public static void injectConfig(PurpleBaseActivity instance,
                                    AppConfigManager appConfigManager) {
        instance.appConfigurationManager = appConfigManager;
    }

    /**
     * Stores the resourcesManager argument in the appResourcesManager field.
     */
    public static void injectResources(PurpleBaseActivity instance,
                                       PurpleAppResourcesManager resourcesManager) {
        instance.appResourcesManager = resourcesManager;
    }

    /**
     * AppStatusChecker and AppStatusManager are set by separate methods, so injecting one leaves
     * the other unchanged.
     */
    public static void injectAppStatusChecker(PurpleBaseActivity instance,
                                              AppStatusChecker appStatusChecker) {
        instance.appStatusChecker = appStatusChecker;
    }

    public static void injectAppStatusManager(PurpleBaseActivity instance,
                                              AppStatusManager appStatusManager) {
        instance.appStatusManager = appStatusManager;
    }

    public static void injectKioskContext(PurpleBaseActivity instance, KioskContext kioskContext) {
        instance.kioskContext = kioskContext;
    }

    /**
     * The TrackingDispatcher ends up in a field named trackingManager.
     */
    public static void injectTrackingManager(PurpleBaseActivity instance,
                                             TrackingDispatcher trackingManager) {
        instance.trackingManager = trackingManager;
    }
}
