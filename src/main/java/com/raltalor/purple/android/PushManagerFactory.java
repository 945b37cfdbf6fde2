/*
 * Exposes the concrete PurplePushManager as a PushManager. get() fetches the manager, and
 * AppModule.bindPushManager returns it under that type, null-checked.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.push.PurplePushManager;
import com.raltalor.purple.android.push.PushManager;

public final class PushManagerFactory implements dagger.internal.Factory<PushManager> {
  private final javax.inject.Provider<PurplePushManager> pushManagerProvider;

  public PushManagerFactory(javax.inject.Provider<PurplePushManager> pushManagerProvider) {
    this.pushManagerProvider = pushManagerProvider;
  }

  public static PushManagerFactory create(javax.inject.Provider<PurplePushManager> pushManagerProvider) {
    return new PushManagerFactory(pushManagerProvider);
  }

  public static PushManager newInstance(PurplePushManager manager) {
    // A null from the provider is passed on unchecked; only bindPushManager's result is checked.
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule
            .bindPushManager(manager)
    );
  }

  @Override
  public PushManager get() {
    // TrackingFactory takes a PushManager among its ten inputs, and this factory yields that type.
    return newInstance(pushManagerProvider.get());
  }
}
