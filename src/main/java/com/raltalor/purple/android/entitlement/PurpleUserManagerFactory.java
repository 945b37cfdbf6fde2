/*
 * Creates a new PurpleUserManager on every get call from the PersistentDataService that the stored
 * provider returns; create wraps the constructor, and newInstance takes the service directly.
 */
package com.raltalor.purple.android.entitlement;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.persistence.PersistentDataService;

public final class PurpleUserManagerFactory implements Factory<PurpleUserManager> {
    /**
     * Despite its name, this supplies the PersistentDataService handed to each manager.
     */
    private final Provider<PersistentDataService> userProvider;

    public PurpleUserManagerFactory(Provider<PersistentDataService> userProvider) {
        this.userProvider = userProvider;
    }

    @Override
    public PurpleUserManager get() {
        return newInstance(userProvider.get());
    }

    public static PurpleUserManagerFactory create(Provider<PersistentDataService> userProvider) {
        return new PurpleUserManagerFactory(userProvider);
    }

    public static PurpleUserManager newInstance(PersistentDataService persistentDataService) {
        return new PurpleUserManager(persistentDataService);
    }
}
