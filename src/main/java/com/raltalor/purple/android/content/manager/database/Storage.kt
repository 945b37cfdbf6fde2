/*
 * Room entity for a storage location, identified by a random UUID string unless one is given, with
 * its path and type. The File built from path is not stored as a column and backs the space
 * getters, which query the file system on each access. Parcelable by hand, writing id, path and
 * type name in that order.
 */
package com.raltalor.purple.android.content.manager.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.File
import java.util.UUID

@Entity
data class Storage(
        /**
         * UUID
         */
        @PrimaryKey
        val id: String = UUID.randomUUID().toString(),
        /**
         * storage path e.g. /data/data/....shelves
         */
        val path: String,
        /**
         * Internal, SDCard
         */
        val type: StorageType) : Parcelable {

    @Ignore
    val file: File = File(path)

    /**
     * Reports 0 when the path names no partition, as File.usableSpace does.
     */
    val usableSpace
        get() = file.usableSpace

    val totalSpace
        get() = file.totalSpace

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(path)
        out.writeString(type.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Storage> = StorageCreator()
    }

    class StorageCreator : Parcelable.Creator<Storage> {

        override fun createFromParcel(parcel: Parcel): Storage {
            // Passing id explicitly keeps the stored UUID instead of generating a new one.
            return Storage(parcel.readString()!!, parcel.readString()!!, StorageType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<Storage?> {
            return arrayOfNulls(size)
        }
    }
}
