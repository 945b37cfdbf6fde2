/*
 * A Dagger Factory that builds an EntitlementActionUrlHandler from eight injected dependencies.
 * Each get() call asks every Provider for its value, then creates a new handler through
 * newInstance, so nothing is cached between calls. The static create and newInstance methods let
 * callers build the factory or a handler without using the constructor.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.tracking.TrackingDispatcher;

import dagger.internal.Factory;

import dispatchers.DispatcherProvider;

import javax.inject.Provider;

import app.issuecontent.IssueDeleter;

import kioskconfig.KioskConfigurationManager;

import requests.PurpleManagerRequestUrlBuilder;

public final class EntitlementActionUrlHandlerFactory
   implements Factory<EntitlementActionUrlHandler> {

   /**
    * Holds the MainActivity the handler is built for.
    */
   private final Provider<MainActivity> activityProvider;

   private final Provider<ActionUrlManager> actionUrlManagerProvider;

   /**
    * Supplies the KioskConfigurationManager.
    */
   private final Provider<KioskConfigurationManager> sessionProvider;

   private final Provider<EntitlementManager> entitlementManagerProvider;

   /**
    * Supplies the IssueDeleter.
    */
   private final Provider<IssueDeleter> dataProvider;

   private final Provider<TrackingDispatcher> trackingProvider;

   /**
    * Supplies the PurpleManagerRequestUrlBuilder.
    */
   private final Provider<PurpleManagerRequestUrlBuilder> analyticsProvider;

   /**
    * Supplies the DispatcherProvider.
    */
   private final Provider<DispatcherProvider> eventProvider;

   public EntitlementActionUrlHandlerFactory(Provider<MainActivity> activityProvider,
      Provider<ActionUrlManager> actionUrlManagerProvider,
      Provider<KioskConfigurationManager> sessionProvider,
      Provider<EntitlementManager> entitlementManagerProvider,
      Provider<IssueDeleter> dataProvider, Provider<TrackingDispatcher> trackingProvider,
      Provider<PurpleManagerRequestUrlBuilder> analyticsProvider,
      Provider<DispatcherProvider> eventProvider) {
      this.activityProvider = activityProvider;
      this.actionUrlManagerProvider = actionUrlManagerProvider;
      this.sessionProvider = sessionProvider;
      this.entitlementManagerProvider = entitlementManagerProvider;
      this.dataProvider = dataProvider;
      this.trackingProvider = trackingProvider;
      this.analyticsProvider = analyticsProvider;
      this.eventProvider = eventProvider;
   }

   public static EntitlementActionUrlHandlerFactory create(
      Provider<MainActivity> activityProvider,
      Provider<ActionUrlManager> actionUrlManagerProvider,
      Provider<KioskConfigurationManager> sessionProvider,
      Provider<EntitlementManager> entitlementManagerProvider,
      Provider<IssueDeleter> dataProvider, Provider<TrackingDispatcher> trackingProvider,
      Provider<PurpleManagerRequestUrlBuilder> analyticsProvider,
      Provider<DispatcherProvider> eventProvider) {
      return new EntitlementActionUrlHandlerFactory(activityProvider,
         actionUrlManagerProvider, sessionProvider, entitlementManagerProvider, dataProvider,
         trackingProvider, analyticsProvider, eventProvider);
   }

   /**
    * The arguments go to the handler's constructor in this exact order. Reordering them here would
    * change which dependency each constructor parameter receives.
    */
   public static EntitlementActionUrlHandler newInstance(MainActivity mainActivity,
      ActionUrlManager actionUrlManager, KioskConfigurationManager kioskConfigurationManager,
      EntitlementManager entitlementManager, IssueDeleter issueDeleter,
      TrackingDispatcher trackingDispatcher, PurpleManagerRequestUrlBuilder purpleManagerRequestUrlBuilder,
      DispatcherProvider dispatcherProvider2) {
      return new EntitlementActionUrlHandler(mainActivity, actionUrlManager,
         kioskConfigurationManager, entitlementManager, issueDeleter, trackingDispatcher,
         purpleManagerRequestUrlBuilder, dispatcherProvider2);
   }

   /**
    * All eight providers are asked again on every call, so scoped providers return shared objects
    * and unscoped ones return new objects each time.
    */
   @Override
   public EntitlementActionUrlHandler get() {
      return newInstance(activityProvider.get(), actionUrlManagerProvider.get(),
         sessionProvider.get(), entitlementManagerProvider.get(), dataProvider.get(),
         trackingProvider.get(), analyticsProvider.get(), eventProvider.get());
   }
}
