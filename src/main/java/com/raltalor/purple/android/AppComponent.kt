package com.raltalor.purple.android

import app.issue.StorytellingPresenterComponent
import com.raltalor.purple.android.cmp.PrivacyManagerDialogFragment
import com.raltalor.purple.android.ui.DefaultStorageMissingDialogFragment
import com.raltalor.purple.android.ui.ExternalStorageFoundDialogFragment
import com.raltalor.purple.android.ui.about.AppInfoFragment
import com.raltalor.purple.android.ui.entitlement.HtmlEntitlementLoginFragment
import com.raltalor.purple.android.ui.menu.AppMenuFragment
import com.raltalor.purple.android.ui.onboarding.HtmlOnboardingFragment
import com.raltalor.purple.android.ui.settings.DeleteContentDialogFragment
import com.raltalor.purple.android.ui.settings.DeleteContentPreference
import com.raltalor.purple.android.ui.settings.DeleteContentProgressDialogFragment
import com.raltalor.purple.android.ui.settings.IssueCleanupIssueCountPreference
import com.raltalor.purple.android.ui.settings.IssueCleanupPreference
import com.raltalor.purple.android.ui.settings.MoveContentDialogFragment
import com.raltalor.purple.android.ui.settings.MoveContentPreference
import com.raltalor.purple.android.ui.settings.MoveContentProgressDialogFragment
import com.raltalor.purple.android.ui.settings.SettingsFragment
import com.raltalor.purple.android.ui.settings.StoragePreference
import com.raltalor.purple.android.ui.settings.TrackingPreference
import com.raltalor.purple.android.ui.splash.AppStatusErrorDialogFragment
import com.raltalor.purple.android.ui.splash.SplashFragment
import com.raltalor.purple.android.ui.splash.UpdateDialogFragment
import com.raltalor.purple.android.ui.web.WebFragment

/**
 * Activity-scoped component, built for one MainActivity.
 */
interface AppComponent {
    fun sharedFactory(): StorytellingPresenterComponent.Builder

    /**
     * Obtained from ApplicationComponent.activityComponentFactory(). The MainActivity is passed in
     * through activity() before build().
     */
    interface Factory {
        fun build(): AppComponent

        fun activity(activity: MainActivity): Factory
    }

    /**
     * Each inject method fills the dependencies of the instance passed in. A type without a method
     * here cannot be injected by this component, so a new screen needs its own entry.
     */
    fun injectAppMenuFragment(fragment: AppMenuFragment)
    fun injectMainActivity(activity: MainActivity)
    fun injectSettingsFragment(fragment: SettingsFragment)
    fun injectPrivacyManagerDialog(dialog: PrivacyManagerDialogFragment)
    fun injectWebFragment(fragment: WebFragment)
    fun injectTrackingPreference(fragment: TrackingPreference)
    fun injectAppInfoFragment(fragment: AppInfoFragment)
    fun injectDeleteContentDialog(fragment: DeleteContentDialogFragment)
    fun injectDeleteContentPreference(fragment: DeleteContentPreference)
    fun injectDeleteContentProgressDialog(fragment: DeleteContentProgressDialogFragment)
    fun injectMoveContentProgressDialog(fragment: MoveContentProgressDialogFragment)
    fun injectIssueCleanupIssueCountPreference(fragment: IssueCleanupIssueCountPreference)
    fun injectIssueCleanupPreference(fragment: IssueCleanupPreference)
    fun injectStoragePreference(preference: StoragePreference)
    fun injectMoveContentDialog(fragment: MoveContentDialogFragment)
    fun injectMoveContentPreference(fragment: MoveContentPreference)
    fun injectDefaultStorageMissingDialog(fragment: DefaultStorageMissingDialogFragment)
    fun injectExternalStorageFoundDialog(fragment: ExternalStorageFoundDialogFragment)
    /**
     * Despite its name, this takes an UpdateDialogFragment, not a subcomponent.
     */
    fun injectSplashSubcomponent(fragment: UpdateDialogFragment)
    fun injectSplashFragment(fragment: SplashFragment)
    fun injectAppStatusErrorDialog(fragment: AppStatusErrorDialogFragment)
    fun injectHtmlOnboardingFragment(fragment: HtmlOnboardingFragment)
    fun injectHtmlEntitlementLoginFragment(fragment: HtmlEntitlementLoginFragment)
}
