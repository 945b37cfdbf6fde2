/*
 * Exposes the PurpleEntitlementManager obtained from its provider as the EntitlementManager
 * interface through AppBindingsModule.bindEntitlementManager.
 */
package app.issuecontent;

import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.entitlement.PurpleEntitlementManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EntitlementManagerFactory implements Factory<EntitlementManager> {
  /**
   * Source of the concrete manager; how often a new manager is created is decided by this
   * provider, not by the factory.
   */
  private final Provider<PurpleEntitlementManager> purpleEntitlementManagerProvider;

  public EntitlementManagerFactory(
      Provider<PurpleEntitlementManager> purpleEntitlementManagerProvider) {
    this.purpleEntitlementManagerProvider = purpleEntitlementManagerProvider;
  }

  @Override
  public EntitlementManager get() {
    return newInstance(purpleEntitlementManagerProvider.get());
  }

  public static EntitlementManagerFactory create(
      Provider<PurpleEntitlementManager> purpleEntitlementManagerProvider) {
    return new EntitlementManagerFactory(purpleEntitlementManagerProvider);
  }

  public static EntitlementManager newInstance(PurpleEntitlementManager purpleEntitlementManager) {
    // The bind method returns its argument, so the null check fails only if the provider itself
    // yielded null.
    return Preconditions.checkNotNullFromProvides(AppBindingsModule.bindEntitlementManager(purpleEntitlementManager));
  }
}
