/*
 * Parcels the issue bundle by hand. Writing stores only the bundle, and reading uses this class's
 * class loader so that app classes held in the bundle can be rebuilt.
 */
package com.raltalor.purple.android.web

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * What a web screen opened from inside an issue knows about that issue: the issue's bundle, as
 * the reader creates it. It travels in the web screen's arguments.
 */
data class WebFragmentContext(val issueBundle: Bundle) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeBundle(issueBundle)
    }

    companion object CREATOR : Parcelable.Creator<WebFragmentContext> {
        /**
         * A missing bundle reads back as an empty one, never as null.
         */
        override fun createFromParcel(source: Parcel): WebFragmentContext =
            WebFragmentContext(source.readBundle(WebFragmentContext::class.java.classLoader) ?: Bundle())

        override fun newArray(size: Int): Array<WebFragmentContext?> = arrayOfNulls(size)
    }
}
