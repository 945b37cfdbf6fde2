/*
 * Lets the injector obtain a FeedbackEmailHelper. The seven providers are stored at construction,
 * and each get() resolves every one of them and forwards the objects through provideInstance to
 * AppModule.provideFeedbackEmailHelper, which must not return null. Because provideInstance is
 * static, code that already holds the seven objects can build a helper without creating the
 * factory.
 */
package com.raltalor.purple.android;

import android.app.Application;
import app.storage.AppResourcesManager;
import app.bootstrap.Initializer;
import com.raltalor.purple.android.feedback.FeedbackEmailHelper;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.tracking.TrackingDispatcher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import presenter.PresenterManager;
import errors.ErrorReporter;

/**
 * Builds a FeedbackEmailHelper from seven collaborators, including the device-id Initializer and
 * the ErrorReporter from ErrorReporterFactory.
 */
public final class FeedbackEmailHelperFactory implements Factory<FeedbackEmailHelper> {
  private final Provider<Application> applicationProvider;

  /**
   * emailSettingsProvider yields the AppResourcesManager, which is passed second to the module
   * method.
   */
  private final Provider<AppResourcesManager> emailSettingsProvider;

  private final Provider<Initializer> deviceIdProvider;

  private final Provider<KioskContext> kioskContextProvider;

  /**
   * storageProvider yields the PresenterManager, which is passed fifth.
   */
  private final Provider<PresenterManager> storageProvider;

  private final Provider<TrackingDispatcher> trackerProvider;

  /**
   * configProvider supplies the ErrorReporter, which becomes the last argument, named config, of
   * the module method.
   */
  private final Provider<ErrorReporter> configProvider;

  public FeedbackEmailHelperFactory(Provider<Application> applicationProvider,
      Provider<AppResourcesManager> emailSettingsProvider,
      Provider<Initializer> deviceIdProvider, Provider<KioskContext> kioskContextProvider,
      Provider<PresenterManager> storageProvider, Provider<TrackingDispatcher> trackerProvider,
      Provider<ErrorReporter> configProvider) {
    this.applicationProvider = applicationProvider;
    this.emailSettingsProvider = emailSettingsProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.kioskContextProvider = kioskContextProvider;
    this.storageProvider = storageProvider;
    this.trackerProvider = trackerProvider;
    this.configProvider = configProvider;
  }

  public static FeedbackEmailHelperFactory create(Provider<Application> applicationProvider,
      Provider<AppResourcesManager> emailSettingsProvider,
      Provider<Initializer> deviceIdProvider, Provider<KioskContext> kioskContextProvider,
      Provider<PresenterManager> storageProvider, Provider<TrackingDispatcher> trackerProvider,
      Provider<ErrorReporter> configProvider) {
    return new FeedbackEmailHelperFactory(applicationProvider, emailSettingsProvider, deviceIdProvider, kioskContextProvider, storageProvider, trackerProvider, configProvider);
  }

  public static FeedbackEmailHelper provideInstance(Application application,
      AppResourcesManager emailSettings, Initializer deviceIdManager,
      KioskContext kioskContext, PresenterManager storage, TrackingDispatcher tracker,
      ErrorReporter config) {
    // The seven arguments reach AppModule.provideFeedbackEmailHelper in the same positional order
    // as the parameters here, and a null result makes checkNotNullFromProvides throw.
    return Preconditions.checkNotNullFromProvides(AppModule.provideFeedbackEmailHelper(application, emailSettings, deviceIdManager, kioskContext, storage, tracker, config));
  }

  @Override
  public FeedbackEmailHelper get() {
    // Each call resolves all seven providers anew, left to right in field order, so any side
    // effect of a provider runs once per get().
    return provideInstance(applicationProvider.get(), emailSettingsProvider.get(), deviceIdProvider.get(), kioskContextProvider.get(), storageProvider.get(), trackerProvider.get(), configProvider.get());
  }
}
