package account

import l6.c_2

/**
 * The token defaults to null, so the params can be built with no arguments.
 */
internal data class AccountLoginParams(
    @field:c_2("token") val token: String? = null,
)
