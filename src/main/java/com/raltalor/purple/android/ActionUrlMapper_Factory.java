/*
 * Dagger factory for ActionUrlMapper. get() resolves the AppResourcesManager, ErrorReporter and
 * DispatcherProvider providers in that order and hands them to AppModule.provideActionUrlMapper.
 * No instance is kept here, so each get() call builds through the module again.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.actionurls.ActionUrlMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dispatchers.DispatcherProvider;
import errors.ErrorReporter;
import javax.inject.Provider;
import app.storage.AppResourcesManager;

public final class ActionUrlMapper_Factory implements Factory<ActionUrlMapper> {
  private final Provider<AppResourcesManager> webProvider;

  private final Provider<ErrorReporter> dataProvider;

  private final Provider<DispatcherProvider> servicesProvider;

  public ActionUrlMapper_Factory(Provider<AppResourcesManager> webProvider,
      Provider<ErrorReporter> dataProvider, Provider<DispatcherProvider> servicesProvider) {
    this.webProvider = webProvider;
    this.dataProvider = dataProvider;
    this.servicesProvider = servicesProvider;
  }

  public static ActionUrlMapper_Factory create(Provider<AppResourcesManager> webProvider,
      Provider<ErrorReporter> dataProvider, Provider<DispatcherProvider> servicesProvider) {
    return new ActionUrlMapper_Factory(webProvider, dataProvider, servicesProvider);
  }

  public static ActionUrlMapper provideActionUrlMapper(AppResourcesManager web,
      ErrorReporter data, DispatcherProvider services) {
    // The arguments keep their declared order (web, data, services) to match the module method's
    // parameters. A null return ends in a NullPointerException from checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(AppModule.provideActionUrlMapper(web, data, services));
  }

  @Override
  public ActionUrlMapper get() {
    return provideActionUrlMapper(webProvider.get(), dataProvider.get(), servicesProvider.get());
  }
}
