/*
 * Describes a catalog query that fetches one page of issues and models the typed response. The
 * constructor holds the request variables, and serializeVariables writes them out. adapter()
 * parses the reply into Data, which nests Catalog, IssuesConnection, Edge and Issue, and below
 * Issue the Publication, TocSettings, Preview and property types. The GraphQL text, operation name
 * and identifier are constants in the companion object, so every instance sends the same operation
 * and differs only in its variables. Each model class overrides equals and hashCode by hand over
 * all its properties, so instances compare by value.
 */
package com.raltalor.purple.android.catalog

import app.catalog.adapter.IssuesCatalogDataAdapter
import app.catalog.adapter.PagedCatalogVariablesAdapter
import app.catalog.graphql.ConnectionFields
import app.catalog.graphql.IssueContentFields
import app.catalog.graphql.IssuePurchaseDataFields
import app.catalog.query.CatalogPublicationSelections
import catalog.query.AppInfo
import catalog.query.Authorization
import catalog.query.DeviceInfo
import catalog.query.IssueFilter
import catalog.query.QueryType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.type.IssueType
import com.raltalor.purple.android.catalog.type.PublicationType
import com.raltalor.purple.android.catalog.type.TocStyle
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Silences style warnings about the patterns the members below use, such as explicit public
 * modifiers and redundant explicit types.
 */
@Suppress(
    "NAME_SHADOWING",
    "UNUSED_ANONYMOUS_PARAMETER",
    "LocalVariableName",
    "RedundantExplicitType",
    "RedundantVisibilityModifier"
)
/**
 * Holds the six variables named in OPERATION_DOCUMENT: four required inputs plus the optional page
 * size first and the cursor after. Both optional ones default to Optional.Absent, which is a
 * different value from Optional.Present(null). Equality and hashing therefore tell an omitted
 * variable apart from one explicitly set to null.
 */
class LocalIssueDetailsQuery(
    public val appInfo: AppInfo,
    public val deviceInfo: DeviceInfo,
    public val authorization: Authorization,
    public val filter: IssueFilter,
    public val first: Optional<Int?> = Optional.Absent,
    public val after: Optional<String?> = Optional.Absent
) : Query<LocalIssueDetailsQuery.Data> {
    /**
     * Returns the fixed OPERATION_ID constant. It ignores the variables, so all instances report
     * the same id.
     */
    public override fun id(): String = OPERATION_ID

    /**
     * Returns the whole query text, fragments included. The variables are not in this string;
     * serializeVariables writes them separately.
     */
    public override fun document(): String = OPERATION_DOCUMENT

    public override fun name(): String = OPERATION_NAME

    /**
     * Delegates to PagedCatalogVariablesAdapter and hands it this whole query, so the written
     * values come from the properties above. Their names must match the $-variables declared in
     * OPERATION_DOCUMENT.
     */
    public override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters): Unit {
        PagedCatalogVariablesAdapter.toJson(writer, customScalarAdapters, this)
    }

    /**
     * Wraps IssuesCatalogDataAdapter with Apollo's obj() helper so that it reads and writes the
     * response as a JSON object of type Data.
     */
    public override fun adapter(): Adapter<Data> = IssuesCatalogDataAdapter.obj()

    /**
     * Builds the selection tree for the response. It starts from a field named "data" of type
     * QueryType.type and takes its child selections from
     * CatalogPublicationSelections.catalogFields rather than from fields listed here.
     */
    public override fun rootField(): CompiledField = CompiledField.Builder("data", QueryType.type).selections(CatalogPublicationSelections.catalogFields).build()

    /**
     * Compares the six variables in declaration order and returns false at the first one that
     * differs. A query with after = Absent and one with after = Present(null) are therefore
     * unequal.
     */
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalIssueDetailsQuery) return false

        if (appInfo != other.appInfo) return false
        if (deviceInfo != other.deviceInfo) return false
        if (authorization != other.authorization) return false
        if (filter != other.filter) return false
        if (first != other.first) return false
        if (after != other.after) return false

        return true
    }

    /**
     * Folds the six hash codes with the usual 31-multiplier scheme, in the same order as equals,
     * so equal queries hash alike. Overflow simply wraps in Int arithmetic. Example: if the hashes
     * are 1 through 6 in order, the result is ((((1·31+2)·31+3)·31+4)·31+5)·31+6.
     */
    public override fun hashCode(): Int {
        var rResult: Int
        rResult = appInfo.hashCode()
        rResult = 31 * rResult + deviceInfo.hashCode()
        rResult = 31 * rResult + authorization.hashCode()
        rResult = 31 * rResult + filter.hashCode()
        rResult = 31 * rResult + first.hashCode()
        rResult = 31 * rResult + after.hashCode()
        return rResult
    }

    public override fun toString(): String {
        return "LocalIssueDetailsQuery(appInfo=$appInfo, deviceInfo=$deviceInfo, authorization=$authorization, filter=$filter, first=$first, after=$after)"
    }

    /**
     * Root of a parsed reply, holding the single catalog object. Its equals and hashCode delegate
     * to catalog, so two replies are equal exactly when their catalogs are.
     */
    public data class Data(
        public val catalog: Catalog
    ) : Query.Data {
        public override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            if (catalog != other.catalog) return false

            return true
        }

        public override fun hashCode(): Int = catalog.hashCode()

        public override fun toString(): String = "Data(catalog=$catalog)"
    }

    /**
     * Wraps the issuesConnection field that the query selects under catalog. The connection is not
     * nullable here, so a parsed reply always carries one.
     */
    public data class Catalog(
        public val issuesConnection: IssuesConnection
    ) {
        public override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Catalog) return false

            if (issuesConnection != other.issuesConnection) return false

            return true
        }

        public override fun hashCode(): Int = issuesConnection.hashCode()

        public override fun toString(): String = "Catalog(issuesConnection=$issuesConnection)"
    }

    /**
     * One page of the connection. edges keeps the order the server returns, which the document
     * asks to be sorted by index ascending. __typename records the concrete type the
     * ConnectionFields spread was resolved against.
     */
    public data class IssuesConnection(
        public val __typename: String,
        public val edges: List<Edge>,
        public val fragments: IssuesConnectionFragments,
    ) {
        public override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is IssuesConnection) return false

            if (__typename != other.__typename) return false
            if (edges != other.edges) return false
            if (fragments != other.fragments) return false

            return true
        }

        public override fun hashCode(): Int {
            var rResult: Int
            rResult = __typename.hashCode()
            rResult = 31 * rResult + edges.hashCode()
            rResult = 31 * rResult + fragments.hashCode()
            return rResult
        }

        public override fun toString(): String = "IssuesConnection(__typename=$__typename, edges=$edges, fragments=$fragments)"

        /**
         * Holds the ConnectionFields fragment, which carries pageInfo.hasNextPage and totalCount,
         * separately from the fields selected inline on the connection.
         */
        public data class IssuesConnectionFragments(
            public val connectionFields: ConnectionFields,
        ) {
            public override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is IssuesConnectionFragments) return false

                if (connectionFields != other.connectionFields) return false

                return true
            }

            public override fun hashCode(): Int = connectionFields.hashCode()

            public override fun toString(): String = "Fragments(connectionFields=$connectionFields)"
        }
    }

    /**
     * One entry of the page. Passing cursor back as the after variable of a new query requests the
     * items that follow it. The document selects the node under the alias issue, which is why the
     * property has that name.
     */
    public data class Edge(
        public val cursor: String,
        public val issue: Issue,
    ) {
        public override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Edge) return false

            if (cursor != other.cursor) return false
            if (issue != other.issue) return false

            return true
        }

        public override fun hashCode(): Int {
            var rResult: Int
            rResult = cursor.hashCode()
            rResult = 31 * rResult + issue.hashCode()
            return rResult
        }

        public override fun toString(): String = "Edge(cursor=$cursor, issue=$issue)"
    }

    /**
     * One issue as selected in the document. Of its properties, alias, externalIssueId, productId
     * and preview are nullable. contentLength and publicationDate are kept as the Strings
     * received, with no parsing. fragments holds the purchase and content data spread onto the
     * same node.
     */
    public data class Issue(
        public val __typename: String,
        public val id: String,
        public val version: Int,
        public val name: String,
        public val alias: String?,
        public val externalIssueId: String?,
        public val type: IssueType,
        public val contentLength: String,
        public val publicationDate: String,
        public val purchasable: Boolean,
        public val productId: String?,
        public val comingSoon: Boolean,
        public val deleteOnLogout: Boolean,
        public val forceContentPageShareEnabled: Boolean,
        public val contentShareIconDisabled: Boolean,
        public val properties: List<Property2>,
        public val publicationId: String,
        public val publication: Publication,
        public val preview: Preview?,
        public val fragments: IssueFragments,
    ) {
        /**
         * Checks all twenty properties in declaration order. Lists are compared element by
         * element, so the same properties in a different order make two issues unequal.
         */
        public override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Issue) return false

            if (__typename != other.__typename) return false
            if (id != other.id) return false
            if (version != other.version) return false
            if (name != other.name) return false
            if (alias != other.alias) return false
            if (externalIssueId != other.externalIssueId) return false
            if (type != other.type) return false
            if (contentLength != other.contentLength) return false
            if (publicationDate != other.publicationDate) return false
            if (purchasable != other.purchasable) return false
            if (productId != other.productId) return false
            if (comingSoon != other.comingSoon) return false
            if (deleteOnLogout != other.deleteOnLogout) return false
            if (forceContentPageShareEnabled != other.forceContentPageShareEnabled) return false
            if (contentShareIconDisabled != other.contentShareIconDisabled) return false
            if (properties != other.properties) return false
            if (publicationId != other.publicationId) return false
            if (publication != other.publication) return false
            if (preview != other.preview) return false
            if (fragments != other.fragments) return false

            return true
        }

        /**
         * A null alias, externalIssueId, productId or preview adds 0, and each Boolean adds 1 for
         * true and 0 for false before the next multiplication by 31. Example: after the mix has
         * reached r just before purchasable, a true value gives 31·r + 1.
         */
        public override fun hashCode(): Int {
            var rResult: Int
            rResult = __typename.hashCode()
            rResult = 31 * rResult + id.hashCode()
            rResult = 31 * rResult + version.hashCode()
            rResult = 31 * rResult + name.hashCode()
            rResult = 31 * rResult + (alias?.hashCode() ?: 0)
            rResult = 31 * rResult + (externalIssueId?.hashCode() ?: 0)
            rResult = 31 * rResult + type.hashCode()
            rResult = 31 * rResult + contentLength.hashCode()
            rResult = 31 * rResult + publicationDate.hashCode()
            rResult = 31 * rResult + (if (purchasable) 1 else 0)
            rResult = 31 * rResult + (productId?.hashCode() ?: 0)
            rResult = 31 * rResult + (if (comingSoon) 1 else 0)
            rResult = 31 * rResult + (if (deleteOnLogout) 1 else 0)
            rResult = 31 * rResult + (if (forceContentPageShareEnabled) 1 else 0)
            rResult = 31 * rResult + (if (contentShareIconDisabled) 1 else 0)
            rResult = 31 * rResult + properties.hashCode()
            rResult = 31 * rResult + publicationId.hashCode()
            rResult = 31 * rResult + publication.hashCode()
            rResult = 31 * rResult + (preview?.hashCode() ?: 0)
            rResult = 31 * rResult + fragments.hashCode()
            return rResult
        }

        public override fun toString(): String = "Issue(__typename=$__typename, id=$id, version=$version, name=$name, alias=$alias, externalIssueId=$externalIssueId, type=$type, contentLength=$contentLength, publicationDate=$publicationDate, purchasable=$purchasable, productId=$productId, comingSoon=$comingSoon, deleteOnLogout=$deleteOnLogout, forceContentPageShareEnabled=$forceContentPageShareEnabled, contentShareIconDisabled=$contentShareIconDisabled, properties=$properties, publicationId=$publicationId, publication=$publication, preview=$preview, fragments=$fragments)"

        /**
         * Carries the two fragments spread on the issue node: IssuePurchaseDataFields
         * (purchaseData purchased and purchasedBy) and IssueContentFields (contentBundles and
         * assets). Both are required here.
         */
        public data class IssueFragments(
            public val issuePurchaseDataFields: IssuePurchaseDataFields,
            public val issueContentFields: IssueContentFields,
        ) {
            public override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is IssueFragments) return false

                if (issuePurchaseDataFields != other.issuePurchaseDataFields) return false
                if (issueContentFields != other.issueContentFields) return false

                return true
            }

            public override fun hashCode(): Int {
                var rResult: Int
                rResult = issuePurchaseDataFields.hashCode()
                rResult = 31 * rResult + issueContentFields.hashCode()
                return rResult
            }

            public override fun toString(): String = "Fragments(issuePurchaseDataFields=$issuePurchaseDataFields, issueContentFields=$issueContentFields)"
        }
    }

    /**
     * One key/value pair from the issue's properties list. Pairs stay in list order, and repeated
     * keys are kept as separate entries.
     */
    public data class Property2(
        public val key: String,
        public val value: String,
    ) {
        public override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Property2) return false

            if (key != other.key) return false
            if (value != other.value) return false

            return true
        }

        public override fun hashCode(): Int {
            var rResult: Int
            rResult = key.hashCode()
            rResult = 31 * rResult + value.hashCode()
            return rResult
        }

        /**
         * Prints under the label Property, which is not this class's name. Searches of log output
         * should use that label.
         */
        public override fun toString(): String = "Property(key=$key, value=$value)"
    }

    /**
     * The publication the issue belongs to, which is fetched inline with each issue. Several edges
     * may therefore hold equal Publication values.
     */
    public data class Publication(
        public val id: String,
        public val name: String,
        public val type: PublicationType,
        public val properties: List<PublicationProperty>,
        public val tocSettings: TocSettings,
    ) {
        public override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Publication) return false

            if (id != other.id) return false
            if (name != other.name) return false
            if (type != other.type) return false
            if (properties != other.properties) return false
            if (tocSettings != other.tocSettings) return false

            return true
        }

        public override fun hashCode(): Int {
            var rResult: Int
            rResult = id.hashCode()
            rResult = 31 * rResult + name.hashCode()
            rResult = 31 * rResult + type.hashCode()
            rResult = 31 * rResult + properties.hashCode()
            rResult = 31 * rResult + tocSettings.hashCode()
            return rResult
        }

        public override fun toString(): String = "Publication(id=$id, name=$name, type=$type, properties=$properties, tocSettings=$tocSettings)"
    }

    /**
     * Same key/value shape as Property2, but a separate type for the publication's own properties
     * list. Instances of the two classes never compare equal.
     */
    public data class PublicationProperty(
        public val key: String,
        public val value: String,
    ) {
        public override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PublicationProperty) return false

            if (key != other.key) return false
            if (value != other.value) return false

            return true
        }

        public override fun hashCode(): Int {
            var rResult: Int
            rResult = key.hashCode()
            rResult = 31 * rResult + value.hashCode()
            return rResult
        }

        /**
         * Prints under the label Property1, not PublicationProperty.
         */
        public override fun toString(): String = "Property1(key=$key, value=$value)"
    }

    /**
     * Table-of-contents settings of the publication; both values are required in the reply.
     */
    public data class TocSettings(
        public val pageLabelsEnabled: Boolean,
        public val style: TocStyle,
    ) {
        public override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TocSettings) return false

            if (pageLabelsEnabled != other.pageLabelsEnabled) return false
            if (style != other.style) return false

            return true
        }

        /**
         * Starts from 1 or 0 for pageLabelsEnabled and then mixes in style. Example: true with a
         * style hash of 7 gives 31·1 + 7 = 38, and false with the same style gives 7.
         */
        public override fun hashCode(): Int {
            var rResult: Int
            rResult = if (pageLabelsEnabled) 1 else 0
            rResult = 31 * rResult + style.hashCode()
            return rResult
        }

        public override fun toString(): String = "TocSettings(pageLabelsEnabled=$pageLabelsEnabled, style=$style)"
    }

    /**
     * Optional preview of the issue. It has its own id, version and contentLength and spreads
     * IssueContentFields again, so it carries its own bundles and assets separate from the
     * issue's.
     */
    public data class Preview(
        public val __typename: String,
        public val id: String,
        public val version: Int,
        public val contentLength: String,
        public val fragments: PreviewFragments,
    ) {
        public override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Preview) return false

            if (__typename != other.__typename) return false
            if (id != other.id) return false
            if (version != other.version) return false
            if (contentLength != other.contentLength) return false
            if (fragments != other.fragments) return false

            return true
        }

        public override fun hashCode(): Int {
            var rResult: Int
            rResult = __typename.hashCode()
            rResult = 31 * rResult + id.hashCode()
            rResult = 31 * rResult + version.hashCode()
            rResult = 31 * rResult + contentLength.hashCode()
            rResult = 31 * rResult + fragments.hashCode()
            return rResult
        }

        public override fun toString(): String = "Preview(__typename=$__typename, id=$id, version=$version, contentLength=$contentLength, fragments=$fragments)"

        /**
         * Holds only IssueContentFields, since the document spreads no purchase fragment inside
         * preview.
         */
        public data class PreviewFragments(
            public val issueContentFields: IssueContentFields,
        ) {
            public override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is PreviewFragments) return false

                if (issueContentFields != other.issueContentFields) return false

                return true
            }

            public override fun hashCode(): Int = issueContentFields.hashCode()

            public override fun toString(): String = "Fragments(issueContentFields=$issueContentFields)"
        }
    }

    /**
     * Operation constants that every instance returns from id(), document() and name().
     */
    public companion object {
        /**
         * Requests issues sorted by index ascending, limited by $filter, $first and $after, and
         * names the node issue. The three fragments are defined after the query body. Any
         * selection changed here must be matched in the model classes above and in the parsing
         * adapter.
         */
        public const val OPERATION_DOCUMENT: String = "query LocalIssueDetailsQuery(\$appInfo: AppInfo!, \$deviceInfo: DeviceInfo!, \$authorization: Authorization!, \$filter: IssueFilter!, \$first: Int, \$after: String) { catalog(appInfo: \$appInfo, deviceInfo: \$deviceInfo, authorization: \$authorization) { issuesConnection(sort: [{ index: { direction: ASC }  } ], filter: \$filter, first: \$first, after: \$after) { __typename ...ConnectionFields edges { cursor issue: node { __typename id version name alias externalIssueId type contentLength publicationDate purchasable ...IssuePurchaseDataFields productId comingSoon deleteOnLogout forceContentPageShareEnabled contentShareIconDisabled properties { key value } publicationId publication { id name type properties { key value } tocSettings { pageLabelsEnabled style } } preview { __typename id version contentLength ...IssueContentFields } ...IssueContentFields } } } } }  fragment ConnectionFields on Connection { pageInfo { hasNextPage } totalCount }  fragment IssuePurchaseDataFields on Issue { purchaseData { purchased purchasedBy } }  fragment IssueContentFields on IssueContent { contentBundles { id url contentLength } assets { id url contentLength } }"

        public const val OPERATION_NAME: String = "LocalIssueDetailsQuery"

        /**
         * Fixed identifier returned by id(), kept as an opaque string.
         */
        public const val OPERATION_ID: String = "423f10e8983b2f28e50008601015bb0e57e6176d1d1e3f92d075a3e51ed3eb12"
    }
}
