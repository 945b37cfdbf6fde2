package app.catalog.model

/**
 * An issue as the catalog hands it to its callers (see [DefaultCatalogIssue]).
 */
interface CatalogIssue
