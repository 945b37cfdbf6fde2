/*
 * Dagger factory that builds an ActionUrlManager from an Application, an ActionUrlMapper and a
 * CoroutineScope. Each provider is resolved only when get() runs. The three values then go through
 * the static provideActionUrlManager helper to AppModule.provideActionUrlManager. The factory
 * keeps no built instance, so every get() call reaches the module method again.
 */
package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.actionurls.ActionUrlMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

public final class ActionUrlManager_Factory implements Factory<ActionUrlManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<ActionUrlMapper> mapperProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public ActionUrlManager_Factory(Provider<Application> applicationProvider,
      Provider<ActionUrlMapper> mapperProvider, Provider<CoroutineScope> scopeProvider) {
    this.applicationProvider = applicationProvider;
    this.mapperProvider = mapperProvider;
    this.scopeProvider = scopeProvider;
  }

  public static ActionUrlManager_Factory create(Provider<Application> applicationProvider,
      Provider<ActionUrlMapper> mapperProvider, Provider<CoroutineScope> scopeProvider) {
    return new ActionUrlManager_Factory(applicationProvider, mapperProvider, scopeProvider);
  }

  public static ActionUrlManager provideActionUrlManager(Application application,
      ActionUrlMapper mapper, CoroutineScope scope) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // the only result that can leave here is a non-null manager.
    return Preconditions.checkNotNullFromProvides(AppModule.provideActionUrlManager(application, mapper, scope));
  }

  @Override
  public ActionUrlManager get() {
    return provideActionUrlManager(applicationProvider.get(), mapperProvider.get(), scopeProvider.get());
  }
}
