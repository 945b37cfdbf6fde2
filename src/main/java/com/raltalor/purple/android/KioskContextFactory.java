/*
 * A Dagger Factory that hands out the PurpleKioskContext from its provider as a KioskContext,
 * through AppModule.bindKioskContext, on each get().
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.PurpleKioskContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskContextFactory implements Factory<KioskContext> {

   private final Provider<PurpleKioskContext> provider;

   public KioskContextFactory(Provider<PurpleKioskContext> provider) {
      this.provider = provider;
   }

   public static KioskContextFactory create(Provider<PurpleKioskContext> provider) {
      return new KioskContextFactory(provider);
   }

   /**
    * Throws instead of returning null if the binding yields null.
    */
   public static KioskContext newInstance(PurpleKioskContext purpleKioskContext) {
      return Preconditions.checkNotNullFromProvides(AppModule.bindKioskContext(purpleKioskContext));
   }

   @Override
   public KioskContext get() {
      return newInstance(provider.get());
   }
}
