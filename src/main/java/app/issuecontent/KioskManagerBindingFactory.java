/*
 * Presents the DefaultKioskManager from its provider as a KioskManager by passing it through
 * AppBindingsModule.bindKioskManager.
 */
package app.issuecontent;

import com.raltalor.purple.android.kiosk.DefaultKioskManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class KioskManagerBindingFactory implements Factory<KioskManager> {
  private final Provider<DefaultKioskManager> defaultKioskManagerProvider;

  public KioskManagerBindingFactory(Provider<DefaultKioskManager> defaultKioskManagerProvider) {
    this.defaultKioskManagerProvider = defaultKioskManagerProvider;
  }

  @Override
  public KioskManager get() {
    // No instance is cached here; each get() asks the provider again.
    return newInstance(defaultKioskManagerProvider.get());
  }

  public static KioskManagerBindingFactory create(
      Provider<DefaultKioskManager> defaultKioskManagerProvider) {
    return new KioskManagerBindingFactory(defaultKioskManagerProvider);
  }

  public static KioskManager newInstance(DefaultKioskManager defaultKioskManager) {
    // The null check can only fire if the provider returned null, because the bind method returns
    // its argument.
    return Preconditions.checkNotNullFromProvides(AppBindingsModule.bindKioskManager(defaultKioskManager));
  }
}
