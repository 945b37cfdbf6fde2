/*
 * Gson-mapped reply to an issue deletion, holding a success flag and an error code that defaults
 * to null.
 */
package app.catalog

import com.raltalor.purple.android.ui.web.catalog.DeleteIssueError
import com.google.gson.annotations.SerializedName

internal data class DeleteIssueResult(
    @SerializedName("success") val success: Boolean,
    @SerializedName("errorCode") val errorCode: DeleteIssueError? = null,
)
