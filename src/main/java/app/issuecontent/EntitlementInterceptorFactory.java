package app.issuecontent;

import com.raltalor.purple.android.entitlement.EntitlementManager;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import dagger.Lazy;
import okhttp3.Interceptor;

/**
 * Builds the entitlement header interceptor around a lazily resolved EntitlementManager.
 */
public final class EntitlementInterceptorFactory implements Factory<Interceptor> {
  private final Provider<EntitlementManager> entitlementManagerProvider;

  public EntitlementInterceptorFactory(Provider<EntitlementManager> entitlementManagerProvider) {
    this.entitlementManagerProvider = entitlementManagerProvider;
  }

  @Override
  public Interceptor get() {
    // DoubleCheck.lazy turns the provider into the Lazy that the interceptor expects, so the manager
    // is resolved on first use rather than when the interceptor is built.
    return newInstance(DoubleCheck.lazy(entitlementManagerProvider));
  }

  public static EntitlementInterceptorFactory create(
      Provider<EntitlementManager> entitlementManagerProvider) {
    return new EntitlementInterceptorFactory(entitlementManagerProvider);
  }

  public static Interceptor newInstance(Lazy<EntitlementManager> entitlementManager) {
    return Preconditions.checkNotNullFromProvides(AppBindingsModule.provideEntitlementInterceptor(entitlementManager));
  }
}
