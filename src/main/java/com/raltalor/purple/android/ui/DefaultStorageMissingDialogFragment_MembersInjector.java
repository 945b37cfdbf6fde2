/*
 * Writes dependencies into a DefaultStorageMissingDialogFragment by assigning its fields directly.
 * Each of the three static inject methods sets a single field, so they can be called in any order.
 * The constructor stores one provider per dependency.
 */
package com.raltalor.purple.android.ui;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.kiosk.IssueContentManager;

import javax.inject.Provider;

public final class DefaultStorageMissingDialogFragment_MembersInjector {
    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    private final Provider<IssueContentManager> issueContentManagerProvider;

    private final Provider<SettingsStore> settingsManagerProvider;

    public DefaultStorageMissingDialogFragment_MembersInjector(Provider<ActionUrlManager> actionUrlManagerProvider,
                                                               Provider<IssueContentManager> issueContentManagerProvider,
                                                               Provider<SettingsStore> settingsManagerProvider) {
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.issueContentManagerProvider = issueContentManagerProvider;
        this.settingsManagerProvider = settingsManagerProvider;
    }

    /**
     * Assigns the field directly, so the field must be reachable from this package. Whatever value
     * is passed, including null, is stored as given.
     */
    public static void injectActionUrlManager(DefaultStorageMissingDialogFragment instance,
                                              ActionUrlManager actionUrlManager) {
        instance.actionUrlManager = actionUrlManager;
    }

    public static void injectIssueContentManager(DefaultStorageMissingDialogFragment instance,
                                                 IssueContentManager issueContentManager) {
        instance.issueContentManager = issueContentManager;
    }

    /**
     * Named injectConfig, but it writes the SettingsStore into the field settingsManager.
     */
    public static void injectConfig(DefaultStorageMissingDialogFragment instance,
                                    SettingsStore settingsStore) {
        instance.settingsManager = settingsStore;
    }
}
