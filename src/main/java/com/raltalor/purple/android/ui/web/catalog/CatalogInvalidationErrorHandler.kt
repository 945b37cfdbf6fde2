package com.raltalor.purple.android.ui.web.catalog

import kotlinx.coroutines.flow.FlowCollector

// Logs an error of the invalidation flow; the collector is not used.
internal object CatalogInvalidationErrorHandler {
    /**
     * Emits nothing, so after an error the stream ends without another signal.
     */
    suspend fun handle(collector: FlowCollector<Unit>, error: Throwable) {
        CatalogJavaScriptInterface.logger.error(error, CatalogInvalidationErrorLambda(error))
    }
}
