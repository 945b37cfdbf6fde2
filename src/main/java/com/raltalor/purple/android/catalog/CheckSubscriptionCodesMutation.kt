/*
 * Describes a GraphQL mutation that submits a list of subscription codes and gets back a validity
 * flag for each. ClientInfoInputAdapter writes the three constructor values as variables, and
 * SubscriptionCodesAdapter reads the reply into Data, SubscriptionCodes and Code.
 */
package com.raltalor.purple.android.catalog

import app.catalog.adapter.ClientInfoInputAdapter
import app.catalog.adapter.SubscriptionCodesAdapter
import app.catalog.query.SubscriptionCodesSelections
import catalog.query.AppInfo
import catalog.query.DeviceInfo
import catalog.query.MutationType

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Apollo mutation CheckSubscriptionCodesMutation.
 * @param appInfo Required argument for subscriptionCodes.
 * @param deviceInfo Required argument for subscriptionCodes.
 * @param subscriptionCodes Required argument for subscriptionCodes.
 */
data class CheckSubscriptionCodesMutation(
  val appInfo: AppInfo,
  val deviceInfo: DeviceInfo,
  val subscriptionCodes: List<String>,
) : Mutation<CheckSubscriptionCodesMutation.Data> {
  override fun adapter(): Adapter<Data> = SubscriptionCodesAdapter.obj()

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) = ClientInfoInputAdapter.toJson(writer, customScalarAdapters, this)

  /**
   * Root field of the mutation type with the SubscriptionCodesSelections selection set; it has to
   * describe the same fields as document().
   */
  override fun rootField(): CompiledField = CompiledField.Builder("data", MutationType.type).selections(SubscriptionCodesSelections.selections).build()

  override fun id(): String = "33490c0429eb0e6040e3ee2b417738169bda4c2207ea63e02e45c76efee8a514"

  /**
   * The Kotlin property subscriptionCodes is sent as the argument named codes. The type [String!]!
   * requires the list and every entry to be non-null, though an empty list is still a legal value.
   */
  override fun document(): String = "mutation CheckSubscriptionCodesMutation(\$appInfo: AppInfo!, \$deviceInfo: DeviceInfo!, \$subscriptionCodes: [String!]!) { subscriptionCodes(appInfo: \$appInfo, deviceInfo: \$deviceInfo, codes: \$subscriptionCodes) { codes { code valid } } }"

  override fun name(): String = "CheckSubscriptionCodesMutation"

  data class Data(
    val subscriptionCodes: SubscriptionCodes,
  ) : Mutation.Data

  data class SubscriptionCodes(
    val codes: List<Code>,
  )

  /**
   * One entry of the result: a code string paired with the server's valid flag.
   */
  data class Code(
    val code: String,
    val valid: Boolean,
  )

  companion object
}
