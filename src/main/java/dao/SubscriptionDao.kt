package dao

/**
 * DAO of the kiosk database's subscriptions, handed out by
 * [com.raltalor.purple.android.catalog.db.KioskDatabase.subscriptionDao]; nothing reads or writes
 * through it.
 */
abstract class SubscriptionDao
