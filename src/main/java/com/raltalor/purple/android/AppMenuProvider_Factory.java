/*
 * Dagger factory that supplies the AppMenuManager binding from a PurpleAppMenuManager, routed
 * through AppModule.bindMenuManager on each get() call.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.menu.AppMenuManager;
import com.raltalor.purple.android.menu.PurpleAppMenuManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppMenuProvider_Factory implements Factory<AppMenuManager> {
  private final Provider<PurpleAppMenuManager> managerProvider;

  public AppMenuProvider_Factory(Provider<PurpleAppMenuManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static AppMenuProvider_Factory create(Provider<PurpleAppMenuManager> managerProvider) {
    return new AppMenuProvider_Factory(managerProvider);
  }

  public static AppMenuManager provideAppMenu(PurpleAppMenuManager manager) {
    // Whatever AppModule.bindMenuManager returns becomes the AppMenuManager.
    // checkNotNullFromProvides throws a NullPointerException instead of handing out null.
    return Preconditions.checkNotNullFromProvides(AppModule.bindMenuManager(manager));
  }

  @Override
  public AppMenuManager get() {
    return provideAppMenu(managerProvider.get());
  }
}
