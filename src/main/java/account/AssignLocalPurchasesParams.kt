/*
 * Gson-mapped holder of an optional AssignLocalPurchasesMode under JSON key "mode", defaulting to
 * null.
 */
package account

import com.raltalor.purple.android.ui.web.account.AssignLocalPurchasesMode
import com.google.gson.annotations.SerializedName

data class AssignLocalPurchasesParams(
    @field:SerializedName("mode") val mode: AssignLocalPurchasesMode? = null
)
