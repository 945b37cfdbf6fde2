/*
 * Keeps the login state of one account in persistent storage, mirrors it in a state flow and
 * announces changes on an event flow. Login and logout first check the stored user data and throw
 * if the call does not fit. They then save or clear that data, update the state flow and emit an
 * event. Assigning local purchases needs a stored login and forwards the mode to the catalog
 * repository. A failed response becomes an exception with a mapped cause, and an event is emitted
 * only on success.
 */
package com.raltalor.purple.android.account

import app.account.AccountEvent
import app.account.AccountService
import app.account.AccountState
import app.account.DefaultUserData
import app.account.UserData
import app.account.UserDataStore
import app.logging.CompanionBase
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class AccountServiceImpl(
    private val accountStorage: UserDataStore,
    private val graphQLCatalogRepository: GraphQLCatalogRepository
) : AccountService {

    private fun toLoginState(userData: DefaultUserData?): AccountState {
        return if (userData == null) {
            AccountState.LoggedOut
        } else {
            AccountState.LoggedIn(userData)
        }
    }

    /**
     * Seeded from storage at construction, so a login saved in an earlier run shows as LoggedIn
     * right away.
     */
    private val loginState = MutableStateFlow(toLoginState(accountStorage.load()))

    /**
     * It has no replay and no buffer: emit() suspends until current collectors take the event, and
     * an event emitted with no collector is lost.
     */
    private val events = MutableSharedFlow<AccountEvent>()

    override fun getLoginState(): MutableStateFlow<AccountState> {
        return loginState
    }

    override fun getUserData(): UserData? {
        return accountStorage.load()
    }

    override fun getEvents(): MutableSharedFlow<AccountEvent> {
        return events
    }

    override suspend fun logout() {
        logger.debug {
            "logout"
        }

        // Checks storage, not loginState, so the stored user data decides whether logout is
        // allowed.
        if (accountStorage.load() == null) {
            throw NotLoggedInException()
        }

        // Storage is cleared before the state flow changes, so a collector reacting to LoggedOut
        // that calls getUserData() sees null.
        accountStorage.save(null)
        loginState.value = AccountState.LoggedOut
        events.emit(AccountEvent.Failed)
    }

    override suspend fun login(token: String) {
        logger.debug {
            "loginWithToken[token=<redacted>]"
        }

        if (accountStorage.load() != null) {
            throw AlreadyLoggedInException()
        }

        val userData = DefaultUserData(token)
        accountStorage.save(userData)
        loginState.value = AccountState.LoggedIn(userData)
        events.emit(AccountEvent.Started)
    }

    override suspend fun assignLocalPurchases(assignmentMode: AssignmentMode) {
        logger.debug {
            "assignLocalPurchases[assignmentMode=$assignmentMode]"
        }

        if (accountStorage.load() == null) {
            throw NotLoggedInException()
        }

        val response = graphQLCatalogRepository.assignLocalPurchases(
            assignmentMode = when (assignmentMode) {
                AssignmentMode.UNASSIGNED -> com.raltalor.purple.android.catalog.type.AssignmentMode.UNASSIGNED
                AssignmentMode.REASSIGN -> com.raltalor.purple.android.catalog.type.AssignmentMode.REASSIGN
                AssignmentMode.ASSIGN -> com.raltalor.purple.android.catalog.type.AssignmentMode.ASSIGN
            }
        )

        if (!response.success) {
            throw AssignLocalPurchasesFailedException(
                errorCode = when (response.errorCode) {
                    com.raltalor.purple.android.catalog.type.AssignLocalPurchasesError.INVALID_ACCOUNT_TOKEN -> AssignLocalPurchasesErrorCause.INVALID_ACCOUNT_TOKEN
                    com.raltalor.purple.android.catalog.type.AssignLocalPurchasesError.UNSUPPORTED_ACCOUNT_TOKEN -> AssignLocalPurchasesErrorCause.UNSUPPORTED_ACCOUNT_TOKEN
                    // UNKNOWN__, UNKNOWN and a missing code all collapse to UNKNOWN.
                    com.raltalor.purple.android.catalog.type.AssignLocalPurchasesError.UNKNOWN__ -> AssignLocalPurchasesErrorCause.UNKNOWN
                    com.raltalor.purple.android.catalog.type.AssignLocalPurchasesError.UNKNOWN -> AssignLocalPurchasesErrorCause.UNKNOWN
                    null -> AssignLocalPurchasesErrorCause.UNKNOWN
                },
                message = response.errorMessage
            )
        }

        events.emit(AccountEvent.Cleared)
    }

    companion object : CompanionBase()
}
