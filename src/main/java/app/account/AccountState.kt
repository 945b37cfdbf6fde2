/*
 * Login state as a closed set: logged in with user data, or logged out.
 */
package app.account

sealed class AccountState {
  data class LoggedIn(
    val userData: UserData
  ) : AccountState()

  object LoggedOut : AccountState()
}
