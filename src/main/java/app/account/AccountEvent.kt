/*
 * Three singleton event kinds, with no payload, published through the account service's event
 * stream.
 */
package app.account

sealed class AccountEvent {
  object Started : AccountEvent()
  object Failed : AccountEvent()
  object Cleared : AccountEvent()
}
