/*
 * Exposes a PurpleUserManager as the UserManager interface through
 * AppModule.bindEntitlementManager. get() resolves the provider on each call and rejects a null
 * result.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.entitlement.PurpleUserManager;
import com.raltalor.purple.android.entitlement.UserManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UserManagerFactory implements Factory<UserManager> {
  private final Provider<PurpleUserManager> userManagerProvider;

  public UserManagerFactory(Provider<PurpleUserManager> userManagerProvider) {
    this.userManagerProvider = userManagerProvider;
  }

  public static UserManagerFactory create(Provider<PurpleUserManager> userManagerProvider) {
    return new UserManagerFactory(userManagerProvider);
  }

  public static UserManager provideInstance(PurpleUserManager userManager) {
    // Both types come from the entitlement package. A null from bindEntitlementManager surfaces
    // here as a NullPointerException rather than later at a call site.
    return Preconditions.checkNotNullFromProvides(AppModule.bindEntitlementManager(userManager));
  }

  @Override
  public UserManager get() {
    return provideInstance(userManagerProvider.get());
  }
}
