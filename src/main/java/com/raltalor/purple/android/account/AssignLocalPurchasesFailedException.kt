/*
 * Thrown when assigning local purchases fails, carrying the mapped error cause.
 */
package com.raltalor.purple.android.account

class AssignLocalPurchasesFailedException(val errorCode: AssignLocalPurchasesErrorCause, message: String?, cause: Throwable? = null) :
    AccountException(message, cause)
