package account

import l6.c_2

/**
 * The token has no default, so callers must pass a value even when it is null.
 */
internal data class AccountUserData(
    @field:c_2("token") val token: String?
)
