/*
 * Carries two optional action-bar overrides through a Parcel. Both fields go through writeValue
 * and readValue, so null survives the round trip.
 */
package com.raltalor.purple.android.ui

import android.os.Parcel
import android.os.Parcelable

data class ActionBarConfigOverride(
    val isShowActionBar: Boolean? = null,
    val isLockAppMenu: Boolean? = null
) : Parcelable {
    /**
     * Reads must follow the write order in writeToParcel: isShowActionBar first, then
     * isLockAppMenu. A value that is not a Boolean is read as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(isShowActionBar)
        parcel.writeValue(isLockAppMenu)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ActionBarConfigOverride> {
        override fun createFromParcel(parcel: Parcel): ActionBarConfigOverride {
            return ActionBarConfigOverride(parcel)
        }

        override fun newArray(size: Int): Array<ActionBarConfigOverride?> {
            return arrayOfNulls(size)
        }
    }

}
