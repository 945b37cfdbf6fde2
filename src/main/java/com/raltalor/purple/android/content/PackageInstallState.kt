/*
 * UNKNOWN is declared first, so it has ordinal zero; the other states follow in install order.
 */
package com.raltalor.purple.android.content

/** Install state of a content package version, from added through indexing to complete. */
enum class PackageInstallState {
    UNKNOWN,
    ADDED,
    INDEXING,
    INDEXING_FAILED,
    INCOMPLETE,
    COMPLETE,
}
