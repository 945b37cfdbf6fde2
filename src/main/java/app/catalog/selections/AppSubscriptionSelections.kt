/*
 * Lists, as Apollo compiled selections, every field read for one app subscription, with each
 * nested object or object list given its own small selection list. subscriptionFields is the root
 * and reads the six lists declared above it, so those lists must stay above it for the object's
 * top-to-bottom initialisation. AppSubscriptionConnection applies this set to each subscription
 * node through its AppSubscription fragment.
 */
package app.catalog.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.raltalor.purple.android.catalog.type.AppSubscriptionAdditionalBackIssueUnlocksUnit
import catalog.query.AppSubscriptionAdditionalBackIssueUnlocksType
import catalog.query.BooleanType
import catalog.query.CurrentReceiptInfoType
import catalog.query.EligibilityInfoType
import catalog.query.HistoricReceiptInfo
import catalog.query.IdType
import catalog.query.IntType
import catalog.query.PropertyType
import catalog.query.StringScalar
import catalog.query.ThumbnailType

// Compiled selection set of an app subscription.
object AppSubscriptionSelections {

    /**
     * Selection under additionalUnlocks: a non-null count and its non-null unit.
     */
    private val contentFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("count", IntType.type.notNull()).build(),
        CompiledField.Builder("unit", AppSubscriptionAdditionalBackIssueUnlocksUnit.type.notNull()).build()
    )

    /**
     * Selection under eligibilityInfo; trial alone is nullable here, while the other two flags are
     * marked non-null.
     */
    private val trialFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("trial", BooleanType.type).build(),
        CompiledField.Builder("introductoryPricing", BooleanType.type.notNull()).build(),
        CompiledField.Builder("discountOffers", BooleanType.type.notNull()).build()
    )
    /**
     * Selection under currentReceiptInfo, which is itself nullable, so the whole group may be
     * absent; inside it only autoResumeDate may be null, and both dates are typed as plain
     * strings.
     */
    private val statusFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("isTrialPeriod", BooleanType.type.notNull()).build(),
        CompiledField.Builder("isIntroOfferPeriod", BooleanType.type.notNull()).build(),
        CompiledField.Builder("expirationDate", StringScalar.type.notNull()).build(),
        CompiledField.Builder("autoResumeDate", StringScalar.type).build(),
        CompiledField.Builder("autoRenewing", BooleanType.type.notNull()).build()
    )
    /**
     * Selection under historicReceiptInfo, whose type is taken from objectType rather than type
     * but is likewise marked non-null.
     */
    private val purchaseFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("hadPurchased", BooleanType.type.notNull()).build(),
        CompiledField.Builder("hadTrial", BooleanType.type.notNull()).build(),
        CompiledField.Builder("hadIntroductoryPricing", BooleanType.type.notNull()).build()
    )

    /**
     * Each thumbnail is a kind and url pair, both non-null.
     */
    private val linkFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("kind", StringScalar.type.notNull()).build(),
        CompiledField.Builder("url", StringScalar.type.notNull()).build()
    )
    /**
     * Each property is a non-null key and value string pair.
     */
    private val keyValueFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("key", StringScalar.type.notNull()).build(),
        CompiledField.Builder("value", StringScalar.type.notNull()).build()
    )

    /**
     * Of the fields here only currentReceiptInfo is nullable; thumbnails and properties are typed
     * as non-null lists of non-null items, so a list may be empty but may not hold a null entry.
     */
    private val subscriptionFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("id", IdType.type.notNull()).build(),
        CompiledField.Builder("name", StringScalar.type.notNull()).build(),
        CompiledField.Builder("description", StringScalar.type.notNull()).build(),
        CompiledField.Builder("type", StringScalar.type.notNull()).build(),
        CompiledField.Builder("duration", StringScalar.type.notNull()).build(),
        CompiledField.Builder("hidden", BooleanType.type.notNull()).build(),
        CompiledField.Builder("productId", StringScalar.type.notNull()).build(),
        CompiledField.Builder("purchased", BooleanType.type.notNull()).build(),
        CompiledField.Builder("additionalUnlocks", AppSubscriptionAdditionalBackIssueUnlocksType.type.notNull())
            .selections(contentFields)
            .build(),
        CompiledField.Builder("eligibilityInfo", EligibilityInfoType.type.notNull())
            .selections(trialFields)
            .build(),
        CompiledField.Builder("currentReceiptInfo", CurrentReceiptInfoType.type)
            .selections(statusFields)
            .build(),
        CompiledField.Builder("historicReceiptInfo", HistoricReceiptInfo.objectType.notNull())
            .selections(purchaseFields)
            .build(),
        CompiledField.Builder("thumbnails", ThumbnailType.type.notNull().list().notNull())
            .selections(linkFields)
            .build(),
        CompiledField.Builder("properties", PropertyType.type.notNull().list().notNull())
            .selections(keyValueFields)
            .build()
    )

    /**
     * Returns the same list instance on every read, built once when the object is first touched.
     */
    val selections: List<CompiledSelection> get() = subscriptionFields

}
