/*
 * Supplies an AccountService by taking an AccountServiceImpl from its provider and passing it
 * through AppBindingsModule.bindAccountService, which returns the same object typed as the
 * interface.
 */
package app.issuecontent;

import app.account.AccountService;
import com.raltalor.purple.android.account.AccountServiceImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AccountServiceFactory implements Factory<AccountService> {
  private final Provider<AccountServiceImpl> accountServiceImplProvider;

  public AccountServiceFactory(Provider<AccountServiceImpl> accountServiceImplProvider) {
    this.accountServiceImplProvider = accountServiceImplProvider;
  }

  @Override
  public AccountService get() {
    // The provider is asked again on every get(), so whether callers share one implementation is
    // decided by that provider, not by this class.
    return newInstance(accountServiceImplProvider.get());
  }

  public static AccountServiceFactory create(
      Provider<AccountServiceImpl> accountServiceImplProvider) {
    return new AccountServiceFactory(accountServiceImplProvider);
  }

  public static AccountService newInstance(AccountServiceImpl accountServiceImpl) {
    // checkNotNullFromProvides throws NullPointerException on a null result, which can only happen
    // here if the provider itself gave null, since the bind method returns its argument.
    return Preconditions.checkNotNullFromProvides(AppBindingsModule.bindAccountService(accountServiceImpl));
  }
}
