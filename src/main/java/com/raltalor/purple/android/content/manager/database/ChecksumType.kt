/*
 * Lists the checksum kinds a stored package file can be verified with.
 */
package com.raltalor.purple.android.content.manager.database

/** Algorithm of a package file's checksum; NONE when the file has none. */
enum class ChecksumType {
    NONE,
    MD5,
    SHA1,
    SHA256,
}
