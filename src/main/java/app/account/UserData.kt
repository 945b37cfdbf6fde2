/*
 * Minimal user data contract that exposes only a token string.
 */
package app.account

interface UserData {
  val token: String
}
