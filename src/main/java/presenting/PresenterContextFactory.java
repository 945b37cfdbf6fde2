/*
 * Builds a PresenterDependencies object from sixteen injected providers. The constructor and
 * create() only store the providers; nothing is resolved until get(). Each get() calls every
 * provider once, in constructor-parameter order, and passes the results straight to the
 * PresenterDependencies constructor. Whether two get() calls share instances depends on how each
 * provider is bound, not on this class, which keeps no other state.
 */
package presenting;

import app.issuecontent.KioskManager;
import app.purchases.BillingService;
import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.bookmarks.BookmarkManager;
import com.raltalor.purple.android.bookmarks.SoftBookmarkManager;
import com.raltalor.purple.android.config.AppConfigProvider;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.entitlement.UserManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.menu.AppMenuManager;
import com.raltalor.purple.android.plugin.PluginManager;
import com.raltalor.purple.android.presenter.ContentPresenter;
import com.raltalor.purple.android.tracking.TrackingDispatcher;
import content.manager.ContentManager;
import dagger.internal.Factory;
import dependencies.PresenterDependencies;
import javax.inject.Provider;
import metadata.MetadataManager;

/**
 * Dagger factory for the PresenterDependencies of one presenter component; each get() builds them
 * from the providers, in the order PresenterDependencies takes them.
 */
public final class PresenterContextFactory implements Factory<PresenterDependencies> {
  /**
   * The fields hold providers rather than values, so building the factory creates no dependency.
   * Each provider is first asked for a value inside get().
   */
  private final Provider<AppMenuManager> appMenuManagerProvider;

  /**
   * Supplies the TrackingDispatcher that the built dependencies carry; PresenterService exposes a
   * dispatcher of the same type.
   */
  private final Provider<TrackingDispatcher> trackingDispatcherProvider;

  /**
   * Supplies a SoftBookmarkManager, the same type that PresenterService exposes as its
   * storytelling state store.
   */
  private final Provider<SoftBookmarkManager> storytellingStateStoreProvider;

  private final Provider<SettingsStore> settingsStoreProvider;

  private final Provider<ActionUrlManager> actionUrlManagerProvider;

  private final Provider<BookmarkManager> bookmarkManagerProvider;

  /**
   * Supplies the ContentPresenter; PresenterManager and PresenterService hand out objects of this
   * same type.
   */
  private final Provider<ContentPresenter> contentPresenterProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ContentManager> contentManagerProvider;

  private final Provider<KioskContext> kioskContextProvider;

  private final Provider<KioskManager> kioskManagerProvider;

  private final Provider<IssueContentManager> issueContentManagerProvider;

  private final Provider<BillingService> billingServiceProvider;

  private final Provider<AppConfigProvider> appConfigProviderProvider;

  /**
   * Supplies a MetadataManager, the interface that MetadataManagerImpl implements by merging its
   * listeners' metadata.
   */
  private final Provider<MetadataManager> metadataManagerProvider;

  /**
   * This is last in every list. Adding a dependency means extending the fields, both parameter
   * lists and get() together, all in the same order.
   */
  private final Provider<PluginManager> pluginManagerProvider;

  /**
   * Stores each provider in its matching field without calling it. The parameter list and the
   * field list follow the same order, and get() repeats that order when building.
   */
  public PresenterContextFactory(Provider<AppMenuManager> appMenuManagerProvider,
      Provider<TrackingDispatcher> trackingDispatcherProvider,
      Provider<SoftBookmarkManager> storytellingStateStoreProvider,
      Provider<SettingsStore> settingsStoreProvider,
      Provider<ActionUrlManager> actionUrlManagerProvider,
      Provider<BookmarkManager> bookmarkManagerProvider,
      Provider<ContentPresenter> contentPresenterProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<KioskContext> kioskContextProvider,
      Provider<KioskManager> kioskManagerProvider,
      Provider<IssueContentManager> issueContentManagerProvider,
      Provider<BillingService> billingServiceProvider,
      Provider<AppConfigProvider> appConfigProviderProvider,
      Provider<MetadataManager> metadataManagerProvider,
      Provider<PluginManager> pluginManagerProvider) {
    this.appMenuManagerProvider = appMenuManagerProvider;
    this.trackingDispatcherProvider = trackingDispatcherProvider;
    this.storytellingStateStoreProvider = storytellingStateStoreProvider;
    this.settingsStoreProvider = settingsStoreProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.bookmarkManagerProvider = bookmarkManagerProvider;
    this.contentPresenterProvider = contentPresenterProvider;
    this.userManagerProvider = userManagerProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.kioskContextProvider = kioskContextProvider;
    this.kioskManagerProvider = kioskManagerProvider;
    this.issueContentManagerProvider = issueContentManagerProvider;
    this.billingServiceProvider = billingServiceProvider;
    this.appConfigProviderProvider = appConfigProviderProvider;
    this.metadataManagerProvider = metadataManagerProvider;
    this.pluginManagerProvider = pluginManagerProvider;
  }

  /**
   * A static entry point that returns a new factory on every call, unlike
   * PresenterSessionFactory.create(), which hands out one shared instance. The arguments are
   * passed through in the same order.
   */
  public static PresenterContextFactory create(Provider<AppMenuManager> appMenuManagerProvider,
      Provider<TrackingDispatcher> trackingDispatcherProvider,
      Provider<SoftBookmarkManager> storytellingStateStoreProvider,
      Provider<SettingsStore> settingsStoreProvider,
      Provider<ActionUrlManager> actionUrlManagerProvider,
      Provider<BookmarkManager> bookmarkManagerProvider,
      Provider<ContentPresenter> contentPresenterProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<KioskContext> kioskContextProvider,
      Provider<KioskManager> kioskManagerProvider,
      Provider<IssueContentManager> issueContentManagerProvider,
      Provider<BillingService> billingServiceProvider,
      Provider<AppConfigProvider> appConfigProviderProvider,
      Provider<MetadataManager> metadataManagerProvider,
      Provider<PluginManager> pluginManagerProvider) {
    return new PresenterContextFactory(appMenuManagerProvider, trackingDispatcherProvider, storytellingStateStoreProvider, settingsStoreProvider, actionUrlManagerProvider, bookmarkManagerProvider, contentPresenterProvider, userManagerProvider, contentManagerProvider, kioskContextProvider, kioskManagerProvider, issueContentManagerProvider, billingServiceProvider, appConfigProviderProvider, metadataManagerProvider, pluginManagerProvider);
  }

  /**
   * Each call builds a new PresenterDependencies and asks every provider again. The values go in
   * field order, which must match the parameters of that constructor.
   */
  @Override
  public PresenterDependencies get() {
    // Java evaluates arguments left to right, so the providers are asked in the listed order. If
    // one throws, the later ones are not asked and no PresenterDependencies is built.
    return new PresenterDependencies(appMenuManagerProvider.get(),
        trackingDispatcherProvider.get(),
        storytellingStateStoreProvider.get(),
        settingsStoreProvider.get(),
        actionUrlManagerProvider.get(),
        bookmarkManagerProvider.get(),
        contentPresenterProvider.get(),
        userManagerProvider.get(),
        contentManagerProvider.get(),
        kioskContextProvider.get(),
        kioskManagerProvider.get(),
        issueContentManagerProvider.get(),
        billingServiceProvider.get(),
        appConfigProviderProvider.get(),
        metadataManagerProvider.get(),
        pluginManagerProvider.get());
  }
}
