/*
 * Carries the response code the error dialog needs and rebuilds it from a Bundle. fromBundle
 * requires the "response_code" key with a non-null value and throws IllegalArgumentException
 * otherwise; that key is the one SplashDirections writes.
 */
package com.raltalor.purple.android.ui.splash

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.raltalor.purple.android.status.AppGuardResponseCode
import java.io.Serializable

data class AppStatusErrorDialogFragmentArgs(
    val responseCode: AppGuardResponseCode
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AppStatusErrorDialogFragmentArgs {
            // The bundle must use this class's loader before reading, so the app's own type can be
            // restored from it.
            bundle.classLoader = AppStatusErrorDialogFragmentArgs::class.java.classLoader
            val __responseCode: AppGuardResponseCode?
            if (bundle.containsKey("response_code")) {
                // An enum code passes this check because every Kotlin enum is Serializable.
                if (Parcelable::class.java.isAssignableFrom(AppGuardResponseCode::class.java) ||
                    Serializable::class.java.isAssignableFrom(AppGuardResponseCode::class.java)
                ) {
                    // The value is cast to a nullable type, so a value of some other type fails
                    // here with ClassCastException; null is rejected just below.
                    __responseCode = bundle.get("response_code") as AppGuardResponseCode?
                } else {
                    throw UnsupportedOperationException(
                        AppGuardResponseCode::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                if (__responseCode == null) {
                    throw IllegalArgumentException("Argument \"response_code\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"response_code\" is missing and does not have an android:defaultValue")
            }
            return AppStatusErrorDialogFragmentArgs(__responseCode)
        }
    }
}
