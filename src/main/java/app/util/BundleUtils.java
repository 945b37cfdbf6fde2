package app.util;

import android.os.Bundle;

import java.util.Set;

/**
 * A set of reusable methods related to {@link Bundle}.
 */
public final class BundleUtils {

  private BundleUtils() {
    // avoid instantiation
  }

  /**
   * Compares two bundles for equality.
   *
   * @param bundle1 the first bundle.
   * @param bundle2 the second bundle.
   * @return {@code true} if both bundles contains equal values for all keys, including other
   * bundles contained (recursively) in one of the bundles, {@code false} otherwise.
   */
  @SuppressWarnings("ReferenceEquality")
  public static boolean areBundlesEqual(final Bundle bundle1, final Bundle bundle2) {
    if (bundle1 == bundle2) {
      return true;
    }
    if ((null == bundle1) || (null == bundle2)) {
      return false;
    }
    final int sizeOfBundle1 = bundle1.size();
    final int sizeOfBundle2 = bundle2.size();
    if (sizeOfBundle1 != sizeOfBundle2) {
      return false;
    }
    final Set<String> keys = bundle1.keySet();
    for (final String key : keys) {
      // bundle2 may lack a key and return null; that case is resolved by the null check below.
      final Object value1 = bundle1.get(key);
      final Object value2 = bundle2.get(key);
      // Nested bundles are compared recursively and skip equals(), which compares by reference,
      // so two distinct but equal nested bundles match.
      if (value1 instanceof Bundle && value2 instanceof Bundle &&
          !areBundlesEqual((Bundle) value1, (Bundle) value2)) {
        return false;
      }
      if (value1 == null) {
        // A null value only matches when bundle2 also holds the key with a null value, not when
        // the key is absent.
        if ((value2 != null) || !bundle2.containsKey(key)) {
          return false;
        }
      } else if (!(value1 instanceof Bundle && value2 instanceof Bundle) && !value1.equals(value2)) {
        return false;
      }
    }
    return true;
  }
}
