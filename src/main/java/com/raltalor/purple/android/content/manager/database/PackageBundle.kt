/*
 * Room entity for one remote bundle file of a package, linked to its package by packageId and
 * packageVersion, both indexed for lookups. It is Parcelable with hand-written serialization, so
 * writeToParcel and PackageBundleCreator must keep the same field order: id, fileName, size,
 * packageId, packageVersion, url.
 */
package com.raltalor.purple.android.content.manager.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Describes the (remote) bundle of a [ContentPackage].
 */
@Entity
data class PackageBundle(
        @PrimaryKey
        val id: String,
        val fileName: String,
        val size: Long,
        @ColumnInfo(index = true)
        val packageId: String,
        @ColumnInfo(index = true)
        val packageVersion: Int,
        val url: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(fileName)
        out.writeLong(size)
        out.writeString(packageId)
        out.writeInt(packageVersion)
        out.writeString(url)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PackageBundle> = PackageBundleCreator()
    }

    class PackageBundleCreator : Parcelable.Creator<PackageBundle> {

        override fun createFromParcel(parcel: Parcel): PackageBundle {
            // Only url may come back null; the other strings are read with a non-null assertion,
            // so a parcel lacking them throws.
            return PackageBundle(parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<PackageBundle?> {
            return arrayOfNulls(size)
        }
    }
}
