/*
 * Builds the CatalogQueries object through CatalogModule.provideQueryProvider, supplying the
 * application, kiosk configuration manager, initializer and entitlement manager as resolved
 * instances. The SubscriptionCodesManager and AccountService are handled differently: their
 * Provider objects are passed straight through, so this factory never calls get() on them and the
 * module decides whether and when they are resolved. A null result from the module raises
 * NullPointerException.
 */
package app.issuecontent;

import android.app.Application;

import app.account.AccountService;
import app.bootstrap.Initializer;
import app.catalog.model.CatalogQueries;
import app.purchases.SubscriptionCodesManager;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.CatalogModule;
import kioskconfig.KioskConfigurationManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class KioskServiceFactory implements Factory<CatalogQueries> {
  private final CatalogModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<KioskConfigurationManager> kioskConfigurationManagerProvider;

  private final Provider<Initializer> initializerProvider;

  private final Provider<EntitlementManager> entitlementManagerProvider;

  /**
   * Passed on to the module as a Provider rather than resolved here.
   */
  private final Provider<SubscriptionCodesManager> subscriptionCodeManagerProvider;

  private final Provider<AccountService> accountServiceProvider;

  public KioskServiceFactory(CatalogModule module, Provider<Application> applicationProvider,
      Provider<KioskConfigurationManager> kioskConfigurationManagerProvider,
      Provider<Initializer> initializerProvider,
      Provider<EntitlementManager> entitlementManagerProvider,
      Provider<SubscriptionCodesManager> subscriptionCodeManagerProvider,
      Provider<AccountService> accountServiceProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.kioskConfigurationManagerProvider = kioskConfigurationManagerProvider;
    this.initializerProvider = initializerProvider;
    this.entitlementManagerProvider = entitlementManagerProvider;
    this.subscriptionCodeManagerProvider = subscriptionCodeManagerProvider;
    this.accountServiceProvider = accountServiceProvider;
  }

  @Override
  public CatalogQueries get() {
    // Only the first four providers are resolved, in order; the last two arguments are the
    // providers themselves, so producing CatalogQueries creates no SubscriptionCodesManager or
    // AccountService at this point. Resolving them here would also mean changing the newInstance
    // and module signatures.
    return newInstance(module, applicationProvider.get(), kioskConfigurationManagerProvider.get(), initializerProvider.get(), entitlementManagerProvider.get(), subscriptionCodeManagerProvider, accountServiceProvider);
  }

  public static KioskServiceFactory create(CatalogModule module,
      Provider<Application> applicationProvider,
      Provider<KioskConfigurationManager> kioskConfigurationManagerProvider,
      Provider<Initializer> initializerProvider,
      Provider<EntitlementManager> entitlementManagerProvider,
      Provider<SubscriptionCodesManager> subscriptionCodeManagerProvider,
      Provider<AccountService> accountServiceProvider) {
    return new KioskServiceFactory(module, applicationProvider, kioskConfigurationManagerProvider, initializerProvider, entitlementManagerProvider, subscriptionCodeManagerProvider, accountServiceProvider);
  }

  /**
   * The parameters mix instances and providers in the same order as provideQueryProvider, so a
   * caller without a component has to wrap the last two dependencies in Provider objects.
   */
  public static CatalogQueries newInstance(CatalogModule module, Application application,
      KioskConfigurationManager kioskConfigurationManager, Initializer initializer,
      EntitlementManager entitlementManager,
      Provider<SubscriptionCodesManager> subscriptionCodeManagerProvider,
      Provider<AccountService> accountServiceProvider) {
    return Preconditions.checkNotNullFromProvides(module.provideQueryProvider(application, kioskConfigurationManager, initializer, entitlementManager, subscriptionCodeManagerProvider, accountServiceProvider));
  }
}
