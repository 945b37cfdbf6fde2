/*
 * Creates the user-agent interceptor from the Application, whose string resources supply the
 * version part, by delegating to AppBindingsModule.createUserAgentInterceptor.
 */
package app.issuecontent;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;

public final class UserAgentInterceptorFactory implements Factory<Interceptor> {
  private final Provider<Application> applicationProvider;

  public UserAgentInterceptorFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Interceptor get() {
    // The version resource is read again on every get(), since nothing is cached here.
    return newInstance(applicationProvider.get());
  }

  public static UserAgentInterceptorFactory create(Provider<Application> applicationProvider) {
    return new UserAgentInterceptorFactory(applicationProvider);
  }

  public static Interceptor newInstance(Application application) {
    return Preconditions.checkNotNullFromProvides(AppBindingsModule.createUserAgentInterceptor(application));
  }
}
