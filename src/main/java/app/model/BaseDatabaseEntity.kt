package app.model

/**
 * Base of the kiosk's stored model classes.
 */
abstract class BaseDatabaseEntity
