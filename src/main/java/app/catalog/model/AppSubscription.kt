/*
 * Models one subscription as Gson maps it from JSON, with one field per key named in each
 * SerializedName annotation. Only currentReceiptInfo is nullable, so all other fields are declared
 * non-null. Additional unlocks, eligibility and historic receipt data arrive as nested objects.
 * Thumbnails, properties and publications are string-keyed maps, and the publications map holds a
 * PublicationSubscription for each key.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class AppSubscription(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("duration")
    val duration: String,
    @SerializedName("hidden")
    val hidden: Boolean,
    @SerializedName("productId")
    val productId: String,
    @SerializedName("purchased")
    val purchased: Boolean,
    @SerializedName("additionalUnlocks")
    val additionalUnlocks: AppSubscriptionAdditionalBackIssueUnlocks,
    @SerializedName("eligibilityInfo")
    val eligibilityInfo: EligibilityInfo,
    @SerializedName("currentReceiptInfo")
    val currentReceiptInfo: CurrentReceiptInfo?,
    @SerializedName("historicReceiptInfo")
    val historicReceiptInfo: HistoricReceiptInfo,
    @SerializedName("thumbnails")
    val thumbnails: Map<String, String>,
    @SerializedName("properties")
    val properties: Map<String, String>,
    @SerializedName("publications")
    val publications: Map<String, PublicationSubscription>,
)
