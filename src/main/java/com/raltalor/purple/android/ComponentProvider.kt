/*
 * Lets callers reach the application component from whatever object implements it.
 */
package com.raltalor.purple.android

interface ComponentProvider {

    val appComponent: ApplicationComponent

}
