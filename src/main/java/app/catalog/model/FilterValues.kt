package app.catalog.model

import com.apollographql.apollo3.api.Optional
import java.util.Date
import org.threeten.bp.OffsetDateTime

// Wraps the value as a present GraphQL optional input.
fun <T> T.toOptional(): Optional<T> = Optional.present(this)

/**
 * Input must be ISO-8601 with an offset; parsing throws otherwise, and the result keeps only
 * millisecond precision.
 */
fun String.toDate(): Date {
    return OffsetDateTime.parse(this).toInstant().toEpochMilli().let { Date(it) }
}
