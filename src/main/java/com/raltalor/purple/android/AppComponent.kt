/*
 * Declares the activity-level dependency component. It is created through its nested Builder,
 * which takes the MainActivity, and it then exposes one inject method per screen, dialog or
 * preference that needs its fields filled. It also offers a way to build a storytelling presenter
 * component. Callers get the builder from the application component, pass the activity, call
 * build(), and then call the inject overload that matches their own class. Nothing here holds
 * state; each method is only a declaration that an implementation fulfils.
 */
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

interface AppComponent {
    /**
     * Returns the builder for the storytelling presenter component, so code that holds only this
     * activity component can still create one.
     */
    fun sharedFactory(): StorytellingPresenterComponent.Builder

    /**
     * Obtained from ApplicationComponent.activityComponentBuilder(). The MainActivity is passed in
     * through activity() before build().
     */
    interface Builder {
        fun build(): AppComponent

        /**
         * Returns a Builder, so the call can be chained straight into build().
         */
        fun activity(activity: MainActivity): Builder
    }

    /**
     * Overloads are chosen by the argument's static type at compile time, so each class listed
     * here must be passed as its own type to reach its entry.
     */
    fun inject(fragment: AppMenuFragment)
    fun inject(activity: MainActivity)
    fun inject(fragment: SettingsFragment)
    fun inject(dialog: PrivacyManagerDialogFragment)
    fun inject(fragment: WebFragment)
    fun inject(fragment: TrackingPreference)
    fun inject(fragment: AppInfoFragment)
    fun inject(fragment: DeleteContentDialogFragment)
    fun inject(fragment: DeleteContentPreference)
    fun inject(fragment: DeleteContentProgressDialogFragment)
    fun inject(fragment: MoveContentProgressDialogFragment)
    fun inject(fragment: IssueCleanupIssueCountPreference)
    fun inject(fragment: IssueCleanupPreference)
    fun inject(preference: StoragePreference)
    fun inject(fragment: MoveContentDialogFragment)
    fun inject(fragment: MoveContentPreference)
    fun inject(fragment: DefaultStorageMissingDialogFragment)
    fun inject(fragment: ExternalStorageFoundDialogFragment)
    fun inject(fragment: UpdateDialogFragment)
    fun inject(fragment: SplashFragment)
    fun inject(fragment: AppStatusErrorDialogFragment)
    fun inject(fragment: HtmlOnboardingFragment)
    fun inject(fragment: HtmlEntitlementLoginFragment)
}
