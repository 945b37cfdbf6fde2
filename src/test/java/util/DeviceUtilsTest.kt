/*
 * Builds the stored form by hand (a Bundle written to a Parcel, marshalled and Base64-encoded) and
 * checks that DeviceUtils.deserializeBundle turns it back into a Bundle with the same int and
 * string values.
 */
package util

import android.app.Application
import android.os.Bundle
import android.os.Parcel
import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceUtilsTest {

    @Test
    fun deserializeBundleReadsABundleStoredAsBase64OfItsParcel() {
        val parcel = Parcel.obtain()
        parcel.writeBundle(Bundle().apply {
            putInt("page", 7)
            putString("zoom", "fit")
        })
        val stored = Base64.encodeToString(parcel.marshall(), Base64.DEFAULT)
        // marshall has already returned the bytes as an array, so the parcel can be recycled
        // before decoding.
        parcel.recycle()

        val bundle = DeviceUtils.deserializeBundle(stored)

        assertEquals(7, bundle.getInt("page"))
        assertEquals("fit", bundle.getString("zoom"))
    }
}
