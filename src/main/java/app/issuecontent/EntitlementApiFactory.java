/*
 * Supplies the EntitlementApi by handing a Retrofit instance to
 * AppBindingsModule.provideEntitlementApi and rejecting a null result.
 */
package app.issuecontent;

import com.raltalor.purple.android.entitlement.EntitlementApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class EntitlementApiFactory implements Factory<EntitlementApi> {
  private final Provider<Retrofit> retrofitProvider;

  public EntitlementApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public EntitlementApi get() {
    // Each call fetches Retrofit from its provider and has it create the API implementation again
    // rather than reusing an earlier one.
    return newInstance(retrofitProvider.get());
  }

  public static EntitlementApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new EntitlementApiFactory(retrofitProvider);
  }

  public static EntitlementApi newInstance(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppBindingsModule.provideEntitlementApi(retrofit));
  }
}
