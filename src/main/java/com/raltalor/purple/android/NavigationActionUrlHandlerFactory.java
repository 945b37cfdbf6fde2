/*
 * Builds a NavigationActionUrlHandler for a MainActivity by calling its constructor directly with
 * eight collaborators, unlike factories such as UserManagerFactory that go through an AppModule
 * method. The eight providers are stored at construction. Each get() resolves all of them left to
 * right and passes the results to provideInstance in the order the fields are declared. Because a
 * MainActivity is one of the inputs, the handler is tied to whatever activity activityProvider
 * returns at the moment get() is called.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.config.AppConfigProvider;
import com.raltalor.purple.android.tracking.TrackingDispatcher;
import dispatchers.DispatcherProvider;
import dagger.internal.Factory;
import content.DownloadableIssueService;
import javax.inject.Provider;
import app.issuecontent.IssueStorage;
import kioskconfig.KioskConfigurationManager;

public final class NavigationActionUrlHandlerFactory implements Factory<NavigationActionUrlHandler> {
  private final Provider<MainActivity> activityProvider;

  private final Provider<ActionUrlManager> actionUrlManagerProvider;

  private final Provider<AppConfigProvider> configProvider;

  private final Provider<KioskConfigurationManager> settingsProvider;

  /**
   * navigationProvider supplies the DownloadableIssueService, pushProvider the IssueStorage and
   * storageProvider the DispatcherProvider, so match these fields by type, not by name, when
   * editing the wiring.
   */
  private final Provider<DownloadableIssueService> navigationProvider;

  private final Provider<TrackingDispatcher> trackerProvider;

  private final Provider<IssueStorage> pushProvider;

  private final Provider<DispatcherProvider> storageProvider;

  /**
   * All eight provider types differ, so swapping two of these arguments or assignments is caught
   * at compile time instead of producing a wrongly built handler.
   */
  public NavigationActionUrlHandlerFactory(Provider<MainActivity> activityProvider,
      Provider<ActionUrlManager> actionUrlManagerProvider,
      Provider<AppConfigProvider> configProvider,
      Provider<KioskConfigurationManager> settingsProvider,
      Provider<DownloadableIssueService> navigationProvider,
      Provider<TrackingDispatcher> trackerProvider, Provider<IssueStorage> pushProvider,
      Provider<DispatcherProvider> storageProvider) {
    this.activityProvider = activityProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.configProvider = configProvider;
    this.settingsProvider = settingsProvider;
    this.navigationProvider = navigationProvider;
    this.trackerProvider = trackerProvider;
    this.pushProvider = pushProvider;
    this.storageProvider = storageProvider;
  }

  public static NavigationActionUrlHandlerFactory create(Provider<MainActivity> activityProvider,
      Provider<ActionUrlManager> actionUrlManagerProvider,
      Provider<AppConfigProvider> configProvider,
      Provider<KioskConfigurationManager> settingsProvider,
      Provider<DownloadableIssueService> navigationProvider,
      Provider<TrackingDispatcher> trackerProvider, Provider<IssueStorage> pushProvider,
      Provider<DispatcherProvider> storageProvider) {
    return new NavigationActionUrlHandlerFactory(activityProvider, actionUrlManagerProvider, configProvider, settingsProvider, navigationProvider, trackerProvider, pushProvider, storageProvider);
  }

  public static NavigationActionUrlHandler provideInstance(MainActivity activity,
      ActionUrlManager actionUrlManager, AppConfigProvider config,
      KioskConfigurationManager settings, DownloadableIssueService navigation,
      TrackingDispatcher tracker, IssueStorage push, DispatcherProvider storage) {
    // A constructor call cannot yield null, so no null check is applied here, unlike the factories
    // that go through the module.
    return new NavigationActionUrlHandler(activity, actionUrlManager, config, settings, navigation, tracker, push, storage);
  }

  @Override
  public NavigationActionUrlHandler get() {
    // Every call builds a new handler from freshly resolved providers, so two get() calls return
    // two distinct handler objects.
    return provideInstance(activityProvider.get(), actionUrlManagerProvider.get(), configProvider.get(), settingsProvider.get(), navigationProvider.get(), trackerProvider.get(), pushProvider.get(), storageProvider.get());
  }
}
