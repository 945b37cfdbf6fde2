/*
 * Returns the MD5 digest of a string's UTF-8 bytes as lowercase hex, using an okio Buffer that is
 * closed afterwards.
 */
package app.util;

import java.security.NoSuchAlgorithmException;

import okio.Buffer;

public final class HashUtils {

  private HashUtils() {
  }

  @SuppressWarnings({"deprecation", "TryFinallyCanBeTryWithResources"})
  public static String md5Hex(final String input) throws NoSuchAlgorithmException {
    final Buffer buffer = new Buffer();
    try {
      buffer.writeUtf8(input);
      return buffer.md5().hex();
    } finally {
      buffer.close();
    }
  }
}
