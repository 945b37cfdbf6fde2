package app.issuecontent

/**
 * The kiosk's manager as the app binds it (see [com.raltalor.purple.android.kiosk.DefaultKioskManager]);
 * its work is that of an [IssueDeleter].
 */
interface KioskManager : IssueDeleter
