/*
 * Maps the checksum names of the table of contents and the header's numeric code to constants,
 * with NONE for anything unrecognised; a null style matches nothing, and case is ignored, so
 * "SHA1" matches.
 */
package com.raltalor.xar.toc.model

/**
 * Checksum algorithms a xar table of contents names, by their style attribute.
 */
enum class ChecksumAlgorithm(val style: String) {
    NONE("none"),
    SHA1("sha1"),
    MD5("md5");

    companion object {
        /** The algorithm named by a style attribute or the header's number; NONE when unknown. */
        fun fromStyle(style: String?): ChecksumAlgorithm = values().firstOrNull { it.style.equals(style, ignoreCase = true) } ?: NONE

        /**
         * For example 1 gives SHA1, while 0 or 3 give NONE.
         */
        fun fromHeader(value: Int): ChecksumAlgorithm = when (value) {
            1 -> SHA1
            2 -> MD5
            else -> NONE
        }
    }
}
