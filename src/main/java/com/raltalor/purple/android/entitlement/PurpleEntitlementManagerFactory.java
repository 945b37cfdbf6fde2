/*
 * Builds PurpleEntitlementManager objects for Dagger injection from nine stored providers. The
 * constructor and the static create method only keep the providers. Each get call asks every
 * provider for a value, left to right, and hands the nine results to newInstance, which passes
 * them in the same order to the PurpleEntitlementManager constructor. Every get therefore creates
 * a new manager. Whether its dependencies are shared between managers depends only on what the
 * providers return.
 */
package com.raltalor.purple.android.entitlement;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.tracking.TrackingDispatcher;

import com.raltalor.purple.android.config.AppConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import metadata.MetadataManager;

import app.persistence.PersistentDataService;

import requests.PurpleManagerRequestUrlBuilder;

import retrofit2.Retrofit;

/**
 * Implements Dagger's Factory, so this object can stand in wherever a javax.inject Provider of the
 * manager is expected.
 */
public final class PurpleEntitlementManagerFactory implements Factory<PurpleEntitlementManager> {
    private final Provider<AppConfigProvider> configurationManagerProvider;

    private final Provider<PersistentDataService> persistentDataServiceProvider;

    private final Provider<Retrofit> retrofitProvider;

    /**
     * Supplies the EntitlementApi, which becomes the fourth constructor argument of the manager.
     */
    private final Provider<EntitlementApi> entitlementProvider;

    private final Provider<TrackingDispatcher> trackingProvider;

    /**
     * Provider of the UserManager; the built PurpleEntitlementManager receives one as a
     * constructor argument.
     */
    private final Provider<UserManager> entitlementManagerProvider;

    private final Provider<MetadataManager> metadataManagerProvider;

    private final Provider<PurpleManagerRequestUrlBuilder> requestUrlBuilderProvider;

    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    /**
     * Only records the providers; no dependency is resolved until get runs, so building the
     * factory has no side effects on the graph.
     */
    public PurpleEntitlementManagerFactory(Provider<AppConfigProvider> configurationManagerProvider,
                                           Provider<PersistentDataService> persistentDataServiceProvider,
                                           Provider<Retrofit> retrofitProvider,
                                           Provider<EntitlementApi> entitlementProvider,
                                           Provider<TrackingDispatcher> trackingProvider,
                                           Provider<UserManager> entitlementManagerProvider,
                                           Provider<MetadataManager> metadataManagerProvider,
                                           Provider<PurpleManagerRequestUrlBuilder> requestUrlBuilderProvider,
                                           Provider<ActionUrlManager> actionUrlManagerProvider) {
        this.configurationManagerProvider = configurationManagerProvider;
        this.persistentDataServiceProvider = persistentDataServiceProvider;
        this.retrofitProvider = retrofitProvider;
        this.entitlementProvider = entitlementProvider;
        this.trackingProvider = trackingProvider;
        this.entitlementManagerProvider = entitlementManagerProvider;
        this.metadataManagerProvider = metadataManagerProvider;
        this.requestUrlBuilderProvider = requestUrlBuilderProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
    }

    @Override
    public PurpleEntitlementManager get() {
        // Each provider is asked exactly once per call, in parameter order. If one throws, the
        // providers after it are not called and no manager is created.
        return newInstance(configurationManagerProvider.get(), persistentDataServiceProvider.get(), retrofitProvider.get(), entitlementProvider.get(), trackingProvider.get(), entitlementManagerProvider.get(), metadataManagerProvider.get(), requestUrlBuilderProvider.get(), actionUrlManagerProvider.get());
    }

    /**
     * Static counterpart of the constructor; every call returns a separate factory holding the
     * given providers.
     */
    public static PurpleEntitlementManagerFactory create(Provider<AppConfigProvider> configurationManagerProvider,
                                                         Provider<PersistentDataService> persistentDataServiceProvider,
                                                         Provider<Retrofit> retrofitProvider,
                                                         Provider<EntitlementApi> entitlementProvider,
                                                         Provider<TrackingDispatcher> trackingProvider,
                                                         Provider<UserManager> entitlementManagerProvider,
                                                         Provider<MetadataManager> metadataManagerProvider,
                                                         Provider<PurpleManagerRequestUrlBuilder> requestUrlBuilderProvider,
                                                         Provider<ActionUrlManager> actionUrlManagerProvider) {
        return new PurpleEntitlementManagerFactory(configurationManagerProvider, persistentDataServiceProvider, retrofitProvider, entitlementProvider, trackingProvider, entitlementManagerProvider, metadataManagerProvider, requestUrlBuilderProvider, actionUrlManagerProvider);
    }

    /**
     * Builds the manager straight from values that are already resolved, skipping the providers.
     * The UserManager arrives here under the name entitlementManager, and the nine values reach
     * the constructor in the order listed.
     */
    public static PurpleEntitlementManager newInstance(AppConfigProvider configurationManager,
                                                       PersistentDataService persistentDataService, Retrofit retrofit, EntitlementApi entitlementApi,
                                                       TrackingDispatcher trackingDispatcher, UserManager entitlementManager, MetadataManager metadataManager,
                                                       PurpleManagerRequestUrlBuilder requestUrlBuilder, ActionUrlManager actionUrlManager) {
        return new PurpleEntitlementManager(configurationManager, persistentDataService, retrofit, entitlementApi, trackingDispatcher, entitlementManager, metadataManager, requestUrlBuilder, actionUrlManager);
    }
}
