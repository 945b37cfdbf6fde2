package app.catalog

import com.raltalor.purple.android.ui.web.catalog.DeleteIssueError
import l6.c_2

/**
 * errorCode is null by default, so a success result needs only the flag.
 */
internal data class DeleteIssueResult(
    @c_2("success") val success: Boolean,
    @c_2("errorCode") val errorCode: DeleteIssueError? = null,
)
