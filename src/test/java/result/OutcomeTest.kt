/*
 * Checks Outcome's transformations: map alters only a Success's value and mapFailure only a
 * Failure's exception, each handing back the other kind as the very same instance, while unwrap
 * returns a success's value or throws the failure's own exception.
 */
package result

import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import util.unwrap

class OutcomeTest {

    private val failure: Outcome<Int, IOException> = Failure(IOException("offline"))

    @Test
    fun mapChangesOnlyTheValueOfASuccess() {
        assertEquals(Success("2"), Success(2).map { it.toString() })
        assertSame(failure, failure.map { it + 1 })
    }

    @Test
    fun mapFailureChangesOnlyTheExceptionOfAFailure() {
        val mapped = failure.mapFailure { IllegalStateException("NETWORK", it) }
        assertEquals("NETWORK", (mapped as Failure).exception.message)
        assertSame((failure as Failure).exception, mapped.exception.cause)
        val success: Outcome<Int, IOException> = Success(1)
        assertSame(success, success.mapFailure { IllegalStateException(it) })
    }

    @Test
    fun unwrapGivesTheValueOrThrowsTheFailuresException() {
        assertEquals(3, Success(3).unwrap())
        try {
            failure.unwrap()
            // fail throws an AssertionError, which the IOException catch below does not take, so
            // an unwrap that returns ends the test as failed.
            fail("a failure must throw")
        } catch (e: IOException) {
            assertEquals("offline", e.message)
        }
    }
}
