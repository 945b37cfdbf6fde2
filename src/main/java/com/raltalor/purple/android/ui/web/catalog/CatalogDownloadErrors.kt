package com.raltalor.purple.android.ui.web.catalog

/** Why the catalog bridge could not start the download of an issue. */
enum class StartDownloadError { NOT_FOUND, PAYMENT_REQUIRED, UNKNOWN }

/** Why the catalog bridge could not pause the download of an issue. */
enum class PauseDownloadError { NOT_FOUND }

/** Why the catalog bridge could not delete an issue. */
enum class DeleteIssueError { NOT_FOUND }
