/*
 * Holds providers for a PurpleAppMenuBaseActivity's dependencies and offers static methods that
 * assign values to the activity's fields. The first seven providers have the same types and names
 * as those kept by PurpleBaseActivity_MembersInjector. Only the consent management factory and the
 * sharing service get inject methods here, each writing one field directly. The two methods are
 * independent and can run in either order.
 */
package com.raltalor.purple.android.ui;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory;
import com.raltalor.purple.android.config.AppConfigManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.resources.PurpleAppResourcesManager;
import com.raltalor.purple.android.status.AppStatusChecker;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.tracking.TrackingDispatcher;

import javax.inject.Provider;

import sharing.AppSharingService;

public final class PurpleAppMenuBaseActivity_MembersInjector {
    private final Provider<AppStatusManager> appStatusManagerProvider;

    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    private final Provider<AppConfigManager> appConfigurationManagerProvider;

    private final Provider<TrackingDispatcher> trackingManagerProvider;

    private final Provider<PurpleAppResourcesManager> appResourcesManagerProvider;

    private final Provider<KioskContext> kioskContextProvider;

    private final Provider<AppStatusChecker> appStatusCheckerProvider;

    /**
     * Supplies the AppSharingService that injectSharingService writes into the activity.
     */
    private final Provider<AppSharingService> sharingServiceProvider;

    /**
     * Supplies the factory that injectConsentFactory stores in consentManagementPlatformFactory.
     */
    private final Provider<ConsentManagementPlatformFactory> consentManagementPlatformFactoryProvider;

    /**
     * Takes nine providers in this fixed order and stores them without calling any of them.
     */
    public PurpleAppMenuBaseActivity_MembersInjector(Provider<AppStatusManager> appStatusManagerProvider,
                                                     Provider<ActionUrlManager> actionUrlManagerProvider,
                                                     Provider<AppConfigManager> appConfigurationManagerProvider,
                                                     Provider<TrackingDispatcher> trackingManagerProvider,
                                                     Provider<PurpleAppResourcesManager> appResourcesManagerProvider,
                                                     Provider<KioskContext> kioskContextProvider,
                                                     Provider<AppStatusChecker> appStatusCheckerProvider,
                                                     Provider<AppSharingService> sharingServiceProvider,
                                                     Provider<ConsentManagementPlatformFactory> consentManagementPlatformFactoryProvider) {
        this.appStatusManagerProvider = appStatusManagerProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.appConfigurationManagerProvider = appConfigurationManagerProvider;
        this.trackingManagerProvider = trackingManagerProvider;
        this.appResourcesManagerProvider = appResourcesManagerProvider;
        this.kioskContextProvider = kioskContextProvider;
        this.appStatusCheckerProvider = appStatusCheckerProvider;
        this.sharingServiceProvider = sharingServiceProvider;
        this.consentManagementPlatformFactoryProvider = consentManagementPlatformFactoryProvider;
    }

    /**
     * Assigns the field directly; the value is stored as passed, with no null check.
     */
    public static void injectConsentFactory(PurpleAppMenuBaseActivity instance,
                                            ConsentManagementPlatformFactory consentManagementPlatformFactory) {
        instance.consentManagementPlatformFactory = consentManagementPlatformFactory;
    }

    /**
     * Writes only the sharingService field and leaves the fields set through
     * PurpleBaseActivity_MembersInjector untouched.
     */
    public static void injectSharingService(PurpleAppMenuBaseActivity instance,
                                            AppSharingService sharingService) {
        instance.sharingService = sharingService;
    }
}
