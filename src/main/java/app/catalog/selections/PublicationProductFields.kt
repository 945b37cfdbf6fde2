/*
 * Defines the compiled Apollo selections for a single publication product, exposed as
 * productFields so that other selection sets, such as the connection node fragment, can nest them.
 * Two private leaf lists supply the sub-selections for thumbnail and property objects. Every
 * scalar is declared non-null except includesLatestIssue, so a missing or null value for any other
 * field is treated as a schema violation.
 */
package app.catalog.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.raltalor.purple.android.catalog.type.PublicationProductType
import catalog.query.BooleanType
import catalog.query.IdType
import catalog.query.IntType
import catalog.query.PropertyType
import catalog.query.StringScalar
import catalog.query.ThumbnailType

object PublicationProductFields {
  /**
   * Sub-selection for each thumbnail object.
   */
  private val kindUrlFields = listOf(
    CompiledField.Builder("kind", StringScalar.scalarType.notNull()).build(),
    CompiledField.Builder("url", StringScalar.scalarType.notNull()).build()
  )

  /**
   * Sub-selection for each property object, read as a string key and value pair.
   */
  private val keyValueFields = listOf(
    CompiledField.Builder("key", StringScalar.scalarType.notNull()).build(),
    CompiledField.Builder("value", StringScalar.scalarType.notNull()).build()
  )

  /**
   * includesLatestIssue is the only field without notNull, so it is the only one allowed to be
   * null in the response.
   */
  val productFields: List<CompiledSelection> = listOf(
    CompiledField.Builder("id", IdType.type.notNull()).build(),
    CompiledField.Builder("name", StringScalar.scalarType.notNull()).build(),
    CompiledField.Builder("description", StringScalar.scalarType.notNull()).build(),
    CompiledField.Builder("type", PublicationProductType.type.notNull()).build(),
    CompiledField.Builder("hidden", BooleanType.type.notNull()).build(),
    CompiledField.Builder("productId", StringScalar.scalarType.notNull()).build(),
    CompiledField.Builder("purchased", BooleanType.type.notNull()).build(),
    CompiledField.Builder("orderIndex", IntType.type.notNull()).build(),
    CompiledField.Builder("includesLatestIssue", BooleanType.type).build(),
    CompiledField.Builder("thumbnails", ThumbnailType.type.notNull().list().notNull()).selections(kindUrlFields).build(),
    CompiledField.Builder("properties", PropertyType.type.notNull().list().notNull()).selections(keyValueFields).build()
  )
}
