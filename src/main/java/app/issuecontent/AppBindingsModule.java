/*
 * Holds static binding and construction methods that the factory classes in this package call. The
 * bind methods return their argument unchanged under an interface type, so consumers depend on
 * AccountService, EntitlementManager, IssueStorage, IssueContentManager or KioskManager rather
 * than on the concrete classes. The network methods form a chain: provideRetrofit combines an
 * OkHttpClient with a base HttpUrl, and provideEntitlementApi turns that Retrofit into an
 * EntitlementApi. The remaining two methods each produce an OkHttp interceptor, one for the user
 * agent and one for entitlement authorization.
 */
package app.issuecontent;

import android.app.Application;

import app.account.AccountService;
import com.raltalor.purple.android.account.AccountServiceImpl;
import com.raltalor.purple.android.entitlement.EntitlementApi;
import com.raltalor.purple.android.entitlement.EntitlementAuthorizationHeaderInterceptor;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.entitlement.NullOnEmptyConverterFactory;
import com.raltalor.purple.android.entitlement.PurpleEntitlementManager;
import com.raltalor.purple.android.kiosk.DefaultKioskManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.PurpleIssueCleanupManager;
import com.raltalor.purple.android.kiosk.PurpleIssueContentManager;
import retrofit2.converter.gson.GsonConverterFactory;
import app.network.UserAgentBuilder;
import dagger.Lazy;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import com.raltalor.purple.android.R;
import retrofit2.Retrofit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * General App dependency module.
 */
public abstract class AppBindingsModule {

  private static final Logger logger = LoggerFactory.getLogger(AppBindingsModule.class);

  public static Interceptor createUserAgentInterceptor(Application application) {
    // The product token is fixed, while the version comes from the app's string resources rather
    // than from code, so the same method serves any build that defines that resource.
    return UserAgentBuilder.create("PKAndroid", application.getString(R.string.user_agent_version));
  }

  /**
   * Only the static type changes; a caller that asks for AccountService receives this very
   * AccountServiceImpl object.
   */
  public static AccountService bindAccountService(AccountServiceImpl accountService) {
    return accountService;
  }

  public static EntitlementManager bindEntitlementManager(PurpleEntitlementManager entitlementManager) {
    return entitlementManager;
  }

  public static EntitlementApi provideEntitlementApi(Retrofit retrofit) {
    // Retrofit creates a proxy implementation of the interface; with eager validation configured
    // in provideRetrofit, problems in EntitlementApi's method declarations surface when
    // EntitlementApiFactory.get runs.
    return retrofit.create(EntitlementApi.class);
  }

  public static Interceptor provideEntitlementInterceptor(Lazy<EntitlementManager> entitlementManager) {
    // The method reference defers Lazy.get until the interceptor asks for the manager, and a
    // Dagger Lazy keeps the first instance it returns, so later requests reuse that same manager.
    return new EntitlementAuthorizationHeaderInterceptor(entitlementManager::get);
  }

  /**
   * Retrofit's baseUrl rejects a URL whose path does not end in a slash with
   * IllegalArgumentException, so the HttpUrl passed here must end with one.
   */
  public static Retrofit provideRetrofit(OkHttpClient okHttpClient,
                                         HttpUrl httpUrl) {
    // Converter order matters: NullOnEmptyConverterFactory is added first, so it gets the first
    // chance to handle each response before GsonConverterFactory does. With validateEagerly
    // set, service interfaces are checked when create() is called rather than on the first
    // request.
    return new Retrofit.Builder()
            .addConverterFactory(new NullOnEmptyConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(httpUrl)
            .client(okHttpClient)
            .validateEagerly(true)
            .build();
  }

  /**
   * Exposes the cleanup manager under the IssueStorage type, which CatalogSynchronizerFactory and
   * PurpleKioskContextFactory request.
   */
  public static IssueStorage bindIssueCleanupManager(PurpleIssueCleanupManager issueCleanupManager) {
    return issueCleanupManager;
  }

  public static IssueContentManager bindIssueContentManager(PurpleIssueContentManager issueContentManager) {
    return issueContentManager;
  }

  /**
   * Lets KioskManagerBindingFactory and PurpleKioskContextFactory work with the KioskManager
   * interface while DefaultKioskManager remains the implementation.
   */
  public static KioskManager bindKioskManager(DefaultKioskManager kioskManager) {
    return kioskManager;
  }
}
