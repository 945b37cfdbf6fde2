/*
 * Assembles a StorytellingConfig by resolving twenty-two dependencies and handing them, with the
 * StorytellingModule, to the module's createStorytellingEngine. Seven are app services:
 * application, resources, content file system, dispatchers, resource manager, issue content
 * manager and downloadable issue service. Thirteen are JavaScript interface providers or
 * factories, and the last two are a GraphQL catalog repository and the IssuePagerFragment itself.
 * get() reads every provider and passes the values through the static provideStorytellingEngine,
 * which applies the null check, so both paths behave the same.
 */
package app.issue;

import android.app.Application;
import android.content.res.Resources;

import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment;
import com.raltalor.purple.android.ui.web.AppJavaScriptInterfaceProvider;
import com.raltalor.purple.android.ui.web.BookmarkJavaScriptInterfaceProvider;
import com.raltalor.purple.android.ui.web.IssueJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.IssuePagerJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.EntitlementJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.CatalogJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.MediaJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.ConsentJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.ShareJavaScriptInterfaceProvider;
import com.raltalor.purple.android.ui.web.StateJavaScriptInterfaceProvider;
import com.raltalor.purple.android.ui.web.StoreJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.TrackingJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.ContentJavaScriptInterfaceFactory;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.storage.AppResourcesManager;
import content.DownloadableIssueService;
import app.issuecontent.ContentFileSystem;
import dispatchers.DispatcherProvider;

public final class StorytellingEngineFactory implements Factory<StorytellingConfig> {
  /**
   * Held as a plain instance rather than a provider, so every config is built by this one module
   * object.
   */
  private final StorytellingModule module;

  /**
   * Field names do not always match their types. For example, settingsProvider holds
   * DispatcherProvider and userPreferencesProvider holds AppResourcesManager. Go by the generic
   * type when rewiring.
   */
  private final Provider<Application> application;

  /**
   * Yields the ContentFileSystem, passed on as contentFileSystem.
   */
  private final Provider<ContentFileSystem> accessProvider;

  private final Provider<DispatcherProvider> settingsProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<AppResourcesManager> userPreferencesProvider;

  private final Provider<IssueContentManager> issueContentManagerProvider;

  /**
   * Yields the DownloadableIssueService despite the storage name.
   */
  private final Provider<DownloadableIssueService> storageProvider;

  private final Provider<AppJavaScriptInterfaceProvider> appInterfaceProvider;

  private final Provider<BookmarkJavaScriptInterfaceProvider> bookmarkInterfaceProvider;

  /**
   * Yields CatalogJavaScriptInterfaceFactory, whatever the page name suggests.
   */
  private final Provider<CatalogJavaScriptInterfaceFactory> pageInterfaceProvider;

  /**
   * Yields ConsentJavaScriptInterfaceFactory, not a search interface.
   */
  private final Provider<ConsentJavaScriptInterfaceFactory> searchInterfaceProvider;

  /**
   * Yields ContentJavaScriptInterfaceFactory, not a view interface.
   */
  private final Provider<ContentJavaScriptInterfaceFactory> viewInterfaceProvider;

  /**
   * Yields EntitlementJavaScriptInterfaceFactory, not a navigation interface.
   */
  private final Provider<EntitlementJavaScriptInterfaceFactory> navigationInterfaceProvider;

  /**
   * Yields IssueJavaScriptInterfaceFactory, not a config interface.
   */
  private final Provider<IssueJavaScriptInterfaceFactory> configInterfaceProvider;

  /**
   * Yields IssuePagerJavaScriptInterfaceFactory, which is a different type from the
   * IssueJavaScriptInterfaceFactory in configInterfaceProvider.
   */
  private final Provider<IssuePagerJavaScriptInterfaceFactory> javaScriptInterfaceFactoryProvider;

  /**
   * Yields MediaJavaScriptInterfaceFactory, not a resource interface.
   */
  private final Provider<MediaJavaScriptInterfaceFactory> resourceInterfaceProvider;

  private final Provider<ShareJavaScriptInterfaceProvider> shareInterfaceProvider;

  private final Provider<StateJavaScriptInterfaceProvider> stateInterfaceProvider;

  private final Provider<StoreJavaScriptInterfaceFactory> storeInterfaceProvider;

  private final Provider<TrackingJavaScriptInterfaceFactory> trackingInterfaceProvider;

  private final Provider<GraphQLCatalogRepository> catalogRepositoryProvider;

  /**
   * The fragment is itself an input, so the graph must be able to supply an IssuePagerFragment
   * whenever a config is built.
   */
  private final Provider<IssuePagerFragment> fragmentProvider;

  /**
   * All twenty-two provider parameters have distinct generic types. Passing two of them in swapped
   * positions is therefore a compile error rather than a silent miswiring.
   */
  public StorytellingEngineFactory(StorytellingModule module, Provider<Application> application,
      Provider<ContentFileSystem> accessProvider, Provider<DispatcherProvider> settingsProvider,
      Provider<Resources> resourcesProvider, Provider<AppResourcesManager> userPreferencesProvider,
      Provider<IssueContentManager> issueContentManagerProvider,
      Provider<DownloadableIssueService> storageProvider,
      Provider<AppJavaScriptInterfaceProvider> appInterfaceProvider,
      Provider<BookmarkJavaScriptInterfaceProvider> bookmarkInterfaceProvider,
      Provider<CatalogJavaScriptInterfaceFactory> pageInterfaceProvider,
      Provider<ConsentJavaScriptInterfaceFactory> searchInterfaceProvider,
      Provider<ContentJavaScriptInterfaceFactory> viewInterfaceProvider,
      Provider<EntitlementJavaScriptInterfaceFactory> navigationInterfaceProvider,
      Provider<IssueJavaScriptInterfaceFactory> configInterfaceProvider,
      Provider<IssuePagerJavaScriptInterfaceFactory> javaScriptInterfaceFactoryProvider,
      Provider<MediaJavaScriptInterfaceFactory> resourceInterfaceProvider,
      Provider<ShareJavaScriptInterfaceProvider> shareInterfaceProvider,
      Provider<StateJavaScriptInterfaceProvider> stateInterfaceProvider,
      Provider<StoreJavaScriptInterfaceFactory> storeInterfaceProvider,
      Provider<TrackingJavaScriptInterfaceFactory> trackingInterfaceProvider,
      Provider<GraphQLCatalogRepository> catalogRepositoryProvider,
      Provider<IssuePagerFragment> fragmentProvider) {
    this.module = module;
    this.application = application;
    this.accessProvider = accessProvider;
    this.settingsProvider = settingsProvider;
    this.resourcesProvider = resourcesProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.issueContentManagerProvider = issueContentManagerProvider;
    this.storageProvider = storageProvider;
    this.appInterfaceProvider = appInterfaceProvider;
    this.bookmarkInterfaceProvider = bookmarkInterfaceProvider;
    this.pageInterfaceProvider = pageInterfaceProvider;
    this.searchInterfaceProvider = searchInterfaceProvider;
    this.viewInterfaceProvider = viewInterfaceProvider;
    this.navigationInterfaceProvider = navigationInterfaceProvider;
    this.configInterfaceProvider = configInterfaceProvider;
    this.javaScriptInterfaceFactoryProvider = javaScriptInterfaceFactoryProvider;
    this.resourceInterfaceProvider = resourceInterfaceProvider;
    this.shareInterfaceProvider = shareInterfaceProvider;
    this.stateInterfaceProvider = stateInterfaceProvider;
    this.storeInterfaceProvider = storeInterfaceProvider;
    this.trackingInterfaceProvider = trackingInterfaceProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.fragmentProvider = fragmentProvider;
  }

  /**
   * Static alias for the constructor, with the same parameter list and order.
   */
  public static StorytellingEngineFactory create(StorytellingModule module,
      Provider<Application> application, Provider<ContentFileSystem> accessProvider,
      Provider<DispatcherProvider> settingsProvider, Provider<Resources> resourcesProvider,
      Provider<AppResourcesManager> userPreferencesProvider,
      Provider<IssueContentManager> issueContentManagerProvider,
      Provider<DownloadableIssueService> storageProvider,
      Provider<AppJavaScriptInterfaceProvider> appInterfaceProvider,
      Provider<BookmarkJavaScriptInterfaceProvider> bookmarkInterfaceProvider,
      Provider<CatalogJavaScriptInterfaceFactory> pageInterfaceProvider,
      Provider<ConsentJavaScriptInterfaceFactory> searchInterfaceProvider,
      Provider<ContentJavaScriptInterfaceFactory> viewInterfaceProvider,
      Provider<EntitlementJavaScriptInterfaceFactory> navigationInterfaceProvider,
      Provider<IssueJavaScriptInterfaceFactory> configInterfaceProvider,
      Provider<IssuePagerJavaScriptInterfaceFactory> javaScriptInterfaceFactoryProvider,
      Provider<MediaJavaScriptInterfaceFactory> resourceInterfaceProvider,
      Provider<ShareJavaScriptInterfaceProvider> shareInterfaceProvider,
      Provider<StateJavaScriptInterfaceProvider> stateInterfaceProvider,
      Provider<StoreJavaScriptInterfaceFactory> storeInterfaceProvider,
      Provider<TrackingJavaScriptInterfaceFactory> trackingInterfaceProvider,
      Provider<GraphQLCatalogRepository> catalogRepositoryProvider,
      Provider<IssuePagerFragment> fragmentProvider) {
    return new StorytellingEngineFactory(module, application, accessProvider, settingsProvider, resourcesProvider, userPreferencesProvider, issueContentManagerProvider, storageProvider, appInterfaceProvider, bookmarkInterfaceProvider, pageInterfaceProvider, searchInterfaceProvider, viewInterfaceProvider, navigationInterfaceProvider, configInterfaceProvider, javaScriptInterfaceFactoryProvider, resourceInterfaceProvider, shareInterfaceProvider, stateInterfaceProvider, storeInterfaceProvider, trackingInterfaceProvider, catalogRepositoryProvider, fragmentProvider);
  }

  /**
   * Takes resolved values instead of providers, so it can be called with objects already in hand.
   * The parameter names copy the misleading field names (pageInterface is a
   * CatalogJavaScriptInterfaceFactory), so match arguments by type.
   */
  public static StorytellingConfig provideStorytellingEngine(StorytellingModule module,
      Application application, ContentFileSystem contentFileSystem,
      DispatcherProvider dispatcherProvider, Resources resources,
      AppResourcesManager appResourcesManager, IssueContentManager issueContentManager,
      DownloadableIssueService downloadableIssueService,
      AppJavaScriptInterfaceProvider appInterface,
      BookmarkJavaScriptInterfaceProvider bookmarkInterface,
      CatalogJavaScriptInterfaceFactory pageInterface,
      ConsentJavaScriptInterfaceFactory searchInterface,
      ContentJavaScriptInterfaceFactory viewInterface,
      EntitlementJavaScriptInterfaceFactory navigationInterface,
      IssueJavaScriptInterfaceFactory configInterface,
      IssuePagerJavaScriptInterfaceFactory javaScriptInterfaceFactory,
      MediaJavaScriptInterfaceFactory resourceInterface,
      ShareJavaScriptInterfaceProvider shareInterface,
      StateJavaScriptInterfaceProvider stateInterface,
      StoreJavaScriptInterfaceFactory storeInterface,
      TrackingJavaScriptInterfaceFactory trackingInterface,
      GraphQLCatalogRepository catalogRepository, IssuePagerFragment fragment) {
    // checkNotNullFromProvides turns a null from createStorytellingEngine into a
    // NullPointerException, so a StorytellingConfig from this factory is never null.
    return Preconditions.checkNotNullFromProvides(module.createStorytellingEngine(application, contentFileSystem, dispatcherProvider, resources, appResourcesManager, issueContentManager, downloadableIssueService, appInterface, bookmarkInterface, pageInterface, searchInterface, viewInterface, navigationInterface, configInterface, javaScriptInterfaceFactory, resourceInterface, shareInterface, stateInterface, storeInterface, trackingInterface, catalogRepository, fragment));
  }

  @Override
  public StorytellingConfig get() {
    // Java evaluates these arguments left to right, so the providers are asked in declaration
    // order, from application to fragmentProvider. If one throws, the later ones are not consulted
    // and no config is built. Each call requests fresh values, so sharing depends on the
    // providers.
    return provideStorytellingEngine(module, application.get(), accessProvider.get(), settingsProvider.get(), resourcesProvider.get(), userPreferencesProvider.get(), issueContentManagerProvider.get(), storageProvider.get(), appInterfaceProvider.get(), bookmarkInterfaceProvider.get(), pageInterfaceProvider.get(), searchInterfaceProvider.get(), viewInterfaceProvider.get(), navigationInterfaceProvider.get(), configInterfaceProvider.get(), javaScriptInterfaceFactoryProvider.get(), resourceInterfaceProvider.get(), shareInterfaceProvider.get(), stateInterfaceProvider.get(), storeInterfaceProvider.get(), trackingInterfaceProvider.get(), catalogRepositoryProvider.get(), fragmentProvider.get());
  }
}
