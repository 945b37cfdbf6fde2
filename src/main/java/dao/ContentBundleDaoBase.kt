package dao

/**
 * DAO handed out by [com.raltalor.purple.android.catalog.db.KioskDatabase.contentBundleDaoBase];
 * nothing reads or writes through it (the content bundles are read through
 * [app.dao.ContentBundleDao]).
 */
abstract class ContentBundleDaoBase
