/*
 * Fills a Mustache URL template with named parameters. The with-methods store values in a map, and
 * any of them may be skipped. build renders the template again on each call, so changing a value
 * and calling build again gives an updated URL.
 */
package app.sharing

import com.google.common.base.Strings
import com.samskivert.mustache.Mustache
import com.samskivert.mustache.Template
import java.util.LinkedHashMap

class ShareUrlBuilder private constructor(urlTemplate: String?) {

    private val template: Template
    private val params: MutableMap<String, String> = LinkedHashMap()

    init {
        // Null and missing values render as empty strings, and a null template compiles as empty,
        // so build returns "" when there is no template.
        template = Mustache
            .compiler()
            .nullValue("")
            .defaultValue("")
            .compile(Strings.nullToEmpty(urlTemplate).trim())
    }

    fun withAppId(appId: String): ShareUrlBuilder {
        params[PARAM_APP_ID] = appId
        return this
    }

    fun withIssueId(issueId: String): ShareUrlBuilder {
        params[PARAM_ISSUE_ID] = issueId
        return this
    }

    fun withPageIdOrAlias(pageIdOrAlias: String): ShareUrlBuilder {
        params[PARAM_PAGE_ID_OR_ALIAS] = pageIdOrAlias
        return this
    }

    fun withPreview(isPreview: Boolean): ShareUrlBuilder {
        // The value is stored as the string "true" or "false".
        params[PARAM_PREVIEW] = isPreview.toString()
        return this
    }

    fun build(): String {
        return template.execute(params)
    }

    companion object {

        fun create(urlTemplate: String?): ShareUrlBuilder {
            return ShareUrlBuilder(urlTemplate)
        }

        private const val PARAM_APP_ID: String = "APP_ID"
        private const val PARAM_ISSUE_ID: String = "ISSUE_ID"
        private const val PARAM_PREVIEW = "PREVIEW"
        /**
         * Templates must use this exact key, whose word order differs from the method name.
         */
        private const val PARAM_PAGE_ID_OR_ALIAS = "PAGE_ALIAS_OR_ID"
    }
}
