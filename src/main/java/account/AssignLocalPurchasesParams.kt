package account

import com.raltalor.purple.android.ui.web.account.AssignLocalPurchasesMode
import l6.c_2

/**
 * The mode is nullable with a null default, so an absent mode is a valid state.
 */
data class AssignLocalPurchasesParams(
    @field:c_2("mode") val mode: AssignLocalPurchasesMode? = null
)
