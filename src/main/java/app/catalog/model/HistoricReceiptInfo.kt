/*
 * Gson-mapped flags recording whether a past receipt showed a purchase, a trial or introductory
 * pricing.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class HistoricReceiptInfo(
  @SerializedName("hadPurchased") val hadPurchased: Boolean,
  @SerializedName("hadTrial") val hadTrial: Boolean,
  @SerializedName("hadIntroductoryPricing") val hadIntroductoryPricing: Boolean
)
