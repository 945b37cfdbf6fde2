/*
 * Creates a PurpleKioskActionUrlHandler from five collaborators and, before returning it, calls
 * KioskActionUrlHandlerInjector.initialize, which invokes registerHandler on the new object.
 * Construction and registration therefore happen together on every get(), while newInstance alone
 * yields a handler that has not been registered.
 */
package app.issuecontent;

import app.purchases.BillingService;
import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.kiosk.PurpleKioskActionUrlHandler;
import kioskconfig.KioskConfigurationManager;
import dagger.internal.Factory;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;

public final class KioskActionUrlHandlerFactory implements Factory<PurpleKioskActionUrlHandler> {
  private final Provider<KioskConfigurationManager> kioskContextProvider;

  private final Provider<ActivityTracker> preferencesProvider;

  private final Provider<ActionUrlManager> actionUrlManagerProvider;

  private final Provider<BillingService> downloadProvider;

  private final Provider<DispatcherProvider> analyticsProvider;

  public KioskActionUrlHandlerFactory(Provider<KioskConfigurationManager> kioskContextProvider,
      Provider<ActivityTracker> preferencesProvider,
      Provider<ActionUrlManager> actionUrlManagerProvider,
      Provider<BillingService> downloadProvider,
      Provider<DispatcherProvider> analyticsProvider
  ) {
    this.kioskContextProvider = kioskContextProvider;
    this.preferencesProvider = preferencesProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.downloadProvider = downloadProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public PurpleKioskActionUrlHandler get() {
    // Providers are resolved left to right, matching the constructor's parameters: a
    // KioskConfigurationManager, an ActivityTracker, an ActionUrlManager, a BillingService and a
    // DispatcherProvider.
    PurpleKioskActionUrlHandler instance = newInstance(kioskContextProvider.get(), preferencesProvider.get(), actionUrlManagerProvider.get(), downloadProvider.get(), analyticsProvider.get());
    // Registration runs only after the constructor has finished, so registerHandler acts on a
    // fully built object; without this line get() would return a handler whose registerHandler was
    // never called.
    KioskActionUrlHandlerInjector.initialize(instance);
    return instance;
  }

  public static KioskActionUrlHandlerFactory create(
      Provider<KioskConfigurationManager> kioskContextProvider,
      Provider<ActivityTracker> preferencesProvider,
      Provider<ActionUrlManager> actionUrlManagerProvider, Provider<BillingService> downloadProvider,
      Provider<DispatcherProvider> analyticsProvider) {
    return new KioskActionUrlHandlerFactory(kioskContextProvider, preferencesProvider, actionUrlManagerProvider, downloadProvider, analyticsProvider);
  }

  /**
   * Builds the handler without calling registerHandler; a caller using this method directly needs
   * to call KioskActionUrlHandlerInjector.initialize itself if registration is required.
   */
  public static PurpleKioskActionUrlHandler newInstance(
      KioskConfigurationManager kioskContext, ActivityTracker preferences,
      ActionUrlManager actionUrlManager, BillingService download,
      DispatcherProvider analytics) {
    return new PurpleKioskActionUrlHandler(kioskContext, preferences, actionUrlManager, download, analytics);
  }
}
