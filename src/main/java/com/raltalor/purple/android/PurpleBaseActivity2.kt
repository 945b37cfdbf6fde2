package com.raltalor.purple.android

/**
 * Exposes the activity-scoped component to code that holds only this interface.
 */
interface PurpleBaseActivity2 {

    val purpleActivityComponent: AppComponent

    val activityComponent: AppComponent get() = purpleActivityComponent

}
