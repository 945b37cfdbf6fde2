/*
 * Contract for account handling: a broadcast event stream, an observable login state, the current
 * user data, and suspending login, logout and local purchase assignment that report failures
 * through the listed exceptions.
 */
package app.account

import com.raltalor.purple.android.account.AlreadyLoggedInException
import com.raltalor.purple.android.account.AssignLocalPurchasesFailedException
import com.raltalor.purple.android.account.AssignmentMode
import com.raltalor.purple.android.account.NotLoggedInException
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface AccountService {
  fun getEvents(): SharedFlow<AccountEvent>

  /**
   * A StateFlow always holds a current value, so a new collector sees LoggedIn or LoggedOut at
   * once.
   */
  fun getLoginState(): StateFlow<AccountState>

  /** Returns current userdata */
  fun getUserData(): UserData?

  @Throws(AlreadyLoggedInException::class)
  suspend fun login(token: String)

  /** Logs out a user */
  @Throws(NotLoggedInException::class)
  suspend fun logout()

  @Throws(AssignLocalPurchasesFailedException::class, NotLoggedInException::class)
  suspend fun assignLocalPurchases(assignmentMode: AssignmentMode)
}
