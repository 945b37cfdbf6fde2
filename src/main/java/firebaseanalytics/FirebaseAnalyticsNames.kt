package firebaseanalytics

/**
 * Makes [name] a valid Firebase Analytics name: characters other than letters, digits and
 * underscores become underscores.
 */
fun sanitize(name: String): String = name.replace(Regex("[^A-Za-z0-9_]"), "_")

/** Cuts [value] to at most [maxLength] characters. */
fun truncate(value: String, maxLength: Int): String = value.take(maxLength)

/** Cuts [value] to at most [maxLength] characters; null stays null. */
@JvmName("truncateNullable")
fun truncate(value: String?, maxLength: Int): String? = value?.take(maxLength)
