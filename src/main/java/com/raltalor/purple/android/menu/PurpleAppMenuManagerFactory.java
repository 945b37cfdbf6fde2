/*
 * Builds PurpleAppMenuManager objects for Dagger injection from seven stored providers. The
 * constructor and the static create method only keep the providers. get asks each one for a value,
 * left to right, and passes the seven values to newInstance, which forwards them in the same order
 * to the PurpleAppMenuManager constructor. Every get therefore builds a new manager, and the set
 * of providers is the only state kept between calls.
 */
package com.raltalor.purple.android.menu;

import android.app.Application;

import app.storage.AppResourcesManager;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.entitlement.EntitlementManager;

import dagger.internal.Factory;

import dispatchers.DispatcherProvider;

import errors.ErrorReporter;

import javax.inject.Provider;

import org.simpleframework.xml.Serializer;

public final class PurpleAppMenuManagerFactory implements Factory<PurpleAppMenuManager> {
    private final Provider<Application> applicationProvider;

    private final Provider<AppResourcesManager> resourcesManagerProvider;

    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    private final Provider<EntitlementManager> entitlementManagerProvider;

    /**
     * Supplies a Simple XML Serializer, the org.simpleframework.xml type that converts between
     * objects and XML.
     */
    private final Provider<Serializer> serializerProvider;

    private final Provider<ErrorReporter> errorReporterProvider;

    /**
     * Holds a provider of DispatcherProvider, so get passes the DispatcherProvider object itself
     * as the last argument.
     */
    private final Provider<DispatcherProvider> dispatcherProvider;

    /**
     * Stores references only; none of the providers is invoked until get.
     */
    public PurpleAppMenuManagerFactory(Provider<Application> applicationProvider,
                                       Provider<AppResourcesManager> resourcesManagerProvider,
                                       Provider<ActionUrlManager> actionUrlManagerProvider,
                                       Provider<EntitlementManager> entitlementManagerProvider,
                                       Provider<Serializer> serializerProvider,
                                       Provider<ErrorReporter> errorReporterProvider,
                                       Provider<DispatcherProvider> dispatcherProvider) {
        this.applicationProvider = applicationProvider;
        this.resourcesManagerProvider = resourcesManagerProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.entitlementManagerProvider = entitlementManagerProvider;
        this.serializerProvider = serializerProvider;
        this.errorReporterProvider = errorReporterProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public PurpleAppMenuManager get() {
        // Resolves all seven dependencies on every call. If one provider throws, the providers
        // after it are not asked and no manager is built.
        return newInstance(applicationProvider.get(), resourcesManagerProvider.get(), actionUrlManagerProvider.get(), entitlementManagerProvider.get(), serializerProvider.get(), errorReporterProvider.get(), dispatcherProvider.get());
    }

    /**
     * Returns a new factory on every call, the same as using the constructor.
     */
    public static PurpleAppMenuManagerFactory create(Provider<Application> applicationProvider,
                                                     Provider<AppResourcesManager> resourcesManagerProvider,
                                                     Provider<ActionUrlManager> actionUrlManagerProvider,
                                                     Provider<EntitlementManager> entitlementManagerProvider,
                                                     Provider<Serializer> serializerProvider,
                                                     Provider<ErrorReporter> errorReporterProvider,
                                                     Provider<DispatcherProvider> dispatcherProvider) {
        return new PurpleAppMenuManagerFactory(applicationProvider, resourcesManagerProvider, actionUrlManagerProvider, entitlementManagerProvider, serializerProvider, errorReporterProvider, dispatcherProvider);
    }

    /**
     * Builds the manager from values that are already resolved, for callers that do not go through
     * providers.
     */
    public static PurpleAppMenuManager newInstance(Application application,
                                                   AppResourcesManager resourcesManager, ActionUrlManager actionUrlManager,
                                                   EntitlementManager entitlementManager, Serializer serializer, ErrorReporter errorReporter,
                                                   DispatcherProvider dispatcherProvider) {
        return new PurpleAppMenuManager(application, resourcesManager, actionUrlManager, entitlementManager, serializer, errorReporter, dispatcherProvider);
    }
}
