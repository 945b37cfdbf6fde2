/*
 * Carries the arguments for opening content as immutable values that can cross Android component
 * boundaries in a Parcel: issue ids, an optional starting issue with page and element, and a
 * tracking configuration. Each class writes its fields in a fixed order, and its CREATOR reads
 * them back in that same order. A 0 or 1 int flag comes before each nullable nested object or
 * nullable int. OpenContentParams writes its own list and then hands the same Parcel to
 * InitialIssueInfo and TrackingConfig, which in turn nest down to InitialPageInfo and
 * InitialElementInfo. equals and hashCode compare every field structurally.
 */
package com.raltalor.purple.android.kiosk

import android.os.Parcel
import android.os.Parcelable

/**
 * Parameters for opening content.
 *
 * Rough example for Kotlin:
 * ```
 *  val params = OpenContentParams(
 *      issueIds = listOf("issue-id"),
 *      tracking = OpenContentParams.TrackingConfig(
 *          type = "MY_CUSTOM_TYPE",
 *          optionalParams = mapOf(
 *              "ourIssueId" to "issue-id",
 *              "anotherKey" to "with some value"
 *          )
 *      )
 *  )
 * ```
 */
class OpenContentParams : Parcelable {

    /**
     * Content issue identifiers to open.
     */
    val issueIds: List<String>

    /**
     * Information about the initially to-be-presented issue, if any.
     */
    val initialIssue: InitialIssueInfo?

    /**
     * Tracking configuration for the kiosk.
     */
    val tracking: TrackingConfig

    /**
     * Creates the [OpenContentParams] with the provided parameters.
     */
    constructor(
        issueIds: List<String>,
        initialIssue: InitialIssueInfo? = null,
        tracking: TrackingConfig
    ) {
        // No validation happens here, so an empty issueIds list or any tracking type text is
        // accepted as given.
        this.issueIds = issueIds
        this.initialIssue = initialIssue
        this.tracking = tracking
    }

    /**
     * Zero tells the framework that the parcel holds no file descriptors, and none of these fields
     * are descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the parameters to the given [Parcel].
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Write order is issueIds, a presence flag, the optional InitialIssueInfo, then
        // TrackingConfig. createFromParcel reads in exactly this order, so moving or adding a
        // field means changing both sides.
        out.writeStringList(issueIds)
        // The flag marks whether an InitialIssueInfo follows, because a null object has no
        // writeToParcel to call.
        if (initialIssue == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            initialIssue.writeToParcel(out, flags)
        }
        // TrackingConfig appends its fields to the same Parcel, so anything written between these
        // calls needs a matching read in the CREATOR.
        tracking.writeToParcel(out, flags)
    }

    override fun toString(): String {
        return "OpenContentParams(issueIds=$issueIds, initialIssue=$initialIssue, tracking=$tracking)"
    }

    /**
     * Structural equality over all three fields. List equality is element-wise and ordered, so the
     * same ids in another order are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenContentParams) return false

        if (issueIds != other.issueIds) return false
        if (initialIssue != other.initialIssue) return false
        if (tracking != other.tracking) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier combination. A null initialIssue contributes 0, which stays
        // consistent with equals treating two nulls as equal.
        var result = issueIds.hashCode()
        result = 31 * result + (initialIssue?.hashCode() ?: 0)
        result = 31 * result + tracking.hashCode()
        return result
    }

    /**
     * Information about the initially to-be-presented issue.
     */
    class InitialIssueInfo : Parcelable {
        /**
         * Issue identifier of the initially to-be-presented issue.
         */
        val issueId: String

        /**
         * Optional information about an initially to-be-presented page in the issue.
         */
        val initialPage: InitialPageInfo?

        /**
         * Creates the [InitialIssueInfo] with the provided parameters.
         */
        constructor(
            issueId: String,
            initialPage: InitialPageInfo? = null,
        ) {
            // Any issueId is accepted, including empty text; only InitialPageInfo validates its
            // arguments.
            this.issueId = issueId
            this.initialPage = initialPage
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the parameters to the given [Parcel].
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            // The layout is issueId, then 0 or 1, then the InitialPageInfo fields when the flag is
            // 1, and createFromParcel mirrors it.
            out.writeString(issueId)
            if (initialPage == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                initialPage.writeToParcel(out, flags)
            }
        }

        override fun toString(): String {
            return "InitialIssueInfo(issueId=$issueId, initialPage=$initialPage)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InitialIssueInfo) return false
            if (issueId != other.issueId) return false
            if (initialPage != other.initialPage) return false
            return true
        }

        override fun hashCode(): Int {
            var result = issueId.hashCode()
            result = 31 * result + (initialPage?.hashCode() ?: 0)
            return result
        }

        companion object CREATOR : Parcelable.Creator<InitialIssueInfo> {
            override fun createFromParcel(parcel: Parcel): InitialIssueInfo {
                // Kotlin evaluates arguments left to right, so readString and readInt consume the
                // Parcel in the order writeToParcel produced. The !! throws NullPointerException
                // if a null string sits where issueId belongs.
                return InitialIssueInfo(
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        InitialPageInfo.CREATOR.createFromParcel(parcel)
                    }
                )
            }

            override fun newArray(size: Int): Array<InitialIssueInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Information about the initially to-be-presented page.
         *
         * Note: Exactly one of [id], [alias] or [index] must be set.
         */
        class InitialPageInfo : Parcelable {

            /**
             * A specific page identifier.
             */
            val id: String?

            /**
             * A specific page alias.
             */
            val alias: String?

            /**
             * A specific page's index within the initial issue to open.
             */
            val index: Int?

            /**
             * Optional information about an initially to-be-presented page's element.
             */
            val initialElement: InitialElementInfo?

            constructor() : this(null, null, null, null)

            /**
             * Creates the [InitialPageInfo] with the provided parameters.
             *
             * Only one of [id], [alias] or [index] must be set.
             */
            constructor(
                id: String? = null,
                alias: String? = null,
                index: Int? = null,
                initialElement: InitialElementInfo? = null
            ) {
                // Counts how many of id, alias and index are non-null and requires exactly one.
                // For example, id "p1" with index 3 gives a count of 2 and throws
                // IllegalStateException with this message. initialElement is not part of the
                // count. createFromParcel also goes through this constructor, so parceled data is
                // checked again on read.
                check(listOf(id != null, alias != null, index != null).count { it } == 1) {
                    "Only id, alias or index can be set"
                }
                this.id = id
                this.alias = alias
                this.index = index
                this.initialElement = initialElement
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Writes the parameters to the given [Parcel].
             */
            override fun writeToParcel(out: Parcel, flags: Int) {
                // writeString accepts null and readString returns it, so id and alias need no
                // flag. The Int index does need one, because writeInt has no null form: it is
                // written as 0, or as 1 followed by the value.
                out.writeString(id)
                out.writeString(alias)
                if (index == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    out.writeInt(index)
                }
                if (initialElement == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    initialElement.writeToParcel(out, flags)
                }
            }

            override fun toString(): String {
                return "InitialPageInfo(id=$id, alias=$alias, index=$index, initialElement=$initialElement)"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is InitialPageInfo) return false
                if (id != other.id) return false
                if (alias != other.alias) return false
                if (index != other.index) return false
                if (initialElement != other.initialElement) return false
                return true
            }

            override fun hashCode(): Int {
                var result = id?.hashCode() ?: 0
                result = 31 * result + (alias?.hashCode() ?: 0)
                result = 31 * result + (index?.hashCode() ?: 0)
                result = 31 * result + (initialElement?.hashCode() ?: 0)
                return result
            }

            companion object CREATOR : Parcelable.Creator<InitialPageInfo> {
                override fun createFromParcel(parcel: Parcel): InitialPageInfo {
                    // Reads id, alias, the index flag and value, then the element flag and
                    // element, in write order. Index 0 arrives as flag 1 then 0, so the flag keeps
                    // it distinct from an absent index.
                    return InitialPageInfo(
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            parcel.readInt()
                        },
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            InitialElementInfo.CREATOR.createFromParcel(parcel)
                        }
                    )
                }

                override fun newArray(size: Int): Array<InitialPageInfo?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Information about the initially to-be-presented page's element.
             */
            class InitialElementInfo : Parcelable {
                /**
                 * Element identifier or alias.
                 */
                val aliasOrId: String

                /**
                 * Element alignment.
                 */
                val alignment: ContentElementAlignment

                /**
                 * Creates the [InitialElementInfo] with the provided parameters.
                 */
                constructor(aliasOrId: String, alignment: ContentElementAlignment) {
                    this.aliasOrId = aliasOrId
                    this.alignment = alignment
                }

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * Writes the parameters to the given [Parcel].
                 */
                override fun writeToParcel(out: Parcel, flags: Int) {
                    out.writeString(aliasOrId)
                    // The alignment is stored by its enum name, for example TOP_LEFT as
                    // "TOP_LEFT". On read, valueOf needs a constant with exactly that name and
                    // throws IllegalArgumentException otherwise.
                    out.writeString(alignment.name)
                }

                override fun toString(): String {
                    return "InitialElementInfo(aliasOrId=$aliasOrId, alignment=$alignment)"
                }

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is InitialElementInfo) return false
                    if (aliasOrId != other.aliasOrId) return false
                    return alignment == other.alignment
                }

                override fun hashCode(): Int {
                    var result = aliasOrId.hashCode()
                    result = 31 * result + alignment.hashCode()
                    return result
                }

                /**
                 * An element's possible alignment within a page
                 */
                enum class ContentElementAlignment {
                    /**
                     * Parceling uses the constant names and never the ordinals, so reordering
                     * these constants does not change what is read back.
                     */
                    TOP_LEFT,
                    TOP_CENTER,
                    TOP_RIGHT,
                    CENTER_LEFT,
                    CENTER_CENTER,
                    CENTER_RIGHT,
                    BOTTOM_LEFT,
                    BOTTOM_CENTER,
                    BOTTOM_RIGHT;
                }

                companion object CREATOR : Parcelable.Creator<InitialElementInfo> {
                    override fun createFromParcel(parcel: Parcel): InitialElementInfo {
                        // Both !! expect non-null strings, which writeToParcel guarantees, since
                        // it always writes a non-null aliasOrId and a non-null alignment name.
                        return InitialElementInfo(
                            parcel.readString()!!,
                            ContentElementAlignment.valueOf(parcel.readString()!!)
                        )
                    }

                    override fun newArray(size: Int): Array<InitialElementInfo?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
    }

    /**
     * Tracking configuration for the kiosk.
     */
    class TrackingConfig : Parcelable {
        /**
         * The type of tracking to perform.
         */
        val type: String

        /**
         * Optional parameters, that allow customization of the tracking.
         */
        val optionalParams: Map<String, String>

        /**
         * Creates the [TrackingConfig] with the provided parameters.
         */
        constructor(
            type: String,
            optionalParams: Map<String, String> = emptyMap()
        ) {
            // optionalParams defaults to an empty map, which parcels as the type followed by a
            // count of 0.
            this.type = type
            this.optionalParams = optionalParams
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the parameters to the given [Parcel].
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            // The layout is type, the entry count, then alternating key and value strings. For
            // example, {"a":"1","b":"2"} becomes type, 2, "a", "1", "b", "2".
            out.writeString(type)
            out.writeInt(optionalParams.size)
            for ((key, value) in optionalParams) {
                out.writeString(key)
                out.writeString(value)
            }
        }

        override fun toString(): String {
            return "TrackingConfig(type=$type, optionalParams=$optionalParams)"
        }

        /**
         * Map equality ignores iteration order, so two configs with the same entries in different
         * orders are equal even though they parcel differently.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TrackingConfig) return false
            if (type != other.type) return false
            if (optionalParams != other.optionalParams) return false
            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + optionalParams.hashCode()
            return result
        }

        companion object CREATOR : Parcelable.Creator<TrackingConfig> {
            override fun createFromParcel(parcel: Parcel): TrackingConfig {
                val type = parcel.readString()!!
                val params = parcel.readInt()
                // A LinkedHashMap keeps entries in the order they were written, and the count
                // serves only as an initial capacity. A count of 0 skips the loop and yields an
                // empty map.
                val optionalParams = LinkedHashMap<String, String>(params)
                for (i in 0 until params) {
                    // Each pass reads a key and then a value. Kotlin evaluates the index
                    // expression before the assigned value, so the pairs come back in write order.
                    optionalParams[parcel.readString()!!] = parcel.readString()!!
                }
                return TrackingConfig(type, optionalParams)
            }

            override fun newArray(size: Int): Array<TrackingConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The framework rebuilds OpenContentParams through this CREATOR. It reads the string list,
     * then the flag, then the nested creators, matching writeToParcel.
     */
    companion object CREATOR : Parcelable.Creator<OpenContentParams> {
        override fun createFromParcel(parcel: Parcel): OpenContentParams {
            return OpenContentParams(
                parcel.createStringArrayList()!!,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    InitialIssueInfo.CREATOR.createFromParcel(parcel)
                },
                TrackingConfig.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<OpenContentParams?> {
            return arrayOfNulls(size)
        }
    }
}
