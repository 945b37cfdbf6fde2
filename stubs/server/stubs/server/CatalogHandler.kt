/*
 * Answers each POST request one at a time, under the handler's own lock, from JSON objects that
 * are parsed from the data file on first use and then kept and changed in memory. Before the
 * operation name is dispatched, applyPurchases rewrites the purchased flags, purchasedBy lists,
 * receipt info and active purchases on those shared objects from the two purchase maps. Every
 * filter and node builder after it therefore reads the state of the requesting device and account.
 * The receipt and assignment mutations fill those maps only after applyPurchases has run, so their
 * effect shows from the next request on, and nothing is written back to the file. Paging goes
 * through connection, whose cursors are list positions given as strings.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File
import java.security.MessageDigest
import java.time.OffsetDateTime
import stubs.server.StubServer.Companion.respond

/**
 * Stand-in for the catalog GraphQL server (`<kiosk baseUrl>/graphql`), not part of the app.
 *
 * Answers the operations the app's Apollo client sends, chosen by `operationName`, from the catalog data file
 * `catalog/catalog.json` under the server's data folder: it filters, sorts and pages issues, publications,
 * categories, subscriptions and publication products as the operation's variables say, searches the issues'
 * page texts, and answers the purchase, subscription code and account mutations. Responses have the shapes the
 * app's response adapters read (field aliases as in each operation's document). A request without the app
 * info or with an unknown operation gets a GraphQL error. The data file names its files at the stand-in's default
 * address (http://127.0.0.1:8080/); answers name them at the address the request was sent to.
 *
 * Nothing is purchased in the data: a receipt upload records its product as bought on the device that sent it, an
 * assignment records the device's purchases on the account, and each request is answered with the purchases of its
 * device and account (an issue's own product, a subscription or publication product covering its publication).
 */
class CatalogHandler(dataDir: File) : HttpHandler {

    private val catalog: JsonObject by lazy { JsonParser.parseString(File(dataDir, "catalog/catalog.json").readText()).asJsonObject }
    private val issues: List<JsonObject> by lazy { catalog.getAsJsonArray("issues").map { it.asJsonObject } }
    private val publications: List<JsonObject> by lazy { catalog.getAsJsonArray("publications").map { it.asJsonObject } }
    private val subscriptions: List<JsonObject> by lazy { catalog.getAsJsonArray("subscriptions").map { it.asJsonObject } }
    private val publicationProducts: List<JsonObject> by lazy { catalog.getAsJsonArray("publicationProducts").map { it.asJsonObject } }

    /** The products bought on each device (by device id) and recorded on each account (by account access token). */
    private val devicePurchases = mutableMapOf<String, MutableSet<String>>()
    private val accountPurchases = mutableMapOf<String, MutableSet<String>>()

    override fun handle(exchange: HttpExchange) = synchronized(this) { answer(exchange) }

    private fun answer(exchange: HttpExchange) {
        if (exchange.requestMethod != "POST") {
            exchange.respond(405, ByteArray(0))
            return
        }
        val body = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
        val request = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()
        if (request == null) {
            exchange.respond(400, error("The request body is no JSON object"))
            return
        }
        val variables = request.obj("variables") ?: JsonObject()
        val operation = request.str("operationName")
        if (operation != null && operation.endsWith("Mutation").not() && variables.obj("appInfo")?.str("appId").isNullOrBlank()) {
            exchange.respond(200, error("appInfo.appId is required"))
            return
        }
        applyPurchases(variables)
        val data = when (operation) {
            "AppCatalogMetadataQuery" -> catalogOf("activePurchases" to catalog.get("activePurchases"))
            "CatalogIssuesQuery" -> catalogOf("issuesConnection" to issuesConnection(variables.obj("filter"), variables.arr("issueComparators"), variables.int("first"), variables.str("after")))
            "CatalogCategoriesQuery" -> catalogOf("categoriesConnection" to categoriesConnection(variables))
            "CatalogPublicationsQuery" -> catalogOf("publicationsConnection" to publicationsConnection(variables))
            "CatalogProductsQuery" -> products(variables.str("productId"))
            "CatalogPublicationProductsQuery" -> catalogOf("publicationProductsConnection" to publicationProductsConnection(variables))
            "CatalogSearchQuery" -> catalogOf("issueSearchConnection" to searchConnection(variables))
            "CatalogSubscriptionsQuery" -> catalogOf("subscriptionsConnection" to subscriptionsConnection(variables.obj("filter"), variables.int("first"), variables.str("after")))
            "IssueSyncQuery" -> catalogOf("issuesConnection" to issueSyncConnection(variables.obj("filter"), variables.str("after")))
            "LocalIssueDetailsQuery" -> catalogOf("issuesConnection" to localIssuesConnection(variables.obj("filter"), variables.int("first"), variables.str("after")))
            "AssignLocalPurchasesMutation" -> assignLocalPurchases(variables)
            "CheckSubscriptionCodesMutation" -> checkSubscriptionCodes(variables.arr("subscriptionCodes"))
            "GooglePlayReceiptMutation" -> googlePlayReceipts(variables)
            else -> null
        }
        if (data == null) {
            exchange.respond(200, error("Unknown operation: $operation"))
            return
        }
        val answer = Gson().toJson(JsonObject().apply { add("data", data) })
        exchange.respond(200, answer.replace(DATA_BASE_URL, "http://${exchange.requestHeaders.getFirst("Host")}/").toByteArray())
    }

    // ---- issues -------------------------------------------------------------------------------------------

    private fun publicationOf(issue: JsonObject): JsonObject? = publications.firstOrNull { it.str("id") == issue.str("publicationId") }

    private fun filterIssues(filter: JsonObject?, all: List<JsonObject> = issues): List<JsonObject> =
        all.filter { matchesIssue(it, filter) }

    private fun matchesIssue(issue: JsonObject, filter: JsonObject?): Boolean {
        if (filter == null) return true
        filter.arr("AND")?.let { group -> if (!group.all { matchesIssue(issue, it.asJsonObject) }) return false }
        filter.arr("OR")?.let { group -> if (group.size() > 0 && group.none { matchesIssue(issue, it.asJsonObject) }) return false }
        for (field in listOf("id", "alias", "externalIssueId", "productId")) {
            filter.obj(field)?.let { if (!matchesString(issue.str(field), it)) return false }
        }
        filter.obj("type")?.let { typeFilter ->
            val wanted = typeFilter.str("value")
            if (wanted != null && (issue.str("type") == wanted) == typeFilter.bool("negated")) return false
        }
        filter.obj("purchasable")?.let { if (issue.bool("purchasable") != it.bool("value")) return false }
        filter.obj("purchased")?.let { if (issue.bool("purchased") != it.bool("value")) return false }
        filter.obj("publicationDate")?.let { if (!matchesDate(issue.str("publicationDate"), it)) return false }
        filter.obj("publication")?.let { publicationFilter ->
            val publication = publicationOf(issue) ?: return false
            if (!matchesPublication(publication, publicationFilter)) return false
        }
        filter.obj("properties")?.let { if (!matchesProperties(issue.arr("properties"), it)) return false }
        filter.obj("categories")?.let { if (!matchesStringList(issue.arr("categories"), it)) return false }
        filter.obj("tags")?.let { if (!matchesStringList(issue.arr("tags"), it)) return false }
        return true
    }

    private fun sortIssues(list: List<JsonObject>, comparators: JsonArray?): List<JsonObject> {
        val criteria = comparators?.map { it.asJsonObject } ?: return list
        var comparator: Comparator<JsonObject>? = null
        for (criterion in criteria) {
            val next: Comparator<JsonObject> = when {
                criterion.obj("index") != null -> directed(criterion.obj("index")!!, compareBy { it.int("index") })
                criterion.obj("publicationDate") != null ->
                    directed(criterion.obj("publicationDate")!!, compareBy { it.str("publicationDate")?.let(OffsetDateTime::parse) })
                criterion.obj("property") != null -> propertyComparator(criterion.obj("property")!!)
                else -> continue
            }
            comparator = comparator?.then(next) ?: next
        }
        return comparator?.let { list.sortedWith(it) } ?: list
    }

    private fun issueNode(issue: JsonObject): JsonObject = JsonObject().apply {
        addProperty("__typename", "Issue")
        for ((key, value) in issue.entrySet()) {
            if (key !in setOf("preview", "purchased", "purchasedBy", "pages", "contentBundles", "assets")) add(key, value)
        }
        add("purchaseData", JsonObject().apply {
            addProperty("purchased", issue.bool("purchased"))
            add("purchasedBy", issue.get("purchasedBy"))
        })
        add("preview", issue.obj("preview")?.let { preview ->
            preview.deepCopy().apply { addProperty("__typename", "PreviewIssue") }
        } ?: JsonNull.INSTANCE)
    }

    private fun issuesConnection(filter: JsonObject?, sort: JsonArray?, first: Int?, after: String?, typename: String = "CatalogIssuesConnection",
                                 edges: String = "edges", candidates: List<JsonObject> = issues): JsonObject =
        connection(typename, sortIssues(filterIssues(filter, candidates), sort), first, after, edges) { issue ->
            JsonObject().apply { add("issue", issueNode(issue)) }
        }

    private fun issueSyncConnection(filter: JsonObject?, after: String?): JsonObject {
        // IssueSyncQuery asks for at most 100 issues a page, sorted by index.
        val sorted = filterIssues(filter).sortedBy { it.int("index") }
        return connection("CatalogIssuesConnection", sorted, 100, after, "issueEdges") { issue ->
            JsonObject().apply {
                add("issue", JsonObject().apply {
                    for (key in listOf("id", "version", "purchasable", "hasContent", "deleteOnLogout", "publicationId")) add(key, issue.get(key))
                    add("purchaseData", issueNode(issue).get("purchaseData"))
                    add("preview", issue.obj("preview")?.let { preview ->
                        JsonObject().apply { add("id", preview.get("id")); add("version", preview.get("version")) }
                    } ?: JsonNull.INSTANCE)
                })
            }
        }
    }

    private fun localIssuesConnection(filter: JsonObject?, first: Int?, after: String?): JsonObject {
        val sorted = filterIssues(filter).sortedBy { it.int("index") }
        return connection("CatalogIssuesConnection", sorted, first, after, "edges") { issue ->
            JsonObject().apply {
                add("issue", issueNode(issue).apply {
                    add("contentBundles", issue.get("contentBundles"))
                    add("assets", issue.get("assets"))
                    val publication = publicationOf(issue)
                    add("publication", publication?.let { p ->
                        JsonObject().apply { for (key in listOf("id", "name", "type", "properties", "tocSettings")) add(key, p.get(key)) }
                    } ?: JsonNull.INSTANCE)
                    get("preview").takeIf { it.isJsonObject }?.asJsonObject?.apply {
                        // A preview carries no own content list in the data file; it shares the issue's assets.
                        add("contentBundles", JsonArray())
                        add("assets", issue.get("assets"))
                    }
                })
            }
        }
    }

    // ---- publications and categories ----------------------------------------------------------------------

    private fun matchesPublication(publication: JsonObject, filter: JsonObject?): Boolean {
        if (filter == null) return true
        filter.arr("AND")?.let { group -> if (!group.all { matchesPublication(publication, it.asJsonObject) }) return false }
        filter.arr("OR")?.let { group -> if (group.size() > 0 && group.none { matchesPublication(publication, it.asJsonObject) }) return false }
        for (field in listOf("id", "name", "language")) {
            filter.obj(field)?.let { if (!matchesString(publication.str(field), it)) return false }
        }
        filter.obj("type")?.let { typeFilter ->
            val wanted = typeFilter.str("value")
            if (wanted != null && (publication.str("type") == wanted) == typeFilter.bool("negated")) return false
        }
        filter.obj("properties")?.let { if (!matchesProperties(publication.arr("properties"), it)) return false }
        filter.obj("issues")?.let { listFilter ->
            if (!matchesIssueList(issues.filter { it.str("publicationId") == publication.str("id") }, listFilter)) return false
        }
        return true
    }

    private fun publicationsConnection(variables: JsonObject): JsonObject {
        val filtered = publications.filter { matchesPublication(it, variables.obj("filter")) }
        val sorted = sortPublications(filtered, variables.arr("sort"))
        return connection("CatalogPublicationsConnection", sorted, variables.int("first"), variables.str("after"), "publicationEdges") { publication ->
            JsonObject().apply {
                add("publication", JsonObject().apply {
                    addProperty("__typename", "Publication")
                    for ((key, value) in publication.entrySet()) if (key != "tocSettings") add(key, value)
                    if (variables.bool("includeIssues")) {
                        val own = issues.filter { it.str("publicationId") == publication.str("id") }
                        add("issuesConnection", issuesConnection(variables.obj("issueFilter"), variables.arr("issueComparators"),
                            variables.int("issueFirst"), variables.str("issueAfter"), "PublicationIssuesConnection", "issueEdges", own))
                    }
                })
            }
        }
    }

    private fun sortPublications(list: List<JsonObject>, comparators: JsonArray?): List<JsonObject> {
        var comparator: Comparator<JsonObject>? = null
        for (criterion in comparators?.map { it.asJsonObject } ?: return list) {
            val next: Comparator<JsonObject> = when {
                criterion.obj("index") != null -> directed(criterion.obj("index")!!, compareBy { it.int("index") })
                criterion.obj("currentIssuePublicationDate") != null -> directed(criterion.obj("currentIssuePublicationDate")!!, compareBy { p ->
                    issues.firstOrNull { it.str("id") == p.str("currentIssueId") }?.str("publicationDate")?.let(OffsetDateTime::parse)
                })
                criterion.obj("property") != null -> propertyComparator(criterion.obj("property")!!)
                else -> continue
            }
            comparator = comparator?.then(next) ?: next
        }
        return comparator?.let { list.sortedWith(it) } ?: list
    }

    private fun matchesCategory(category: JsonObject, filter: JsonObject?): Boolean {
        if (filter == null) return true
        filter.arr("AND")?.let { group -> if (!group.all { matchesCategory(category, it.asJsonObject) }) return false }
        filter.arr("OR")?.let { group -> if (group.size() > 0 && group.none { matchesCategory(category, it.asJsonObject) }) return false }
        filter.obj("id")?.let { if (!matchesString(category.str("id"), it)) return false }
        filter.obj("parentCategoryId")?.let { if (!matchesString(category.str("parentId"), it)) return false }
        filter.obj("name")?.let { if (!matchesString(category.str("name"), it)) return false }
        filter.obj("properties")?.let { if (!matchesProperties(category.arr("properties"), it)) return false }
        filter.obj("issues")?.let { if (!matchesIssueList(issuesOfCategory(category), it)) return false }
        return true
    }

    private fun issuesOfCategory(category: JsonObject) = issues.filter { issue -> issue.arr("categories")?.any { it.asString == category.str("id") } == true }

    private fun categoriesConnection(variables: JsonObject): JsonObject {
        val categories = catalog.getAsJsonArray("categories").map { it.asJsonObject }.filter { matchesCategory(it, variables.obj("filter")) }
        var comparator: Comparator<JsonObject>? = null
        for (criterion in variables.arr("sort")?.map { it.asJsonObject } ?: emptyList()) {
            val next: Comparator<JsonObject> = when {
                criterion.obj("name") != null -> directed(criterion.obj("name")!!, compareBy { it.str("name") })
                criterion.obj("property") != null -> propertyComparator(criterion.obj("property")!!)
                else -> continue
            }
            comparator = comparator?.then(next) ?: next
        }
        val sorted = comparator?.let { categories.sortedWith(it) } ?: categories
        return connection("CatalogCategoriesConnection", sorted, variables.int("first"), variables.str("after"), "categoryEdges") { category ->
            JsonObject().apply {
                add("category", category.deepCopy().apply {
                    if (variables.bool("includeIssues")) {
                        add("issuesConnection", issuesConnection(variables.obj("issueFilter"), variables.arr("issueComparators"),
                            variables.int("issueFirst"), variables.str("issueAfter"), "CategoryIssuesConnection", "issueEdges", issuesOfCategory(category)))
                    }
                })
            }
        }
    }

    // ---- products, subscriptions, search ------------------------------------------------------------------

    private fun subscriptionNode(subscription: JsonObject): JsonObject = JsonObject().apply {
        addProperty("__typename", "AppSubscription")
        for ((key, value) in subscription.entrySet()) if (key != "publicationSubscriptions") add(key, value)
        add("publicationSubscriptions", JsonArray().apply {
            subscription.arr("publicationSubscriptions")?.forEach { entry ->
                val ps = entry.asJsonObject
                add(JsonObject().apply {
                    add("id", ps.get("id"))
                    add("publication", JsonObject().apply { add("id", ps.get("publicationId")) })
                    add("unlocksAllContentDuringPeriod", ps.get("unlocksAllContentDuringPeriod"))
                })
            }
        })
    }

    private fun matchesSubscription(subscription: JsonObject, filter: JsonObject?): Boolean {
        if (filter == null) return true
        filter.arr("AND")?.let { group -> if (!group.all { matchesSubscription(subscription, it.asJsonObject) }) return false }
        filter.arr("OR")?.let { group -> if (group.size() > 0 && group.none { matchesSubscription(subscription, it.asJsonObject) }) return false }
        filter.obj("productId")?.let { if (!matchesString(subscription.str("productId"), it)) return false }
        filter.obj("purchased")?.let { if (subscription.bool("purchased") != it.bool("value")) return false }
        filter.obj("properties")?.let { if (!matchesProperties(subscription.arr("properties"), it)) return false }
        filter.obj("publication")?.let { publicationFilter ->
            val ids = subscription.arr("publicationSubscriptions")?.map { it.asJsonObject.str("publicationId") } ?: emptyList()
            if (publications.none { it.str("id") in ids && matchesPublication(it, publicationFilter) }) return false
        }
        return true
    }

    private fun subscriptionsConnection(filter: JsonObject?, first: Int?, after: String?): JsonObject {
        val subscriptions = catalog.getAsJsonArray("subscriptions").map { it.asJsonObject }.filter { matchesSubscription(it, filter) }
        return connection("CatalogAppSubscriptionsConnection", subscriptions, first, after, "edges") { subscription ->
            JsonObject().apply { add("subscription", subscriptionNode(subscription)) }
        }
    }

    private fun matchesPublicationProduct(product: JsonObject, filter: JsonObject?): Boolean {
        if (filter == null) return true
        filter.arr("AND")?.let { group -> if (!group.all { matchesPublicationProduct(product, it.asJsonObject) }) return false }
        filter.arr("OR")?.let { group -> if (group.size() > 0 && group.none { matchesPublicationProduct(product, it.asJsonObject) }) return false }
        filter.obj("type")?.let { if (!matchesString(product.str("type"), it)) return false }
        filter.obj("productId")?.let { if (!matchesString(product.str("productId"), it)) return false }
        filter.obj("purchased")?.let { if (product.bool("purchased") != it.bool("value")) return false }
        filter.obj("hidden")?.let { if (product.bool("hidden") != it.bool("value")) return false }
        filter.obj("properties")?.let { if (!matchesProperties(product.arr("properties"), it)) return false }
        return true
    }

    private fun publicationProductsConnection(variables: JsonObject, products: List<JsonObject>? = null): JsonObject {
        val all = products ?: catalog.getAsJsonArray("publicationProducts").map { it.asJsonObject }.filter { matchesPublicationProduct(it, variables.obj("filter")) }
        val maxUnlockable = variables.int("maxUnlockableIssues")
        return connection("CatalogPublicationProductsConnection", all.sortedBy { it.int("orderIndex") }, variables.int("first"), variables.str("after"), "edges") { product ->
            JsonObject().apply {
                add("publicationProduct", JsonObject().apply {
                    addProperty("__typename", "PublicationProduct")
                    for ((key, value) in product.entrySet()) if (key != "publicationIds") add(key, value)
                    add("publications", JsonArray().apply {
                        product.arr("publicationIds")?.forEach { idElement ->
                            val publicationId = idElement.asString
                            // Unlockable are the publication's unpurchased issues that the filter lets through.
                            val unlockable = filterIssues(variables.obj("unlockableIssuesFilter"))
                                .filter { it.str("publicationId") == publicationId && !it.bool("purchased") }
                            add(JsonObject().apply {
                                addProperty("id", "${product.str("id")}-$publicationId")
                                add("publication", JsonObject().apply { addProperty("id", publicationId) })
                                addProperty("totalCount", unlockable.size)
                                add("unlockableIssues", JsonArray().apply {
                                    unlockable.take(maxUnlockable ?: unlockable.size).forEach { issue ->
                                        add(JsonObject().apply {
                                            for (key in listOf("id", "name", "publicationDate", "productId", "publicationId", "thumbnails")) add(key, issue.get(key))
                                        })
                                    }
                                })
                            })
                        }
                    })
                })
            }
        }
    }

    private fun products(productId: String?): JsonObject {
        val byProduct = JsonObject().apply {
            add("productId", JsonObject().apply { addProperty("value", productId) })
        }
        val products = catalog.getAsJsonArray("publicationProducts").map { it.asJsonObject }.filter { it.str("productId") == productId }
        return catalogOf(
            "issues" to issuesConnection(byProduct, null, null, null),
            "subscriptions" to subscriptionsConnection(byProduct, null, null),
            "publicationProducts" to publicationProductsConnection(JsonObject(), products),
        )
    }

    private fun searchConnection(variables: JsonObject): JsonObject {
        val words = (variables.str("phrase") ?: "").lowercase().split(" ").filter { it.isNotBlank() }
        val findAll = variables.bool("findAll")
        val fuzzy = variables.bool("fuzzy")
        fun hits(text: String): Boolean {
            val lower = text.lowercase()
            fun hit(word: String) = lower.contains(word) || (fuzzy && word.length > 3 && lower.contains(word.dropLast(1)))
            return words.isNotEmpty() && if (findAll) words.all(::hit) else words.any(::hit)
        }
        val results = filterIssues(variables.obj("issueFilter")).mapNotNull { issue ->
            val pages = issue.arr("pages")?.map { it.asJsonObject }?.filter { hits(it.str("text") ?: "") } ?: emptyList()
            if (pages.isEmpty() && !hits(issue.str("name") + " " + issue.str("description"))) null else issue to pages
        }.let { found ->
            if (variables.str("sortBy") == "PUBLICATION_DATE") found.sortedByDescending { OffsetDateTime.parse(it.first.str("publicationDate")) }
            else found.sortedByDescending { it.second.size }
        }
        return connection("CatalogIssueSearchResultsConnection", results, variables.int("first"), variables.str("after"), "edges") { (issue, pages) ->
            val sortedPages = if (variables.bool("sortPages")) pages.sortedBy { it.int("pageIndex") } else pages
            JsonObject().apply {
                add("issueSearchResult", JsonObject().apply {
                    add("issue", issueNode(issue))
                    add("pagesConnection", connection("IssueSearchResultPageHitsConnection", sortedPages, null, null, "edges") { page ->
                        JsonObject().apply {
                            add("pageHit", JsonObject().apply {
                                addProperty("excerpt", page.str("text"))
                                for (key in listOf("pageIndex", "pageLabel", "pageNumber", "pageTitle", "elementAlias")) add(key, page.get(key))
                            })
                        }
                    })
                })
            }
        }
    }

    // ---- mutations ----------------------------------------------------------------------------------------

    private fun assignLocalPurchases(variables: JsonObject): JsonObject {
        val token = variables.str("accountAccessToken")
        val mode = variables.str("assignmentMode")
        val error = when {
            token.isNullOrBlank() -> "INVALID_ACCOUNT_TOKEN"
            mode !in setOf("ASSIGN", "REASSIGN", "UNASSIGNED") -> "UNKNOWN"
            else -> null
        }
        if (error == null) {
            val local = devicePurchases[deviceId(variables)].orEmpty()
            // REASSIGN takes the purchases from the accounts that held them, UNASSIGNED records only those no account holds.
            if (mode == "REASSIGN") accountPurchases.values.forEach { it.removeAll(local) }
            val assigned = if (mode == "UNASSIGNED") local.filter { product -> accountPurchases.values.none { product in it } } else local
            accountPurchases.getOrPut(token!!) { mutableSetOf() }.addAll(assigned)
        }
        return JsonObject().apply {
            add("assignLocalPurchases", JsonObject().apply {
                addProperty("success", error == null)
                addProperty("errorCode", error)
                addProperty("errorMessage", error?.let { "Purchases could not be assigned: $it" })
            })
        }
    }

    private fun checkSubscriptionCodes(codes: JsonArray?): JsonObject {
        val known = catalog.getAsJsonArray("subscriptionCodes").map { it.asJsonObject }
        return JsonObject().apply {
            add("subscriptionCodes", JsonObject().apply {
                add("codes", JsonArray().apply {
                    codes?.forEach { element ->
                        val code = element.asString
                        add(JsonObject().apply {
                            addProperty("code", code)
                            addProperty("valid", known.any { it.str("code").equals(code, ignoreCase = true) && it.bool("valid") })
                        })
                    }
                })
            })
        }
    }

    private fun googlePlayReceipts(variables: JsonObject): JsonObject {
        val productIds = (issues + subscriptions + publicationProducts).mapNotNull { it.str("productId") }.toSet()
        val results = variables.arr("receipts")?.map { it.asJsonObject }?.map { receipt ->
            val token = receipt.str("purchaseToken") ?: ""
            val success = token.isNotEmpty() && !receipt.str("packageName").isNullOrEmpty() && receipt.str("productId") in productIds
            if (success) devicePurchases.getOrPut(deviceId(variables)) { mutableSetOf() }.add(receipt.str("productId")!!)
            JsonObject().apply {
                addProperty("purchaseTokenHash", MessageDigest.getInstance("SHA-256").digest(token.toByteArray()).joinToString("") { "%02x".format(it) })
                addProperty("success", success)
            }
        } ?: emptyList()
        return JsonObject().apply {
            add("googlePlayReceipts", JsonObject().apply {
                addProperty("hasErrors", results.any { !it.bool("success") })
                add("receipts", JsonArray().apply { results.forEach { add(it) } })
            })
        }
    }

    // ---- purchases ----------------------------------------------------------------------------------------

    private fun deviceId(variables: JsonObject) = variables.obj("deviceInfo")?.str("deviceId").orEmpty()

    /**
     * Sets the purchase state of the catalog's items to what the request's device bought and its account holds
     * (`authorization.accountAccessToken`): purchased issues, subscriptions and publication products with the ways
     * they were bought, and the catalog's active purchases.
     */
    private fun applyPurchases(variables: JsonObject) {
        val device = devicePurchases[deviceId(variables)].orEmpty()
        val account = variables.obj("authorization")?.str("accountAccessToken")?.let { accountPurchases[it] }.orEmpty()
        fun options(product: JsonObject?, kind: String) = listOfNotNull(
            kind.takeIf { product?.str("productId") in device }, "ACCOUNT".takeIf { product?.str("productId") in account })
        for (item in subscriptions + publicationProducts) {
            item.addProperty("purchased", options(item, "").isNotEmpty())
        }
        subscriptions.forEach { subscription ->
            subscription.obj("historicReceiptInfo")?.addProperty("hadPurchased", subscription.bool("purchased"))
            subscription.add("currentReceiptInfo", if (!subscription.bool("purchased")) JsonNull.INSTANCE else JsonObject().apply {
                addProperty("isTrialPeriod", false)
                addProperty("isIntroOfferPeriod", false)
                addProperty("expirationDate", OffsetDateTime.now().plus(java.time.Period.parse(subscription.str("duration") ?: "P1M")).toString())
                add("autoResumeDate", JsonNull.INSTANCE)
                addProperty("autoRenewing", true)
            })
        }
        val active = sortedSetOf<String>()
        issues.forEach { issue ->
            val publicationId = issue.str("publicationId")
            val current = publications.firstOrNull { it.str("id") == publicationId }?.str("currentIssueId") == issue.str("id")
            val by = (options(issue, "APP_STORE_PURCHASE") +
                subscriptions.filter { s -> s.arr("publicationSubscriptions")?.any { it.asJsonObject.str("publicationId") == publicationId } == true }
                    .flatMap { options(it, "APP_STORE_SUBSCRIPTION") } +
                publicationProducts.filter { p -> p.arr("publicationIds")?.any { it.asString == publicationId } == true && (!current || p.bool("includesLatestIssue")) }
                    .flatMap { options(it, "PUBLICATION_PRODUCT") }).toSortedSet()
            active += by
            issue.addProperty("purchased", by.isNotEmpty())
            issue.add("purchasedBy", JsonArray().apply { by.forEach { add(it) } })
        }
        catalog.add("activePurchases", JsonArray().apply { active.forEach { add(it) } })
    }

    // ---- shared rules -------------------------------------------------------------------------------------

    /**
     * One page of [items] after the cursor [after] (the position of the last item of the previous page), at most
     * [first] items, as a connection object with its edges under [edgesName].
     */
    private fun <T> connection(typename: String, items: List<T>, first: Int?, after: String?, edgesName: String, node: (T) -> JsonObject): JsonObject {
        val start = after?.toIntOrNull()?.plus(1) ?: 0
        val end = if (first == null) items.size else minOf(items.size, start + first)
        val page = if (start >= items.size) emptyList() else items.subList(start, end)
        return JsonObject().apply {
            addProperty("__typename", typename)
            add("pageInfo", JsonObject().apply { addProperty("hasNextPage", end < items.size) })
            addProperty("totalCount", items.size)
            add(edgesName, JsonArray().apply {
                page.forEachIndexed { i, item -> add(node(item).apply { addProperty("cursor", (start + i).toString()) }) }
            })
        }
    }

    private fun directed(spec: JsonObject, comparator: Comparator<JsonObject>): Comparator<JsonObject> =
        if (spec.str("direction") == "DESC") comparator.reversed() else comparator

    private fun propertyComparator(spec: JsonObject): Comparator<JsonObject> {
        val key = spec.str("key")
        fun value(item: JsonObject) = item.arr("properties")?.map { it.asJsonObject }?.firstOrNull { it.str("key") == key }?.str("value")
        val byValue: Comparator<JsonObject> =
            if (spec.str("valueType") == "INT") compareBy { value(it)?.toIntOrNull() } else compareBy { value(it) }
        return directed(spec, byValue)
    }

    private fun matchesString(actual: String?, filter: JsonObject): Boolean {
        val expected = filter.str("value")
        val matches = when (filter.str("operation") ?: "EQUAL") {
            "EXISTS" -> actual != null
            "CONTAINS" -> actual != null && expected != null && actual.contains(expected, ignoreCase = true)
            "STARTS_WITH" -> actual != null && expected != null && actual.startsWith(expected, ignoreCase = true)
            else -> actual == expected
        }
        return matches != filter.bool("negated")
    }

    private fun matchesDate(actual: String?, filter: JsonObject): Boolean {
        val date = actual?.let(OffsetDateTime::parse) ?: return false
        val value = filter.str("value")?.let(OffsetDateTime::parse) ?: return false
        val matches = when (filter.str("operation") ?: "EQUAL") {
            "GREATER_THAN" -> date.isAfter(value)
            "LESS_THAN" -> date.isBefore(value)
            else -> date.isEqual(value)
        }
        return matches != filter.bool("negated")
    }

    private fun matchesInt(actual: Int, filter: JsonObject): Boolean {
        val value = filter.int("value") ?: return false
        val matches = when (filter.str("operation") ?: "EQUAL") {
            "GREATER_THAN" -> actual > value
            "LESS_THAN" -> actual < value
            else -> actual == value
        }
        return matches != filter.bool("negated")
    }

    private fun matchesProperties(properties: JsonArray?, filter: JsonObject): Boolean {
        val value = properties?.map { it.asJsonObject }?.firstOrNull { it.str("key") == filter.str("key") }?.str("value")
        return matchesString(value, filter)
    }

    private fun matchesStringList(values: JsonArray?, filter: JsonObject): Boolean {
        val list = values?.map { it.asString } ?: emptyList()
        var matches = true
        filter.obj("content")?.let { content ->
            val itemFilter = content.obj("value") ?: JsonObject()
            matches = if (content.str("operation") == "CONTAINS_ONLY") list.isNotEmpty() && list.all { matchesString(it, itemFilter) }
            else list.any { matchesString(it, itemFilter) }
        }
        filter.obj("size")?.let { matches = matches && matchesInt(list.size, it) }
        return matches != filter.bool("negated")
    }

    private fun matchesIssueList(list: List<JsonObject>, filter: JsonObject): Boolean {
        var matches = true
        filter.obj("content")?.let { content ->
            val issueFilter = content.obj("value")
            matches = if (content.str("operation") == "CONTAINS_ONLY") list.isNotEmpty() && list.all { matchesIssue(it, issueFilter) }
            else list.any { matchesIssue(it, issueFilter) }
        }
        filter.obj("size")?.let { matches = matches && matchesInt(list.size, it) }
        return matches != filter.bool("negated")
    }

    private fun catalogOf(vararg fields: Pair<String, JsonElement?>): JsonObject = JsonObject().apply {
        add("catalog", JsonObject().apply { fields.forEach { (name, value) -> add(name, value ?: JsonNull.INSTANCE) } })
    }

    private fun error(message: String): ByteArray =
        Gson().toJson(JsonObject().apply {
            add("errors", JsonArray().apply { add(JsonObject().apply { addProperty("message", message) }) })
            add("data", JsonNull.INSTANCE)
        }).toByteArray()

    private fun JsonObject.obj(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject
    private fun JsonObject.arr(name: String): JsonArray? = get(name)?.takeIf { it.isJsonArray }?.asJsonArray
    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString
    private fun JsonObject.int(name: String): Int? = get(name)?.takeIf { it.isJsonPrimitive }?.asInt
    private fun JsonObject.bool(name: String): Boolean = get(name)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false

    private companion object {
        /** The address the data file names its files at. */
        const val DATA_BASE_URL = "http://127.0.0.1:8080/"
    }
}
