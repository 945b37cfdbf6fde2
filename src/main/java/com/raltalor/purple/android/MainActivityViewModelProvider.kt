/*
 * Gives access to the main activity's view model, which may be null.
 */
package com.raltalor.purple.android

interface MainActivityViewModelProvider {

    fun mainActivityViewModel(): MainActivityViewModel?

}
