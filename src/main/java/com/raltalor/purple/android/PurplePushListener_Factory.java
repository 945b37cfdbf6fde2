/*
 * Dagger factory that supplies a PurplePushListener created by AppModule.providePushListener from
 * the Application resolved at get() time.
 */
package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.push.PurplePushListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PurplePushListener_Factory implements Factory<PurplePushListener> {
  private final Provider<Application> applicationProvider;

  public PurplePushListener_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static PurplePushListener_Factory create(Provider<Application> applicationProvider) {
    return new PurplePushListener_Factory(applicationProvider);
  }

  public static PurplePushListener providePushListener(Application application) {
    // Nothing is cached here, so each get() yields whatever the module returns. A null listener
    // throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providePushListener(application));
  }

  @Override
  public PurplePushListener get() {
    return providePushListener(applicationProvider.get());
  }
}
