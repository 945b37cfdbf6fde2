package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.raltalor.purple.android.AppRequestManager;
import com.raltalor.purple.android.PurpleGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Hands Glide the app's module and its request managers (AppRequestManager), in the place where Glide's annotation
 * processor puts them; this build runs no annotation processor. Glide finds the class by its name.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final PurpleGlideModule appGlideModule = new PurpleGlideModule();

  GeneratedAppGlideModuleImpl(Context context) {
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return AppRequestManager::new;
  }
}
