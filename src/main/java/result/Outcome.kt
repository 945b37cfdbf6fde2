/*
 * A two-case result type, with helpers that transform one side and pass the other side through
 * unchanged.
 */
package result

/**
 * The result of an operation that either succeeded with a [Success.value] or failed with a
 * [Failure.exception]; used instead of throwing across suspend and callback boundaries.
 */
sealed class Outcome<out S, out F : Throwable>

/**
 * Using Nothing as the failure type lets a Success<S> stand for any Outcome<S, F> through out
 * variance.
 */
data class Success<out S>(val value: S) : Outcome<S, Nothing>()

/**
 * Likewise, a Failure fits any success type, which lets map and mapFailure return this unchanged.
 */
data class Failure<out F : Throwable>(val exception: F) : Outcome<Nothing, F>()

/** Transforms the value of a [Success]; a [Failure] is passed on unchanged. */
inline fun <S, F : Throwable, R> Outcome<S, F>.map(transform: (S) -> R): Outcome<R, F> =
    when (this) {
        is Success -> Success(transform(value))
        is Failure -> this
    }

/** Transforms the exception of a [Failure]; a [Success] is passed on unchanged. */
inline fun <S, F : Throwable, G : Throwable> Outcome<S, F>.mapFailure(transform: (F) -> G): Outcome<S, G> =
    when (this) {
        is Success -> this
        is Failure -> Failure(transform(exception))
    }
