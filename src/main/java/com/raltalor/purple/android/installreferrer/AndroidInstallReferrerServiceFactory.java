/*
 * Creates a new AndroidInstallReferrerService on every get call from the Application returned by
 * the stored provider. create is the static equivalent of the constructor, and newInstance skips
 * the provider when an Application is already available.
 */
package com.raltalor.purple.android.installreferrer;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AndroidInstallReferrerServiceFactory implements Factory<AndroidInstallReferrerService> {
    private final Provider<Application> applicationProvider;

    public AndroidInstallReferrerServiceFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    @Override
    public AndroidInstallReferrerService get() {
        // The provider is asked here and not when the factory is built.
        return newInstance(applicationProvider.get());
    }

    public static AndroidInstallReferrerServiceFactory create(Provider<Application> applicationProvider) {
        return new AndroidInstallReferrerServiceFactory(applicationProvider);
    }

    public static AndroidInstallReferrerService newInstance(Application application) {
        return new AndroidInstallReferrerService(application);
    }
}
