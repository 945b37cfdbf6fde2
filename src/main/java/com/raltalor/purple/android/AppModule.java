/*
 * Static factory methods that build the app's shared objects out of one another. The configuration
 * manager supplies the app id, release mode, version and manager base URL. These flow through the
 * request URL builder and the interceptors into an OkHttpClient, and then into Retrofit and the
 * status and push registration APIs created from it. The release mode also switches the error
 * reporter, the HTTP logging level and an OkHttp event listener. The bind methods return their
 * argument unchanged so an implementation can be asked for by its interface, and the Dagger
 * Factory classes in this package call these methods and reject a null result.
 */
package com.raltalor.purple.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import androidx.room.Room;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.actionurls.ActionUrlMapper;
import com.raltalor.purple.android.actionurls.PurpleActionUrlManager;
import com.raltalor.purple.android.bookmarks.BookmarkDatabase;
import com.raltalor.purple.android.bookmarks.BookmarkManager;
import com.raltalor.purple.android.bookmarks.PurpleBookmarkManager;
import com.raltalor.purple.android.bookmarks.PurpleSoftBookmarkManager;
import com.raltalor.purple.android.bookmarks.SoftBookmarkManager;
import com.raltalor.purple.android.bookmarks.migrations.Migration_21_ByteState;
import com.raltalor.purple.android.catalog.PurpleAppSharingService;
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl;
import com.raltalor.purple.android.config.AppConfigManager;
import com.raltalor.purple.android.config.AppConfigProvider;
import com.raltalor.purple.android.config.DynamicConfigManager;
import com.raltalor.purple.android.config.PurpleDynamicConfigManager;
import com.raltalor.purple.android.config.ReleaseMode;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.content.manager.AndroidContentManager;
import com.raltalor.purple.android.core.PurpleDeviceIdManager;
import com.raltalor.purple.android.core.startup.AppInitializationManager;
import com.raltalor.purple.android.entitlement.PurpleUserManager;
import com.raltalor.purple.android.entitlement.UserManager;
import com.raltalor.purple.android.feedback.FeedbackEmailHelper;
import com.raltalor.purple.android.installreferrer.AndroidInstallReferrerService;
import com.raltalor.purple.android.installreferrer.InstallReferrerService;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.PurpleKioskContext;
import com.raltalor.purple.android.lifecycle.DefaultAppLifecycleService;
import com.raltalor.purple.android.menu.AppMenuManager;
import com.raltalor.purple.android.menu.PurpleAppMenuManager;
import com.raltalor.purple.android.plugin.PluginManager;
import com.raltalor.purple.android.push.PurplePushListener;
import com.raltalor.purple.android.push.PurplePushManager;
import com.raltalor.purple.android.push.PushManager;
import com.raltalor.purple.android.resources.PurpleAppResourcesManager;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.tracking.PurpleTrackingManager;
import com.raltalor.purple.android.tracking.TrackingDispatcher;
import com.raltalor.purple.android.ui.content.PurplePresenterManager;
import com.raltalor.purple.android.ui.errors.PreviewAppErrorReporter;

import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.logging.HttpLoggingInterceptor.Level;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

import retrofit2.Retrofit;

import com.raltalor.purple.android.R;
import bookmarks.migrations.AddPageLabelMigration;
import bookmarks.migrations.AddIssueTypeMigration;
import bookmarks.migrations.RenameContentIdToIssueIdMigration;
import bookmarks.migrations.RebuildBookmarksAndStatesMigration;
import bookmarks.migrations.PresenterRenameMigration;
import bookmarks.migrations.RecreateBookmarksTableMigration;
import bookmarks.migrations.AddCreatedAndLegacyMigration;
import bookmarks.migrations.AddSharingColumnsMigration;
import bookmarks.migrations.AlterIdToTextMigration;
import bookmarks.migrations.AddCustomDataMigration;
import bookmarks.migrations.EncodeContentIdMigration;
import bookmarks.migrations.RecreateBookmarksWithIdKeyMigration;
import content.manager.ContentManager;
import app.bootstrap.Initializer;
import dispatchers.DispatcherProvider;
import errorreporters.DefaultErrorReporter;
import errors.ErrorReporter;
import javax.inject.Provider;
import interceptors.ManagerRequestInterceptor;
import app.issuecontent.IssueDeleter;
import lifecycle.AppLifecycleService;
import metadata.MetadataManager;
import metadata.MetadataManagerImpl;
import app.network.HttpLogger;
import requests.PurpleManagerRequestUrlBuilder;
import app.network.UserAgentBuilder;
import app.persistence.EncryptedPreferences;
import app.persistence.InitializablePreferences;
import app.persistence.PersistentDataService;
import app.persistence.ResourcePreferences;
import presenter.PresenterManager;
import firebase.PushRegistrationApi;
import firebase.FirebaseService;
import app.storage.AppResourcesManager;
import retrofit2.converter.gson.GsonConverterFactory;
import config.settings.SettingsManager;
import sharing.AppSharingService;
import appstatus.AppStatusApi;
import app.sharing.ShareMessageResolver;
import testing.TestModeListener;

/**
 * Abstract and holding only static methods, so no instance is ever needed; every method builds a
 * new object from its parameters or returns one it was handed.
 */
public abstract class AppModule {

   /**
    * Opens the bookmarks.db Room database with every listed schema migration registered.
    */
   public static BookmarkDatabase provideBookmarkDatabase(Application application) {
      // Room picks migrations by their start and end versions, not by their order in this list. If
      // an installed version has no chain of migrations to the current one, opening the database
      // fails, because no destructive fallback is set.
      return Room.databaseBuilder(application, BookmarkDatabase.class, "bookmarks.db")
         .addMigrations(AddPageLabelMigration.INSTANCE, RebuildBookmarksAndStatesMigration.INSTANCE,
            Migration_21_ByteState.INSTANCE, PresenterRenameMigration.INSTANCE,
            RecreateBookmarksTableMigration.INSTANCE, AddCreatedAndLegacyMigration.INSTANCE, AddSharingColumnsMigration.INSTANCE,
            AlterIdToTextMigration.INSTANCE, AddCustomDataMigration.INSTANCE, EncodeContentIdMigration.INSTANCE,
            RecreateBookmarksWithIdKeyMigration.INSTANCE, AddIssueTypeMigration.INSTANCE, RenameContentIdToIssueIdMigration.INSTANCE)
         .build();
   }

   /**
    * Copies the app id, release mode and app version out of the config manager at build time, so
    * the URL builder keeps the values that were current at that moment.
    */
   public static PurpleManagerRequestUrlBuilder provideContentStore(Application application,
      AppConfigManager appConfigManager, Initializer initializer) {
      return new PurpleManagerRequestUrlBuilder(application, appConfigManager.getAppId(),
         appConfigManager.getReleaseMode(), appConfigManager.getAppVersion(), initializer);
   }

   /**
    * Reads and writes the private app_settings preferences file directly, rather than the
    * SharedPreferences that provideResourceStore receives.
    */
   public static SettingsManager provideAppSettings(Application application) {
      final Resources resources = application.getResources();
      final SharedPreferences sharedPreferences = application.getSharedPreferences(
         "app_settings", Context.MODE_PRIVATE);
      // Resources give the defaults, and the app_settings file holds stored values.
      final ResourcePreferences persistentDataService = new ResourcePreferences(resources,
         sharedPreferences);
      return new SettingsManager(application, persistentDataService);
   }

   /**
    * Gson handles request and response bodies. The base URL must end in an empty path segment or
    * Retrofit rejects it, which is why provideHttpUrl appends one.
    */
   public static Retrofit provideRetrofit(OkHttpClient okHttpClient, HttpUrl httpUrl) {
      return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).client(okHttpClient)
         .baseUrl(httpUrl).build();
   }

   /**
    * The RegistryMatcher is left empty, so the serializer uses only the Simple XML framework's
    * built-in transforms plus whatever the annotation strategy finds on the types.
    */
   public static Serializer provideSerializer() {
      RegistryMatcher matcher = new RegistryMatcher();
      return new Persister(new AnnotationStrategy(), matcher);
   }

   /**
    * Returns the preferences wrapper already initialized, so no caller sees it before a key is
    * set.
    */
   public static InitializablePreferences provideSettingsManager(Application application,
      PersistentDataService persistentDataService, Initializer initializer) {
      final Context context = application.getApplicationContext();
      final InitializablePreferences sharedPreferences = new EncryptedPreferences(context,
         persistentDataService);
      // The key is the initializer's name. It must be set here, before the object is handed out.
      sharedPreferences.initializeWithKey(initializer.getName());
      return sharedPreferences;
   }

   /**
    * TEST mode gets a new PreviewAppErrorReporter on each call. Every other mode gets the one
    * shared DefaultErrorReporter.INSTANCE.
    */
   public static ErrorReporter provideErrorReporter(AppConfigManager appConfigManager) {
      ErrorReporter errorReporter;
      final ReleaseMode releaseMode = appConfigManager.getReleaseMode();
      if (releaseMode == ReleaseMode.TEST) {
         errorReporter = new PreviewAppErrorReporter();
      }
      else {
         errorReporter = DefaultErrorReporter.INSTANCE;
      }
      return errorReporter;
   }

   /**
    * Only RELEASE turns logging off. Every other mode, TEST included, logs at HEADERS, which
    * covers request and response lines and headers but not bodies.
    */
   public static HttpLoggingInterceptor provideHttpLoggingInterceptor(AppConfigManager appConfigManager) {
      final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
      final Level level;
      if (appConfigManager.getReleaseMode() == ReleaseMode.RELEASE) {
         level = Level.NONE;
      }
      else {
         level = Level.HEADERS;
      }
      loggingInterceptor.setLevel(level);
      return loggingInterceptor;
   }

   /**
    * Application interceptors run in the order they are added. The set's interceptors therefore
    * change each request first, and the logging interceptor, added last, logs the request as they
    * left it.
    */
   public static OkHttpClient provideOkHttpClient(AppConfigManager appConfigManager,
      Set<Interceptor> interceptors, HttpLoggingInterceptor loggingInterceptor) {
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      // In TEST mode, each call gets an event listener from the test listener's factory. Other
      // modes keep OkHttp's default, which records no events.
      if (appConfigManager.getReleaseMode() == ReleaseMode.TEST) {
         builder.eventListenerFactory(new TestModeListener.Factory());
      }
      // Every connection this client opens gets its sockets from HttpLogger.
      builder.socketFactory(new HttpLogger());
      // The order here is the set's own iteration order, so no interceptor in the set should
      // depend on running before another one.
      for (Interceptor interceptor : interceptors) {
         builder.addInterceptor(interceptor);
      }
      builder.addInterceptor(loggingInterceptor);
      return builder.build();
   }

   /**
    * Hands out the concrete metadata manager under its interface. PassThroughFactory wraps this
    * call.
    */
   public static MetadataManager bindAdapter(MetadataManagerImpl input) {
      return input;
   }

   public static PresenterManager providePresenterManager(Application application,
      AppConfigManager appConfigManager) {
      return new PurplePresenterManager(application, appConfigManager);
   }

   /**
    * The bookmark manager works against the Room database from provideBookmarkDatabase and reports
    * through the tracking dispatcher.
    */
   public static PurpleBookmarkManager provideBookmarkManager(Application application,
      BookmarkDatabase bookmarkDatabase, TrackingDispatcher trackingDispatcher,
      DispatcherProvider dispatcherProvider) {
      return new PurpleBookmarkManager(application, bookmarkDatabase, trackingDispatcher,
         dispatcherProvider);
   }

   public static PurplePushListener providePushListener(Application application) {
      return new PurplePushListener(application);
   }

   /**
    * The push manager talks to the server through the Retrofit-created PushRegistrationApi and
    * keeps its state in the persistent data service.
    */
   public static PurplePushManager providePushManager(FirebaseService firebaseService,
      AppConfigManager appConfigManager, PushRegistrationApi pushRegistrationAPI,
      PersistentDataService persistentDataService, MetadataManager metadataManager,
      DispatcherProvider dispatcherProvider) {
      return new PurplePushManager(firebaseService, appConfigManager, pushRegistrationAPI,
         persistentDataService, metadataManager, dispatcherProvider);
   }

   /**
    * The tracking manager needs the push manager. The PushManager it receives is the same
    * PurplePushManager, passed through bindPushManager.
    */
   public static TrackingDispatcher provideTrackingManager(Application application,
      AppResourcesManager appResourcesManager, AppConfigManager appConfigManager,
      ActionUrlManager actionUrlManager, Initializer initializer, PushManager pushManager,
      ErrorReporter errorReporter, ConsentManagementPlatform consentManagementPlatform,
      DispatcherProvider dispatcherProvider, CoroutineScope externalScope) {
      return new PurpleTrackingManager(application, appResourcesManager, appConfigManager,
         actionUrlManager, initializer, pushManager, errorReporter, consentManagementPlatform,
         dispatcherProvider, externalScope);
   }

   public static PushManager bindPushManager(PurplePushManager purplePushManager) {
      return purplePushManager;
   }

   public static SettingsStore bindAppConfig(SettingsManager appConfigManager) {
      return appConfigManager;
   }

   /**
    * Builds the resolver from the config provider.
    */
   public static ShareMessageResolver provideStatusHandler(
      AppConfigProvider appConfigProvider, IssueDeleter deleter) {
      return new ShareMessageResolver(appConfigProvider);
   }

   public static AppSharingService provideAppSharingService(Application application,
      AppConfigManager appConfigManager) {
      return new PurpleAppSharingService(application, appConfigManager);
   }

   /**
    * Persistent data is kept in whatever SharedPreferences is injected, with defaults from the
    * given Resources.
    */
   public static PersistentDataService provideResourceStore(Resources resources,
      SharedPreferences sharedPreferences) {
      return new ResourcePreferences(resources, sharedPreferences);
   }

   public static SoftBookmarkManager provideSoftBookmarkManager(
      SharedPreferences softBookmarksPreferences) {
      return new PurpleSoftBookmarkManager(softBookmarksPreferences);
   }

   /**
    * A separate private preferences file named softbookmarks holds the soft bookmarks, apart from
    * the Room bookmark database.
    */
   public static SharedPreferences provideSoftBookmarksPreferences(Application application) {
      return application.getSharedPreferences("softbookmarks", Context.MODE_PRIVATE);
   }

   /**
    * The User-Agent product token is PKAndroid, and its version comes from the userAgentVersion
    * string resource, so changing the version only needs a resource edit.
    */
   public static Interceptor provideUserAgentInterceptor(Application application) {
      return UserAgentBuilder.create("PKAndroid", application.getString(
         R.string.userAgentVersion));
   }

   public static UserManager bindEntitlementManager(
      PurpleUserManager purpleUserManager) {
      return purpleUserManager;
   }

   public static AppInitializationManager provideAppInitializationManager(
      DispatcherProvider dispatcherProvider) {
      return new AppInitializationManager(dispatcherProvider);
   }

   /**
    * Every dependency arrives as a Provider. Each one is resolved only when the plugin manager
    * calls get(), not when this method runs.
    */
   public static PluginManager providePluginManager(
      Application application, Provider<ConsentManagementPlatform> consentManagementPlatformProvider,
      Provider<Initializer> initializerProvider,
      Provider<AppConfigProvider> appConfigProviderProvider,
      Provider<AppLifecycleService> appLifecycleServiceProvider,
      Provider<DispatcherProvider> dispatcherProviderProvider,
      Provider<CoroutineScope> externalScopeProvider) {
      return new com.raltalor.purple.android.plugin.PurplePluginManager(application,
         consentManagementPlatformProvider, initializerProvider, appConfigProviderProvider,
         appLifecycleServiceProvider, dispatcherProviderProvider, externalScopeProvider);
   }

   public static ActionUrlManager provideActionUrlManager(Application application,
      ActionUrlMapper actionUrlMapper, CoroutineScope externalScope) {
      return new PurpleActionUrlManager(application, actionUrlMapper, externalScope);
   }

   /**
    * The mapper reads app resources and reports failures through the error reporter.
    */
   public static ActionUrlMapper provideActionUrlMapper(AppResourcesManager appResourcesManager,
      ErrorReporter errorReporter, DispatcherProvider dispatcherProvider) {
      return new ActionUrlMapper(appResourcesManager, errorReporter, dispatcherProvider);
   }

   public static AssetAccessor provideAppStateBinding(Application application) {
      return new AssetResourceReader(application);
   }

   public static AppLifecycleService bindLifecycleService(DefaultAppLifecycleService purpleAppManager) {
      return purpleAppManager;
   }

   public static AppMenuManager bindMenuManager(PurpleAppMenuManager appMenuManager) {
      return appMenuManager;
   }

   public static AppResourcesManager bindResourcesManager(PurpleAppResourcesManager appResourcesManager) {
      return appResourcesManager;
   }

   /**
    * Retrofit builds the interface implementation. Its relative paths resolve against the base URL
    * from provideHttpUrl.
    */
   public static AppStatusApi provideAppStatusApi(Retrofit retrofit) {
      return retrofit.create(AppStatusApi.class);
   }

   /**
    * The status manager combines connectivity state, stored data and the status API to work out
    * the app's status.
    */
   public static AppStatusManager provideAppStatusManager(Application application,
      AppConfigManager appConfigManager, ConnectivityService connectivityService,
      PersistentDataService persistentDataService, AppStatusApi appStatusApi) {
      return new AppStatusManager(application, appConfigManager, connectivityService,
         persistentDataService, appStatusApi);
   }

   public static HttpUrl provideHttpUrl(AppConfigManager appConfigManager) {
      return HttpUrl.get(appConfigManager.getManagerBaseUrl()).newBuilder().addPathSegment("")
         .build();
   }

   public static BookmarkManager bindBookmarkManager(PurpleBookmarkManager purpleBookmarkManager) {
      return purpleBookmarkManager;
   }

   public static AppConfigProvider bindReleaseConfig(
      AppConfigManager appConfigManager) {
      return appConfigManager;
   }

   public static ConnectivityService provideConnectivityService(
      ConnectivityManager connectivityManager, Application application) {
      return new ConnectivityServiceImpl(application, connectivityManager);
   }

   /**
    * The factory alone decides which consent platform is used.
    */
   public static ConsentManagementPlatform provideConsentManagementPlatform(
      ConsentManagementPlatformFactory factory) {
      return factory.createPlatform();
   }

   /**
    * Returns the content manager's instance for this application rather than building a new one.
    */
   public static ContentManager provideAndroidContentManager(Application application) {
      return AndroidContentManager.getInstance(application);
   }

   /**
    * Adds the manager request handling, built from the URL builder, to the interceptor set that
    * provideOkHttpClient installs.
    */
   public static Interceptor provideInterceptor(PurpleManagerRequestUrlBuilder purpleManagerRequestUrlBuilder) {
      return new ManagerRequestInterceptor(purpleManagerRequestUrlBuilder);
   }

   /**
    * The device id manager is what callers receive when they ask for an Initializer.
    */
   public static Initializer bindDeviceIdManager(PurpleDeviceIdManager purpleDeviceIdManager) {
      return purpleDeviceIdManager;
   }

   public static DynamicConfigManager bindDynamicConfig(
      PurpleDynamicConfigManager purpleDynamicConfigManager) {
      return purpleDynamicConfigManager;
   }

   /**
    * The helper takes the kiosk context and the presenter manager along with the usual resources,
    * tracking and error reporting.
    */
   public static FeedbackEmailHelper provideFeedbackEmailHelper(Application application,
      AppResourcesManager appResourcesManager, Initializer initializer,
      KioskContext kioskContext, PresenterManager presenterManager,
      TrackingDispatcher trackingDispatcher, ErrorReporter errorReporter) {
      return new FeedbackEmailHelper(application, appResourcesManager, initializer, kioskContext,
         presenterManager, trackingDispatcher, errorReporter);
   }

   public static PushRegistrationApi providePushRegistrationApi(Retrofit retrofit) {
      return retrofit.create(PushRegistrationApi.class);
   }

   public static InstallReferrerService bindInstallReferrerService(
      AndroidInstallReferrerService androidInstallReferrerService) {
      return androidInstallReferrerService;
   }

   public static KioskContext bindKioskContext(PurpleKioskContext purpleKioskContext) {
      return purpleKioskContext;
   }

}
