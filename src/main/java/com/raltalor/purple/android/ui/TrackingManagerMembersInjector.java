/*
 * Stores a TrackingDispatcher provider. Its static method writes a TrackingDispatcher into the
 * trackingManager field of a TrackingBaseFragment.
 */
package com.raltalor.purple.android.ui;

import com.raltalor.purple.android.tracking.TrackingDispatcher;

import javax.inject.Provider;

public final class TrackingManagerMembersInjector {
    private final Provider<TrackingDispatcher> trackingProvider;

    public TrackingManagerMembersInjector(Provider<TrackingDispatcher> trackingProvider) {
        this.trackingProvider = trackingProvider;
    }

    /**
     * Assigns directly, overwriting any earlier value.
     */
    public static void injectTrackingManager(TrackingBaseFragment trackingBaseFragment,
                                             TrackingDispatcher trackingManager) {
        trackingBaseFragment.trackingManager = trackingManager;
    }
}
