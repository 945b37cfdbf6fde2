package app.issuecontent

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

/**
 * Helper to build URIs to resources (e.g. pages or package files) with the custom authority.
 */
interface IssueContentUris {

    companion object {

        fun getAuthority(context: Context): String {
            // Must match the authority the issue content provider is registered under in the
            // manifest.
            return context.packageName + ".issuecontentprovider"
        }

        /**
         * @param issueId
         * @param resourceFileName in the package
         * @return [Uri] to the resource with the custom authority.
         *
         * @suppress
         */
        fun buildIssueContentUri(context: Context, issueId: String, resourceFileName: String?): Uri {
            val builder = Uri.Builder()
            builder.scheme(ContentResolver.SCHEME_CONTENT)
            builder.authority(getAuthority(context))
            builder.appendPath(issueId)
            if (resourceFileName != null) {
                // Only the encoded path and fragment of the resource name are kept; any scheme,
                // host or query in it is dropped.
                val parse = Uri.parse(resourceFileName)
                // The path is appended already encoded, so escapes in the name are not encoded a
                // second time.
                builder.appendEncodedPath(parse.encodedPath)
                builder.encodedFragment(parse.fragment)
            }
            return builder.build()
        }
    }
}
