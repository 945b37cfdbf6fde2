/*
 * Entity DAO insert contract; insertIfAbsent falls back to insert when insertReturningId returns
 * -1.
 */
package app.content.dao

interface EntityDao<T> {

  fun insert(obj: T)

  fun insertReturningId(obj: T): Long

  suspend fun upsert(obj: T)

  fun insertIfAbsent(obj: T) {
    if (insertReturningId(obj) == -1L) {
      insert(obj)
    }
  }
}
