/*
 * A Dagger Factory that returns the MetadataManagerImpl from its provider, typed as
 * MetadataManager, by passing it through AppModule.bindAdapter on each get().
 */
package com.raltalor.purple.android;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import metadata.MetadataManager;
import metadata.MetadataManagerImpl;

public final class PassThroughFactory implements Factory<MetadataManager> {

   private final Provider<MetadataManagerImpl> provider;

   public PassThroughFactory(Provider<MetadataManagerImpl> provider) {
      this.provider = provider;
   }

   public static PassThroughFactory create(Provider<MetadataManagerImpl> provider) {
      return new PassThroughFactory(provider);
   }

   /**
    * The adapter comes back unchanged, and a null result is rejected with an exception.
    */
   public static MetadataManager newInstance(MetadataManagerImpl adapter) {
      return Preconditions.checkNotNullFromProvides(AppModule.bindAdapter(adapter));
   }

   @Override
   public MetadataManager get() {
      return newInstance(provider.get());
   }
}
