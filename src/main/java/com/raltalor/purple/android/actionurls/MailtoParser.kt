/*
 * Wraps android.net.MailTo and reads the parsed fields on each property access.
 */
package com.raltalor.purple.android.actionurls

import android.net.MailTo
import android.net.Uri

/**
 * The parts of a mailto url: the recipients before the query and in its "to" parameter, and the
 * cc, bcc, subject and body parameters.
 */
class MailtoParser(uri: Uri) {

    /**
     * MailTo.parse throws a ParseException for a url that is not a mailto url, so construction
     * fails for such a uri.
     */
    private val mailTo: MailTo = MailTo.parse(uri.toString())

    val to: String? get() = mailTo.to

    val cc: String? get() = mailTo.cc

    val bcc: String? get() = mailTo.headers["bcc"]

    val subject: String? get() = mailTo.subject

    val body: String? get() = mailTo.body
}
