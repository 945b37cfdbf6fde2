/*
 * Assembles a PurpleKioskContext by calling its constructor with eleven collaborators: the
 * application, initializer, dispatcher provider, worker factory, preferences, kiosk manager,
 * entitlement manager, kiosk configuration, issue content manager, activity tracker and issue
 * storage. The factory stores only Provider references; all eleven are resolved on each get() and
 * a new context is built from them. It asks for interface types such as KioskManager and
 * IssueStorage, which other factories here produce from concrete classes.
 */
package app.issuecontent;

import android.app.Application;

import app.bootstrap.Initializer;
import app.persistence.InitializablePreferences;
import com.raltalor.purple.android.catalog.DaggerWorkerFactory;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.PurpleKioskContext;
import kioskconfig.KioskConfigurationManager;
import dagger.internal.Factory;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;

public final class PurpleKioskContextFactory implements Factory<PurpleKioskContext> {
  private final Provider<Application> applicationProvider;

  private final Provider<Initializer> initializerProvider;

  private final Provider<DispatcherProvider> dispatcherProviderProvider;

  private final Provider<DaggerWorkerFactory> workerFactoryProvider;

  private final Provider<InitializablePreferences> initializablePreferencesProvider;

  /**
   * Requests the KioskManager interface, which KioskManagerBindingFactory produces from a
   * DefaultKioskManager, rather than the concrete class.
   */
  private final Provider<KioskManager> kioskManagerProvider;

  private final Provider<EntitlementManager> entitlementManagerProvider;

  private final Provider<KioskConfigurationManager> kioskConfigurationManagerProvider;

  private final Provider<IssueContentManager> issueContentManagerProvider;

  private final Provider<ActivityTracker> activityTrackerProvider;

  /**
   * Requests IssueStorage, the interface that IssueCleanupManagerFactory produces from a
   * PurpleIssueCleanupManager.
   */
  private final Provider<IssueStorage> issueStorageProvider;

  /**
   * Construction only records the providers; nothing is resolved until get() is called.
   */
  public PurpleKioskContextFactory(Provider<Application> applicationProvider,
      Provider<Initializer> initializerProvider,
      Provider<DispatcherProvider> dispatcherProviderProvider,
      Provider<DaggerWorkerFactory> workerFactoryProvider,
      Provider<InitializablePreferences> initializablePreferencesProvider,
      Provider<KioskManager> kioskManagerProvider,
      Provider<EntitlementManager> entitlementManagerProvider,
      Provider<KioskConfigurationManager> kioskConfigurationManagerProvider,
      Provider<IssueContentManager> issueContentManagerProvider,
      Provider<ActivityTracker> activityTrackerProvider,
      Provider<IssueStorage> issueStorageProvider) {
    this.applicationProvider = applicationProvider;
    this.initializerProvider = initializerProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.workerFactoryProvider = workerFactoryProvider;
    this.initializablePreferencesProvider = initializablePreferencesProvider;
    this.kioskManagerProvider = kioskManagerProvider;
    this.entitlementManagerProvider = entitlementManagerProvider;
    this.kioskConfigurationManagerProvider = kioskConfigurationManagerProvider;
    this.issueContentManagerProvider = issueContentManagerProvider;
    this.activityTrackerProvider = activityTrackerProvider;
    this.issueStorageProvider = issueStorageProvider;
  }

  @Override
  public PurpleKioskContext get() {
    // Providers are called left to right in the listed order, so a dependency created on demand is
    // built before the ones after it, and an exception from any provider aborts the call before
    // the context is constructed.
    return newInstance(applicationProvider.get(), initializerProvider.get(), dispatcherProviderProvider.get(), workerFactoryProvider.get(), initializablePreferencesProvider.get(), kioskManagerProvider.get(), entitlementManagerProvider.get(), kioskConfigurationManagerProvider.get(), issueContentManagerProvider.get(), activityTrackerProvider.get(), issueStorageProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same eleven providers in the same order.
   */
  public static PurpleKioskContextFactory create(Provider<Application> applicationProvider,
      Provider<Initializer> initializerProvider,
      Provider<DispatcherProvider> dispatcherProviderProvider,
      Provider<DaggerWorkerFactory> workerFactoryProvider,
      Provider<InitializablePreferences> initializablePreferencesProvider,
      Provider<KioskManager> kioskManagerProvider,
      Provider<EntitlementManager> entitlementManagerProvider,
      Provider<KioskConfigurationManager> kioskConfigurationManagerProvider,
      Provider<IssueContentManager> issueContentManagerProvider,
      Provider<ActivityTracker> activityTrackerProvider,
      Provider<IssueStorage> issueStorageProvider) {
    return new PurpleKioskContextFactory(applicationProvider, initializerProvider, dispatcherProviderProvider, workerFactoryProvider, initializablePreferencesProvider, kioskManagerProvider, entitlementManagerProvider, kioskConfigurationManagerProvider, issueContentManagerProvider, activityTrackerProvider, issueStorageProvider);
  }

  /**
   * Builds a context directly from ready instances; since it calls a constructor, the result is
   * never null and no checkNotNullFromProvides step follows.
   */
  public static PurpleKioskContext newInstance(Application application, Initializer initializer,
      DispatcherProvider dispatcherProvider, DaggerWorkerFactory workerFactory,
      InitializablePreferences initializablePreferences, KioskManager kioskManager,
      EntitlementManager entitlementManager,
      KioskConfigurationManager kioskConfigurationManager,
      IssueContentManager issueContentManager, ActivityTracker activityTracker,
      IssueStorage issueStorage) {
    return new PurpleKioskContext(application, initializer, dispatcherProvider, workerFactory, initializablePreferences, kioskManager, entitlementManager, kioskConfigurationManager, issueContentManager, activityTracker, issueStorage);
  }
}
