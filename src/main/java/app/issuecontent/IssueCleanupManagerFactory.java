/*
 * Supplies IssueStorage by taking a PurpleIssueCleanupManager from its provider and returning it,
 * through AppBindingsModule.bindIssueCleanupManager, under the interface type.
 */
package app.issuecontent;

import com.raltalor.purple.android.kiosk.PurpleIssueCleanupManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The IssueStorage it yields is the type CatalogSynchronizerFactory and PurpleKioskContextFactory
 * request.
 */
public final class IssueCleanupManagerFactory implements Factory<IssueStorage> {
  private final Provider<PurpleIssueCleanupManager> purpleIssueCleanupManagerProvider;

  public IssueCleanupManagerFactory(
      Provider<PurpleIssueCleanupManager> purpleIssueCleanupManagerProvider) {
    this.purpleIssueCleanupManagerProvider = purpleIssueCleanupManagerProvider;
  }

  @Override
  public IssueStorage get() {
    return newInstance(purpleIssueCleanupManagerProvider.get());
  }

  public static IssueCleanupManagerFactory create(
      Provider<PurpleIssueCleanupManager> purpleIssueCleanupManagerProvider) {
    return new IssueCleanupManagerFactory(purpleIssueCleanupManagerProvider);
  }

  public static IssueStorage newInstance(PurpleIssueCleanupManager purpleIssueCleanupManager) {
    // Throws NullPointerException only when the provider gave null, since the bind method passes
    // its argument straight through.
    return Preconditions.checkNotNullFromProvides(AppBindingsModule.bindIssueCleanupManager(purpleIssueCleanupManager));
  }
}
