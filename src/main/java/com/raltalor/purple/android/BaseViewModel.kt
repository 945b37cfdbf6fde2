/*
 * Common abstract parent for the app's Android ViewModels, adding no members.
 */
package com.raltalor.purple.android

import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel()
