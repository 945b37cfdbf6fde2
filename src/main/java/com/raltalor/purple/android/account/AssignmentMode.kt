/*
 * Names the three states of purchase assignment to the logged-in account.
 */
package com.raltalor.purple.android.account

/**
 * How the purchases made on this device are assigned to the logged-in account.
 */
enum class AssignmentMode {
    ASSIGN,
    REASSIGN,
    UNASSIGNED
}
