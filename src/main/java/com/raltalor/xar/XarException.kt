package com.raltalor.xar

import java.io.IOException

/**
 * A xar archive could not be read; [cause] tells why (an I/O or HTTP failure, or a malformed archive).
 */
class XarException(message: String?, cause: Throwable? = null) : IOException(message, cause)
