/*
 * Converts data across three layers of the catalog. App-side filter and comparator objects become
 * GraphQL query input objects. GraphQL query results become catalog models such as issues,
 * publications, categories, subscriptions and products. Local issue details become database
 * entities. Recursive filters convert each element of their and/or lists with the same function,
 * so nested filter trees of any depth carry over. Issue mappers do not compute download state
 * themselves: callers first turn each local IssueState into a CatalogIssueState with
 * toCatalogIssueState and pass it in, along with a preview state whenever the issue has a preview.
 * Enums cross layers by matching constant names, and most of those conversions fall back to a
 * fixed constant when nothing matches.
 */
package app.catalog.model

import app.catalog.db.CatalogIssueContent
import app.catalog.model.DefaultCatalogIssue
import app.catalog.model.DefaultCatalogPreviewIssue as CatalogPreviewIssue
import app.catalog.model.CatalogPublication as PublicationModel
import app.catalog.model.PublicationProductPublication as PublicationProductsPage
import app.catalog.model.UnlockableIssue as UnlockableIssueModel
import app.catalog.db.CatalogIssueEntity
import app.catalog.db.CatalogPreviewIssueEntity
import app.catalog.db.CatalogPublicationEntity
import app.catalog.graphql.AppSubscriptionMetadataFields as AppSubscriptionFields
import app.catalog.graphql.AppSubscriptionsConnectionFields
import app.catalog.graphql.IssueContentFields as AssetBundleFields
import app.catalog.graphql.IssuesConnection
import app.catalog.graphql.PublicationProductsConnectionFields
import catalog.query.BooleanFilter as BooleanFilterInput
import catalog.query.CategoryComparator as CategoryComparatorInput
import catalog.query.CategoryFilter as CategoryFilterInput
import catalog.query.DateComparator as DateComparatorInput
import catalog.query.DateFilter as DateFilterInput
import catalog.query.GroupFilter as GroupFilterInput
import catalog.query.IntComparator as IntComparatorInput
import catalog.query.IntFilter as IntFilterInput
import catalog.query.IssueComparator as IssueComparatorInput
import catalog.query.IssueFilter as IssueFilterInput
import catalog.query.IssueListContentFilter as IssueListContentFilterInput
import catalog.query.IssueListFilter as IssueListFilterInput
import catalog.query.IssueTypeFilter as IssueTypeFilterInput
import catalog.query.PropertyComparator as PropertyComparatorInput
import catalog.query.MapFilter as PropertyFilterInput
import catalog.query.PublicationComparator as PublicationComparatorInput
import catalog.query.PublicationFilter as PublicationFilterInput
import catalog.query.PublicationProductFilter as PublicationProductFilterInput
import catalog.query.PublicationTypeFilter as PublicationTypeFilterInput
import catalog.query.StringComparator as StringComparatorInput
import catalog.query.StringFilter as StringFilterInput
import catalog.query.StringListContentFilter as StringListContentFilterInput
import catalog.query.StringListFilter as StringListFilterInput
import app.issuecontent.IssueState
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery
import com.raltalor.purple.android.catalog.CatalogQueryInput as CatalogPublicationsQuery
import com.raltalor.purple.android.catalog.CatalogSearchQuery
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentType
import com.raltalor.purple.android.catalog.db.catalog.CatalogPublicationTocStyle
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.catalog.db.catalog.PublicationType
import com.raltalor.purple.android.catalog.type.AppSubscriptionAdditionalBackIssueUnlocksUnit
import com.raltalor.purple.android.catalog.graphql.CatalogIssueInstallState
import com.raltalor.purple.android.catalog.graphql.CatalogIssueStateError
import com.raltalor.purple.android.catalog.graphql.DateOperation
import com.raltalor.purple.android.catalog.graphql.IntOperation
import com.raltalor.purple.android.catalog.graphql.ListOperation
import com.raltalor.purple.android.catalog.graphql.PublicationProductType
import com.raltalor.purple.android.catalog.graphql.StringOperation
import com.raltalor.purple.android.catalog.type.Direction
import com.raltalor.purple.android.catalog.type.PropertyValueType
import com.raltalor.purple.android.catalog.type.SearchResultSortCriteria
import com.raltalor.purple.android.content.IssueDownloadFailedCause
import com.raltalor.purple.android.content.IssueDownloadState
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.kiosk.purple.model.IssueType
import com.raltalor.purple.android.catalog.graphql.Direction as CatalogDirection
import com.raltalor.purple.android.catalog.graphql.PropertyValueType as CatalogPropertyValueType
import com.raltalor.purple.android.catalog.graphql.SearchResultSortCriteria as CatalogSearchResultSortCriteria
import com.raltalor.purple.android.catalog.type.DateOperation as ApiDateOperation
import com.raltalor.purple.android.catalog.type.IntOperation as ApiIntOperation
import com.raltalor.purple.android.catalog.type.IssueType as ApiIssueType
import com.raltalor.purple.android.catalog.type.ListOperation as ApiListOperation
import com.raltalor.purple.android.catalog.type.PublicationProductType as ApiPublicationProductType
import com.raltalor.purple.android.catalog.type.PublicationType as ApiPublicationType
import com.raltalor.purple.android.catalog.type.StringOperation as ApiStringOperation

/**
 * Extension functions mapping catalog filters to GraphQL input types and
 * GraphQL query results to catalog models and database entities.
 */

/*******************************************************************************************
 *  Filters and comparators -> GraphQL input types
 *******************************************************************************************/

fun DateComparator.toDateComparatorInput(): DateComparatorInput {
    // The sort direction is looked up by name through the private toDirectionType at the end of
    // the file, so the catalog and GraphQL direction enums must spell their constants the same
    // way.
    return DateComparatorInput(this.direction.toDirectionType())
}

/**
 * Only value is passed through unwrapped, so a date filter always carries a value, while negation
 * and operation are optional. When operation is null the safe call yields null and toOptional is
 * still invoked on that null, which compiles only because toOptional accepts a nullable receiver.
 */
fun DateFilter.toDateFilterInput(): DateFilterInput {
    return DateFilterInput(
        this.negated.toOptional(),
        this.operation?.toDateOperationType().toOptional(),
        this.value
    )
}

/**
 * Same shape as the date comparator, differing only in the generated input type it builds.
 */
fun IntComparator.toIntComparatorInput(): IntComparatorInput {
    return IntComparatorInput(this.direction.toDirectionType())
}

/**
 * Mirrors the date filter: value is passed as-is, and negation and operation go through
 * toOptional. A null operation reaches toOptional as null rather than being skipped.
 */
fun IntFilter.toIntFilterInput(): IntFilterInput {
    return IntFilterInput(
        this.negated.toOptional(),
        this.operation?.toIntOperationType().toOptional(),
        this.value
    )
}

/**
 * Each of the three sort keys is optional independently. Arguments are positional, so their order
 * must match the IssueComparatorInput constructor.
 */
fun IssueComparator.toIssueComparatorInput(): IssueComparatorInput {
    return IssueComparatorInput(
        this.index?.toIntComparatorInput().toOptional(),
        this.publicationDate?.toDateComparatorInput().toOptional(),
        this.property?.toPropertyComparatorInput().toOptional()
    )
}

/**
 * Recursive: each element of and/or is converted by this same function, so a tree such as
 * and=[or=[a, b], c] is rebuilt level by level. All fourteen arguments are positional, so adding
 * or reordering a field in IssueFilterInput requires the same change here.
 */
fun IssueFilter.toIssueFilterInput(): IssueFilterInput {
    return IssueFilterInput(
        this.and?.map { it.toIssueFilterInput() }.toOptional(),
        this.or?.map { it.toIssueFilterInput() }.toOptional(),
        this.id?.toStringFilterInput().toOptional(),
        this.alias?.toStringFilterInput().toOptional(),
        this.externalIssueId?.toStringFilterInput().toOptional(),
        this.type?.toIssueTypeFilterInput().toOptional(),
        this.productId?.toStringFilterInput().toOptional(),
        this.purchasable?.toBooleanFilterInput().toOptional(),
        this.purchased?.toBooleanFilterInput().toOptional(),
        this.publicationDate?.toDateFilterInput().toOptional(),
        this.publication?.toPublicationFilterInput().toOptional(),
        this.properties?.toPropertyFilterInput().toOptional(),
        this.categories?.toStringListFilterInput().toOptional(),
        this.tags?.toStringListFilterInput().toOptional()
    )
}

/**
 * The nested issue filter value is converted without a null check, so it is required, while the
 * list operation may be absent.
 */
fun IssueListContentFilter.toIssueListContentFilterInput(): IssueListContentFilterInput {
    return IssueListContentFilterInput(
        this.operation?.toListOperationType().toOptional(),
        this.value.toIssueFilterInput()
    )
}

/**
 * Combines three optional parts: negation, a condition on list contents, and an integer condition
 * on list size, the last reusing toIntFilterInput.
 */
fun IssueListFilter.toIssueListFilterInput(): IssueListFilterInput {
    return IssueListFilterInput(
        this.negated.toOptional(),
        this.content?.toIssueListContentFilterInput().toOptional(),
        this.size?.toIntFilterInput().toOptional()
    )
}

/**
 * The when is exhaustive over the generated enum. UNKNOWN__ covers server values the client enum
 * does not list, and such issues are treated as ISSUE rather than rejected.
 */
fun ApiIssueType.toIssueType(): IssueType {
    return when (this) {
        ApiIssueType.ISSUE -> IssueType.ISSUE
        ApiIssueType.ARTICLE -> IssueType.ARTICLE
        ApiIssueType.UNKNOWN__ -> IssueType.ISSUE // fallback for unknown issue types
    }
}

/**
 * The issue type value is required and is converted by name through toCatalogIssueType. The result
 * is then wrapped in an optional like the negation flag.
 */
fun IssueTypeFilter.toIssueTypeFilterInput(): IssueTypeFilterInput {
    return IssueTypeFilterInput(
        this.negated.toOptional(),
        this.value.toCatalogIssueType().toOptional()
    )
}

/**
 * Builds the query's MapFilter input, imported here under the name PropertyFilterInput. Key and
 * value are passed through unchanged, and only the operation is translated between enums.
 */
fun MapFilter.toPropertyFilterInput(): PropertyFilterInput {
    return PropertyFilterInput(
        this.negated.toOptional(),
        this.operation?.toStringOperationType().toOptional(),
        this.key,
        this.value
    )
}

/**
 * All three parts are required. The value type is converted with fromRawValue on the catalog
 * constant's name rather than with safeValueOf like the other enums.
 */
fun PropertyComparator.toPropertyComparatorInput(): PropertyComparatorInput {
    return PropertyComparatorInput(
        this.direction.toDirectionType(),
        this.key,
        this.valueType.toPropertyValueType()
    )
}

/**
 * Same optional-per-key pattern as the issue comparator. Here the date key is the publication's
 * current issue date rather than the issue's own date.
 */
fun PublicationComparator.toPublicationComparatorInput(): PublicationComparatorInput {
    return PublicationComparatorInput(
        this.index?.toIntComparatorInput().toOptional(),
        this.currentIssuePublicationDate?.toDateComparatorInput().toOptional(),
        this.property?.toPropertyComparatorInput().toOptional()
    )
}

/**
 * The first three arguments are positional and the rest are named, so the named ones bind by
 * parameter name whatever their position. Each element of and/or is converted recursively like the
 * issue filter.
 */
fun PublicationFilter.toPublicationFilterInput(): PublicationFilterInput {
    return PublicationFilterInput(
        this.and?.map { it.toPublicationFilterInput() }.toOptional(),
        this.or?.map { it.toPublicationFilterInput() }.toOptional(),
        this.id?.toStringFilterInput().toOptional(),
        typeFilter = this.type?.toPublicationTypeFilterInput().toOptional(),
        languageFilter = this.language?.toStringFilterInput().toOptional(),
        propertiesFilter = this.properties?.toPropertyFilterInput().toOptional(),
        issuesFilter = this.issues?.toIssueListFilterInput().toOptional()
    )
}

/**
 * Recursive over and/or like the other group filters. The product type is matched with a string
 * filter rather than an enum filter, so type values are compared as plain text.
 */
fun PublicationProductFilter.toPublicationProductFilterInput(): PublicationProductFilterInput {
    return PublicationProductFilterInput(
        this.and?.map { it.toPublicationProductFilterInput() }.toOptional(),
        this.or?.map { it.toPublicationProductFilterInput() }.toOptional(),
        this.type?.toStringFilterInput().toOptional(),
        this.productId?.toStringFilterInput().toOptional(),
        this.purchased?.toBooleanFilterInput().toOptional(),
        this.hidden?.toBooleanFilterInput().toOptional(),
        this.properties?.toPropertyFilterInput().toOptional()
    )
}

/**
 * A boolean filter carries only its value, with no negation or operation to translate.
 */
fun BooleanFilter.toBooleanFilterInput(): BooleanFilterInput {
    return BooleanFilterInput(this.value)
}

/**
 * The publication type is required and is converted by name through toCatalogPublicationType.
 */
fun PublicationTypeFilter.toPublicationTypeFilterInput(): PublicationTypeFilterInput {
    return PublicationTypeFilterInput(
        this.negated.toOptional(),
        this.value.toCatalogPublicationType().toOptional()
    )
}

/**
 * Only a direction is carried. It sorts by a string field chosen by the enclosing comparator, for
 * example the category name.
 */
fun StringComparator.toStringComparatorInput(): StringComparatorInput {
    return StringComparatorInput(this.direction.toDirectionType())
}

/**
 * Unlike the date and int filters, the value is also wrapped with toOptional, so the string input
 * type treats it as optional.
 */
fun StringFilter.toStringFilterInput(): StringFilterInput {
    return StringFilterInput(
        this.negated.toOptional(),
        this.operation?.toStringOperationType().toOptional(),
        this.value.toOptional()
    )
}

/**
 * The nested string filter is required and the list operation is optional, matching the issue list
 * content filter.
 */
fun StringListContentFilter.toStringListContentFilterInput(): StringListContentFilterInput {
    return StringListContentFilterInput(
        this.operation?.toListOperationType().toOptional(),
        this.value.toStringFilterInput()
    )
}

/**
 * Shares its structure with the issue list filter: negation, a content condition over list
 * elements, and a size condition.
 */
fun StringListFilter.toStringListFilterInput(): StringListFilterInput {
    return StringListFilterInput(
        this.negated.toOptional(),
        this.content?.toStringListContentFilterInput().toOptional(),
        this.size?.toIntFilterInput().toOptional()
    )
}

/**
 * Recursive over and/or. It can also constrain by parent id, root flag, linked publication and
 * properties, delegating each to the matching converter above.
 */
fun GroupFilter.toGroupFilterInput(): GroupFilterInput {
    return GroupFilterInput(
        this.and?.map { it.toGroupFilterInput() }.toOptional(),
        this.or?.map { it.toGroupFilterInput() }.toOptional(),
        this.parentId?.toStringFilterInput().toOptional(),
        this.root?.toBooleanFilterInput().toOptional(),
        this.publication?.toPublicationFilterInput().toOptional(),
        this.properties?.toPropertyFilterInput().toOptional()
    )
}

/**
 * The two sort keys are independent and optional: name through the string comparator, or a
 * property through the property comparator.
 */
fun CategoryComparator.toCategoryComparatorInput(): CategoryComparatorInput {
    return CategoryComparatorInput(
        this.name?.toStringComparatorInput().toOptional(),
        this.property?.toPropertyComparatorInput().toOptional()
    )
}

/**
 * Recursive like the other filters. Issues within a category are constrained through the issue
 * list filter, so a nested issue filter tree can sit inside a category filter.
 */
fun CategoryFilter.toCategoryFilterInput(): CategoryFilterInput {
    return CategoryFilterInput(
        this.and?.map { it.toCategoryFilterInput() }.toOptional(),
        this.or?.map { it.toCategoryFilterInput() }.toOptional(),
        this.id?.toStringFilterInput().toOptional(),
        this.parentCategoryId?.toStringFilterInput().toOptional(),
        this.name?.toStringFilterInput().toOptional(),
        this.properties?.toPropertyFilterInput().toOptional(),
        this.issues?.toIssueListFilterInput().toOptional()
    )
}

/**
 * Goes from the catalog enum to the generated one by passing the constant's name to fromRawValue,
 * so catalog constant names must equal the API raw values.
 */
fun CatalogSearchResultSortCriteria.toSearchSortCriteria(): SearchResultSortCriteria {
    return SearchResultSortCriteria.fromRawValue(this.name)
}

/*********************************************************************************
 * GraphQL results -> catalog models
 ********************************************************************************/

fun AppSubscriptionFields.EligibilityInfo.toEligibilityInfo(): EligibilityInfo {
    // A field-for-field copy of the three eligibility flags, with no conversion.
    return EligibilityInfo(
        this.trial,
        this.introductoryPricing,
        this.discountOffers
    )
}

/**
 * Copies the past-purchase flags into HistoricReceiptInfo in the same order.
 */
fun AppSubscriptionFields.PurchaseState.toHistoricReceiptInfo(): HistoricReceiptInfo {
    return HistoricReceiptInfo(
        this.hadPurchased,
        this.hadTrial,
        this.hadIntroductoryPricing
    )
}

/**
 * The unit is found by comparing each local constant's name with the API unit's raw value. A raw
 * value with no same-named constant, including one the client has never seen, falls back to DAY
 * instead of failing.
 */
fun AppSubscriptionFields.AdditionalUnlocks.toSubscriptionUnlock(): AppSubscriptionAdditionalBackIssueUnlocks {
    return AppSubscriptionAdditionalBackIssueUnlocks(
        this.count,
        AppSubscriptionAdditionalBackIssueUnlocksUnit.values().find {
            it.name == this.unit.rawValue
        } ?: AppSubscriptionAdditionalBackIssueUnlocksUnit.DAY
    )
}

/**
 * Both dates are converted with toDate() and stored as their time value. The auto-resume date is
 * optional and stays null when absent, while the expiration date is required.
 */
fun AppSubscriptionFields.ReceiptInfo.toCurrentReceiptInfo(): CurrentReceiptInfo {
    return CurrentReceiptInfo(
        this.isTrialPeriod,
        this.isIntroOfferPeriod,
        this.expirationDate.toDate().time,
        this.autoResumeDate?.toDate()?.time,
        this.autoRenewing
    )
}

/**
 * Reads almost everything from the shared appSubscriptionFields fragment, but
 * publicationSubscriptions come from the connection node itself. Current receipt info may be null
 * and is then left null.
 */
fun AppSubscriptionsConnectionFields.Subscription.toAppSubscription(): AppSubscription {
    return AppSubscription(
        this.fragments.appSubscriptionFields.id,
        this.fragments.appSubscriptionFields.name,
        this.fragments.appSubscriptionFields.description,
        this.fragments.appSubscriptionFields.type,
        this.fragments.appSubscriptionFields.duration,
        this.fragments.appSubscriptionFields.hidden,
        this.fragments.appSubscriptionFields.productId,
        this.fragments.appSubscriptionFields.purchased,
        this.fragments.appSubscriptionFields.additionalUnlocks.toSubscriptionUnlock(),
        this.fragments.appSubscriptionFields.eligibilityInfo.toEligibilityInfo(),
        this.fragments.appSubscriptionFields.currentReceiptInfo?.toCurrentReceiptInfo(),
        this.fragments.appSubscriptionFields.historicReceiptInfo.toHistoricReceiptInfo(),
        this.fragments.appSubscriptionFields.thumbnails.associate {
            // associate keys thumbnails by kind. If two thumbnails share a kind, the later url
            // replaces the earlier one.
            it.kind to it.url
        },
        this.fragments.appSubscriptionFields.properties.map {
            // Pairs are collected with toMap, so a repeated property key keeps the last value.
            it.key to it.value
        }.toMap(),
        this.publicationSubscriptions.associate {
            // Keyed by publication id. The id is stored both as the key and inside
            // PublicationSubscription, and a repeated publication keeps only its last entry.
            it.publication.id to PublicationSubscription(it.publication.id, it.unlocksAllContentDuringPeriod)
        }
    )
}

/**
 * Metadata comes from the publicationProductMetadataFields fragment, while per-publication pages
 * come from the publications list of the connection node. The product type falls back to UNKNOWN
 * through toPublicationProductType.
 */
fun PublicationProductsConnectionFields.PublicationProduct.toPublicationProduct(): PublicationProduct {
    return PublicationProduct(
        this.fragments.publicationProductMetadataFields.id,
        this.fragments.publicationProductMetadataFields.name,
        this.fragments.publicationProductMetadataFields.description,
        this.fragments.publicationProductMetadataFields.type.toPublicationProductType(),
        this.fragments.publicationProductMetadataFields.hidden,
        this.fragments.publicationProductMetadataFields.productId,
        this.fragments.publicationProductMetadataFields.purchased,
        this.fragments.publicationProductMetadataFields.orderIndex,
        this.fragments.publicationProductMetadataFields.includesLatestIssue,
        this.fragments.publicationProductMetadataFields.thumbnails.associate {
            // If thumbnail kinds repeat, the last url wins.
            it.kind to it.url
        },
        this.fragments.publicationProductMetadataFields.properties.map {
            it.key to it.value
        }.toMap(),
        this.publications.associate {
            // Each linked publication becomes a page of its unlockable issues, keyed by
            // publication id. A duplicate id keeps the last page.
            it.publication.id to it.toPublicationProductsPage()
        }
    )
}

/**
 * totalCount is copied as reported by the server and is not derived from the size of
 * unlockableIssues.
 */
fun PublicationProductsConnectionFields.Publication.toPublicationProductsPage(): PublicationProductsPage {
    return PublicationProductsPage(
        this.publication.id,
        this.unlockableIssues.map { it.toUnlockableIssueModel() },
        this.totalCount
    )
}

/**
 * The publication date is stored as the time value of toDate(). Thumbnails are keyed by kind, and
 * the last one wins on a repeated kind.
 */
fun PublicationProductsConnectionFields.UnlockableIssue.toUnlockableIssueModel(): UnlockableIssueModel {
    return UnlockableIssueModel(
        this.id,
        this.name,
        this.publicationDate.toDate().time,
        this.productId,
        this.publicationId,
        this.thumbnails.associate { it.kind to it.url }
    )
}

/**
 * Matches by name against the API raw value, and returns UNKNOWN when no local constant has that
 * name.
 */
fun ApiPublicationProductType.toPublicationProductType(): PublicationProductType {
    return PublicationProductType.values().firstOrNull { it.name == this.rawValue }
        ?: PublicationProductType.UNKNOWN
}

/**
 * Exhaustive over the generated enum, so unknown publication types become KIOSK instead of
 * failing.
 */
fun ApiPublicationType.toPublicationType(): PublicationType {
    return when (this) {
        ApiPublicationType.KIOSK -> PublicationType.KIOSK
        ApiPublicationType.CHANNEL -> PublicationType.CHANNEL
        ApiPublicationType.UNKNOWN__ -> PublicationType.KIOSK // fallback for unknown publication types
    }
}

/**
 * The issues page is supplied by the caller and may be null. This mapper fetches nothing and only
 * attaches what it is given.
 */
fun CatalogCategoriesQuery.Category.toCatalogCategory(issues: Page<CatalogIssue>?): CatalogCategory {
    return CatalogCategory(
        this.id,
        this.name,
        this.parentId,
        this.thumbnails.associate {
            it.kind to it.url
        },
        this.properties.map {
            it.key to it.value
        }.toMap(),
        issues
    )
}

/**
 * Like the category mapper, it receives the issues page from the caller. The type goes through
 * toPublicationType, so unknown types become KIOSK.
 */
fun CatalogPublicationsQuery.Publication.toPublicationModel(issues: Page<CatalogIssue>?): PublicationModel {
    return PublicationModel(
        this.fragments.publicationMetadataFields.id,
        this.fragments.publicationMetadataFields.name,
        this.fragments.publicationMetadataFields.description,
        this.fragments.publicationMetadataFields.type.toPublicationType(),
        this.fragments.publicationMetadataFields.index,
        this.fragments.publicationMetadataFields.language,
        this.fragments.publicationMetadataFields.currentIssueId,
        this.fragments.publicationMetadataFields.printSubscriptionEnabled,
        this.fragments.publicationMetadataFields.freeConsumable,
        this.fragments.publicationMetadataFields.properties.map {
            it.key to it.value
        }.toMap(),
        this.fragments.publicationMetadataFields.thumbnails.associate {
            it.kind to it.url
        },
        issues
    )
}

/*********************************************************************************
 * Issues with their download state
 ********************************************************************************/

// previewIssueState must be given whenever the issue has a preview
fun IssuesConnection.Issue.toCatalogIssueWithState(
    state: CatalogIssueState,
    previewIssueState: CatalogIssueState?
): CatalogIssue {
    // A LinkedHashMap keeps the server's thumbnail order. For kinds [cover, small, cover], the map
    // holds cover then small, with cover holding the third url, because re-inserting a key keeps
    // its first position.
    val thumbnails = LinkedHashMap<String, String>()
    for (thumbnail in this.fragments.issueMetadataFields.thumbnails) {
        thumbnails[thumbnail.kind] = thumbnail.url
    }
    // Returns the CatalogIssue supertype, unlike the three sibling overloads that return
    // DefaultCatalogIssue. If the issue has a preview and previewIssueState is null, the `!!`
    // below throws a NullPointerException. Content length is widened to Long.
    return DefaultCatalogIssue(
        this.fragments.issueMetadataFields.id,
        this.fragments.issueMetadataFields.publicationId,
        this.fragments.issueMetadataFields.version,
        this.fragments.issueMetadataFields.name,
        this.fragments.issueMetadataFields.description,
        this.fragments.issueMetadataFields.alias,
        this.fragments.issueMetadataFields.externalIssueId,
        this.fragments.issueMetadataFields.type.toIssueType(),
        this.fragments.issueMetadataFields.publicationDate.toDate().time,
        this.fragments.issueMetadataFields.comingSoon,
        this.fragments.issueMetadataFields.index,
        this.fragments.issueMetadataFields.contentLength.toLong(),
        this.fragments.issueMetadataFields.numberOfPages,
        this.fragments.issueMetadataFields.purchasable,
        this.fragments.issuePurchaseDataFields.purchaseData.purchased,
        this.fragments.issuePurchaseDataFields.purchaseData.purchasedBy.mapNotNull { option ->
            CatalogPurchaseOption.values().firstOrNull {
                // Purchase options whose raw value names no CatalogPurchaseOption constant are
                // dropped by mapNotNull. toSet then removes repeats, so [A, A, X] with X unknown
                // yields {A}.
                option.rawValue == it.name
            }
        }.toSet(),
        this.fragments.issueMetadataFields.productId,
        this.fragments.issueMetadataFields.properties.map {
            it.key to it.value
        }.toMap(),
        thumbnails,
        this.fragments.issueMetadataFields.categories,
        this.fragments.issueMetadataFields.tags,
        this.preview?.toCatalogPreviewIssue(previewIssueState!!),
        state
    )
}

/**
 * Same mapping as the IssuesConnection overload, except purchase data comes from a fragment named
 * issuePurchaseData rather than issuePurchaseDataFields. A change to one overload usually needs to
 * be made in all four.
 */
fun CatalogCategoriesQuery.Issue.toCatalogIssueWithState(
    state: CatalogIssueState,
    previewIssueState: CatalogIssueState?
): DefaultCatalogIssue {
    // Thumbnail order and duplicate handling match the first overload: first position is kept and
    // the last url wins.
    val thumbnails = LinkedHashMap<String, String>()
    for (thumbnail in this.fragments.issueMetadataFields.thumbnails) {
        thumbnails[thumbnail.kind] = thumbnail.url
    }
    return DefaultCatalogIssue(
        this.fragments.issueMetadataFields.id,
        this.fragments.issueMetadataFields.publicationId,
        this.fragments.issueMetadataFields.version,
        this.fragments.issueMetadataFields.name,
        this.fragments.issueMetadataFields.description,
        this.fragments.issueMetadataFields.alias,
        this.fragments.issueMetadataFields.externalIssueId,
        this.fragments.issueMetadataFields.type.toIssueType(),
        this.fragments.issueMetadataFields.publicationDate.toDate().time,
        this.fragments.issueMetadataFields.comingSoon,
        this.fragments.issueMetadataFields.index,
        this.fragments.issueMetadataFields.contentLength.toLong(),
        this.fragments.issueMetadataFields.numberOfPages,
        this.fragments.issueMetadataFields.purchasable,
        this.fragments.issuePurchaseData.purchaseData.purchased,
        this.fragments.issuePurchaseData.purchaseData.purchasedBy.mapNotNull { option ->
            CatalogPurchaseOption.values().firstOrNull {
                // Unknown purchase options are dropped here too, and the result is deduplicated by
                // toSet.
                option.rawValue == it.name
            }
        }.toSet(),
        this.fragments.issueMetadataFields.productId,
        this.fragments.issueMetadataFields.properties.map {
            it.key to it.value
        }.toMap(),
        thumbnails,
        this.fragments.issueMetadataFields.categories,
        this.fragments.issueMetadataFields.tags,
        this.preview?.toCatalogPreviewIssue(previewIssueState!!),
        state
    )
}

/**
 * Mapping for issues from the publications query. Its fields line up one for one with the
 * IssuesConnection overload.
 */
fun CatalogPublicationsQuery.Issue.toCatalogIssueWithState(
    state: CatalogIssueState,
    previewIssueState: CatalogIssueState?
): DefaultCatalogIssue {
    // Builds the insertion-ordered thumbnail map in the same way as the other overloads.
    val thumbnails = LinkedHashMap<String, String>()
    for (thumbnail in this.fragments.issueMetadataFields.thumbnails) {
        thumbnails[thumbnail.kind] = thumbnail.url
    }
    return DefaultCatalogIssue(
        this.fragments.issueMetadataFields.id,
        this.fragments.issueMetadataFields.publicationId,
        this.fragments.issueMetadataFields.version,
        this.fragments.issueMetadataFields.name,
        this.fragments.issueMetadataFields.description,
        this.fragments.issueMetadataFields.alias,
        this.fragments.issueMetadataFields.externalIssueId,
        this.fragments.issueMetadataFields.type.toIssueType(),
        this.fragments.issueMetadataFields.publicationDate.toDate().time,
        this.fragments.issueMetadataFields.comingSoon,
        this.fragments.issueMetadataFields.index,
        this.fragments.issueMetadataFields.contentLength.toLong(),
        this.fragments.issueMetadataFields.numberOfPages,
        this.fragments.issueMetadataFields.purchasable,
        this.fragments.issuePurchaseDataFields.purchaseData.purchased,
        this.fragments.issuePurchaseDataFields.purchaseData.purchasedBy.mapNotNull { option ->
            CatalogPurchaseOption.values().firstOrNull {
                // Drops purchase options that have no same-named local constant.
                option.rawValue == it.name
            }
        }.toSet(),
        this.fragments.issueMetadataFields.productId,
        this.fragments.issueMetadataFields.properties.map {
            it.key to it.value
        }.toMap(),
        thumbnails,
        this.fragments.issueMetadataFields.categories,
        this.fragments.issueMetadataFields.tags,
        this.preview?.toCatalogPreviewIssue(previewIssueState!!),
        state
    )
}

/**
 * Mapping for search results. A present preview with a null previewIssueState fails at `!!` as in
 * the other overloads.
 */
fun CatalogSearchQuery.Issue.toCatalogIssueWithState(
    state: CatalogIssueState,
    previewIssueState: CatalogIssueState?
): DefaultCatalogIssue {
    // Thumbnails are ordered by first appearance, with the last url winning on a repeated kind.
    val thumbnails = LinkedHashMap<String, String>()
    for (thumbnail in this.fragments.issueMetadataFields.thumbnails) {
        thumbnails[thumbnail.kind] = thumbnail.url
    }
    return DefaultCatalogIssue(
        this.fragments.issueMetadataFields.id,
        this.fragments.issueMetadataFields.publicationId,
        this.fragments.issueMetadataFields.version,
        this.fragments.issueMetadataFields.name,
        this.fragments.issueMetadataFields.description,
        this.fragments.issueMetadataFields.alias,
        this.fragments.issueMetadataFields.externalIssueId,
        this.fragments.issueMetadataFields.type.toIssueType(),
        this.fragments.issueMetadataFields.publicationDate.toDate().time,
        this.fragments.issueMetadataFields.comingSoon,
        this.fragments.issueMetadataFields.index,
        this.fragments.issueMetadataFields.contentLength.toLong(),
        this.fragments.issueMetadataFields.numberOfPages,
        this.fragments.issueMetadataFields.purchasable,
        this.fragments.issuePurchaseDataFields.purchaseData.purchased,
        this.fragments.issuePurchaseDataFields.purchaseData.purchasedBy.mapNotNull { option ->
            CatalogPurchaseOption.values().firstOrNull {
                // The same name match against CatalogPurchaseOption as the other overloads.
                option.rawValue == it.name
            }
        }.toSet(),
        this.fragments.issueMetadataFields.productId,
        this.fragments.issueMetadataFields.properties.map {
            it.key to it.value
        }.toMap(),
        thumbnails,
        this.fragments.issueMetadataFields.categories,
        this.fragments.issueMetadataFields.tags,
        this.preview?.toCatalogPreviewIssue(previewIssueState!!),
        state
    )
}

/**
 * Copies only id, version, length and page count from the preview fragment, and attaches the state
 * given by the caller.
 */
fun CatalogCategoriesQuery.Preview.toCatalogPreviewIssue(
    state: CatalogIssueState
): CatalogPreviewIssue {
    // Content length is widened to Long to fit the preview model.
    return CatalogPreviewIssue(
        this.fragments.issuePreviewMetadataFields.id,
        this.fragments.issuePreviewMetadataFields.version,
        this.fragments.issuePreviewMetadataFields.contentLength.toLong(),
        this.fragments.issuePreviewMetadataFields.numberOfPages,
        state
    )
}

/**
 * Identical to the categories version but reads the publications query's Preview type.
 */
fun CatalogPublicationsQuery.Preview.toCatalogPreviewIssue(
    state: CatalogIssueState
): CatalogPreviewIssue {
    return CatalogPreviewIssue(
        this.fragments.issuePreviewMetadataFields.id,
        this.fragments.issuePreviewMetadataFields.version,
        this.fragments.issuePreviewMetadataFields.contentLength.toLong(),
        this.fragments.issuePreviewMetadataFields.numberOfPages,
        state
    )
}

/**
 * The search query variant, with the same four fields plus the caller's state.
 */
fun CatalogSearchQuery.Preview.toCatalogPreviewIssue(
    state: CatalogIssueState
): CatalogPreviewIssue {
    return CatalogPreviewIssue(
        this.fragments.issuePreviewMetadataFields.id,
        this.fragments.issuePreviewMetadataFields.version,
        this.fragments.issuePreviewMetadataFields.contentLength.toLong(),
        this.fragments.issuePreviewMetadataFields.numberOfPages,
        state
    )
}

/**
 * The issues connection variant, used by the first toCatalogIssueWithState overload.
 */
fun IssuesConnection.Preview.toCatalogPreviewIssue(
    state: CatalogIssueState
): CatalogPreviewIssue {
    return CatalogPreviewIssue(
        this.fragments.issuePreviewMetadataFields.id,
        this.fragments.issuePreviewMetadataFields.version,
        this.fragments.issuePreviewMetadataFields.contentLength.toLong(),
        this.fragments.issuePreviewMetadataFields.numberOfPages,
        state
    )
}

/**
 * Reduces the local install and download state to what the catalog shows. The issueId is passed in
 * because IssueState is not read for an id here.
 */
fun IssueState.toCatalogIssueState(
    issueId: String
): CatalogIssueState {
    // An issue counts as downloading while queued or actively downloading. Every other download
    // state, including FAILED, gives false.
    val isDownloading = listOf(
        IssueDownloadState.QUEUED,
        IssueDownloadState.DOWNLOADING
    ).contains(this.downloadState)
    // Collapses the finer install states into three. Anything started but not finished, including
    // failed indexing, becomes INCOMPLETE.
    val catalogInstallState = when (this.installState) {
        IssueInstallState.NOT_INSTALLED -> CatalogIssueInstallState.NOT_INSTALLED
        IssueInstallState.INDEXING_QUEUED,
        IssueInstallState.INDEXING,
        IssueInstallState.INDEXING_FAILED,
        IssueInstallState.INCOMPLETE,
        IssueInstallState.PARTIALLY_INSTALLED -> CatalogIssueInstallState.INCOMPLETE
        IssueInstallState.COMPLETELY_INSTALLED -> CatalogIssueInstallState.COMPLETE
        // A temporarily unavailable install is shown as not installed.
        IssueInstallState.TEMPORARILY_UNAVAILABLE -> CatalogIssueInstallState.NOT_INSTALLED
    }
    val updateAvailable = this.updateAvailable
    // A fully installed issue always reports 100, whatever downloadProgress holds. For example,
    // COMPLETELY_INSTALLED with downloadProgress 40 gives 100, while PARTIALLY_INSTALLED with 40
    // gives 40.
    val updateProgress = if (this.installState == IssueInstallState.COMPLETELY_INSTALLED) 100 else this.downloadProgress
    // Failed indexing is checked first. For example, INDEXING_FAILED together with a FAILED
    // download reports the cause once through the install branch. Only when indexing has not
    // failed does a FAILED download produce an error, and in every other case the error is null.
    val error = when (this.installState) {
        IssueInstallState.INDEXING_FAILED -> this.failureCause.toCatalogIssueStateError()
        else -> when (this.downloadState) {
            IssueDownloadState.FAILED -> this.failureCause.toCatalogIssueStateError()
            else -> null
        }
    }
    return CatalogIssueState(
        issueId,
        catalogInstallState,
        updateAvailable,
        isDownloading,
        updateProgress,
        error
    )
}

/**
 * The extension accepts a nullable receiver, so a failure with no recorded cause maps to UNKNOWN,
 * the same as an explicit UNKNOWN cause.
 */
fun IssueDownloadFailedCause?.toCatalogIssueStateError(): CatalogIssueStateError {
    return when (this) {
        IssueDownloadFailedCause.NETWORK -> CatalogIssueStateError.NETWORK
        IssueDownloadFailedCause.INSUFFICIENT_SPACE -> CatalogIssueStateError.INSUFFICIENT_SPACE
        IssueDownloadFailedCause.PAYMENT_REQUIRED -> CatalogIssueStateError.PAYMENT_REQUIRED
        IssueDownloadFailedCause.NOT_FOUND -> CatalogIssueStateError.NOT_FOUND
        IssueDownloadFailedCause.UNKNOWN,
        null -> CatalogIssueStateError.UNKNOWN
    }
}

/*********************************************************************************
 * GraphQL results -> database entities
 ********************************************************************************/

fun LocalIssueDetailsQuery.Issue.toCatalogIssueEntity(
    catalogPublication: CatalogPublicationEntity = this.publication.toCatalogPublicationEntity()
): CatalogIssueEntity {
    // Assets are added before content bundles, so the list keeps that order. Each entry is tagged
    // with this issue's id and no preview id.
    val contents = mutableListOf<CatalogIssueContent>()
    contents.addAll(this.fragments.issueContentFields.assets.map { it.toCatalogIssueContent(this.id) })
    contents.addAll(this.fragments.issueContentFields.contentBundles.map { it.toCatalogIssueContent(this.id) })
    // When the caller omits catalogPublication, the default builds it from the query's
    // publication. Whether or not an entity is passed, the stored publication id is always
    // this.publication.id.
    return CatalogIssueEntity(
        this.id,
        this.version,
        this.name,
        this.alias,
        this.externalIssueId,
        this.type.toIssueType(),
        this.contentLength.toLong(),
        this.publicationDate.toDate().time,
        this.fragments.issuePurchaseDataFields.purchaseData.purchased,
        this.purchasable,
        this.fragments.issuePurchaseDataFields.purchaseData.purchasedBy.mapNotNull { option ->
            CatalogPurchaseOption.values().firstOrNull {
                // Purchase options are matched by name and deduplicated, as in the model mappers,
                // and unknown options are dropped.
                option.rawValue == it.name
            }
        }.toSet(),
        this.productId,
        this.publication.id,
        this.comingSoon,
        this.deleteOnLogout,
        this.forceContentPageShareEnabled,
        this.contentShareIconDisabled,
        this.properties.map {
            // Properties are collected into a map, and a repeated key keeps its last value.
            it.key to it.value
        }.toMap(),
        catalogPublication,
        contents
    )
}

/**
 * Both owner ids default to null. In this file the issue mapper sets only issueId and the preview
 * mapper sets only previewIssueId.
 */
fun AssetBundleFields.Asset.toCatalogIssueContent(
    issueId: String? = null,
    previewIssueId: String? = null
): CatalogIssueContent {
    // Content length is widened to Long, and the entry is tagged as an ASSET.
    return CatalogIssueContent(
        this.id,
        this.url,
        this.contentLength.toLong(),
        CatalogIssueContentType.ASSET,
        issueId,
        previewIssueId
    )
}

/**
 * Same as the asset mapping except for the CONTENT_BUNDLE type tag.
 */
fun AssetBundleFields.ContentBundle.toCatalogIssueContent(
    issueId: String? = null,
    previewIssueId: String? = null
): CatalogIssueContent {
    return CatalogIssueContent(
        this.id,
        this.url,
        this.contentLength.toLong(),
        CatalogIssueContentType.CONTENT_BUNDLE,
        issueId,
        previewIssueId
    )
}

/**
 * The preview entity takes its issue id, publication id and publication object from the issue
 * entity passed in, so that entity must be built first, for example with toCatalogIssueEntity.
 */
fun LocalIssueDetailsQuery.Preview.toCatalogPreviewIssueEntity(
    issue: CatalogIssueEntity
): CatalogPreviewIssueEntity {
    val contents = mutableListOf<CatalogIssueContent>()
    // Preview contents are tagged with the preview id only. issueId stays null, which separates
    // them from the parent issue's contents.
    contents.addAll(this.fragments.issueContentFields.assets.map {
        it.toCatalogIssueContent(previewIssueId = this.id)
    })
    // Content bundles follow the assets, in the same order used for issues.
    contents.addAll(this.fragments.issueContentFields.contentBundles.map {
        it.toCatalogIssueContent(previewIssueId = this.id)
    })
    return CatalogPreviewIssueEntity(
        this.id,
        this.version,
        this.contentLength.toLong(),
        issue.id,
        issue.publication.id,
        issue.publication,
        issue,
        contents
    )
}

/**
 * The table-of-contents style is matched by name against its raw value. If nothing matches, the
 * first declared CatalogPublicationTocStyle constant is used, so reordering that enum changes the
 * fallback.
 */
fun LocalIssueDetailsQuery.Publication.toCatalogPublicationEntity(): CatalogPublicationEntity {
    return CatalogPublicationEntity(
        this.id,
        this.name,
        this.type.toPublicationType(),
        this.tocSettings.pageLabelsEnabled,
        CatalogPublicationTocStyle.values().firstOrNull { it.name == this.tocSettings.style.rawValue }
            ?: CatalogPublicationTocStyle.values().first(),
        this.properties.map {
            // Publication properties become a map, and the last value wins on a repeated key.
            it.key to it.value
        }.toMap()
    )
}

/*********************************************************************************
 * Catalog enums -> GraphQL enums
 ********************************************************************************/

private fun DateOperation.toDateOperationType(): ApiDateOperation {
    // Looks up the generated constant whose name equals the catalog constant's name.
    return ApiDateOperation.safeValueOf(this.name)
}

private fun CatalogDirection.toDirectionType(): Direction {
    // Converts the direction by constant name, so both enums must keep identical spellings.
    return Direction.safeValueOf(this.name)
}

private fun IntOperation.toIntOperationType(): ApiIntOperation {
    // Name-based lookup, as for the date operation.
    return ApiIntOperation.safeValueOf(this.name)
}

private fun IssueType.toCatalogIssueType(): ApiIssueType {
    // Converts the app's issue type to the API enum by name. It is the reverse of toIssueType,
    // which falls back to ISSUE for UNKNOWN__.
    return ApiIssueType.safeValueOf(this.name)
}

private fun ListOperation.toListOperationType(): ApiListOperation {
    // Converts the list operation by constant name.
    return ApiListOperation.safeValueOf(this.name)
}

private fun CatalogPropertyValueType.toPropertyValueType(): PropertyValueType {
    // Uses fromRawValue instead of safeValueOf, and passes the catalog constant's name as the raw
    // value.
    return PropertyValueType.fromRawValue(this.name)
}

private fun PublicationType.toCatalogPublicationType(): ApiPublicationType {
    // Uses fromRawValue with the constant's name. It is the reverse of toPublicationType, which
    // falls back to KIOSK.
    return ApiPublicationType.fromRawValue(this.name)
}

private fun StringOperation.toStringOperationType(): ApiStringOperation {
    // Converts the string operation by constant name. It is shared by the string filter and the
    // property filter.
    return ApiStringOperation.safeValueOf(this.name)
}
