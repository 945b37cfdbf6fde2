/*
 * Rebuilds the two required navigation arguments from a Bundle. fromBundle reads each key in turn
 * and requires it to be present, non-null and of a Parcelable or Serializable type. It throws on
 * the first failure and constructs the data class only after both checks pass.
 */
package app.issue

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.raltalor.purple.android.kiosk.OpenContentParams
import java.io.Serializable

data class MultiIssueContentPresenterFragmentArgs(
  val openContentParams: OpenContentParams,
  val optionalExtras: Bundle
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MultiIssueContentPresenterFragmentArgs {
      // The class loader is set before any get so that stored Parcelable values can be
      // unmarshalled into this module's classes.
      bundle.setClassLoader(MultiIssueContentPresenterFragmentArgs::class.java.classLoader)
      val __openContentParams : OpenContentParams?
      if (bundle.containsKey("openContentParams")) {
        // A missing key throws IllegalArgumentException. A key mapped to null passes containsKey
        // but is rejected after the cast.
        if (Parcelable::class.java.isAssignableFrom(OpenContentParams::class.java) ||
            Serializable::class.java.isAssignableFrom(OpenContentParams::class.java)) {
          __openContentParams = bundle.get("openContentParams") as OpenContentParams?
          if (__openContentParams == null) {
            throw IllegalArgumentException("Argument \"openContentParams\" is marked as non-null but was passed a null value.")
          }
        } else {
          throw UnsupportedOperationException(OpenContentParams::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"openContentParams\" is missing and does not have an android:defaultValue")
      }
      // optionalExtras follows the same rules as openContentParams, so despite its name it must be
      // present and non-null.
      val __optionalExtras : Bundle?
      if (bundle.containsKey("optionalExtras")) {
        if (Parcelable::class.java.isAssignableFrom(Bundle::class.java) ||
            Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
          __optionalExtras = bundle.get("optionalExtras") as Bundle?
          if (__optionalExtras == null) {
            throw IllegalArgumentException("Argument \"optionalExtras\" is marked as non-null but was passed a null value.")
          }
        } else {
          throw UnsupportedOperationException(Bundle::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"optionalExtras\" is missing and does not have an android:defaultValue")
      }
      // This line is reached only when both values passed their checks, so both constructor
      // arguments are non-null.
      return MultiIssueContentPresenterFragmentArgs(__openContentParams, __optionalExtras)
    }
  }
}
