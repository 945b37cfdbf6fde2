/*
 * Declares the settings rows kept per publication: insert, update, and a lookup by publication id
 * whose nullable result covers a publication without settings.
 */
package app.dao

import app.model.TocSettings

/**
 * DAO of the kiosk database's `toc_settings` table (a publication's table of contents settings),
 * handed out by [com.raltalor.purple.android.catalog.db.KioskDatabase.settingsDao].
 */
abstract class SettingsDaoBase {

    /** Inserts the settings unless the publication has some; returns the row id, or -1 when it had. */
    abstract fun insert(tocSettings: TocSettings): Long

    abstract fun update(tocSettings: TocSettings)

    abstract fun findByPublicationId(publicationId: String): TocSettings?
}
