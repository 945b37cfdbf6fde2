package util

import result.Failure
import result.Outcome
import result.Success

/** The value of a [Success]; a [Failure] throws its exception. */
fun <S, F : Throwable> Outcome<S, F>.unwrap(): S =
    when (this) {
        is Success -> value
        is Failure -> throw exception
    }
