/*
 * Builds a new WebViewLifecycleManager on every get call from three stored providers. The
 * constructor and create only keep the providers. get resolves them left to right and passes the
 * results to newInstance, which calls the manager's constructor in the same order. No state other
 * than the providers lasts between calls.
 */
package com.raltalor.purple.android.ui;

import android.app.Application;

import dagger.internal.Factory;

import dispatchers.DispatcherProvider;

import javax.inject.Provider;

import lifecycle.AppLifecycleService;

public final class WebViewLifecycleManagerFactory implements Factory<WebViewLifecycleManager> {
    private final Provider<Application> applicationProvider;

    private final Provider<AppLifecycleService> appLifecycleServiceProvider;

    /**
     * Yields a DispatcherProvider, which get passes on unchanged as the third argument.
     */
    private final Provider<DispatcherProvider> dispatcherProvider;

    public WebViewLifecycleManagerFactory(Provider<Application> applicationProvider,
                                          Provider<AppLifecycleService> appLifecycleServiceProvider,
                                          Provider<DispatcherProvider> dispatcherProvider) {
        this.applicationProvider = applicationProvider;
        this.appLifecycleServiceProvider = appLifecycleServiceProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public WebViewLifecycleManager get() {
        // If one provider throws, the providers after it are not asked and no manager is created.
        return newInstance(applicationProvider.get(), appLifecycleServiceProvider.get(), dispatcherProvider.get());
    }

    public static WebViewLifecycleManagerFactory create(Provider<Application> applicationProvider,
                                                        Provider<AppLifecycleService> appLifecycleServiceProvider,
                                                        Provider<DispatcherProvider> dispatcherProvider) {
        return new WebViewLifecycleManagerFactory(applicationProvider, appLifecycleServiceProvider, dispatcherProvider);
    }

    /**
     * Usable without providers when all three values are already at hand. It adds no checks before
     * calling the constructor.
     */
    public static WebViewLifecycleManager newInstance(Application application,
                                                      AppLifecycleService appLifecycleService,
                                                      DispatcherProvider dispatcherProvider) {
        return new WebViewLifecycleManager(application, appLifecycleService, dispatcherProvider);
    }
}
