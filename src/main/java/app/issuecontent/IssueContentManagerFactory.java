/*
 * Maps the PurpleIssueContentManager implementation onto the IssueContentManager interface by
 * routing it through AppBindingsModule.bindIssueContentManager.
 */
package app.issuecontent;

import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.PurpleIssueContentManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Among the factories here, CatalogSynchronizerFactory, DefaultKioskManagerFactory and
 * PurpleKioskContextFactory each take a provider of this interface type.
 */
public final class IssueContentManagerFactory implements Factory<IssueContentManager> {
  private final Provider<PurpleIssueContentManager> purpleIssueContentManagerProvider;

  public IssueContentManagerFactory(
      Provider<PurpleIssueContentManager> purpleIssueContentManagerProvider) {
    this.purpleIssueContentManagerProvider = purpleIssueContentManagerProvider;
  }

  @Override
  public IssueContentManager get() {
    return newInstance(purpleIssueContentManagerProvider.get());
  }

  public static IssueContentManagerFactory create(
      Provider<PurpleIssueContentManager> purpleIssueContentManagerProvider) {
    return new IssueContentManagerFactory(purpleIssueContentManagerProvider);
  }

  public static IssueContentManager newInstance(
      PurpleIssueContentManager purpleIssueContentManager) {
    // Returns the same object it received; a null from the provider becomes a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppBindingsModule.bindIssueContentManager(purpleIssueContentManager));
  }
}
