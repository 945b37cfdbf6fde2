/*
 * Fills the dependency fields of an ExternalStorageFoundDialogFragment through three static
 * methods, each of which assigns one field and nothing else. Because the methods are independent,
 * the order of calls does not matter. The constructor keeps one provider per dependency.
 */
package com.raltalor.purple.android.ui;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.kiosk.IssueContentManager;

import javax.inject.Provider;

public final class ExternalStorageFoundDialogFragment_MembersInjector {
    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    private final Provider<IssueContentManager> issueContentManagerProvider;

    private final Provider<SettingsStore> settingsManagerProvider;

    public ExternalStorageFoundDialogFragment_MembersInjector(Provider<ActionUrlManager> actionUrlManagerProvider,
                                                              Provider<IssueContentManager> issueContentManagerProvider,
                                                              Provider<SettingsStore> settingsManagerProvider) {
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.issueContentManagerProvider = issueContentManagerProvider;
        this.settingsManagerProvider = settingsManagerProvider;
    }

    /**
     * Writes straight into the fragment's field, so the field has to be visible from this package.
     * The value is not checked before it is stored.
     */
    public static void injectActionUrlManager(ExternalStorageFoundDialogFragment instance,
                                              ActionUrlManager actionUrlManager) {
        instance.actionUrlManager = actionUrlManager;
    }

    public static void injectIssueContentManager(ExternalStorageFoundDialogFragment instance,
                                                 IssueContentManager issueContentManager) {
        instance.issueContentManager = issueContentManager;
    }

    /**
     * Despite the name injectConfig, the SettingsStore goes into the field settingsManager.
     */
    public static void injectConfig(ExternalStorageFoundDialogFragment instance, SettingsStore settingsStore) {
        instance.settingsManager = settingsStore;
    }
}
