/*
 * Describes a GraphQL mutation that uploads Google Play purchase receipts for an app, device and
 * authorization and reports how each one fared. PurchaseInputAdapter writes the constructor values
 * as variables, with consumeOptions left unset by default through Optional.Absent.
 * GooglePlayReceiptsAdapter decodes the reply into Data, GooglePlayReceipts and Receipt.
 */
package com.raltalor.purple.android.catalog

import app.catalog.adapter.GooglePlayReceiptsAdapter
import app.catalog.adapter.PurchaseInputAdapter
import app.catalog.query.GooglePlayReceiptsSelections
import catalog.query.AppInfo
import catalog.query.Authorization
import catalog.query.ConsumeOptions
import catalog.query.DeviceInfo
import catalog.query.GooglePlayReceipt
import catalog.query.MutationType

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Apollo mutation GooglePlayReceiptMutation.
 * @param appInfo Required argument for googlePlayReceipts.
 * @param deviceInfo Required argument for googlePlayReceipts.
 * @param authorization Required argument for googlePlayReceipts.
 * @param receipts Required argument for googlePlayReceipts.
 * @param consumeOptions Optional argument for googlePlayReceipts.
 */
data class GooglePlayReceiptMutation(
  val appInfo: AppInfo,
  val deviceInfo: DeviceInfo,
  val authorization: Authorization,
  val receipts: List<GooglePlayReceipt>,
  val consumeOptions: Optional<ConsumeOptions?> = Optional.Absent,
) : Mutation<GooglePlayReceiptMutation.Data> {
  override fun adapter(): Adapter<Data> = GooglePlayReceiptsAdapter.obj()

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) = PurchaseInputAdapter.toJson(writer, customScalarAdapters, this)

  /**
   * Root field of the mutation type with the GooglePlayReceiptsSelections selection set; it has to
   * describe the same fields as document().
   */
  override fun rootField(): CompiledField = CompiledField.Builder("data", MutationType.type).selections(GooglePlayReceiptsSelections.selections).build()

  override fun id(): String = "cc5cb705cfd94a9c2b5b520796f7aba33abf032c9ba6a358cb7745a3becd7c8b"

  /**
   * receipts is [GooglePlayReceipt!]!, so the list and each entry must be present. consumeOptions
   * is nullable, which is why it is the only argument wrapped in Optional.
   */
  override fun document(): String = "mutation GooglePlayReceiptMutation(\$appInfo: AppInfo!, \$deviceInfo: DeviceInfo!, \$authorization: Authorization!, \$receipts: [GooglePlayReceipt!]!, \$consumeOptions: ConsumeOptions) { googlePlayReceipts(appInfo: \$appInfo, deviceInfo: \$deviceInfo, authorization: \$authorization, receipts: \$receipts, consumeOptions: \$consumeOptions) { hasErrors receipts { purchaseTokenHash success } } }"

  override fun name(): String = "GooglePlayReceiptMutation"

  data class Data(
    val googlePlayReceipts: GooglePlayReceipts,
  ) : Mutation.Data

  /**
   * hasErrors is one flag for the whole batch, while receipts carries a success flag per entry, so
   * callers can see which receipts failed.
   */
  data class GooglePlayReceipts(
    val hasErrors: Boolean,
    val receipts: List<Receipt>,
  )

  /**
   * A result carries purchaseTokenHash as its only identifying field, next to its success flag.
   */
  data class Receipt(
    val purchaseTokenHash: String,
    val success: Boolean,
  )

  companion object
}
