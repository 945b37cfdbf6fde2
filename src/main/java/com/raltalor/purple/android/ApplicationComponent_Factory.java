/*
 * Dagger factory that supplies an AssetAccessor, built by AppModule.provideAppStateBinding from
 * the Application fetched at get() time.
 */
package com.raltalor.purple.android;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationComponent_Factory implements Factory<AssetAccessor> {
  private final Provider<Application> applicationProvider;

  public ApplicationComponent_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static ApplicationComponent_Factory create(Provider<Application> applicationProvider) {
    return new ApplicationComponent_Factory(applicationProvider);
  }

  public static AssetAccessor provideComponent(Application application) {
    // A null AssetAccessor from the module becomes a NullPointerException from
    // checkNotNullFromProvides instead of an injected null.
    return Preconditions.checkNotNullFromProvides(AppModule.provideAppStateBinding(application));
  }

  @Override
  public AssetAccessor get() {
    return provideComponent(applicationProvider.get());
  }
}
