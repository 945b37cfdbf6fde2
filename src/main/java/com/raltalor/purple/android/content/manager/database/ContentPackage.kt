/*
 * Room entity for one package version, keyed by id and version together, so several versions of
 * one id can coexist. storageId refers to a Storage row, and a change to that row's id cascades
 * into this column. The class implements Parcelable by hand, so writeToParcel and
 * ContentPackageCreator must write and read the fields in the same order.
 */
package com.raltalor.purple.android.content.manager.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import com.raltalor.purple.android.content.PackageInstallState

@Entity(primaryKeys = ["id", "version"], foreignKeys = [ForeignKey(Storage::class, ["id"], ["storageId"], onDelete = ForeignKey.SET_NULL, onUpdate = ForeignKey.CASCADE)],
        indices = [Index("id"), Index("id", "version"), Index("storageId")])
data class ContentPackage(
        val id: String,
        val version: Int,
        val displayName: String? = null,
        @ColumnInfo(index = true)
        val storageId: String,
        val state: PackageInstallState,
        val failureCause: DownloadFailureCause? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeInt(version)
        out.writeString(displayName)
        out.writeString(storageId)
        out.writeString(state.name)
        // failureCause may be null, so it is written as a 0 or 1 presence flag followed by the
        // enum name; the creator reads the flag first.
        if (failureCause == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(failureCause.name)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ContentPackage> = ContentPackageCreator()
    }

    class ContentPackageCreator : Parcelable.Creator<ContentPackage> {

        override fun createFromParcel(parcel: Parcel): ContentPackage {
            // Enums are restored by name with valueOf, so renaming a constant breaks reading
            // parcels written under the old name.
            return ContentPackage(parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()!!,
                    PackageInstallState.valueOf(parcel.readString()!!),
                    if (parcel.readInt() == 0) null else DownloadFailureCause.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<ContentPackage?> {
            return arrayOfNulls(size)
        }
    }
}
