package app.issuecontent

import android.os.Bundle
import com.raltalor.purple.android.kiosk.OpenContentParams

/**
 * Helper to open content pages.
 */
interface ContentOpener {

    /**
     * Decides whether or not to open the content.
     *
     * @param params the parameters for identifying the page to be opened
     * @param optionalExtras optional extras arising from the UI, which can influence the outcome
     * @return true if the content should be opened
     */
    suspend fun shouldOpenContent(
        params: OpenContentParams,
        optionalExtras: Bundle?
    ): Boolean
}
